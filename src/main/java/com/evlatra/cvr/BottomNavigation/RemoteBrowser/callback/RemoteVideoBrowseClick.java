/*
 * Handles a tap on a row of the remote browse list held by a RemoteVideoPageFragment, using
 * MimeUtils on the entry's file path to decide whether it is a video or an image. For an image, it
 * builds a list of every non-header row as PlayFile objects and starts PlayAllActivity for a
 * result through the hosting BottomNavigationActivity, passing the tapped row's index within that
 * list. The fragment passed to click is stored in a field and read by every helper, so click must
 * run before any of them. Rows come from the fragment's section entries, where type 0 is a header
 * and type 1 is an item.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback;

import android.content.Context;
import android.content.Intent;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.PlayAllActivity;
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.RemoteVideoPageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.EntryItem;
import com.evlatra.cvr.BottomNavigation.browsetag.ListItem;
import com.evlatra.cvr.data.BrowseEntryList;
import com.evlatra.cvr.playback.PlayFile;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.MimeUtils;

import java.util.ArrayList;

public class RemoteVideoBrowseClick {

    /**
     * Set on each click and read by every helper for entries, section rows and the Context; it
     * stays null until click runs.
     */
    private RemoteVideoPageFragment parent;

    public RemoteVideoBrowseClick() {
        // Do nothing
    }

    /**
     * The video and image checks are independent ifs, so a path matching neither does nothing.
     */
    public void click(RemoteVideoPageFragment parent, int position) {
        this.parent = parent;

        BrowseEntry entry = parent.get(position);
        if (isVideo(entry)) gotoExoPlayer(position);
        if (isImage(entry)) gotoPlayAll(position);
    }

    private boolean isVideo(BrowseEntry entry) {
        return MimeUtils.isVideo(entry.file.path);
    }

    private boolean isImage(BrowseEntry entry) {
        return MimeUtils.isImage(entry.file.path);
    }

    /**
     * Turns a row index of the sectioned list into an index that skips header and snapshot rows
     * above it, lowering the result once for each such row. For rows [header, video, snapshot,
     * header, video] and position 4, three rows are skipped and the result is 1.
     */
    private int getVideoPosition(int position) {
        for (int i = position - 1; i >= 0; i--) {
            if(isHeader(i)){
                position--;
            } else if(isSnapshot(i)){
                position--;
            }
        }
        return position;
    }

    private void gotoExoPlayer(int position) {
    }

    /**
     * Maps a row index to its index in the header-free list built by getImageList, lowering it
     * once for each header above. For rows [header, img, img, header, img] and position 4, two
     * headers give 2, which is the third image in that list.
     */
    private int getImagePosition(int position) {
        for (int i = position - 1; i >= 0; i--) {
            if(isHeader(i)) position--;
        }
        return position;
    }

    /**
     * PLAY_LIST and POSITION both drop only header rows, so POSITION points at the tapped row
     * inside PLAY_LIST.
     */
    private void gotoPlayAll(int position) {
        BrowseEntryList browseEntryList = new BrowseEntryList();
        browseEntryList.setBrowseEntryList(setBrowseEntryList());
        // The request code comes from the target class, so every launch of PlayAllActivity from
        // here uses the same code.
        int requestCode = getReqCode(PlayAllActivity.class);
        Intent intent = new Intent(getContext(), PlayAllActivity.class);
        intent.putParcelableArrayListExtra("PLAY_LIST", getImageList());
        intent.putExtra("POSITION", getImagePosition(position));
        startActivityForResult(intent, requestCode);
    }

    private String getImagePath(int position) {
        final ListItem entry = parent.getSectionEntries().get(position);
        return ((EntryItem) entry).getEntry().file.path;
    }

    private boolean isHeader(int position) {
        // Item
        // 0: Header
        // 1: Item
        return parent.getSectionEntries().get(position).getType() == 0;
    }

    /**
     * Reads the recording type of the entry at that row through the fragment's get.
     */
    private boolean isSnapshot(int position) {
        return parent.get(position).file.recordings == Recordings.SNAPSHOT;
    }

    private boolean isVideo(int position) {
        return parent.get(position).file.recordings == Recordings.NORMAL
                || parent.get(position).file.recordings == Recordings.EMERGENCY;
    }

    /**
     * Assumes the fragment's Context is a BottomNavigationActivity, otherwise the cast throws
     * ClassCastException; the result is delivered to that activity.
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        ((BottomNavigationActivity) getContext())
                .startActivityForResult(intent, requestCode);
    }

    private ArrayList<PlayFile> getPlayList() {
        ArrayList<PlayFile> playList = new ArrayList<>();

        for (int position = 0; position < parent.count(); position++) {
            if (parent.getSectionEntries().get(position).getType() == 1) {
                BrowseEntry entry = parent.get(position);
                playList.add(new PlayFile(entry));
            }
        }
        return playList;
    }

    /**
     * Walks rows 0 to parent.count() - 1, keeps only type-1 item rows in list order, and wraps
     * each one as a PlayFile.
     */
    private ArrayList<PlayFile> getImageList() {
        ArrayList<PlayFile> playFiles = new ArrayList<>();

        for (int position = 0; position < parent.count(); position++) {
            if (parent.getSectionEntries().get(position).getType() == 1) {
                BrowseEntry entry = parent.get(position);
                playFiles.add(new PlayFile(entry));
            }
        }
        return playFiles;
    }

    /**
     * Collects the same item rows as getImageList, in the same order, but as plain BrowseEntry
     * objects.
     */
    private ArrayList<BrowseEntry> setBrowseEntryList() {
        ArrayList<BrowseEntry> browseEntries = new ArrayList<>();

        for (int position = 0; position < parent.count(); position++) {
            if (parent.getSectionEntries().get(position).getType() == 1) {
                BrowseEntry browseEntry = parent.get(position);
                browseEntries.add(browseEntry);
            }
        }
        return browseEntries;
    }

    /**
     * Masks the class hash code to its low 16 bits, so the request code always lies in 0..65535.
     */
    private int getReqCode(Class<?> clazz) {
        int i = clazz.hashCode();
        return i & 0xffff;
    }

    /**
     * Delegates to the stored fragment, so it only works after click, and Fragment.getContext
     * returns null once the fragment is detached.
     */
    private Context getContext() {
        return parent.getContext();
    }
}
