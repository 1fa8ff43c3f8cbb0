/*
 * Asks for confirmation using ConfirmDialog, with the title at dlg_sd_format index 0, the confirm
 * text at 1 and the buttons at 2. Only the positive button reaches the subclass's onApply.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.ConfirmDialog;

public abstract class FormatSdCardDialog extends ConfirmDialog {
    
    public FormatSdCardDialog(Context context) {
        super(context);
        initChildren();
    }
    
    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_sd_format);
        initChildren(resList[0], resList[1], resList[2]);
    }
    
    private void initChildren(String top, String msg, String btns) {
        // initAndSetConfirm runs first, so the title and buttons are set afterwards.
        initAndSetConfirm(msg);
        setTitle(top);
        setButton(btns, onButton);
    }
    
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Negative and other buttons produce no callback here.
            if(which == DialogInterface.BUTTON_POSITIVE) {
                onApply();
            }
        }
    };
    
    public abstract void onApply();
    
}
