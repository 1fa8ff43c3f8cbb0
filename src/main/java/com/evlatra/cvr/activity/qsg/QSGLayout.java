/*
 * Stacks the three step panels vertically on white and shows the current QSG step on them.
 * setQSGChanged first clears every panel's OK mark and flashing. It then marks the steps before
 * the current one OK and flashes the current one, so a step that falls back loses its earlier OK
 * marks.
 */
package com.evlatra.cvr.activity.qsg;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlatra.cvr.application.AppApplication;

public class QSGLayout extends LinearLayout {

	private static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	private QSGGetOnInternetView getOnInternet;
	private QSGDownloadAppView downloadApp;
	private QSGReconnectToDeviceView reconnectToDevice;
	
	public QSGLayout(Context context) {
		super(context);
		initChildren();
	}
	
	public void setOnGetOnInternet(View.OnClickListener listener) {
		getOnInternet.setOnClickListener(listener);
	}
	
	public void setOnDownloadApp(View.OnClickListener listener) {
		downloadApp.setOnClickListener(listener);
	}
	
	public void setOnReconnectToDevice(View.OnClickListener listener) {
		reconnectToDevice.setOnClickListener(listener);
	}
	
	/**
	 * Only the reconnect panel shows the network name.
	 */
	public void setDeviceNetwork(String deviceNetwork) {
		reconnectToDevice.setDeviceNetwork(deviceNetwork);
	}
	
	public void setQSGChanged(QSG qsg) {
		resetCurrentQSG();
		setCurrentQSG(qsg);
	}
	
	private void resetCurrentQSG() {
		getOnInternet.resetOkay();
		getOnInternet.endFlashing();
		downloadApp.resetOkay();
		downloadApp.endFlashing();
		reconnectToDevice.resetOkay();
		reconnectToDevice.endFlashing();
	}
	
	/**
	 * For example, DOWNLOAD_APP marks the internet panel OK, flashes the download panel and leaves
	 * the third panel plain. LEAVE_HERE marks all three OK and flashes none.
	 */
	private void setCurrentQSG(QSG qsg) {
		if(qsg.isGetOnInternet()) {
			getOnInternet.beginFlashing();
		} else if(qsg.isDownloadApp()) {
			getOnInternet.setOkay();
			downloadApp.beginFlashing();
		} else if(qsg.isReconnectToDevice()) {
			getOnInternet.setOkay();
			downloadApp.setOkay();
			reconnectToDevice.beginFlashing();
		} else if(qsg.isLeaveHere()) {
			getOnInternet.setOkay();
			downloadApp.setOkay();
			reconnectToDevice.setOkay();
		}
	}
	
	private void initChildren() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
		addGetOnInternet(this);
		addDownloadApp(this);
		addReconnectToDevice(this);
	}
	
	private void addGetOnInternet(LinearLayout parent) {
		// getExtraSize(10) is halved for the side margins, and only this first panel gets a top
		// margin.
		int margin = AppApplication.getInstance()
				.getExtraSize(10);
		LinearLayout.LayoutParams lp;
		getOnInternet = new QSGGetOnInternetView(this.getContext());
		parent.addView(getOnInternet, MP, WC);
		// addView creates LinearLayout params for the child, so they can be cast and changed after
		// adding.
		lp = (LinearLayout.LayoutParams)
				getOnInternet.getLayoutParams();
		lp.leftMargin = lp.rightMargin = margin/2;
		lp.topMargin = margin;
		// Because every panel has WRAP_CONTENT height and weight 1, the three panels share
		// leftover vertical space equally.
		lp.weight = 1;
	}
	
	private void addDownloadApp(LinearLayout parent) {
		int margin = AppApplication.getInstance()
				.getExtraSize(10);
		LinearLayout.LayoutParams lp;
		downloadApp = new QSGDownloadAppView(this.getContext());
		parent.addView(downloadApp, MP, WC);
		lp = (LinearLayout.LayoutParams)
				downloadApp.getLayoutParams();
		lp.leftMargin = lp.rightMargin = margin/2;
		lp.weight = 1;
	}
	
	private void addReconnectToDevice(LinearLayout parent) {
		int margin = AppApplication.getInstance()
				.getExtraSize(10);
		LinearLayout.LayoutParams lp;
		reconnectToDevice = new QSGReconnectToDeviceView(this.getContext());
		parent.addView(reconnectToDevice, MP, WC);
		lp = (LinearLayout.LayoutParams)
				reconnectToDevice.getLayoutParams();
		lp.leftMargin = lp.rightMargin = margin/2;
		lp.weight = 1;
	}
}
