package com.evlatra.browserframework.PopDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Notice with a title, a message and one button that closes it. Set the texts and the button,
 * then call buildNormalDialog before show.
 */
public class PopDialog {
    private Context mContext;
    private String mTitle;
    private String mMessage;
    private Button mPositiveBtn;
    private AlertDialog mDialog;

    public PopDialog(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Only the button's text is used, as the label of the dialog's positive button.
     */
    public void setPositiveBtn(Button button) {
        mPositiveBtn = button;
    }

    public void buildNormalDialog() {
        // The built dialog keeps the texts it had at build time; after changing them, build again.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        // Without a button the dialog has none, and back is then the only way to close it.
        if (mPositiveBtn != null) {
            // The button's text is read here, so changes made to it after building are not seen.
            builder.setPositiveButton(mPositiveBtn.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // Back closes the dialog, but a touch outside it does not.
        builder.setCancelable(true);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        // mDialog is null until buildNormalDialog has run, so calling show before that throws.
        mDialog.show();
    }
}
