/*
 * A pair of color ints; the one-argument constructor derives the secondary color from the primary
 * through ToolUtils.dimColor.
 */
package com.evlatra.cvr.data;

import com.evlatra.cvr.utility.ToolUtils;

public class Colors {

    public final int primary;
    public final int secondary;


    public Colors(int primary, int secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public Colors(int primary) {
        this.primary = primary;
        this.secondary = ToolUtils.dimColor(primary);
    }


}
