/*
 * Polls once a second while a DownloadTaskFramework runs and cancels it when the app goes to the
 * background. begin queues the first check, each foreground check re-queues itself, and end
 * removes the pending one.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.os.Handler;
import android.os.Message;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppBackground;

public class DownloadHandlerFramwork extends Handler {
    private static final int PERIOD = 1000;
    private static final int MSG_CHECK_BG = 0;

    private DownloadTaskFramework task;

    public DownloadHandlerFramwork(DownloadTaskFramework task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        if (wasInBackground()) {
            // The chain of checks ends after a cancel because nothing is queued again.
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
