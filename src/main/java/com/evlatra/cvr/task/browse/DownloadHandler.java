/*
 * Applies download progress to the owner's dialog on the handler's thread, from messages the
 * download task posts. Code 1 clears the number text, code 3 shows bytes received with the file
 * name, and code 4 puts the dialog into a waiting state after a cancel. updateMessage throttles
 * progress through the start and end timestamps. setData holds the output path whose name is added
 * to the progress text.
 */
package com.evlatra.cvr.task.browse;

import android.app.ProgressDialog;
import android.os.Message;

import com.evlatra.cvr.R;
import com.evlatra.cvr.task.CmdTask;
import com.evlatra.cvr.task.WeakHandler;
import com.evlatra.utility.PathUtil;
import com.evlatra.utility.ToolUtil;

/**
 * 下載檔案工作處理器
 */
public class DownloadHandler extends WeakHandler<CmdTask> {

    /**
     * Path of the file being written. It is empty until the task sets it, and the name is left off
     * the progress text while it is empty.
     */
    private String data;
    /**
     * start begins at zero, so the first progress update always passes the throttle.
     */
    private long start, end;


    public DownloadHandler(CmdTask owner) {
        super(owner);
        setData("");
    }

    public void setData(String target) {
        data = target;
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
        if (msg.what==1) {
            dlg.setProgressNumberFormat("");
        } else
        if (msg.what==3) {
            // Leaves the indeterminate mode the dialog was built with, once real byte counts
            // arrive.
            dlg.setIndeterminate(false);
            dlg.setProgress(msg.arg1);
            dlg.setMax(msg.arg2);
            dlg.setProgressNumberFormat(getProgress(msg.arg1, msg.arg2));
        } else
        if (msg.what==4) {
            // The title takes the cancel button's label, and the button becomes a disabled "please
            // wait" until the device answers the cancel.
            final CharSequence top = dlg.getButton(ProgressDialog.BUTTON_NEGATIVE).getText();
            dlg.setTitle(top);
            dlg.getButton(ProgressDialog.BUTTON_NEGATIVE).setText(R.string.txt_please_wait);
            dlg.getButton(ProgressDialog.BUTTON_NEGATIVE).setEnabled(false);
            dlg.setIndeterminate(true);
            dlg.show();
        }
    }

    private String getProgress(long now, long max) {
        String slash = " / ";
        String strNow = ToolUtil.getByte(now);
        String strMax = ToolUtil.getByte(max);
        String strPro = new StringBuilder(strNow).append(slash).append(strMax).toString();
        String strTxt = PathUtil.getName(data);
        // The text reads "received / total", plus " / name" when a path is set; both byte values
        // are formatted by ToolUtil.getByte.
        if (strTxt.length() > 0) strPro = new StringBuilder(strPro).append(slash).append(strTxt).toString();
        return strPro;
    }

    private void delayToSendUpdateMessage(int now, int max) {
        // Limit updates to one per 150 ms
        end = System.currentTimeMillis();
        // Updates less than 150 ms after the last one sent are dropped, not deferred, so the last
        // byte count may never be shown.
        if (end-start > 150) {
            start = System.currentTimeMillis();
            sendUpdateMessage(now, max);
        }
    }

    private void sendUpdateMessage(int now, int max) {
        // Sync View
        Message msg = obtainMessage(3, now, max);
        sendMessage(msg);
    }

    public void beginMessage() {
        /* init */
        sendEmptyMessage(1);
    }

    public void dropMessage() {
        /* cancel */
        sendEmptyMessage(4);
    }

    public void updateMessage(int now, int max) {
        /* progress */
        delayToSendUpdateMessage(now, max);
    }
}
