/*
 * Relays upload progress to the owning task's ProgressDialog through queued messages: beginMessage
 * and updateMessge post messages, and handleMessage applies them to the dialog.
 */
package com.evlatra.cvr.task.settings;

import android.app.ProgressDialog;
import android.os.Message;

import com.evlatra.cvr.task.CmdTask;
import com.evlatra.cvr.task.WeakHandler;
import com.evlatra.utility.PathUtil;
import com.evlatra.utility.ToolUtil;

public class UploadHandler extends WeakHandler<CmdTask> {

	/**
	 * The file path whose name is shown in the progress text; set it with setPath before sending
	 * progress updates.
	 */
	private String path;
	
	public UploadHandler(CmdTask owner) {
		super(owner);
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	@Override
	public void handleMessage(Message msg) {
		CmdTask task = getOwner();
		// The owner is held weakly and may be gone, and the task may have no dialog; either way
		// the message is dropped.
		if (task != null) {
			ProgressDialog dlg = task.getDialog();
			if (dlg != null) {
				handleMessage(dlg, msg);
			}
		}
	}
	
	// what == 1: upload begins, what == 3: progress update (arg1 done, arg2 total)
	private void handleMessage(ProgressDialog dlg, Message msg) {
		if (msg.what == 1) {
			dlg.setProgressNumberFormat("");
		}
		else if (msg.what == 3) {
			// The dialog leaves indeterminate mode on the first progress update.
			dlg.setIndeterminate(false);
			dlg.setProgress(msg.arg1);
			dlg.setMax(msg.arg2);
			// For example, arg1 512 and arg2 2048 show the two sizes as formatted by
			// ToolUtil.getByte, followed by the file name.
			dlg.setProgressNumberFormat(getProgress(msg.arg1, msg.arg2));
		}
	}
	
	/**
	 * The int message arguments are widened to long here.
	 */
	private String getProgress(long doneBytes, long totalBytes) {
		String current = ToolUtil.getByte(doneBytes);
		String total   = ToolUtil.getByte(totalBytes);
		String name    = PathUtil.getName(path);
		return current + " / " + total + " / " + name;
	}

	public void beginMessage() {
		sendEmptyMessage(1);
	}
	
	public void updateMessge(int progress, int max) {
		// Progress goes in arg1 and the total goes in arg2, matching the what == 3 branch above.
		Message msg = obtainMessage(3, progress, max);
		sendMessage(msg);
	}
	
}
