/*
 * Shows a help alert as soon as it is constructed, with a tinted icon and one OK button.
 * Subclasses supply onConfirm, which runs when OK is pressed, before the dialog closes.
 */
package com.evlatra.cvr.BottomNavigation.helptag.dialog;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

abstract public class HelpNotificationDialog implements View.OnClickListener {
    private Activity mContext;

    private Button mDlgBtnPos;

    private AlertDialog mDialog;

    public HelpNotificationDialog(Activity context) {
        this.mContext = context;

        initDialog();
    }

    private void initDialog() {
        String msg = mContext.getResources().getString(R.string.dialog_share_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.drawer_help));
        builder.setIcon(R.mipmap.ic_help);
        builder.setMessage(msg);
        // Registered with a null listener and then replaced at the button below, so a click goes
        // to onClick, which dismisses the dialog itself.
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(true);

        mDialog = builder.show();

        // The icon view can only be looked up after show has built the dialog, which is why show
        // comes first.
        ImageView mDialogIcon = mDialog.findViewById(android.R.id.icon);
        int color = mContext.getResources().getColor(R.color.dialogPrimaryColor);
        mDialogIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        mDlgBtnPos = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        mDlgBtnPos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mDlgBtnPos)) {
            onConfirm(mContext);
            mDialog.dismiss();
        }
    }

    public abstract void onConfirm(Activity activity);
}
