/*
 * Holds a single spinner ProgressDialog, built once in the constructor with the app dialog style
 * and the please-wait message. The same instance is shown and hidden for the whole life of this
 * object.
 */
package com.evlatra.cvr.home.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.utility.AppUtils;

/**
 * Spinner with "please wait" over a screen; show and dismiss may be called again and again.
 */
public class PleaseWaitDialog {

    private ProgressDialog mDialog;

    public PleaseWaitDialog(Context context) {
        mDialog = new ProgressDialog(context, R.style.AppAlertDialog);
        AppUtils.setProgressDialogBgResBelowLollipop(mDialog);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(context.getString(R.string.msg_please_wait));
        // A touch outside does not close it; setCancelable is left unchanged, so the back key
        // keeps the ProgressDialog default.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
