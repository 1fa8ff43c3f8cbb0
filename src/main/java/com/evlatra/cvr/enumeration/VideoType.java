package com.evlatra.cvr.enumeration;

/**
 * video type for carScreen
 */
public enum VideoType {
    /**
     * Normal or protected clip.
     */
    NORMAL,
    PROTECT,
    ;

    /* query */
    public boolean isNormal() { return equals(NORMAL); }
    public boolean isProtect() { return equals(PROTECT); }
    /* query */
}
