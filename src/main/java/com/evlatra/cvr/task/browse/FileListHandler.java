/*
 * Turns calls from a FileTask into messages, so that the owning task's progress dialog is changed
 * on the handler's thread, and holds the task through WeakHandler. beginMessage disables cancel
 * and shows an indeterminate bar, notifyMessage re-enables cancel and makes the bar determinate,
 * and updateMessage shows progress as "index / total". Messages that arrive after the task or its
 * dialog is gone are dropped.
 */
package com.evlatra.cvr.task.browse;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;

import com.evlatra.cvr.task.FileTask;
import com.evlatra.cvr.task.WeakHandler;

public class FileListHandler extends WeakHandler<FileTask>
{
    public FileListHandler(FileTask owner)
    {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The owner can be null once the task is gone; the message is then ignored.
        FileTask task = getOwner();

        if (task != null)
        {
            ProgressDialog dlg = task.getDialog();

            if (dlg != null)
            {
                handleMessage(dlg, msg);
            }
        }
    }

    private void handleMessage(ProgressDialog dlg, Message msg)
    {
        // 1: begin, 2: notify, 3: update
        if (msg.what == 1)
        {
            dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
            dlg.setIndeterminate(true);
            // An empty format hides the count text while the bar is indeterminate.
            dlg.setProgressNumberFormat("");
        }
        else if (msg.what == 2)
        {
            dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
            dlg.setIndeterminate(false);
        }
        else if (msg.what == 3)
        {
            // The max is set before the progress so the new value is not clamped to an old max;
            // update(2, 5) shows "2 / 5".
            dlg.setMax(msg.arg2);
            dlg.setProgress(msg.arg1);
            dlg.setProgressNumberFormat("%1d / %2d");
        }
    }

    public void beginMessage()
    {
        sendEmptyMessage(1);
    }

    public void notifyMessage()
    {
        sendEmptyMessage(2);
    }

    public void updateMessage(int index, int total)
    {
        // arg1 carries the index and arg2 the total, matching how the update branch reads them.
        Message msg = obtainMessage(3, index, total);
        sendMessage(msg);
    }
}
