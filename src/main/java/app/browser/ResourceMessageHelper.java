/*
 * Looks up a string resource with the first context and shows it through the JustToast on the
 * second context. The previous toast is cancelled and the new text shown only when that text is
 * not already showing.
 */
package app.browser;

import android.content.Context;

import com.evlatra.cvr.view.JustToast;

public final class ResourceMessageHelper {
    public static void showMessage(Context context, int resId, JustToast callback, Context context2) {
        String message = context.getResources().getString(resId);
        if (!callback.isShowing(message)) {
            callback.cancel();
            callback.show(context2, message);
        }
    }
}
