/*
 * Keeps separate browse-entry sets for remote and local storage and returns the list for a
 * recording category from one of them.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.recordings.Recordings;

import java.util.List;

public class BrowseStorage {
    private BrowseRecordings remote;
    private BrowseRecordings local;

    public BrowseStorage() {
        remote = new BrowseRecordings();
        local = new BrowseRecordings();
    }

    /**
     * The set is picked from MultiAction.isBrowser(): true selects the remote set, false the local
     * set.
     */
    public List<BrowseEntry> get(Storage storage, Recordings recordings) {
        if (MultiAction.isBrowser())
            return remote.get(recordings);
        else
            return local.get(recordings);
    }
}
