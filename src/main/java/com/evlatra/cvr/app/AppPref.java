/*
 * Reads and writes the app's persisted settings through PrefUtils. Each stored item's preference
 * name is paired with one fixed key string per value type: boolean, integer or string. Getters
 * hand the caller's fallback to PrefUtils.read, while the one-argument string getters first
 * compute their own fallback. Download entries use a file name as the preference name.
 * checkAndSetDLPathOverKitKat combines the download-path getter and setter to move a stored path
 * back to the app directory when it is not under external storage.
 */
package com.evlatra.cvr.app;

import android.content.Context;
import android.os.Environment;

import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.PrefUtils;

public class AppPref {

	// This is where we define the preference names.
	private static final String AP_VERSION = "application version";
	/**
	 * Each literal is the stored name of one preference and is shared by its getter and setter.
	 * Changing the text means reads no longer match values written under the old one.
	 */
	private static final String WIFI_SSID = "name wifi ssid";
	private static final String CFG_DLPATH = "config download path with sd permission";

	private static final String CFG_CHANGED = "config data changed";
	private static final String CFG_DATE = "config date";
	private static final String CFG_TIME = "config time";
	private static final String CFG_SYNC = "config sync";
	private static final String CFG_RESYNC = "config sync redo";

	private static final String FW_CHECK = "firmware version check";
	private static final String DLG_DRIVE = "dialog drive";
	private static final String DLG_KITKAT = "dialog kitkat";
	private static final String OPEN_SD = "activity is skipping to home when open sd permission";
	private static final String OPEN_IN = "activity is skipping to home when open in";
	private static final String WIFI_WAIT = "activity is waiting for wifi settings";

	/**
	 * Boolean items use the key "key access boolean", which must stay identical to the one in the
	 * matching setter.
	 */
	public static boolean getDrive(Context context, boolean isDrive) {
		return PrefUtils.read(context, DLG_DRIVE, "key access boolean", isDrive);
	}

	public static boolean getKitKat(Context context, boolean isKitKat) {
		return PrefUtils.read(context, DLG_KITKAT, "key access boolean", isKitKat);
	}

	public static boolean getFwCheck(Context context, boolean isFwCheck) {
		return PrefUtils.read(context, FW_CHECK, "key access boolean", isFwCheck);
	}

	public static boolean getOpenSd(Context context, boolean isOpenSd) {
		return PrefUtils.read(context, OPEN_SD, "key access boolean", isOpenSd);
	}

	public static boolean getOpenIn(Context context, boolean isOpenIn) {
		return PrefUtils.read(context, OPEN_IN, "key access boolean", isOpenIn);
	}

	public static boolean getWifiWait(Context context, boolean isWifiWait) {
		return PrefUtils.read(context, WIFI_WAIT, "key access boolean", isWifiWait);
	}

	public static boolean getCfgChanged(Context context, boolean cfgChanged) {
		return PrefUtils.read(context, CFG_CHANGED, "key access boolean", cfgChanged);
	}

	/**
	 * Integer items use the key literal "key aceess integer" exactly as spelled. The setters below
	 * use the same text, so editing only one side would split reads from writes.
	 */
	public static int getCfgDate(Context context, int cfgDate) {
		return PrefUtils.read(context, CFG_DATE, "key aceess integer", cfgDate);
	}

	public static int getCfgTime(Context context, int cfgTime) {
		return PrefUtils.read(context, CFG_TIME, "key aceess integer", cfgTime);
	}

	public static int getCfgSync(Context context, int cfgSync) { return PrefUtils.read(context, CFG_SYNC, "key aceess integer", cfgSync); }

	public static int getCfgRedoSync(Context context, int cfgResync) { return PrefUtils.read(context, CFG_RESYNC, "key aceess integer", cfgResync); }

	private static String getAppVer(Context context, String appVer) {
		return PrefUtils.read(context, AP_VERSION, "key access string", appVer);
	}

	/**
	 * Passes DEF_AP_VERSION ("0.0.0") as the fallback.
	 */
	public static String getAppVer(Context context) {
		String ver = AppConst.DEF_AP_VERSION;
		return getAppVer(context, ver);
	}

	private static String getWiFiSSID(Context context, String ssid) {
		return PrefUtils.read(context, WIFI_SSID, "key access string", ssid);
	}

	/**
	 * The fallback is this Context's hash code as decimal text; a hash of 12345 gives "12345". The
	 * fallback therefore differs between Context instances.
	 */
	public static String getWiFiSSID(Context context) {
		String hashText = String.valueOf(context.hashCode());
		return getWiFiSSID(context, hashText);
	}

	private static String getDownloadPath(Context context, String downloadPath) {
		return PrefUtils.read(context, CFG_DLPATH, "key access string", downloadPath);
	}

	/**
	 * The fallback, the absolute path of DiskUtils' device app directory, is worked out on every
	 * call before the stored value is read.
	 */
	public static String getDownloadPath(Context context) {
		String defPath = DiskUtils.getDeviceAppDir(context).getAbsolutePath();
		return getDownloadPath(context, defPath);
	}

	/**
	 * The file name itself is the preference name, so each file has its own entry. The fallback is
	 * null, and callers must cope with a null result.
	 */
	public static String getDownloadRTC(Context context, String fileName) {
		String downloadRTC = null;
		return PrefUtils.read(context, fileName, "key access string", downloadRTC);
	}

	public static void setDrive(Context context, boolean isDrive) {
		PrefUtils.write(context, DLG_DRIVE, "key access boolean", isDrive);
	}

	public static void setKitKat(Context context, boolean isKitKat) {
		PrefUtils.write(context, DLG_KITKAT, "key access boolean", isKitKat);
	}

	public static void setFwCheck(Context context, boolean isFwCheck) {
		PrefUtils.write(context, FW_CHECK, "key access boolean", isFwCheck);
	}

	public static void setOpenSd(Context context, boolean isOpenSd) {
		PrefUtils.write(context, OPEN_SD, "key access boolean", isOpenSd);
	}

	public static void setOpenIn(Context context, boolean isOpenIn) {
		PrefUtils.write(context, OPEN_IN, "key access boolean", isOpenIn);
	}

	public static void setWifiWait(Context context, boolean isWifiWait) {
		PrefUtils.write(context, WIFI_WAIT, "key access boolean", isWifiWait);
	}

	public static void setCfgChanged(Context context, boolean cfgChanged) {
		PrefUtils.write(context, CFG_CHANGED, "key access boolean", cfgChanged);
	}

	public static void setCfgDate(Context context, int cfgDate) {
		PrefUtils.write(context, CFG_DATE, "key aceess integer", cfgDate);
	}

	public static void setCfgTime(Context context, int cfgTime) {
		PrefUtils.write(context, CFG_TIME, "key aceess integer", cfgTime);
	}

	public static void setCfgSync(Context context, int cfgSync) {
		PrefUtils.write(context, CFG_SYNC, "key aceess integer", cfgSync);
	}

	public static void setCfgRedoSync(Context context, int cfgResync) {
		PrefUtils.write(context, CFG_RESYNC, "key aceess integer", cfgResync);
	}

	public static void setAppVer(Context context, String appVer) {
		PrefUtils.write(context, AP_VERSION, "key access string", appVer);
	}

	public static void setWiFiSSID(Context context, String ssid) {
		PrefUtils.write(context, WIFI_SSID, "key access string", ssid);
	}

	public static void setDownloadPath(Context context, String downloadPath) {
		PrefUtils.write(context, CFG_DLPATH, "key access string", downloadPath);
	}

	/**
	 * Pairs with getDownloadRTC: a later read finds this value only when given the same file name.
	 */
	public static void setDownloadRTC(Context context, String fileName, String download) { PrefUtils.write(context, fileName, "key access string", download); }

	/**
	 * Keeps the stored download path only if it contains the external storage root path.
	 */
	public static void checkAndSetDLPathOverKitKat(Context context) {

		// Get download current path
		String dlPath = getDownloadPath(context);

		// Get download default path
		String defPath = DiskUtils.getDeviceAppDir(context).getAbsolutePath();

		// Get external storage path
		String rootPath = Environment.getExternalStorageDirectory().getPath();

		// Reset to the default path when outside external storage
		boolean isPathUnderRoot = dlPath.contains(rootPath);
		// The test is a substring match, not a prefix check. With root "/storage/emulated/0", the
		// path "/storage/emulated/0/Movies" is kept, while "/mnt/extsd/Movies" is replaced by the
		// app directory path. A never-stored path reads as the app directory, which is written
		// back only if it also lacks the root.
		if (!isPathUnderRoot) { setDownloadPath(context, defPath); }

	}

}
