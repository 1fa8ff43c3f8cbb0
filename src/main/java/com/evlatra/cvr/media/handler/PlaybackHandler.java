/*
 * Polls the player for its position and length on this handler's looper thread. begin posts a
 * message carrying both values in seconds. Each handled message reports them to the listener as a
 * Progress and posts the next message 500 ms later, until end removes the pending one. Values are
 * sampled when a message is built, so each report shows the state one period earlier.
 */
package com.evlatra.cvr.media.handler;

import android.os.Handler;
import android.os.Message;

import com.evlatra.cvr.data.Progress;
import com.evlatra.cvr.media.listener.OnPlaybackListener;
import com.evlatra.cvr.media.player.TSVLCPlayer;

public class PlaybackHandler extends Handler {

    private static final int MSG_UPDATE = 0;

    private TSVLCPlayer mTsVlcPlayer = null;

    private OnPlaybackListener mListener = null;

    /**
     * Delay in milliseconds between building a message and delivering it.
     */
    private static final int PERIOD = 500;

    @Override
    public void handleMessage(Message msg) {
		update(msg.arg1, msg.arg2);
		send();
    }

    public void setVlcPlayer(TSVLCPlayer player) {
        mTsVlcPlayer = player;
    }

    public void setPlaybackListener(OnPlaybackListener listener) {
        mListener = listener;
    }

    public void begin() {
		send();
    }

    public void end() {
        removeMessages(MSG_UPDATE);
    }

    public void update(int current) {
        // Drops the pending poll so only one message stays in the loop; the new message reports
        // the given current instead of the sampled position.
        removeMessages(MSG_UPDATE);
		send(current);
    }

    private void send() {
		sendMessageDelayed(retrieveMessage(MSG_UPDATE), PERIOD);
    }
    private void send(int current) {
        Message message = retrieveMessage(MSG_UPDATE);
        message.arg1 = current;
        sendMessageDelayed(message, PERIOD);
    }

    private void update(int current, int duration) {
        if (mListener != null) {
            Progress progress = new Progress(current, duration);
            mListener.onProgressChanged(progress);
        }
    }

    private Message retrieveMessage(int what) {
        return obtainMessage(what, getCurrent(), getDuration());
    }

    private int getCurrent() {
        if (getPlayer() == null) {
            return 0;
        }
        return msToSecs(getPlayer().getCurrent());
    }

    private int getDuration() {
        if (getPlayer() == null) {
            return 0;
        }
        return msToSecs(getPlayer().getDuration());
    }

    private int msToSecs(int millis) {
        // Rounds to the nearest second, so 1499 ms gives 1 and 1500 ms gives 2.
        return Math.round(millis / 1000.F);
    }

    private TSVLCPlayer getPlayer() {
        return mTsVlcPlayer;
    }
}
