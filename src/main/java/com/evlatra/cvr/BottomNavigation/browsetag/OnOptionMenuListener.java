/*
 * Receives the option picked from an item's popup menu, together with that item's position.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import com.evlatra.cvr.enumeration.Option;

public interface OnOptionMenuListener {
    void onOptionMenuClick(Option option, int position);
}
