/*
 * Shared dialog button listener that does nothing, so a tap only triggers the dialog's default
 * dismissal.
 */
package app.wifi;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
