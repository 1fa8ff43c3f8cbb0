package com.evlatra.cvr.enumeration;

/**
 * CarScreen Manager Panel type
 */
public enum PanelType {
    /**
     * Which manager panel is shown.
     */
    BROWSE,
    SETTINGS,
    ;

    /* query */
    public boolean isBrowse() { return equals(BROWSE); }
    public boolean isSettings() { return equals(SETTINGS); }
    /* query */
}
