/*
 * Grid row that carries one browse entry; its type code tells the adapter the row is not a header.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

public class EntryItem extends ListItem {

    BrowseEntry entry;

    public void setEntry(BrowseEntry entry) {
        this.entry = entry;
    }

    public BrowseEntry getEntry() {
        return this.entry;
    }

    @Override
    public int getType() {
        return TYPE_ENTRY;
    }
}
