/*
 * Enumerates connection, emergency, firmware and card events, with helpers that test for a single
 * constant and get, which maps an int back to a constant by ordinal.
 */
package com.evlatra.cvr.event;

public enum Event {
    DEVICE_CONNECT,
    DEVICE_RECONNECT,
    DEVICE_DISCONNECT,
    DEVICE_UNCONNECT,
    EMERGENCY_BEGIN,
    EMERGENCY_END,
    FW_UPGRADE_SUCCESS,
    FW_UPGRADE_FAIL,
    WR_ERROR,
    CARD_ERROR,
    SLOW_CARD,
    NOTHING;

    /**
     * Only eight constants have such helpers; WR_ERROR, CARD_ERROR, SLOW_CARD and NOTHING must be
     * compared directly.
     */
    public boolean isDeviceConnect() { return equals(DEVICE_CONNECT); }

    public boolean isDeviceReconnect() { return equals(DEVICE_RECONNECT); }

    public boolean isDeviceDisconnect() { return equals(DEVICE_DISCONNECT); }

    public boolean isDeviceUnconnect() { return equals(DEVICE_UNCONNECT); }

    public boolean isEmergencyBegin() { return equals(EMERGENCY_BEGIN); }

    public boolean isEmergencyEnd() { return equals(EMERGENCY_END); }

    public boolean isFwUpgradeSuccess() { return equals(FW_UPGRADE_SUCCESS); }

    public boolean isFwUpgradeFail() { return equals(FW_UPGRADE_FAIL); }

    /**
     * Indexes values() by ordinal, reversing EventHandler's message.what = event.ordinal(). An
     * index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public static Event get(int index) {
        return values()[index];
    }
}
