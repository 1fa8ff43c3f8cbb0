/*
 * Moves progress changes for a list-loading task onto the handler's thread, where they drive the
 * owner's progress dialog. beginMessage, notifyMessage and updateMessage post message codes 1, 2
 * and 3. handleMessage drops a message when getOwner returns null or the owner has no dialog yet.
 */
package com.evlatra.cvr.task.browse;

import android.app.ProgressDialog;
import android.os.Message;

import com.evlatra.cvr.task.CmdTask;
import com.evlatra.cvr.task.WeakHandler;

/**
 * 更新列表工作處理器
 */
public class CmdListHandler extends WeakHandler<CmdTask> {


    public CmdListHandler(CmdTask owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        CmdTask owner = getOwner();
        if (owner!=null) {
            ProgressDialog dlg = owner.getDialog();
            if (dlg!=null) {
                handleMessage(dlg, msg);
            }
        }
    }

    private void handleMessage(ProgressDialog dlg, Message msg) {
        // Code 1 is the waiting phase before the list arrives: cancel is disabled, the bar is
        // indeterminate and the count text is blank.
        if (msg.what==1) {
            dlg.getButton(ProgressDialog.BUTTON_NEGATIVE).setEnabled(false);
            dlg.setIndeterminate(true);
            dlg.setProgressNumberFormat("");
        } else {
        if (msg.what==2) {
            // Code 2 marks that the list has arrived, so cancelling is allowed again and the bar
            // starts showing real counts.
            dlg.getButton(ProgressDialog.BUTTON_NEGATIVE).setEnabled(true);
            dlg.setIndeterminate(false);
        } else {
        if (msg.what==3) {
            // Max is set before progress because ProgressBar clamps progress to the current max.
            // The format then shows arg1 over arg2.
            dlg.setMax(msg.arg2);
            dlg.setProgress(msg.arg1);
            dlg.setProgressNumberFormat("%1d / %2d");
        }}}
    }

    public void beginMessage() {
        sendEmptyMessage(1);
    }

    public void notifyMessage() {
        sendEmptyMessage(2);
    }

    public void updateMessage(int index, int size) {
        // arg1 carries the index and arg2 the total, so updateMessage(4, 10) shows "4 / 10".
        Message msg = obtainMessage(3, index, size);
        sendMessage(msg);
    }
}
