/*
 * Shows an exit confirmation from dlg_quit, with the title at index 0, the message at 1 and the
 * buttons at 2. Only the positive button reaches the subclass's onApply.
 */
package com.evlatra.cvr.flow.record;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.MessageDialog;

public abstract class QuitDialog extends MessageDialog {
    
    public QuitDialog(Context context) {
        super(context);
        initChildren();
    }
    
    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_quit);
        initChildren(resList[1], resList[0], resList[2]);
    }
    
    private void initChildren(String data, String top, String btns) {
        init();
        setMessage(data);
        setTitle(top);
        setButton(btns, onButton);
    }
    
    /**
     * This is assigned during field initialisation, before the constructor body calls
     * initChildren, so setButton never receives null.
     */
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                onApply();
            }
        }
    };
    
    public abstract void onApply();
    
}
