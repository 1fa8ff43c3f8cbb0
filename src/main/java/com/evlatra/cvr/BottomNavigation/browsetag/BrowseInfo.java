/*
 * Immutable summary of one browse entry for an information display: the title is the entry's when
 * label, the message is the file nickname, the size is the file length formatted by MathUtils, and
 * the dimension and duration come from the caller.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import com.evlatra.cvr.utility.MathUtils;

public class BrowseInfo {

    public final String title;
    public final String message;

    public final String sizeInBytes;
    public final String dimension;
    public final String duration;

    public BrowseInfo(BrowseEntry entry, String dimension, String duration) {
        this.title = entry.when;
        this.message = entry.file.nickname;
        this.sizeInBytes = MathUtils.getByte(entry.file.length);
        this.dimension = dimension;
        this.duration = duration;
    }
}
