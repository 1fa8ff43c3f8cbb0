/*
 * Panel for the download step that sets its figure and message on creation. setOkay shows the same
 * message greyed with " (OK)", and resetOkay restores the plain look through setMessage.
 */
package com.evlatra.cvr.activity.qsg;

import android.content.Context;

import com.evlatra.cvr.R;

public class QSGDownloadAppView extends QSGView {

	private static final int FIGURE = R.drawable.qsg_download_app;
	private static final int MESSAGE = R.string.txt_download_app;
	
	public QSGDownloadAppView(Context context) {
		super(context);
		this.setFigure(FIGURE);
		this.setMessage(MESSAGE);
	}
	
	public void setOkay() {
		String message = getString(MESSAGE);
		this.setOkay(message);
	}
	
	public void resetOkay() {
		super.setMessage(MESSAGE);
	}
	
	private String getString(int strId) {
		return getContext().getResources().getString(strId);
	}
}
