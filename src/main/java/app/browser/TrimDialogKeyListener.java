/*
 * Shared key listener that reports every key as handled, so keys such as Back never reach the
 * dialog's own handling.
 */
package app.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class TrimDialogKeyListener implements DialogInterface.OnKeyListener {
    public static final TrimDialogKeyListener INSTANCE = new TrimDialogKeyListener();

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
