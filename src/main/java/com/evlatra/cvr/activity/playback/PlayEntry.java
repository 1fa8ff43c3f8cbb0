package com.evlatra.cvr.activity.playback;

/**
 * One file of the playback list: its path, the title shown and its duration text.
 */
public class PlayEntry {

    /**
     * All fields are final, so an entry can't be changed once built.
     */
    public final String path;
    public final String title;
    public final String duration;

    public PlayEntry(String path, String title, String duration)
    {
        this.path = path;
        this.title = title;
        this.duration = duration;
    }
}
