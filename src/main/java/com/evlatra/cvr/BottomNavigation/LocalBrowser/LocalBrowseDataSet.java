/*
 * Names the storage and recording type a browse request targets, with local and normal as the
 * defaults. A BrowseStorage holds the entry lists for each storage and type. get returns the list
 * for the current pair, and stuff copies the entries for every recording type from a
 * BrowseRecordings into the lists of the current storage.
 */
package com.evlatra.cvr.BottomNavigation.LocalBrowser;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseStorage;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.recordings.Recordings;

import java.util.List;

public class LocalBrowseDataSet {

    private Storage storage;
    private Recordings recordings;
    private BrowseStorage dataSet;

    public LocalBrowseDataSet() {
        storage = Storage.LOCAL;
        recordings = Recordings.NORMAL;
        dataSet = new BrowseStorage();
    }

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

    public void stuff(BrowseRecordings browseRecordings) {
        for (Recordings recordings : Recordings.values()) {
            List<BrowseEntry> browseEntries = browseRecordings.get(recordings);
            // Clearing before addAll replaces each list instead of appending to it, so calling
            // stuff twice with the same input gives the same result.
            dataSet.get(storage, recordings).clear();
            dataSet.get(storage, recordings).addAll(browseEntries);
        }
    }
}
