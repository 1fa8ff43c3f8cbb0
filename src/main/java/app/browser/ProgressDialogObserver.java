/*
 * Observer that shows a progress dialog while a Boolean LiveData is true and dismisses it when it
 * becomes false. The three modes behave the same and differ only in the names used in their
 * null-check messages.
 */
package app.browser;

import android.app.ProgressDialog;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressDialogObserver implements Observer {
    public final ProgressDialog dialog;
    public final int mode;

    @Override
    public final void onChanged(Object obj) {
        ProgressDialog dialog;
        switch (mode) {
            case 0:
                dialog = this.dialog;
                // A null Boolean makes the check below throw before the dialog is touched.
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(dialog, "$progressDialog");
                Intrinsics.checkNotNullExpressionValue(bool, "isClearing");
                if (bool.booleanValue()) {
                    dialog.show();
                    return;
                }
                dialog.dismiss();
                return;
            case 1:
                dialog = this.dialog;
                Boolean bool2 = (Boolean) obj;
                Intrinsics.checkNotNullParameter(dialog, "$progressDialog");
                Intrinsics.checkNotNullExpressionValue(bool2, "isGettingThumbnail");
                if (bool2.booleanValue()) {
                    dialog.show();
                    return;
                }
                dialog.dismiss();
                return;
            default:
                dialog = this.dialog;
                Boolean bool3 = (Boolean) obj;
                Intrinsics.checkNotNullParameter(dialog, "$processDialog");
                Intrinsics.checkNotNullExpressionValue(bool3, "isClearing");
                if (bool3.booleanValue()) {
                    dialog.show();
                    return;
                }
                dialog.dismiss();
                return;
        }
    }

    /**
     * Any mode other than 0 or 1 uses the default branch, which behaves the same way.
     */
    public ProgressDialogObserver(ProgressDialog progressDialog, int i) {
        mode = i;
        dialog = progressDialog;
    }
}
