/*
 * Five cancel states with one equality test each; its FORCED is a separate constant from
 * CancelReason.FORCED, and nothing here converts between them.
 */
package com.evlatra.cvr.enumeration;

public enum CancelState {
    STILL, CANCEL, CANCELING, CANCELED, FORCED;

    public boolean isStill() {
        return this.equals(STILL);
    }

    public boolean isCancel() {
        return this.equals(CANCEL);
    }

    public boolean isCanceling() {
        return this.equals(CANCELING);
    }

    public boolean isCanceled() {
        return this.equals(CANCELED);
    }

    public boolean isForced() {
        return this.equals(FORCED);
    }
}
