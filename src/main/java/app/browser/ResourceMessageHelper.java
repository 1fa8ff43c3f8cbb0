package app.browser;

import android.content.Context;

import app.messages.Bundle2;

public final class ResourceMessageHelper {
    /**
     * Shows the string resource unless the callback already shows the same text, avoiding a
     * duplicate message.
     */
    public static void showMessage(Context context, int resId, Bundle2 callback, Context context2) {
        String message = context.getResources().getString(resId);
        if (!callback.isShowing(message)) {
            callback.cancel();
            callback.show(context2, message);
        }
    }
}
