/*
 * Playback states. LOADING marks a pending play or stop task, and while it is set PlaybackActivity
 * ignores new play, stop, previous and next requests.
 */
package com.evlatra.cvr.activity.playback;

public enum PlayState {
    LOADING, PLAY, PAUSE, STOP;
    
    public boolean isLoading() { return equals(LOADING); }
    
    public boolean isPlay() { return equals(PLAY); }
    
    public boolean isPause() { return equals(PAUSE); }
    
    public boolean isStop() { return equals(STOP); }
}
