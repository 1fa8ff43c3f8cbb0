/*
 * Single callback that receives an int position from its caller.
 */
package com.evlatra.cvr.playback;

public interface OnTrackListener {
    void onTrack(int position);
}
