/*
 * List row that carries one browse entry and reports the entry row type.
 */
package com.evlatra.cvr.browse;

public class EntryItem extends ListItem {

  BrowseEntry entry;

  public void setEntry(BrowseEntry entry) {
    this.entry = entry;
  }

  public BrowseEntry getEntry() {
    return entry;
  }

  @Override
  public int getType() {
    return TYPE_ENTRY;
  }
}
