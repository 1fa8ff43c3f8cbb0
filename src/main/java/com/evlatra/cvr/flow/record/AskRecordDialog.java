/*
 * Builds the recording prompt from the dlg_record array, which holds the title at 0, the message
 * at 1 and two alternative button sets at 2 and 3. The constructor stores recId, asks
 * AltekCodeUtils whether the SD card is full for that code, and then fills in the dialog. A
 * subclass supplies onApply, which runs only on the positive button and only when the card is not
 * full.
 */
package com.evlatra.cvr.flow.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.MessageDialog;
import com.evlatra.cvr.utility.AltekCodeUtils;

public abstract class AskRecordDialog extends MessageDialog {
    
    private byte recId;
    private boolean sdCardFull;
    
    public AskRecordDialog(Context context, byte recId) {
        super(context);
        this.recId = recId;
        // This must be set before initChildren runs, because initChildren reads sdCardFull to pick
        // both the buttons and the listener.
        this.sdCardFull = AltekCodeUtils.checkSdCardFull(recId);
        initChildren();
    }
    
    public AlertDialog getAndShow() {
        show();
        return getDialog();
    }

    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_record);
        String[] msgList = getStringArray(R.array.msg_record);
        // recId is a signed byte, so negative or too-large codes keep the default message at
        // resList[1]; for example, recId 2 with a five-entry msg_record selects msgList[2].
        if(-1 < recId && recId < msgList.length)
            resList[1] = msgList[recId];
        
        // When the card is full no listener is attached, so no button can reach onApply, and the
        // resList[3] button set replaces resList[2].
        DialogInterface.OnClickListener listener = sdCardFull ? null : onButton;
        String buttons = sdCardFull ? resList[3] : resList[2];
        initChildren(resList[1], resList[0], buttons, listener);
    }
    
    private void initChildren(String data, String top, String btns, DialogInterface.OnClickListener listener) {
        init();
        setMessage(data);
        setTitle(top);
        setButton(btns, listener);
    }
    
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                onApply();
            }
        }
    };
    
    public abstract void onApply();
    
}
