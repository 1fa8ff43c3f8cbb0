/*
 * Polls once a second on this handler's looper while a DownloadTask runs and cancels that task
 * once the app reports being in the background. begin queues the first check, each check that
 * finds the app in the foreground queues the next, and end removes any pending check.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.os.Handler;
import android.os.Message;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppBackground;

public class DownloadHandler extends Handler {
    private static final int PERIOD = 1000;
    private static final int MSG_CHECK_BG = 0;

    private DownloadTask task;

    public DownloadHandler(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        if (wasInBackground()) {
            // No new check is queued after cancelling, so polling stops here.
            task.cancel(true);
        } else {
            send();
        }
    }

    public void begin() {
        send();
    }

    public void end() {
        removeMessages(MSG_CHECK_BG);
    }

    private void send() {
        Message msg = obtainMessage(MSG_CHECK_BG);
        sendMessageDelayed(msg, PERIOD);
    }

    private boolean wasInBackground() {
        return getBackground().value();
    }

    private AppBackground getBackground() {
        return AppApplication.getInstance().getBackground();
    }
}
