/*
 * Panel for the reconnect step whose message embeds the device network name. The name is stored so
 * that setOkay and resetOkay can rebuild the text.
 */
package com.evlatra.cvr.activity.qsg;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.utility.SdkUtil;

public class QSGReconnectToDeviceView extends QSGView {

	private static final int FIGURE = R.drawable.qsg_reconnect_to_device;
	private static final int MESSAGE = R.string.txt_reconnect_to_device;
	
	private String deviceNetwork;
	
	public QSGReconnectToDeviceView(Context context) {
		super(context);
		this.setFigure(FIGURE);
		this.setMessage(MESSAGE);
	}
	
	public void setOkay() {
		String message = getDeviceNetwork(deviceNetwork);
		this.setOkay(message);
	}
	
	public void resetOkay() {
		// Rebuilds the plain message from the stored name.
		this.setDeviceNetwork(deviceNetwork);
	}
	
	public void setDeviceNetwork(String deviceNetwork) {
		this.deviceNetwork = deviceNetwork;
		String message = getDeviceNetwork(deviceNetwork);
		this.setMessage(message);
	}
	
	private String getDeviceNetwork(String deviceNetwork) {
		String message = getString(MESSAGE);
		String variable = getVariable(deviceNetwork);
		String value = getValue(deviceNetwork);
		// This is a literal replace, not formatting. An empty name removes "%s " from the
		// template. Otherwise " %s " is replaced by the value, which keeps the spaces around
		// quotes, as in " "Cam" ", or drops them around 「Cam」 in an Asian locale.
		return message.replace(variable, value);
	}
	
	private String getVariable(String deviceNetwork) {
		return deviceNetwork.isEmpty()? "%s ": " %s ";
	}
	
	private String getValue(String deviceNetwork) {
		if(!deviceNetwork.isEmpty()) {
			if(SdkUtil.isAsiaLocale()) {
				deviceNetwork = "「"+deviceNetwork+"」";
			} else {
				deviceNetwork = " \""+deviceNetwork+"\" ";
			}
		}
		return deviceNetwork;
	}
	
	private String getString(int strId) {
		return getContext().getResources().getString(strId);
	}
}
