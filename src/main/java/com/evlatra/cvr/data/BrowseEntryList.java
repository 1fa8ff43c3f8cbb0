/*
 * Keeps a browse entry list and a position in static fields, so every instance reads and writes
 * the same shared pair of values.
 */
package com.evlatra.cvr.data;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;

import java.util.ArrayList;

public class BrowseEntryList {

    public static int position;

    public static ArrayList<BrowseEntry> browseEntryList = new ArrayList<>();

    public void setPosition(int position){

        BrowseEntryList.position = position;

    }

    public int getPosition(){
        return position;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here.
     */
    public void setBrowseEntryList(ArrayList<BrowseEntry> browseEntryList){

        BrowseEntryList.browseEntryList = browseEntryList;

    }

    public ArrayList<BrowseEntry> getBrowseEntryList(){

        return browseEntryList;
    }


}
