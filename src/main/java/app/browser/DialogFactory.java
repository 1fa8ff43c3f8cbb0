/*
 * Builds an AppCompat AlertDialog for the given context with no title, message or buttons set, and
 * returns it without showing it.
 */
package app.browser;

import android.content.Context;

public final class DialogFactory {
    public static androidx.appcompat.app.AlertDialog createAlertDialog(Context context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        return builder.create();
    }
}
