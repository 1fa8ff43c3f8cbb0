/*
 * Four date groupings, each with a query method that returns true only when this value equals that
 * constant.
 */
package com.evlatra.cvr.enumeration;

public enum QuickTip {
    TODAY,
    YESTERDAY,
    THIS_MONTH,
    OTHERS,
    ;

    /* query */
    public boolean isToday() { return equals(TODAY); }
    public boolean isYesterday() { return equals(YESTERDAY); }
    public boolean isThisMonth() { return equals(THIS_MONTH); }
    public boolean isOthers() { return equals(OTHERS); }
    /* query */
}
