/*
 * Counts down on an AlertDialog's positive button once per second, showing the remaining seconds
 * in brackets after the button's label. When the count reaches zero it restores the bare label and
 * clicks the button itself. The Handler is bound to the thread that constructs this object, so
 * reposts run on that thread, and the caller starts the countdown with the first run.
 */
package com.evlatra.cvr.flow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;

public class DoDlgCount
    implements Runnable {

    private AlertDialog dialog;
    private Button button;
    private StringBuffer buffer;
    private Handler handler;
    private int counter;

    public DoDlgCount(AlertDialog dialog, int time) {
        this.dialog = dialog;
        // instanceof is false for null, so a null dialog leaves every field unset and run then
        // does nothing.
        if (dialog instanceof AlertDialog) {
            button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            buffer = new StringBuffer(button.getText()).append(" (%d)");
            handler = new Handler();
            // One is added because getCount decrements before it displays. With time 3 the button
            // shows (3), (2), (1) and then the plain label.
            counter = time + 1;
        }
    }

    @Override
    public void run() {
        if (dialog instanceof AlertDialog) {
            button.setText(getCount());
            // The zero tick does not repost, which ends the countdown. The automatic click is
            // skipped if the dialog was closed in the meantime.
            if (counter == 0) {
                if (dialog.isShowing()) {
                    button.performClick();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    }

    private String getCount() {
        boolean isTimeout = --counter == 0;
        String replacement = isTimeout ? "" : "(" + counter + ")";
        return buffer.toString().replace("(%d)", replacement);
    }

}
