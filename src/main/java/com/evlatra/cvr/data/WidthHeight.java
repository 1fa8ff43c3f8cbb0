/*
 * Formats a size as "WxH" text, or "-" when either side is not a positive number.
 */
package com.evlatra.cvr.data;

import com.evlatra.cvr.utility.RegexUtils;

public class WidthHeight {

    public final String dimension;

    private boolean isNumeric(String width, String height) {
        return RegexUtils.isNumeric(width) && RegexUtils.isNumeric(height);
    }

    private boolean isOverZero(int width, int height) {
        return width > 0 && height > 0;
    }

    private boolean isOverZero(String width, String height) {
        if (isNumeric(width, height)) {
            return isOverZero(Integer.valueOf(width), Integer.valueOf(height));
        }
        return false;
    }

    public WidthHeight() {
        dimension = "-";
    }

    /**
     * Example: (1920, 1080) gives "1920x1080", while (0, 1080) gives "-".
     */
    public WidthHeight(int width, int height) {
        if (isOverZero(width, height)) {
            dimension = width + "x" + height;
        } else {
            dimension = "-";
        }
    }

    public WidthHeight(String width, String height) {
        // The strings must pass RegexUtils.isNumeric and Integer.valueOf first. The dimension is
        // still built from the original text, not from the parsed numbers.
        if (isOverZero(width, height)) {
            dimension = width + "x" + height;
        } else {
            dimension = "-";
        }
    }

}
