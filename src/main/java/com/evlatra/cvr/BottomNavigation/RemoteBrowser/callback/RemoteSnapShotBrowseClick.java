/*
 * Handles a tap on a row of RemoteSnapShotPageFragment. Video and image paths both open
 * PlayAllActivity with every entry row as the playlist and the tapped row's index among those
 * entries. The fragment is kept in parent on each click and every helper reads rows through it, so
 * click must run first. Positions passed in are adapter rows, headers included, which the helpers
 * map to entry-only indexes.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback;

import android.content.Context;
import android.content.Intent;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.PlayAllActivity;
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.RemoteSnapShotPageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.EntryItem;
import com.evlatra.cvr.BottomNavigation.browsetag.ListItem;
import com.evlatra.cvr.data.BrowseEntryList;
import com.evlatra.cvr.playback.PlayFile;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.MimeUtils;

import java.util.ArrayList;

public class RemoteSnapShotBrowseClick {

    /**
     * These values are matched against ListItem.getType() to separate header rows from entry rows.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ENTRY = 1;

    private RemoteSnapShotPageFragment parent;

    public void click(RemoteSnapShotPageFragment parent, int position) {
        this.parent = parent;
        BrowseEntry entry = parent.get(position);
        // Both branches lead to the same player; a path that both MimeUtils checks accept would
        // start it twice.
        if (isVideo(entry)) gotoPlayAll(position);
        if(isImage(entry))gotoPlayAll(position);
    }

    private boolean isVideo(BrowseEntry entry) {
        return MimeUtils.isVideo(entry.file.path);
    }

    private boolean isImage(BrowseEntry entry) {
        return MimeUtils.isImage(entry.file.path);
    }

    /**
     * Subtracts one for each earlier header or snapshot row. Example: rows header, snapshot, video
     * and position 2 give 0, the first video.
     */
    private int getVideoPosition(int position){
        for(int i=position-1;i>=0;--i){
            if(isHeader(i)||isSnapshot(i)){
                position--;
            }
        }
        return position;
    }

    /**
     * Counts the headers before the row and removes them. Example: rows header, A, header, B and
     * position 3 give 1, B's index among entries.
     */
    private int getImagePosition(int position){
        for(int i=position-1;i>=0;--i){
            if(isHeader(i)){
                position--;
            }
        }
        return position;
    }

    /**
     * POSITION is computed with header rows removed, matching the entry-only playlist from
     * getImageList.
     */
    private void gotoPlayAll(int position) {
        ArrayList<PlayFile> imageList = getImageList();
        new BrowseEntryList().setBrowseEntryList(setBrowseEntryList());
        int reqCode = getReqCode(PlayAllActivity.class);
        Intent intent = new Intent(getContext(), PlayAllActivity.class)
                .putParcelableArrayListExtra("PLAY_LIST", imageList)
                .putExtra("POSITION", getImagePosition(position));
        startActivityForResult(intent, reqCode);
    }

    private String getImagePath(int position) {
        // The row at position must be an entry, since a header fails the EntryItem cast.
        return ((EntryItem) parent.getSectionEntries().get(position)).getEntry().file.path;
    }

    private boolean isHeader(int position) {
        return ((ListItem) parent.getSectionEntries().get(position)).getType() == TYPE_HEADER;
    }

    private boolean isSnapshot(int position) {
        return parent.get(position).file.recordings == Recordings.SNAPSHOT;
    }

    private boolean isVideo(int position){
        return parent.get(position).file.recordings == Recordings.NORMAL||parent.get(position).file.recordings == Recordings.EMERGENCY;
    }

    /**
     * Works only when parent.getContext() is a BottomNavigationActivity, which also receives the
     * result for reqCode.
     */
    private void startActivityForResult(Intent intent, int reqCode) {
        ((BottomNavigationActivity) getContext()).startActivityForResult(intent, reqCode);
    }

    @SuppressWarnings("unused")
    private ArrayList<PlayFile> getPlayList() {
        ArrayList<PlayFile> playFileList = new ArrayList<>();
        PlayFile playFile;
        for (int i = 0; i < parent.count(); i++) {
            if (((ListItem) parent.getSectionEntries().get(i)).getType() == TYPE_ENTRY) {
                BrowseEntry entry = parent.get(i);
                playFile = new PlayFile(entry);
                playFileList.add(playFile);
            }
        }
        return playFileList;
    }

    /**
     * Adds every entry row whatever its type, in row order, so its indexes line up with
     * getImagePosition.
     */
    private ArrayList<PlayFile> getImageList() {
        ArrayList<PlayFile> playFileList = new ArrayList<>();
        PlayFile playFile;
        for (int i = 0; i < parent.count(); i++) {
            if (((ListItem) parent.getSectionEntries().get(i)).getType() == TYPE_ENTRY) {
                BrowseEntry entry = parent.get(i);
                playFile = new PlayFile(entry);
                playFileList.add(playFile);
            }
        }
        return playFileList;
    }

    /**
     * Collects the same entry rows as getImageList, but as BrowseEntry objects rather than
     * PlayFile wrappers.
     */
    private ArrayList<BrowseEntry> setBrowseEntryList() {
        ArrayList<BrowseEntry> browseEntryList = new ArrayList<>();
        for (int i = 0; i < parent.count(); i++) {
            if (((ListItem) parent.getSectionEntries().get(i)).getType() == TYPE_ENTRY) {
                BrowseEntry entry = parent.get(i);
                browseEntryList.add(entry);
            }
        }
        return browseEntryList;
    }

    /**
     * The mask keeps the low 16 bits, as FragmentActivity requires of request codes; a hash of
     * 0x00ABCDEF yields 0xCDEF.
     */
    private int getReqCode(Class<?> cls) {
        return cls.hashCode() & 0xffff;
    }

    private Context getContext() {
        return parent.getContext();
    }

}
