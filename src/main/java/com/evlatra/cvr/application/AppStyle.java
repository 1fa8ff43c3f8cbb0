/*
 * Holds style resource ids that views apply to title and subtitle text.
 */
package com.evlatra.cvr.application;

import com.evlatra.cvr.R;

public class AppStyle {
    // App Text
    public static final int TEXT_TITLE = R.style.Text_m_darker;
    public static final int TEXT_SUBTITLE = R.style.Text_xs;
}
