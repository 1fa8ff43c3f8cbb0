/*
 * Confirms leaving the record screen and calls the subclass's onApply only for the positive
 * button. The constructor casts the context to RecordActivity, so this dialog can only be built
 * with that activity as its context. The activity's isLaunched state decides which message is
 * shown.
 */
package com.evlatra.cvr.flow.home;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.cvr.activity.record.RecordActivity;
import com.evlatra.dialog.MessageDialog;

public abstract class LeaveDialog
    extends MessageDialog {

    private RecordActivity activity;

    public LeaveDialog(Context context) {
        super(context);
        this.activity = (RecordActivity) context;
        initChildren();
    }
    
    public abstract void onApply();

    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_leave);
        // When the activity is not launched, index 3 of dlg_leave replaces the message at index 1
        // before the dialog is built.
        if (!activity.isLaunched()) resList[1] = resList[3];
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
            
            // Any other button value falls through the switch with no effect.
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                onApply();
                break;
            }
        }
    };

}
