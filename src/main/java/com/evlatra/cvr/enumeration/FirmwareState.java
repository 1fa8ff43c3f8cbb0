/*
 * Four firmware states, each with a query method that is true only when this value equals that
 * constant.
 */
package com.evlatra.cvr.enumeration;

public enum FirmwareState {
    NORMAL,
    INSTANT,
    UPGRADE,
    UPLOAD,
    ;

    /* query */
    public boolean isNormal() { return equals(NORMAL); }
    public boolean isInstant() { return equals(INSTANT); }
    public boolean isUpgrade() { return equals(UPGRADE); }
    public boolean isUpload() { return equals(UPLOAD); }
    /* query */
}
