/*
 * Asks for confirmation using ConfirmDialog, with the title at dlg_fw_upgrade index 0, the confirm
 * text at 1 and the buttons at 2. The positive button calls onApply and the negative one calls
 * onReject, both implemented by the subclass.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.ConfirmDialog;

public abstract class FirmwareUpgradeDialog extends ConfirmDialog {
    
    public FirmwareUpgradeDialog(Context context) {
        super(context);
        initChildren();
    }
    
    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_fw_upgrade);
        initChildren(resList[0], resList[1], resList[2]);
    }
    
    private void initChildren(String top, String msg, String btns) {
        // initAndSetConfirm runs first, so the title and buttons are applied after the confirm
        // content is set up.
        initAndSetConfirm(msg);
        setTitle(top);
        setButton(btns, onButton);
    }
    
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                onApply();
            } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                onReject();
            }
        }
    };
    
    public abstract void onApply();
    public abstract void onReject();
    
}
