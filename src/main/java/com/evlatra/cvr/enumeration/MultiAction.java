/*
 * Holds process-wide UI and device state in static fields and answers yes/no questions about it.
 * Callers record the current screen, player state, camera, live-view transport, device PID and SD
 * card status through the setters. The is* predicates compare those fields to fixed string or int
 * values. Every screen predicate goes through isAliveFragment, so only one screen type matches at
 * a time, apart from isBrowser and isDownload, which group two types each. No order of calls is
 * required: before any setter runs, each query answers from the field defaults.
 */
package com.evlatra.cvr.enumeration;

public class MultiAction {
	
	public static final String VLC_STOPPED = "vlc_stopped";
	public static final String VLC_PLAYING = "vlc_playing";
	public static final String VLC_PAUSED = "vlc_paused";

	public static final String SINGLE_DEVICE_SELECT_FIGURE = "SingleDeviceSelectFigure";
	public static final String MULTI_DEVICE_LIST_FIGURE = "MultiDeviceListFigure";
	public static final String WIFI_CONNECTING_TUTORIAL_FIGURE = "WifiConnectingTutorialFigure";
	public static final String WIFI_CONNECTING_TUTORIAL_HELP_FIGURE = "WifiConnectingTutorialHelpFigure";
	public static final String AROUND_NETWORKS_FIGURE = "AroundNetworksFigure";
	public static final String LIVE_VIEW = "LiveView";
	public static final String LIVE_VIEW_TUTORIAL_FIGURE = "LiveViewTutorialFigure";

	/**
	 * Stored names need not match constant names: this one is "SettingFragment" and HELP_FIGURE is
	 * "HelpFragment_v4", so setAliveFragment must receive the exact string for the matching
	 * predicate to return true.
	 */
	public static final String SETTINGS_FIGURE = "SettingFragment";
	public static final String SD_CARD_PATH_FIGURE = "SdCardPathFigure";
	public static final String TIME_SYNC_FIGURE = "TimeSyncFigure";

	public static final String BROWSER_FRAGMENT = "BrowseFragment";
	public static final String LOCAL_BROWSER_FRAGMENT = "LocalBrowseFragment";
	public static final String FRAMEWORK_REMOTE_BROWSER_FRAGMENT = "FrameworkRemoteBrowseFragment";
	public static final String FRAMEWORK_LOCAL_BROWSER_FRAGMENT = "FrameworkLocalBrowseFragment";

	public static final String HELP_FIGURE = "HelpFragment_v4";
	public static final String FEEDBACK_FIGURE = "FeedbackFragment";

	public static final String FW_UPGRADING_FIGURE = "FwUpgradingFigure";
	public static final String FW_DATABASE_RENEWAL_FIGURE = "FwDatabaseRenewalFigure";

	private static final String LIVE_VIEW_RTSP = "RTSP";
	private static final String LIVE_VIEW_HTTP = "HTTP";
	public static final String DUAL_CAM_MAIN = "main_cam";
	public static final String DUAL_CAM_SUB = "sub_cam";

	/**
	 * Starts as VLC_STOPPED, so isVlcStopped returns true until setVlcAction passes another value.
	 */
	private static String mVlcAction = VLC_STOPPED;
	/**
	 * Left null until setAliveFragment runs; getAliveFragment turns null into an empty string and
	 * isAliveFragment turns it into false.
	 */
	private static String mAliveFragmentType;
	private static String mPrevFragmentType;
	/**
	 * Empty by default, so isRTSP and isHTTP both return false until setLiveViewType stores
	 * exactly "RTSP" or "HTTP"; the match is case-sensitive.
	 */
	private static String mLiveViewType = "";
	/**
	 * Empty by default, so every PID predicate returns false until setPid runs.
	 */
	private static String mPid = "";
	private static String mWo = "";
	/**
	 * Starts at -1, which isSdCardError does not count as an error; only 2 and 3 do.
	 */
	private static int mSdCardStatus = -1;
	private static int mBrowserViewType = 1;
	/**
	 * Defaults to the main camera, so isMainCam is true before setCam runs; any value other than
	 * the two DUAL_CAM constants makes both isMainCam and isSubCam false.
	 */
	private static String mCurCam = DUAL_CAM_MAIN;
    
	/**
	 * All members are static, so an instance carries no state of its own.
	 */
	public MultiAction() {}
	
	public static void setVlcAction(String action) {
		mVlcAction = action;
	}
	
	public static void setAliveFragment(String type) {
		mAliveFragmentType = type;
	}
	
	public static String getAliveFragment() {
		return mAliveFragmentType != null ? mAliveFragmentType : "";
	}

	public static void setPrevFragment(String type) {
		mPrevFragmentType = type;
	}

	public static void setPid(String pid) {
		mPid = pid;
	}
	
	public static void setLiveViewType(String type) {
		mLiveViewType = type;
	}
	public static void setWo(String wo) {
		mWo = wo;
	}
	public static void setSdCardStatus(int status) {
		mSdCardStatus = status;
	}
	public static void setBrowserViewType(int type) {
		mBrowserViewType = type;
	}
	public static void setCam(String cam) { mCurCam = cam; }
	/// For VLC
	public static boolean isVlcStopped() {
		return mVlcAction.equals(VLC_STOPPED);
	}
	/// For Single Device Select Figure
	public static boolean isSingleDeviceSelectFigure() {
		return isAliveFragment(SINGLE_DEVICE_SELECT_FIGURE);
	}	
	/// For Multi Device List Figure
	public static boolean isMultiDeviceListFigure() {
		return isAliveFragment(MULTI_DEVICE_LIST_FIGURE);
	}
	/// For Wifi Connecting Tutorial Figure
	public static boolean isWifiConnectingTutorialFigure() {
		return isAliveFragment(WIFI_CONNECTING_TUTORIAL_FIGURE);
	}
	/// For Wifi Connecting Tutorial Help Figure
	public static boolean isWifiConnectingTutorialHelpFigure() {
		return isAliveFragment(WIFI_CONNECTING_TUTORIAL_HELP_FIGURE);
	}
	/// For Around Networks Figure
	public static boolean isAroundNetworksFigure() {
		return isAliveFragment(AROUND_NETWORKS_FIGURE);
	}
	/// For Live View
	public static boolean isLiveView() {
		return isAliveFragment(LIVE_VIEW);
	}
	/// For Live View Tutorial Figure
	public static boolean isLiveViewTutorialFigure() {
		return isAliveFragment(LIVE_VIEW_TUTORIAL_FIGURE);
	}
	/// For Browser
	public static boolean isBrowser() {
		// True for either the BROWSER_FRAGMENT or the FRAMEWORK_REMOTE_BROWSER_FRAGMENT screen;
		// isDownload does the same for the two local browse screens.
		return isBrowseFragment() || isFrameworkRemoteBrowseFragment();
	}
	/// For Download
	public static boolean isDownload() {
		return isLocalBrowseFragment() || isFrameworkLocalBrowseFragment();
	}
	/// For Setting Fragment
	public static boolean isSettingFragment() {
		return isAliveFragment(SETTINGS_FIGURE);
	}
	/// For Sd Card Path Figure
	public static boolean isSdCardPathFigure() {
		return isAliveFragment(SD_CARD_PATH_FIGURE);
	}
	/// For Time Sync Figure
	public static boolean isTimeSyncFigure() {
		return isAliveFragment(TIME_SYNC_FIGURE);
	}
	/// For Browser Fragment
	public static boolean isBrowseFragment() {
		return isAliveFragment(BROWSER_FRAGMENT);
	}
	/// For Local Browse Fragment
	public static boolean isLocalBrowseFragment() {
		return isAliveFragment(LOCAL_BROWSER_FRAGMENT);
	}
	/// For Framework Remote Browser Fragment
	public static boolean isFrameworkRemoteBrowseFragment() {
		return isAliveFragment(FRAMEWORK_REMOTE_BROWSER_FRAGMENT);
	}
	/// For Framework Local Browser Fragment
	public static boolean isFrameworkLocalBrowseFragment() {
		return isAliveFragment(FRAMEWORK_LOCAL_BROWSER_FRAGMENT);
	}
	/// For Help Fragment
	public static boolean isHelpFragment() {
		return isAliveFragment(HELP_FIGURE);
	}
	/// For Feedback Fragment
	public static boolean isFeedbackFragment() {
		return isAliveFragment(FEEDBACK_FIGURE);
	}
	/// For Fw Upgrade Figure
	public static boolean isFwUpgradeFigure() {
		return isAliveFragment(FW_UPGRADING_FIGURE);
	}
	/// For Fw Database Renewal Figure
	public static boolean isFwDatabaseRenewalFigure() {
		return isAliveFragment(FW_DATABASE_RENEWAL_FIGURE);
	}
	
	/// 5522
	public static boolean isDPModulePID5522() { return mPid.equals("5522"); }
	/**
	 * Each PID predicate is an exact string comparison against mPid, so a PID stored with
	 * surrounding spaces matches none of them.
	 */
	public static boolean isDP550ModulePID5531() { return mPid.equals("5531"); } // DP550
	public static boolean isDP10ModulePID5540() { return mPid.equals("5540"); } // DP10
	public static boolean isDP250ModulePID5550() { return mPid.equals("5550"); } // DP250

	public static boolean isRTSP() {
		return mLiveViewType.equals(LIVE_VIEW_RTSP);
	}
	public static boolean isHTTP() {
		return mLiveViewType.equals(LIVE_VIEW_HTTP);
	}
	public static String getWO() {
		return mWo;
	}
	/**
	 * Null-safe exact match against the single stored screen type; case and spelling must agree
	 * with the constant.
	 */
	private static boolean isAliveFragment(String name) {
		return mAliveFragmentType == null ? false : mAliveFragmentType.equals(name);
	}
	/**
	 * For example, after setSdCardStatus(3) this returns true, while 0, 1 or the default -1 return
	 * false.
	 */
	public static boolean isSdCardError() {
		return mSdCardStatus == 2 || mSdCardStatus == 3;
	}
	public static int getSdCardStatus() { return mSdCardStatus; }
	/**
	 * Returns 1 until setBrowserViewType runs; no range is enforced on the stored value.
	 */
	public static int getBrowserViewType() { return mBrowserViewType; }
	public static boolean isMainCam() { return mCurCam.equals(DUAL_CAM_MAIN); }
	public static boolean isSubCam() { return mCurCam.equals(DUAL_CAM_SUB); }
}
