/*
 * Four download states, each with its own equality test; STILL is declared last, so its ordinal is
 * 3.
 */
package com.evlatra.cvr.enumeration;

public enum DownloadState {
    COMMAND, FRAGMENT, DOWNLOAD, STILL;

    public boolean isCommand() {
        return this.equals(COMMAND);
    }

    public boolean isFragment() {
        return this.equals(FRAGMENT);
    }

    public boolean isDownload() {
        return this.equals(DOWNLOAD);
    }

    public boolean isStill() {
        return this.equals(STILL);
    }
}
