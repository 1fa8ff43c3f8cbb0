package com.evlatra.cvr.activity.qsg;

/**
 * Steps of the quick start guide, in the order the user goes through them.
 */
public enum QSG {
	/**
	 * values() and ordinal() follow this declaration order, so moving a constant changes both.
	 */
	GET_ON_INTERNET,
	DOWNLOAD_APP,
	RECONNECT_TO_DEVICE,
	LEAVE_HERE;

	public boolean isGetOnInternet() {
		return equals(GET_ON_INTERNET);
	}

	public boolean isDownloadApp() {
		return equals(DOWNLOAD_APP);
	}

	public boolean isReconnectToDevice() {
		return equals(RECONNECT_TO_DEVICE);
	}

	public boolean isLeaveHere() {
		return equals(LEAVE_HERE);
	}
}
