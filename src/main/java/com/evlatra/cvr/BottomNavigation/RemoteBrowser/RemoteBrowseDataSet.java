/*
 * Holds recording lists kept in a BrowseStorage keyed by storage and recording type, together with
 * the storage and type currently selected. The selection defaults to local storage and normal
 * recordings. get returns the list for the current pair, and stuff replaces the lists for the
 * current storage with those from a fetched result.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseStorage;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.recordings.Recordings;

import java.util.List;

public class RemoteBrowseDataSet {
    private Storage storage = Storage.LOCAL;
    private Recordings recordings = Recordings.NORMAL;
    private BrowseStorage dataSet = new BrowseStorage();

    public Storage getStorage() {
        return storage;
    }

    public Recordings getRecordings() {
        return recordings;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public void setRecordings(Recordings recordings) {
        this.recordings = recordings;
    }

    public List<BrowseEntry> get() {
        return dataSet.get(storage, recordings);
    }

    /**
     * Every Recordings type is refilled, but only under the current storage, so lists held for
     * other storages keep their contents.
     */
    public void stuff(BrowseRecordings result) {
        for (Recordings recordings : Recordings.values()) {
            List<BrowseEntry> entries = result.get(recordings);
            dataSet.get(storage, recordings).clear();
            dataSet.get(storage, recordings).addAll(entries);
        }
    }
}
