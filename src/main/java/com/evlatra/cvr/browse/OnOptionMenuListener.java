/*
 * Callback that reports which option was chosen for the item at an index.
 */
package com.evlatra.cvr.browse;

import com.evlatra.cvr.enumeration.Option;

public interface OnOptionMenuListener {

    void onOptionMenuClick(Option option, int index);
}
