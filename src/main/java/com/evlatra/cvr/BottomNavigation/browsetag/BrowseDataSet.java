/*
 * Holds browse entry lists grouped by storage and recording type, with a current storage and a
 * current recording type that choose which list get returns. stuff copies a fresh BrowseRecordings
 * result into the lists of the current storage only, replacing each recording type's list in
 * place. The defaults are LOCAL storage and NORMAL recordings.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.recordings.Recordings;

import java.util.List;

public class BrowseDataSet {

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

    /**
     * Returns the live list held for the current pair, not a copy.
     */
    public List<BrowseEntry> get() {
        return dataSet.get(storage, recordings);
    }

    /**
     * Clears and refills each existing list instead of swapping it out, so lists already returned
     * by get see the new contents. recordings.get must return a list for every Recordings value,
     * or addAll throws.
     */
    public void stuff(BrowseRecordings recordings) {
        for (Recordings type : Recordings.values()) {
            List<BrowseEntry> dataSet = recordings.get(type);

            this.dataSet.get(storage, type).clear();
            this.dataSet.get(storage, type).addAll(dataSet);
        }
    }
}
