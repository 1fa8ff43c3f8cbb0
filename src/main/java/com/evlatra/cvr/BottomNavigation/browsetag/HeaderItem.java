package com.evlatra.cvr.BottomNavigation.browsetag;

/**
 * A list row that heads the entries of one date.
 */
public class HeaderItem extends ListItem {

    String date;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * TYPE_HEADER marks this row as a date heading, not an entry.
     */
    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
