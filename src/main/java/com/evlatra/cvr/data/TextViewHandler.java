/*
 * Blinks a TextView's text color between colors.primary and colors.secondary every 350 ms on the
 * handler's looper. begin() queues the first message. Each handled message flips the flag,
 * repaints and queues the next. end() removes pending messages and leaves primary showing.
 */
package com.evlatra.cvr.data;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class TextViewHandler extends Handler {

    private static final int MSG_UPDATE = 0x00;
    private static final int PERIOD = 350;

    private Colors colors;
    private TextView textView;
    private boolean flashing;

    public TextViewHandler(TextView textView, Colors colors) {
        this.textView = textView;
        this.colors = colors;
    }

    @Override
    public void handleMessage(Message msg) {
        // Starting from false, the tick at 350 ms shows primary and the one at 700 ms shows
        // secondary.
        flashing = !flashing;
        update();
        send();
    }

    public void begin() {
        send();
    }

    public void end() {
        removeMessages(MSG_UPDATE);
        showToolbar();
    }

    private void send() {
        sendMessageDelayed(obtainMessage(MSG_UPDATE), PERIOD);
    }

    private void update() {
        if (flashing) {
            showToolbar();
        } else {
            hideToolbar();
        }
    }

    private void showToolbar() {
        textView.setTextColor(colors.primary);
    }

    private void hideToolbar() {
        textView.setTextColor(colors.secondary);
    }

}
