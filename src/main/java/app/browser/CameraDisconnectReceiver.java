/*
 * Broadcast receiver that sends the trim video fragment back home when the camera connection
 * drops, reading the event kind from the "action" extra of intents whose action is "Event".
 */
package app.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlatra.cvr.browser.TrimVideoFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CameraDisconnectReceiver extends BroadcastReceiver {
    public final TrimVideoFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        // Any other intent action is ignored, including a null one.
        if (!Intrinsics.areEqual(action, "Event"))
            return;

        String eventAction = intent.getStringExtra("action");
        Log.d(fragment.TAG, Intrinsics.stringPlus("onReceive ", eventAction));

        // Skip when the view model is missing or works on a local file
        TrimVideoViewModel vm = fragment.viewModel;
        boolean useLocal = vm == null ? true : vm.useLocalFile;

        // Both disconnect values lead to the same navigation; every other event kind is only
        // logged.
        if (!useLocal &&
            (Intrinsics.areEqual(eventAction, "SOCKET_DISCONNECTED") ||
             Intrinsics.areEqual(eventAction, "ACTION_CAMERA_DISCONNECT"))) {
            TrimVideoFragment.navigateHome(fragment);
        }
    }

    public CameraDisconnectReceiver(TrimVideoFragment trimVideoFragment) {
        super();
        fragment = trimVideoFragment;
    }
}
