/*
 * Observes one of two Boolean LiveData streams for TrimVideoFragment, with the type given at
 * construction picking which. Type 0 treats the value as end of playback and resets the fragment's
 * progress when it is true. Any other type treats the value as a processing failure: when true it
 * shows a dialog titled Fail with an OK button, whose click goes to TrimDialogClickListener with
 * code 3, and then calls showError. False values do nothing in either case.
 */
package app.browser;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.browser.TrimVideoFragment;

public final class TrimVideoObserver implements androidx.lifecycle.Observer {
    public final int type;
    public final com.evlatra.cvr.browser.TrimVideoFragment fragment;

    public TrimVideoObserver(com.evlatra.cvr.browser.TrimVideoFragment trimVideoFragment, int type) {
        this.type = type;
        this.fragment = trimVideoFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        androidx.appcompat.app.AlertDialog dialog;
        android.content.res.Resources resources;
        switch(this.type) {
            case 0:
                com.evlatra.cvr.browser.TrimVideoFragment trimVideoFragment = this.fragment;
                Boolean isVideoEnd = (Boolean)obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trimVideoFragment, "this$0");
                // A null value fails this check and throws before any branch runs.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isVideoEnd, "isVideoEnd");
                if (isVideoEnd.booleanValue()) {
                    trimVideoFragment.resetProgress();
                    return;
                }
                return;
            default:
                com.evlatra.cvr.browser.TrimVideoFragment trimVideoFragment2 = this.fragment;
                Boolean isProcessFail = (Boolean)obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trimVideoFragment2, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isProcessFail, "isProcessFail");
                if (isProcessFail.booleanValue()) {
                    Context context2 = trimVideoFragment2.getContext();
                    // Without a context no dialog is built, yet showError still runs below.
                    if (context2 == null) {
                        dialog = null;
                    } else {
                        dialog = new androidx.appcompat.app.AlertDialog.Builder(context2).create();
                    }
                    if (dialog != null) {
                        dialog.setTitle("Fail");
                    }
                    if (dialog != null) {
                        Context context3 = trimVideoFragment2.getContext();
                        String str = null;
                        if (context3 != null && (resources = context3.getResources()) != null) {
                            // If the context or its resources cannot be reached, the button label
                            // is null.
                            str = resources.getString(com.evlatra.cvr.R.string.ok);
                        }
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, str, new TrimDialogClickListener(trimVideoFragment2, 3));
                    }
                    if (dialog != null) {
                        dialog.show();
                    }
                    trimVideoFragment2.showError();
                    return;
                }
                return;
        }
    }
}
