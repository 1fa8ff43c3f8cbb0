/*
 * Shows a notice titled by dlg_version index 0, with the caller's version text as the message and
 * index 2 as the buttons. No button callback is attached.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.dialog.MessageDialog;

public class FirmwareUpdatedDialog extends MessageDialog {
    
    /**
     * version is shown as the message exactly as passed.
     */
    public FirmwareUpdatedDialog(Context context, String version) {
        super(context);
        initChildren(version);
    }
    
    private void initChildren(String version) {
        String[] resList = getStringArray(R.array.dlg_version);
        initChildren(resList[0], version, resList[2]);
    }
    
    private void initChildren(String top, String msg, String btns) {
        init();
        setTitle(top);
        setMessage(msg);
        setButton(btns, null);
    }

}
