package app.browser;

import app.media.FileEntry;

/**
 * Shared diff callback instance passed to the adapter.
 */
public final class FileDiffCallback extends androidx.recyclerview.widget.p_2<FileEntry> {
    public static final FileDiffCallback INSTANCE = new FileDiffCallback();
}
