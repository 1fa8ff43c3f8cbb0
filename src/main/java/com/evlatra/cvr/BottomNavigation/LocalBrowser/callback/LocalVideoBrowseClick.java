/*
 * Handles a tap on the video page and picks a viewer by file type. click saves the fragment in
 * parent and tests the tapped entry's path with MimeUtils. For video it sets the SingleAction
 * keep-socket flag and opens LocalVideoPlayer. For an image it opens PlayAllActivity. Both Intents
 * carry a PlayFile list of every type-1 row and the tapped row's index in that list, and both
 * start from the hosting BottomNavigationActivity.
 */
package com.evlatra.cvr.BottomNavigation.LocalBrowser.callback;

import android.content.Context;
import android.content.Intent;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.LocalBrowser.LocalVideoPageFragment;
import com.evlatra.cvr.BottomNavigation.PlayAllActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.EntryItem;
import com.evlatra.cvr.BottomNavigation.browsetag.ListItem;
import com.evlatra.cvr.data.BrowseEntryList;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.media.activity.LocalVideoPlayer;
import com.evlatra.cvr.playback.PlayFile;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.MimeUtils;

import java.util.ArrayList;

public class LocalVideoBrowseClick {
    /**
     * Written by click and read by every helper for rows, count and Context, so click must come
     * first.
     */
    private LocalVideoPageFragment parent;

    public void click(LocalVideoPageFragment parent, int pos){
        this.parent = parent;
        BrowseEntry item = parent.get(pos);
        // Not an else-if: each matching test launches on its own, and a path that is neither video
        // nor image does nothing.
        if(isVideo(item)){
            gotoPlayVLC(pos);
        }if(isImage(item)){
            gotoPlayAll(pos);
        }
    }

    private boolean isVideo(BrowseEntry item){
        return MimeUtils.isVideo(item.file.path);
    }

    private boolean isImage(BrowseEntry item){
        return MimeUtils.isImage(item.file.path);
    }

    /**
     * Subtracts header and SNAPSHOT rows above pos; rows [header, item, snapshot, item] with pos 3
     * give 1. The header check comes first, so isSnapshot only sees non-header rows.
     */
    private int getVideoPosition(int pos){
        for(int i = pos - 1; i >= 0; --i)
            if(isHeader(i) || isSnapshot(i)){
                pos--;
            }
        return pos;
    }

    /**
     * Subtracts the headers above pos to index the type-1 list. With [header, item, header, item,
     * header, item], pos 5 has three headers above it and becomes 2.
     */
    private int getImagePosition(int pos){
        for(int i = pos - 1; i >= 0; --i)
            if(isHeader(i)){
                pos--;
            }
        return pos;
    }

    private void gotoPlayVLC(int pos){
        BrowseEntryList mList = new BrowseEntryList();
        mList.setBrowseEntryList(setBrowseEntryList());
        // Set before the launch, so the flag is already in place when LocalVideoPlayer is created.
        SingleAction.setKeepSocketConnected(true);
        Intent toPlayVLC = new Intent();
        // The code comes from PlayAllActivity's class even for LocalVideoPlayer, so both launches
        // from this class share one request code.
        int reqCode = getReqCode(PlayAllActivity.class);
        toPlayVLC.setClass(getContext(), LocalVideoPlayer.class);
        // The video player gets all type-1 rows and a POSITION that leaves out headers only, the
        // same as the image path.
        toPlayVLC.putParcelableArrayListExtra("PLAY_LIST", getImageList());
        toPlayVLC.putExtra("POSITION", getImagePosition(pos));
        startActivityForResult(toPlayVLC, reqCode);
    }

    private void gotoPlayAll(int pos){
        BrowseEntryList mList = new BrowseEntryList();
        mList.setBrowseEntryList(setBrowseEntryList());
        Intent toPlayAllActivity = new Intent();
        int reqCode = getReqCode(PlayAllActivity.class);
        toPlayAllActivity.setClass(getContext(), PlayAllActivity.class);
        toPlayAllActivity.putParcelableArrayListExtra("PLAY_LIST", getImageList());
        toPlayAllActivity.putExtra("POSITION", getImagePosition(pos));
        startActivityForResult(toPlayAllActivity, reqCode);
    }

    private String getImagePath(int pos){
        // Only entry rows work here; a header row throws ClassCastException at the cast.
        EntryItem item = (EntryItem) parent.getSectionEntries().get(pos);
        BrowseEntry browseEntry = item.getEntry();
        return browseEntry.file.path;
    }

    private boolean isHeader(int pos){
        ListItem item = parent.getSectionEntries().get(pos);
        // A type of 0 marks a header; only type 1 survives the list loops.
        return item.getType() == 0;
    }

    private boolean isSnapshot(int pos){
        BrowseEntry browseEntry = parent.get(pos);
        return (browseEntry.file.recordings == Recordings.SNAPSHOT);
    }

    private boolean isVideo(int pos){
        BrowseEntry browseEntry = parent.get(pos);
        return (browseEntry.file.recordings == Recordings.NORMAL || browseEntry.file.recordings == Recordings.EMERGENCY);
    }

    /**
     * The cast needs a BottomNavigationActivity host; the activity, not the fragment, receives the
     * result.
     */
    private void startActivityForResult(Intent intent, int reqCode){
        ((BottomNavigationActivity) getContext()).startActivityForResult(intent, reqCode);
    }

    private ArrayList<PlayFile> getPlayList(){
        ArrayList<PlayFile> playList = new ArrayList<>();
        // Visits rows 0 to count()-1 in screen order and keeps only type-1 rows.
        for(int pos = 0; pos < parent.count(); ++pos){
            ListItem item = parent.getSectionEntries().get(pos);
            if(item.getType() != 1)
                continue;
            BrowseEntry vItem = parent.get(pos);
            playList.add(new PlayFile(vItem));
        }

        return (playList);
    }

    private ArrayList<PlayFile> getImageList(){
        ArrayList<PlayFile> imageList = new ArrayList<>();
        for(int pos = 0; pos < parent.count(); ++pos){
            ListItem item = parent.getSectionEntries().get(pos);
            if(item.getType() != 1)
                continue;
            BrowseEntry iItem = parent.get(pos);
            imageList.add(new PlayFile(iItem));
        }

        return (imageList);
    }

    private ArrayList<BrowseEntry> setBrowseEntryList(){
        ArrayList<BrowseEntry> browseEntryList = new ArrayList<>();
        for(int pos = 0; pos < parent.count(); ++pos){
            ListItem item = parent.getSectionEntries().get(pos);
            if(item.getType() != 1)
                continue;
            BrowseEntry bItem = parent.get(pos);
            browseEntryList.add(bItem);
        }
        return (browseEntryList);
    }

    // request codes must fit in the lower 16 bits
    private int getReqCode(Class<?> aClass){
        // Keeps the hash's low 16 bits, giving 0 to 65535; 0x7FFF0042 yields 0x0042.
        return aClass.hashCode() & 0x0000FFFF;
    }

    private Context getContext(){
        return parent.getContext();
    }
}
