/*
 * Callback for a tap on a browse item at an index, or on its option control, which passes the
 * anchoring view.
 */
package com.evlatra.cvr.browse;

import android.view.View;

public interface OnBrowseListener {

    void onClick(int index);

    void onOptionClick(int index, View view);
}
