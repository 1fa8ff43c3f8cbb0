/*
 * Actions recorded under QSG, each mapped to a CamelCase nickname.
 */
package com.evlatra.analytics.action;

public enum ActionQSG {
	SWITCH_APP,
	DOWNLOAD_APP,
	WHERE_USER_IS,
	WHICH_SSID_IS;

	public boolean isSwitchApp() {
		return equals(SWITCH_APP);
	}

	public boolean isDownloadApp() {
		return equals(DOWNLOAD_APP);
	}

	public boolean isWhereUserIs() {
		return equals(WHERE_USER_IS);
	}

	/**
	 * WHICH_SSID_IS is the fall-through case, so any constant added without its own check would
	 * also be named WhichSsidIs.
	 */
	public String nickname() {
		return  isSwitchApp() ? "SwitchApp" :
				isDownloadApp() ? "DownloadApp" :
				isWhereUserIs() ? "WhereUserIs" : "WhichSsidIs";
	}

}
