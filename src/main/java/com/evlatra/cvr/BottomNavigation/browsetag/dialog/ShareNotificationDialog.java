/*
 * Shows a sharing notice with an OK button as soon as it is constructed, so a caller only builds
 * an instance and overrides onConfirm. The OK button runs onConfirm with the activity, then
 * dismisses.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.dialog;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

/**
 * Tells how to share before sharing: shown as soon as it is built; its OK button calls onConfirm,
 * then closes.
 */
abstract public class ShareNotificationDialog implements View.OnClickListener {
    private Activity mContext;

    private Button mDlgBtnPos;

    private AlertDialog mDialog;

    public ShareNotificationDialog(Activity context) {
        this.mContext = context;

        initDialog();
    }

    private void initDialog() {
        String msg = mContext.getResources().getString(R.string.dialog_share_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.share));
        builder.setIcon(R.mipmap.ic_tab_share_grey);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(true);

        // The builder's show creates and shows the dialog in one step, so the icon and button can
        // be found right after.
        mDialog = builder.show();

        ImageView mDialogIcon = mDialog.findViewById(android.R.id.icon);
        int color = mContext.getResources().getColor(R.color.dialogPrimaryColor);
        mDialogIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        mDlgBtnPos = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Putting a listener on the button itself replaces the builder's default handling, so the
        // dialog stays open until onClick dismisses it after onConfirm.
        mDlgBtnPos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only OK is handled; cancelling by back or tapping outside never calls onConfirm.
        if (v.equals(mDlgBtnPos)) {
            onConfirm(mContext);
            mDialog.dismiss();
        }
    }

    public abstract void onConfirm(Activity activity);
}
