/*
 * Callbacks for periodic playback progress and for playback state events.
 */
package com.evlatra.cvr.media.listener;

import com.evlatra.cvr.data.Progress;
import com.evlatra.cvr.enumeration.Playback;

public interface OnPlaybackListener {

    public void onProgressChanged(Progress progress);

    public void onPlayback(Playback playback);
}
