/*
 * Holds four refresh flags, one each for the all, emergency, video and snapshot pages, and each
 * starts true. The fields are static, so every instance reads and writes the same values, and the
 * instance getters and setters only reach those shared statics. A flag cleared through one
 * instance is seen as cleared by all the others.
 */
package com.evlatra.cvr.BottomNavigation.LocalBrowser;

public class FragmentNeedRefresh {
    public static boolean needRefreshAll = true;
    public static boolean needRefreshEmergency = true;
    public static boolean needRefreshVideo = true;
    public static boolean needRefreshSnapshot = true;

    public boolean isNeedRefreshAll() {
        return needRefreshAll;
    }

    public void setNeedRefreshAll(boolean needRefreshAll) {
        this.needRefreshAll = needRefreshAll;
    }

    public boolean isNeedRefreshEmergency() {
        return needRefreshEmergency;
    }

    public void setNeedRefreshEmergency(boolean needRefreshEmergency) {
        this.needRefreshEmergency = needRefreshEmergency;
    }

    public boolean isNeedRefreshVideo() {
        return needRefreshVideo;
    }

    public void setNeedRefreshVideo(boolean needRefreshVideo) {
        this.needRefreshVideo = needRefreshVideo;
    }

    public boolean isNeedRefreshSnapshot() {
        return needRefreshSnapshot;
    }

    public void setNeedRefreshSnapshot(boolean needRefreshSnapshot) {
        this.needRefreshSnapshot = needRefreshSnapshot;
    }

    /**
     * Raises every flag at once, so each page that checks its flag will load its data again.
     */
    public void setAllisTrue(){
        this.needRefreshAll = true;
        this.needRefreshEmergency = true;
        this.needRefreshVideo = true;
        this.needRefreshSnapshot = true;
    }
}
