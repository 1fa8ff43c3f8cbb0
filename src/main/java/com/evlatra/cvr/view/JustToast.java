package com.evlatra.cvr.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows at most one toast at a time from this instance, centered on screen.
 */
public class JustToast {
    private Toast toast;

    public void show(Context context, int stringResId) {
        // Cancels the previous toast so quick taps replace the message instead of queuing.
        cancelToast();
        showToast(context, stringResId);
    }

    public void show(Context context, CharSequence text) {
        // Empty text returns before the current toast is cancelled, so it stays on screen.
        if (isEmpty(text))
            return;

        cancelToast();
        showToast(context, text);
    }

    //
    //  Helper
    //

    private void showToast(Context context, int stringResId) {
        toast = newToast(context, stringResId);
        // Both overloads center the toast without any offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showToast(Context context, CharSequence text) {
        toast = newToast(context, text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private Toast newToast(Context context, int stringResId) {
        return Toast.makeText(context, stringResId, Toast.LENGTH_SHORT);
    }

    private Toast newToast(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    private void cancelToast() {
        if (toast != null)
            toast.cancel();
    }

    private boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
