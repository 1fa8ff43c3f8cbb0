/*
 * Why a cancel happened, regular or forced, with a test for forced.
 */
package com.evlatra.cvr.enumeration;

public enum CancelReason {
    REGULAR, FORCED;

    public boolean isForced() {
        return this.equals(FORCED);
    }
}
