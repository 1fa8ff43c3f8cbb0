/*
 * Dialog for entering a Wi-Fi SSID and password, built once in the constructor from the
 * dialog_enter_wifi_pass string array. The parent EditTextStyle receives the edit view and dialog
 * through buildEditWifiView and reports input validity through onEditTextChanged, which toggles
 * the positive button. show prefills both fields from a WifiSsidPass; pressing the positive button
 * reads the current field text into a new WifiSsidPass and passes it to onApply before dismissing.
 */
package com.evlatra.cvr.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.WifiSsidPass;
import com.evlatra.cvr.view.EditTextStyle;
import com.evlatra.cvr.view.EditWifiPassView;

public abstract class EnterWifiDialog extends EditTextStyle {

    private Context mContext = null;
    private AlertDialog mAbstractDialog = null;
    private EditWifiPassView mEditWifiPassView = null;
    /**
     * Stays null until the first show, because AlertDialog creates its buttons only when it is
     * shown.
     */
    private Button mButton = null;
    private String[] mResList = null;

    public EnterWifiDialog(Context context) {
        mContext = context;
        mResList = getStringArray(R.array.dialog_enter_wifi_pass);
        initChildren();
    }

    public abstract void onApply(WifiSsidPass wifiSsidPass);

    @Override
    protected void onEditTextChanged(boolean enabled) {
        // Lets the parent disable the positive button while the entered text is not acceptable.
        mButton.setEnabled(enabled);
    }

    public void show(WifiSsidPass wifiSsidPass) {
        mAbstractDialog.show();
        // Fetched after show, since getButton returns the button only once the dialog has been
        // created by showing it.
        mButton = mAbstractDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The argument must not be null, and its fields overwrite whatever was typed before.
        mEditWifiPassView.setSsid(wifiSsidPass.ssid);
        mEditWifiPassView.setPass(wifiSsidPass.pass);
    }

    private void initChildren() {
        buildDialog();
        initEditWifiView();
        // Order matters: the dialog and edit view must both exist before being handed to the
        // parent.
        super.buildEditWifiView(mContext, mEditWifiPassView, mAbstractDialog);
    }

    private void initEditWifiView() {
        mEditWifiPassView = new EditWifiPassView(mContext);
    }

    private void buildDialog() {
        mAbstractDialog = new AlertDialog.Builder(mContext).create();
        // Item 0 is a format template whose placeholder is filled with a fixed string; the array
        // needs at least four items, since items 2 and 3 are button labels.
        mAbstractDialog.setMessage(String.format(mResList[0], "12345678"));

        mAbstractDialog.setButton(DialogInterface.BUTTON_POSITIVE, mResList[2], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onApply(getWifiSsidPass());
                dialog.dismiss();
            }
        });
        mAbstractDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mResList[3], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mAbstractDialog.setCanceledOnTouchOutside(false);
        mAbstractDialog.setCancelable(true);
    }

    private String[] getStringArray(int resIds) {
        return mContext.getResources().getStringArray(resIds);
    }

    private WifiSsidPass getWifiSsidPass() {
        String ssid = mEditWifiPassView.getSsid();
        String pass = mEditWifiPassView.getPass();
        return new WifiSsidPass(ssid, pass);
    }

}
