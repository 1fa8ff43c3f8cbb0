/*
 * Shows a message dialog with a progress bar; getAndShow also closes it by itself after the
 * timeout in milliseconds.
 */
package com.evlatra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

public class SpinDialog extends MessageDialog {

    public SpinDialog(Context context, String msg) {
        super(context);
        initChildren(msg);
    }

    public AlertDialog getAndShow(long timeout) {
        show();
        showThenSetTimeout(timeout);
        return getDialog();
    }

    private void initChildren(String msg) {
        init();
        setProgressBar();
        setMessage(msg);
    }

    private void setProgressBar() {
        ProgressBar progBar = new ProgressBar(getContext());
        progBar.setIndeterminate(false);
        // This runs after init, so the progress bar replaces the view that MessageDialog.init
        // installed; 30 pixels of padding sit below it.
        setView(progBar, 0, 0, 0, 30);
    }

    private void showThenSetTimeout(long timeout) {
        // new Handler() binds to the calling thread's looper, so getAndShow must run on a looper
        // thread such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // dismiss only if still showing once the timeout elapses
                if (getDialog().isShowing())
                    dismiss();
            }
        }, timeout);
    }
}
