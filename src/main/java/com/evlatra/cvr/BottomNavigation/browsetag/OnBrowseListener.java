/*
 * Receives taps on a grid item and on its option button, identified by adapter position.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import android.view.View;

public interface OnBrowseListener {
    void onClick(int position);

    void onOptionClick(int position, View view);
}
