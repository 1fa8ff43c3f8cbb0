/*
 * Handles a tap on a row of RemoteEmergencyPageFragment. It looks up the tapped entry and routes
 * by the MIME type of its file path. Image taps open PlayAllActivity with a playlist of every
 * entry row and the tapped row's index in that list. parent is stored on each click and read by
 * every helper, so none of them may run before click. The helpers index parent.get,
 * getSectionEntries and count by the same row positions.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback;

import android.content.Context;
import android.content.Intent;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.PlayAllActivity;
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.RemoteEmergencyPageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.EntryItem;
import com.evlatra.cvr.BottomNavigation.browsetag.ListItem;
import com.evlatra.cvr.data.BrowseEntryList;
import com.evlatra.cvr.playback.PlayFile;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.MimeUtils;

import java.util.ArrayList;

public class RemoteEmergencyBrowseClick {

    /**
     * Compared with ListItem.getType() to tell section header rows from entry rows.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ENTRY = 1;

    private RemoteEmergencyPageFragment parent;

    public void click(RemoteEmergencyPageFragment parent, int position) {
        this.parent = parent;
        // Both checks run in turn, so a path that both MimeUtils tests accept would trigger both
        // actions.
        BrowseEntry entry = parent.get(position);
        if (isVideo(entry))gotoExoPlayer(position);
        if(isImage(entry))gotoPlayAll(position);
    }

    private boolean isVideo(BrowseEntry entry) {
        return MimeUtils.isVideo(entry.file.path);
    }

    private boolean isImage(BrowseEntry entry) {
        return MimeUtils.isImage(entry.file.path);
    }

    private void gotoExoPlayer(int position) {
    }

    /**
     * Turns a row position into an index among video rows by subtracting one for each earlier
     * header or snapshot row. Example: rows header, video, header, snapshot, video and position 4
     * give 4 - 3 = 1.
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
     * Turns a row position into an index among entry rows by subtracting one for each earlier
     * header. Example: rows header, A, B, header, C and position 4 give 2, which is C's index in
     * getImageList.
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
     * The playlist and the POSITION extra both skip header rows, so the index points at the tapped
     * entry; BrowseEntryList receives the same entries before the launch.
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
        // Only valid for entry rows, since the cast to EntryItem fails on a header.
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
     * Requires parent.getContext() to be a BottomNavigationActivity, which receives the result for
     * reqCode.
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
     * Despite its name it keeps every entry row, videos as well as images, so its order matches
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
     * FragmentActivity only accepts request codes that fit in 16 bits, so the class hash is
     * masked: a hash of 0x12345678 gives 0x5678.
     */
    private int getReqCode(Class<?> cls) {
        return cls.hashCode() & 0xffff;
    }

    private Context getContext() {
        return parent.getContext();
    }

}
