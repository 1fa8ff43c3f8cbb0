/*
 * Handles a tap on one row of a FileListAdapter, using the adapter, the row's entry and its
 * adapter position. In selection mode both kinds pass the entry to the adapter's onItemClick and
 * redraw that row. Outside selection mode, kind 0 calls selectFile and other kinds call
 * onItemClick.
 */
package app.browser;

import android.view.View;

import app.media.FileEntry;

import kotlin.jvm.internal.Intrinsics;

/**
 * Code used when clicking on an item in a file list within a FileListAdapter.
 */
public final class FileClickListener implements View.OnClickListener {
    public final int kind;
    public final FileListAdapter owner;
    public final FileEntry fileInfo;
    public final int position;

    public FileClickListener(FileListAdapter adapter, FileEntry fileInfo, int position, int kind) {
        this.kind = kind;
        this.owner = adapter;
        this.fileInfo = fileInfo;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        // The two kinds differ only outside selection mode.
        if (kind == 0) {
            FileListAdapter fla = owner;
            FileEntry fi = fileInfo;
            int pos = position;
            Intrinsics.checkNotNullParameter(fla, "this$0");
            Intrinsics.checkNotNullParameter(fi, "$fileInfo");
            if (fla.selectionMode) {
                FileListAdapter.onItemClick(fla, fi);
                // Redrawing a range of one item refreshes only this row, not the whole list.
                fla.notifyItemRangeChanged(pos, 1);
                return;
            }
            fla.selectFile(fi);
        }

        else {
            FileListAdapter fla = owner;
            FileEntry fi = fileInfo;
            int pos = position;
            Intrinsics.checkNotNullParameter(fla, "this$0");
            Intrinsics.checkNotNullParameter(fi, "$fileInfo");
            // Other kinds call onItemClick in both modes, and the row is redrawn only while
            // selection mode is on.
            FileListAdapter.onItemClick(fla, fi);
            if (fla.selectionMode) {
                fla.notifyItemRangeChanged(pos, 1);
            }
        }
    }
}
