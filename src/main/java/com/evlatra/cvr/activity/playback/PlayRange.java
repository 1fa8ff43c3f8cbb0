/*
 * Immutable title plus flags for whether the previous (left) and next (right) controls apply, as
 * built by PlaybackActivity.getRange.
 */
package com.evlatra.cvr.activity.playback;

public class PlayRange {

    public final String title;
    public final boolean leftWay;
    public final boolean rightWay;
    
    public PlayRange(String title, boolean leftWay, boolean rightWay)
    {
        this.title = title;
        this.leftWay = leftWay;
        this.rightWay = rightWay;
    }
}
