package com.evlatra.cvr.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Single-button information dialog whose title, message and button label are items 0, 1 and 2 of
 * one string-array resource; the button only dismisses. It is built once in the constructor, so
 * show can be called repeatedly.
 */
public class PopDialog {

    private Context context;
    private AlertDialog dialog;
    private String[] resList;

    public PopDialog(Context context, int resIds) {
        this.context = context;
        resList = getStringArray(resIds);
        initChildren();
    }

    public void show() {
        dialog.show();
    }

    public void show(String message) {
        dialog.show();
        // The message is applied after show and replaces item 1 for later showings too.
        dialog.setMessage(message);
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
                dialog.dismiss();
            }
        });
        // Outside touches are ignored, while the back key can still close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private String[] getStringArray(int resIds) {
        return context.getResources().getStringArray(resIds);
    }

}
