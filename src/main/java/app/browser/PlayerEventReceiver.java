/*
 * Broadcast receiver bound to a PlayerFragment that reacts only to intents with the action
 * "Event". It logs the intent's "action" extra. Unless the fragment is in download mode, a socket
 * or camera disconnect pauses playback and returns to home.
 */
package app.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlatra.cvr.browser.PlayerFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Event receiver for player events.
 */
public final class PlayerEventReceiver extends BroadcastReceiver {
    public final PlayerFragment fragment;

    public PlayerEventReceiver(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intrinsics.areEqual(intent.getAction(), "Event")) {
            String event = intent.getStringExtra("action");
            Log.d(fragment.logTag, Intrinsics.stringPlus("onReceive ", event));
            // In download mode every event is ignored, including disconnects.
            if (fragment.isDownload())
                return;

            /* React to a socket or camera disconnect. */
            if (Intrinsics.areEqual(event, "SOCKET_DISCONNECTED") || Intrinsics.areEqual(event, "ACTION_CAMERA_DISCONNECT")) {
                PlayerFragment.pauseAndGoHome(fragment);
            }
        }
    }
}
