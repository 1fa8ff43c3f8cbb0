/*
 * Five outcome values: finished, canceled, failed, disabled and skipped. Each is paired with a
 * query method that is true only for its own constant.
 */
package com.evlatra.cvr.enumeration;

/**
 * carScreen Status
 */
public enum Status {
    FINISHED,
    CANCELED,
    FAILED,
    DISABLED,
    SKIPPED,
    ;

    /* query */
    public boolean isFinished() { return equals(FINISHED); }
    public boolean isCanceled() { return equals(CANCELED); }
    public boolean isFailed() { return equals(FAILED); }
    public boolean isDisabled() { return equals(DISABLED); }
    public boolean isSkipped() { return equals(SKIPPED); }
    /* query */
}
