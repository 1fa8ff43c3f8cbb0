/*
 * Holds one list of browse entries per recording category and returns the matching list itself, so
 * callers fill and read the same stored lists.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import com.evlatra.cvr.recordings.Recordings;

import java.util.ArrayList;
import java.util.List;

public class BrowseRecordings {
    private List<BrowseEntry> normal;
    private List<BrowseEntry> emergency;
    private List<BrowseEntry> snapshot;

    public BrowseRecordings() {
        normal = new ArrayList<>();
        emergency = new ArrayList<>();
        snapshot = new ArrayList<>();
    }

    /**
     * A category that is neither normal nor emergency gets the snapshot list.
     */
    public List<BrowseEntry> get(Recordings recordings) {
        if (recordings.isNormal())
            return normal;
        else if (recordings.isEmergency())
            return emergency;
        else
            return snapshot;
    }
}
