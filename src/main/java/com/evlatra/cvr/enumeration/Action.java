/*
 * Eight actions, each with its own equality test, plus a lookup from a position back to its
 * constant.
 */
package com.evlatra.cvr.enumeration;

public enum Action {
    REFRESH,
    BROWSE,
    SETTINGS,
    INSTANT_UPGRADE,
    PLAY,
    STOP,
    LAST,
    NEXT;

    public boolean isRefresh() {
        return this.equals(REFRESH);
    }

    public boolean isBrowse() {
        return this.equals(BROWSE);
    }

    public boolean isSettings() {
        return this.equals(SETTINGS);
    }

    public boolean isInstantUpgrade() {
        return this.equals(INSTANT_UPGRADE);
    }

    public boolean isPlay() {
        return this.equals(PLAY);
    }

    public boolean isStop() {
        return this.equals(STOP);
    }

    public boolean isLast() {
        return this.equals(LAST);
    }

    public boolean isNext() {
        return this.equals(NEXT);
    }

    /**
     * Maps a position by declaration order, so get(0) is REFRESH and get(7) is NEXT; any index
     * outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public static Action get(int i) {
        return values()[i];
    }
}
