/*
 * Shows centered short toasts, keeping at most one per instance: each show cancels the previous
 * toast before making a new one. It records the shown text and the uptime when shown, so isShowing
 * can guess whether the same text is still on screen from a fixed duration instead of asking the
 * system.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class JustToast {
    // How long a Toast.LENGTH_SHORT toast stays on screen.
    private static final long SHORT_DURATION_MS = 2000;

    private Toast toast;
    private CharSequence shownText;
    /**
     * Taken from SystemClock.uptimeMillis, the clock isShowing measures against.
     */
    private long shownAt;

    public void show(Context context, int stringResId) {
        cancelToast();
        showToast(context, stringResId);
    }

    public void show(Context context, CharSequence text) {
        // Null or empty text is ignored, and the toast already on screen is left alone.
        if (isEmpty(text))
            return;

        cancelToast();
        showToast(context, text);
    }

    /**
     * True while the last toast from this instance, showing the same text, is still on screen.
     */
    public boolean isShowing(CharSequence text) {
        // Shown at 10,000 ms, a check at 11,500 ms gives 1,500 < 2,000, so true; at 12,000 ms it
        // is false.
        return shownText != null && TextUtils.equals(text, shownText)
                && SystemClock.uptimeMillis() - shownAt < SHORT_DURATION_MS;
    }

    public void cancel() {
        cancelToast();
    }

    //
    //  Helper
    //

    private void showToast(Context context, int stringResId) {
        toast = newToast(context, stringResId);
        // Resolves the resource to its text so isShowing can compare resource toasts by text too.
        shownText = context.getText(stringResId);
        shownAt = SystemClock.uptimeMillis();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showToast(Context context, CharSequence text) {
        toast = newToast(context, text);
        shownText = text;
        shownAt = SystemClock.uptimeMillis();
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
        // Clearing the text makes isShowing false right after a cancel, even inside the time
        // window.
        shownText = null;
    }

    private boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
