/*
 * Holds three parallel arrays of paths, titles and durations as given, where one index stands for
 * one entry.
 */
package com.evlatra.cvr.activity.playback;

public class PlayList {
    
    public String[] paths;
    public String[] titles;
    public String[] durations;
    
    public PlayList(String[] paths, String[] titles, String[] durations)
    {
        this.paths = paths;
        this.titles = titles;
        this.durations = durations;
    }
}
