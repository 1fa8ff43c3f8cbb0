/*
 * Two-button confirmation dialog whose texts come from one string-array resource: item 0 is the
 * title, 1 the message, 2 the positive label and 3 the negative label. The constructor reads the
 * array and builds the AlertDialog once, so show and dismiss can be called repeatedly on the same
 * instance. Subclasses supply onApply, which runs on the positive button before the dialog is
 * dismissed, while the negative button only cancels.
 */
package com.evlatra.cvr.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public abstract class AskDialog {

    private Context context;
    private AlertDialog dialog;
    private String[] resList;

    /**
     * The array must hold at least four items, or building the dialog throws an index error.
     */
    public AskDialog(Context context, int resIds) {
        this.context = context;
        resList = getStringArray(resIds);
        initChildren();
    }

    public abstract void onApply();

    public void show() {
        dialog.show();
    }

    public void show(String message) {
        dialog.show();
        // Setting the message after show replaces the resource message for this showing and later
        // ones.
        dialog.setMessage(message);
    }

    /**
     * Checking isShowing lets callers dismiss without tracking whether the dialog is visible.
     */
    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public void setTitle(String title) {
        if (dialog != null)
            dialog.setTitle(title);
    }

    public void setMessage(String message) {
        if (dialog != null)
            dialog.setMessage(message);
    }

    private void initChildren() {
        dialog = buildDialog();
    }

    private AlertDialog buildDialog() {
        // The field is assigned here and again by initChildren from the return value; both refer
        // to the same dialog.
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
                dialog.cancel();
            }
        });
        // Touches outside do not close the dialog, but the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private String[] getStringArray(int resIds) {
        return context.getResources().getStringArray(resIds);
    }

}
