/*
 * Opens a viewer for a tapped row of a sectioned browse list. Video paths go to the remote video
 * player and image paths go to the play-all screen, judged by the MIME type of the entry's path.
 * Both routes first gather every type-1 (non-header) row into a BrowseEntryList and into a
 * PlayFile list. They then turn the tapped adapter position into an index within that header-free
 * list and start the activity for a result through the host BottomNavigationActivity. Each click
 * stores the fragment in a field, and the row helpers read it from there.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.content.Context;
import android.content.Intent;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.PlayAllActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.EntryItem;
import com.evlatra.cvr.BottomNavigation.browsetag.ListItem;
import com.evlatra.cvr.BottomNavigation.browsetag.PageFragment;
import com.evlatra.cvr.data.BrowseEntryList;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.media.activity.RemoteAltekVideoPlayer;
import com.evlatra.cvr.playback.PlayFile;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.MimeUtils;

import java.util.ArrayList;

public class BrowseClick {

    /**
     * Fragment from the most recent click. It is read by the row helpers and by getContext, so
     * click must have run first.
     */
    private PageFragment parent;

    public BrowseClick() {
    }

    /**
     * The video and image checks are independent, so a path matching neither does nothing. pos is
     * the raw adapter index, with header rows counted.
     */
    public void click(PageFragment p, int pos) {
        parent = p;
        BrowseEntry entry = parent.get(pos);
        if (isVideo(entry)) {
            gotoVLC(pos);
        }
        if (isImage(entry)) {
            gotoPlayAll(pos);
        }
    }

    private boolean isVideo(BrowseEntry entry) {
        return MimeUtils.isVideo(entry.file.path);
    }

    private boolean isImage(BrowseEntry entry) {
        return MimeUtils.isImage(entry.file.path);
    }

    private int getVideoPosition(int pos) {
        for (int i = pos - 1; i >= 0; i--) {
            if (isHeader(i) || isSnapshot(i)) {
                --pos;
            }
        }
        return pos;
    }

    /**
     * Subtracts one for each header row above pos. For example, rows [header, item, item, header,
     * item] with pos 4 give 4 - 2 = 2, the third entry of getImageList.
     */
    private int getImagePosition(int pos) {
        for (int i = pos - 1; i >= 0; i--) {
            if (isHeader(i)) {
                --pos;
            }
        }
        return pos;
    }

    /**
     * Stores the type-1 entries in a BrowseEntryList, then sends the same rows as PlayFile extras.
     * POSITION is the header-free index into that PLAY_LIST.
     */
    private void gotoVLC(int pos) {
        // save the records into memory that for browseEntry stuff
        BrowseEntryList list = new BrowseEntryList();
        list.setBrowseEntryList(setBrowseEntryList());
        // keep to transmit
        SingleAction.setKeepSocketConnected(true);
        int reqCode = getReqCode(PlayAllActivity.class);
        Intent intent = new Intent(getContext(), RemoteAltekVideoPlayer.class);
        intent.putParcelableArrayListExtra("PLAY_LIST", getImageList());
        intent.putExtra("POSITION", getImagePosition(pos));
        startActivityForResult(intent, reqCode);
    }

    /**
     * Same steps as the video route except that the socket flag is not set.
     */
    private void gotoPlayAll(int pos) {
        // save the records into memory that for browseEntry stuff
        BrowseEntryList list = new BrowseEntryList();
        list.setBrowseEntryList(setBrowseEntryList());
        int reqCode = getReqCode(PlayAllActivity.class);
        Intent intent = new Intent(getContext(), PlayAllActivity.class);
        intent.putParcelableArrayListExtra("PLAY_LIST", getImageList());
        intent.putExtra("POSITION", getImagePosition(pos));
        startActivityForResult(intent, reqCode);
    }

    private String getImagePath(int position) {
        return ((EntryItem) parent.getSectionEntries().get(position)).getEntry().file.path;
    }

    // type 0 is a section header
    private boolean isHeader(int pos) {
        return parent.getSectionEntries().get(pos).getType() == 0;
    }

    private boolean isSnapshot(int position) {
        return parent.get(position).file.recordings == Recordings.SNAPSHOT;
    }

    private boolean isVideo(int position) {
        return parent.get(position).file.recordings == Recordings.NORMAL ||
                parent.get(position).file.recordings == Recordings.EMERGENCY;
    }

    /**
     * Casts the fragment's context, so the fragment must be attached to a BottomNavigationActivity
     * or a ClassCastException is thrown.
     */
    private void startActivityForResult(Intent intent, int reqCode) {
        ((BottomNavigationActivity) getContext())
                .startActivityForResult(intent, reqCode);
    }

    @SuppressWarnings("unused")
    private ArrayList<PlayFile> getPlayList() {
        ArrayList<PlayFile> list = new ArrayList<>();
        for (int p = 0; p < parent.count(); p++) {
            if (parent.getSectionEntries().get(p).getType() == 1) {
                BrowseEntry entry = parent.get(p);
                list.add(new PlayFile(entry));
            }
        }
        return list;
    }

    /**
     * Walks every adapter row in order and wraps each type-1 row in a PlayFile. Keeping adapter
     * order is what makes the index from getImagePosition line up with this list.
     */
    private ArrayList<PlayFile> getImageList() {
        ArrayList<PlayFile> list = new ArrayList<>();
        for (int p = 0; p < parent.count(); p++) {
            if (parent.getSectionEntries().get(p).getType() == 1) {
                BrowseEntry entry = parent.get(p);
                list.add(new PlayFile(entry));
            }
        }
        return list;
    }

    /**
     * Uses the same type-1 filter and order as getImageList but keeps the raw entries. The result
     * is handed to BrowseEntryList.setBrowseEntryList.
     */
    private ArrayList<BrowseEntry> setBrowseEntryList() {
        ArrayList<BrowseEntry> list = new ArrayList<>();
        for (int p = 0; p < parent.count(); p++) {
            if (parent.getSectionEntries().get(p).getType() == 1) {
                BrowseEntry entry = parent.get(p);
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * Keeps only the low 16 bits of the class hash, giving a code from 0 to 65535. For example, a
     * hash of 0x12345678 gives 0x5678.
     */
    private int getReqCode(Class<?> objClass) {
        return objClass.hashCode() & 0xFFFF;
    }

    private Context getContext() {
        return parent.getContext();
    }
}
