/*
 * Message codes 0 to 3, which PlaybackUpdate.handleMessage dispatches on.
 */
package com.evlatra.cvr.activity.playback;

public class PlayMsg {
    
    public static final int AUTO = 0;
    public static final int PROG = AUTO + 1;
    public static final int PLAY = AUTO + 2;
    public static final int STOP = AUTO + 3;
}
