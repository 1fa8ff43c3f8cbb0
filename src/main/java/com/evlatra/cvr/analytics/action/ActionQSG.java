/*
 * Quick start guide actions with predicates and a display nickname.
 */
package com.evlatra.cvr.analytics.action;

public enum ActionQSG {

    SWITCH_APP, DOWNLOAD_APP, WHERE_USER_IS;

    // ------------------------------------------------------------------------------------------ //

    public boolean isSwitchApp() {
        return this.equals(SWITCH_APP);
    }

    public boolean isDownloadApp() {
        return this.equals(DOWNLOAD_APP);
    }

    /**
     * SWITCH_APP and DOWNLOAD_APP have their own names. Every other value, which is only
     * WHERE_USER_IS, gets "WhereUserIs".
     */
    public String nickname() {
        if (isSwitchApp())
            return "SwitchApp";
        else if (isDownloadApp())
            return "DownloadApp";
        else
            return "WhereUserIs";
    }
}
