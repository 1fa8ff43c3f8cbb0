/*
 * Compares file entries for list diffing, treating two entries as the same item, and as having the
 * same contents, exactly when equals returns true.
 */
package app.browser;

import app.media.FileEntry;

public final class FileDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback<FileEntry> {
    public static final FileDiffCallback INSTANCE = new FileDiffCallback();

    @Override
    public boolean areItemsTheSame(FileEntry oldItem, FileEntry newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(FileEntry oldItem, FileEntry newItem) {
        return oldItem.equals(newItem);
    }
}
