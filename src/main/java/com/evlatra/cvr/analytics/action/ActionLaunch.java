/*
 * Outcomes of a device launch attempt, with one predicate for each value.
 */
package com.evlatra.cvr.analytics.action;

public enum ActionLaunch {

    UNSUPPORT, CONNECT, RECONNECT;

    // ------------------------------------------------------------------------------------------ //

    public boolean isUnsupport() {
        return this.equals(UNSUPPORT);
    }

    public boolean isConnect() {
        return this.equals(CONNECT);
    }

    public boolean isReconnect() {
        return this.equals(RECONNECT);
    }
}
