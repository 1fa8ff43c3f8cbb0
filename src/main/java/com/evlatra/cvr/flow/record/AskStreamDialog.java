/*
 * Shows a confirmation built from dlg_stream, with the title at index 0, the message at 1 and the
 * button labels at 2. The constructor builds the whole dialog, and a positive press calls the
 * subclass's onApply while other buttons trigger nothing here.
 */
package com.evlatra.cvr.flow.record;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.MessageDialog;

public abstract class AskStreamDialog extends MessageDialog {
    
    public AskStreamDialog(Context context) {
        super(context);
        initChildren();
    }
    
    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_stream);
        initChildren(resList[1], resList[0], resList[2]);
    }
    
    private void initChildren(String data, String top, String btns) {
        init();
        setMessage(data);
        setTitle(top);
        setButton(btns, onButton);
    }
    
    /**
     * Field initialisers run after super() and before the rest of the constructor, so onButton
     * already exists when initChildren hands it to setButton.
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
