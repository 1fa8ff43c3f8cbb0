/*
 * Keeps three separate entry lists and returns the one that matches a recordings kind. The stored
 * list itself is returned, so callers fill and read the same list each time.
 */
package com.evlatra.cvr.browse;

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

    public List<BrowseEntry> get(Recordings recordings) {

        if (recordings.isNormal()) {
            return normal;
        }
        if (recordings.isEmergency()) {
            return emergency;
        }

        // Any kind that is neither normal nor emergency falls to the snapshot list.
        return snapshot;
    }
}
