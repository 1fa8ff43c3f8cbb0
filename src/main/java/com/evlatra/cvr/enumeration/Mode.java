/*
 * Four modes, each paired with a query method that returns true only when this value is that
 * constant.
 */
package com.evlatra.cvr.enumeration;

/**
 * car video record mode
 */
public enum Mode {
    QUIT,
    IDLE,
    HALT,
    CARD,
    ;

    /* query */
    public boolean isQuit() { return equals(QUIT); }
    public boolean isIdle() { return equals(IDLE); }
    public boolean isHalt() { return equals(HALT); }
    public boolean isCard() { return equals(CARD); }
    /* query */
}
