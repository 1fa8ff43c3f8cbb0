/*
 * Handles a long press on one row of a FileListAdapter. It enters selection mode if the adapter is
 * not already in it, and otherwise redraws just that row. It then marks the entry selected and
 * passes it to selectFile. Both values of kind run identical steps.
 */
package app.browser;

import android.view.View;

import app.media.FileEntry;

import kotlin.jvm.internal.Intrinsics;

/**
 * Code used when long clicking on an item in a file list within a FileListAdapter.
 */
public final class FileLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final FileListAdapter owner;
    public final FileEntry fileInfo;
    public final int position;

    public FileLongClickListener(FileListAdapter adapter, FileEntry fileInfo, int position, int kind) {
        this.kind = kind;
        this.owner = adapter;
        this.fileInfo = fileInfo;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        if (kind == 0) {
            FileListAdapter fla = owner;
            FileEntry fi = fileInfo;
            int pos = position;
            Intrinsics.checkNotNullParameter(fla, "this$0");
            Intrinsics.checkNotNullParameter(fi, "$fileInfo");
            // When entering selection mode, any redrawing is left to enterSelectionMode. When
            // already in it, only this row is refreshed.
            if (!fla.selectionMode)
                fla.enterSelectionMode();
            else
                fla.notifyItemRangeChanged(pos, 1);
            fi.selected = true;
            fla.selectFile(fi);
            // Returning true consumes the long press, so the row's click listener does not also
            // fire for it.
            return true;
        }

        else {
            FileListAdapter fla = owner;
            FileEntry fi = fileInfo;
            int pos = position;
            Intrinsics.checkNotNullParameter(fla, "this$0");
            Intrinsics.checkNotNullParameter(fi, "$fileInfo");
            if (!fla.selectionMode)
                fla.enterSelectionMode();
            else
                fla.notifyItemRangeChanged(pos, 1);
            fi.selected = true;
            fla.selectFile(fi);
            // This is the same return as in the kind 0 branch, so the long press is consumed here
            // as well.
            return true;
        }
    }
}
