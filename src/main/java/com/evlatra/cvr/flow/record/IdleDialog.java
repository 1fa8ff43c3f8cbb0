/*
 * Builds a two-way prompt from dlg_idle, with the title at index 0, the message at 1 and the
 * buttons at 2. getAndShow displays the dialog and returns the underlying AlertDialog so the
 * caller can keep hold of it. Subclasses implement both callbacks: onApply runs for the positive
 * button and onReject for the negative one.
 */
package com.evlatra.cvr.flow.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.MessageDialog;

public abstract class IdleDialog extends MessageDialog {
    
    public IdleDialog(Context context) {
        super(context);
        initChildren();
    }
    
    public AlertDialog getAndShow() {
        show();
        return getDialog();
    }
    
    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_idle);
        initChildren(resList[1], resList[0], resList[2]);
    }
    
    private void initChildren(String data, String top, String btns) {
        init();
        setMessage(data);
        setTitle(top);
        setButton(btns, onButton);
    }
    
    /**
     * Any other button, such as neutral, matches neither branch and produces no callback.
     */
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
