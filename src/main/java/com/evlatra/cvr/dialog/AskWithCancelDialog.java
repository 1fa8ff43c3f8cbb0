/*
 * Confirmation dialog like AskDialog, reading title, message, positive label and negative label
 * from items 0 to 3 of one string array, but subclasses handle both answers. The positive button
 * runs onApply then dismisses; the negative button runs onCancel then cancels. Cancelling with the
 * back key closes the dialog without calling onCancel, because onCancel is only invoked from the
 * negative button listener.
 */
package com.evlatra.cvr.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public abstract class AskWithCancelDialog {

    private Context context;
    private AlertDialog dialog;
    private String[] resList;

    /**
     * The string array needs at least four items for buildDialog to succeed.
     */
    public AskWithCancelDialog(Context context, int resIds) {
        this.context = context;
        resList = getStringArray(resIds);
        initChildren();
    }

    public abstract void onApply();

    public abstract void onCancel();

    public void show() {
        dialog.show();
    }

    public void show(String message) {
        dialog.show();
        // The message is set after show, so it overrides item 1 for this and later showings.
        dialog.setMessage(message);
    }

    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    private void initChildren() {
        dialog = buildDialog();
    }

    private AlertDialog buildDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(resList[0]);
        dialog.setMessage(resList[1]);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, resList[2], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onApply();
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resList[3], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // onCancel runs before cancel, so the subclass reacts while the dialog is still
                // present.
                onCancel();
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private String[] getStringArray(int resIds) {
        return context.getResources().getStringArray(resIds);
    }

}
