/*
 * Shows an error message taken from msg_record at the given code, under the dlg_record title at
 * index 0, with the buttons at index 3 and no callback.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.dialog.MessageDialog;

public class ErrorDialog extends MessageDialog {
    
    public ErrorDialog(Context context, byte code) {
        super(context);
        initChildren(code);
    }
    
    private void initChildren(byte code) {
        String[] resList = getStringArray(R.array.dlg_record);
        String[] msgList = getStringArray(R.array.msg_record);
        // code is a signed byte used directly as an array index, so it must be between 0 and
        // msg_record's length minus one.
        initChildren(resList[0], msgList[code], resList[3]);
    }
    
    private void initChildren(String top, String msg, String btns) {
        init();
        setTitle(top);
        setMessage(msg);
        setButton(btns, null);
    }

}
