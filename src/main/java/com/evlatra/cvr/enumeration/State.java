/*
 * States passed to listeners through StateHandler messages. The message's what field carries the
 * ordinal, so reordering these constants changes the message codes.
 */
package com.evlatra.cvr.enumeration;

/**
 * State
 */
public enum State {
    NORMAL,
    SDCARD,
    EMERGENCY,
    DISCONNECT,
    ;

    /* query */
    public boolean isNormal() { return equals(NORMAL); }
    public boolean isSdCard() { return equals(SDCARD); }
    public boolean isEmergency() { return equals(EMERGENCY); }
    public boolean isDisconnect() { return equals(DISCONNECT); }
    /* query */
}
