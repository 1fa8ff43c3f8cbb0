/*
 * Offers a firmware upgrade, filling the firmware version for the current device model into the
 * message template from dlg_upgrade. The positive button calls onApply. The negative button first
 * stores the fw-check preference as true and then calls onReject. getAndShow shows the dialog and
 * returns the underlying AlertDialog for the caller to keep.
 */
package com.evlatra.cvr.flow.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.DeviceMap;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.dialog.MessageDialog;

public abstract class AskUpgradeDialog
    extends MessageDialog {

    public AskUpgradeDialog(Context context) {
        super(context);
        initChildren();
    }

    public abstract void onApply();

    public abstract void onReject();

    public AlertDialog getAndShow() {
        show();

        return getDialog();
    }

    private void initChildren() {
        DeviceModel model = AppApplication.getInstance().getDeviceModel();
        String version = DeviceMap.getFirmwareVersion(model);
        String[] resList = getStringArray(R.array.dlg_upgrade);
        // Index 1 is used as a format string, so the version replaces its placeholder. The local
        // array is updated in place before it is passed on.
        resList[1] = String.format(resList[1], version);
        initChildren(resList[0], resList[1], resList[2]);
    }

    private void initChildren(String top, String msg, String btns) {
        init();
        setTitle(top);
        setMessage(msg);
        setButton(btns, onButton);
    }

    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onApply();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                onRejectAndSetPref();
            }
        }
    };

    private void onRejectAndSetPref() {
        // The preference is written before onReject runs, so anything onReject does can already
        // read it as set.
        setFwCheckHasBeenIgnored();
        onReject();
    }

    private void setFwCheckHasBeenIgnored() {
        AppPref.setFwCheck(getContext(), true);
    }

}
