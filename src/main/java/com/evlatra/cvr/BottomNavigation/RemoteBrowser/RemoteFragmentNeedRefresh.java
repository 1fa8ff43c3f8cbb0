/*
 * Holds the refresh flags for the remote browse pages and the last fetched recordings, all in
 * static fields, so every instance reads and writes the same state for as long as the process
 * lives. The instance getters and setters only forward to those statics. Only the emergency flag
 * starts true, so the first emergency page fetches.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;

public class RemoteFragmentNeedRefresh {
    public static boolean needRefreshAll = false;
    public static boolean needRefreshEmergency = true;
    public static boolean needRefreshVideo = false;
    public static boolean needRefreshSnapshot = false;
    /**
     * Null until setAllRecording is first called; the emergency page checks for null before
     * reusing it.
     */
    public static BrowseRecordings allRecording;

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
     * Clears the emergency flag along with the all and snapshot flags, and sets only the video
     * flag.
     */
    public void setEmergencyisTrue() {
        needRefreshAll = false;
        needRefreshEmergency = false;
        needRefreshVideo = true;
        needRefreshSnapshot = false;
    }

    public void setAllRecording(BrowseRecordings result) {
        this.allRecording = result;
    }

    public BrowseRecordings getAllRecording() {
        return allRecording;
    }
}
