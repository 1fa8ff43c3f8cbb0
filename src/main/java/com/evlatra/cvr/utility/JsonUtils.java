/*
 * Keeps one shared, in-memory JSON object whose top-level keys (outer tags) each map to an inner
 * object of device fields: customized name, model, product name, SSID, password, firmware, WO, a
 * dual-cam flag and a sub-cam SSID. createJsonDpWifiWhitelistObject() loads it from the history
 * text held by AppPref, and getAllDpWifiWhitelistOuterTag() calls it lazily when the object is
 * still null. Every other reader and writer uses the static field directly, so loading must happen
 * before they are called. Most writers, and the remove method, store the whole object back through
 * AppPref.setConnectedDpWifiHistory after each change. Readers fall back to a default value when
 * an entry or field is missing.
 */
package com.evlatra.cvr.utility;

import android.util.Log;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class JsonUtils {

	public static final String EMPTY_CONTENT = "{}";
	private static final String TAG = JsonUtils.class.getSimpleName();
	/**
	 * The shared store, null until a create method runs, and read and changed in place by every
	 * method below.
	 */
	private static JSONObject mJsonDpWifiWhitelistObject;
	/**
	 * Starts true and turns false only when the stored text fails to parse; the public create
	 * method reads it to decide whether to start over with an empty object.
	 */
	private static boolean mIsCreateJsonDpWifiWhitelistObjectSuccess = true;

	public static final String DEFAULT_VALUE = "";
	private static final String TAG_DP_CUSTOMIZED_NAME = "DP_CUSTOMIZED_NAME";
	private static final String TAG_DP_MODEL = "DP_MODEL";
	private static final String TAG_DP_ProductName = "DP_Product_Name";
	private static final String TAG_DP_WIFI_SSID = "DP_WIFI_SSID";
	private static final String TAG_DP_WIFI_PASSWORD = "DP_WIFI_PASSWORD";
	private static final String TAG_DP_FW_VER = "DP_FW_VER";
	private static final String TAG_DP_WO = "DP_WO";

	/**
	 * Loads from AppPref, then swaps in an empty object when parsing failed, so a bad stored text
	 * leaves an empty store instead of the earlier object.
	 */
	public static void createJsonDpWifiWhitelistObject(){
		createJsonDpWifiWhitelistObject(AppPref.getConnectedDpWifiHistory());
		CrashlyticsApi.cLogString(TAG,"createJsonDpWifiWhitelistObject success: "+isCreateJsonDpWifiWhitelistObjectSuccess());
		Log.i(TAG,"createJsonDpWifiWhitelistObject success: "+isCreateJsonDpWifiWhitelistObjectSuccess());
		if (!isCreateJsonDpWifiWhitelistObjectSuccess()) createJsonDpWifiWhitelistNewObject();
	}
	private static void createJsonDpWifiWhitelistObject(String result){
		// The check looks only for the SSID and password key names anywhere in the text. Text
		// lacking either one starts a new empty object instead of being parsed.
		if (isValidJsonDpWifiWhitelistTxtFile(result)){
			try{
				// Text ending in a comma has it replaced by a closing brace so JSONObject can
				// parse it, e.g. {"A":{...}, becomes {"A":{...}}.
				if (result.endsWith(",")){
					result = result.substring(0, result.length() - 1);
					result += "}";
				}
				// The stored content holds Wi-Fi passwords, so only its size is logged
				CrashlyticsApi.cLogString(TAG,"createJsonDpWifiWhitelistObject from DP, length: "+result.length());
				Log.i(TAG,"createJsonDpWifiWhitelistObject from DP, length: "+result.length());
				mJsonDpWifiWhitelistObject = new JSONObject(result);
				mIsCreateJsonDpWifiWhitelistObjectSuccess = true;
			}catch (Exception e){
				CrashlyticsApi.cLogNonFatalException(e);
				Log.e(TAG,"createJsonDpWifiWhitelistObject exception: "+e);
				// The field keeps its earlier value here; the public caller replaces it when it
				// sees the false flag.
				mIsCreateJsonDpWifiWhitelistObjectSuccess = false;
			}
		}else{
			createJsonDpWifiWhitelistNewObject();
		}
	}
	/**
	 * Resets the flag as well, so a later successful check does not see a stale failure.
	 */
	private static void createJsonDpWifiWhitelistNewObject(){
		CrashlyticsApi.cLogString(TAG,"createJsonDpWifiWhitelistNewObject");
		Log.i(TAG,"createJsonDpWifiWhitelistNewObject");
		mJsonDpWifiWhitelistObject = new JSONObject();
		mIsCreateJsonDpWifiWhitelistObjectSuccess = true;
	}

	/**
	 * Does nothing when outerTag is already present, so it cannot update an existing entry; the
	 * write methods do that.
	 */
	public static void addJsonDpWifiWhitelistItem(String outerTag, String customizedName, String model, String productName, String ssid, String password, String fwVer, String wo){
		try {
			Log.i(TAG,"try to addJsonDpWifiWhitelistItem: "+outerTag);
			if (!JsonUtils.isOuterTagExist(outerTag)){
				// The loop walks a list of names taken before it starts, so removing entries
				// inside it does not disturb the iteration.
				ArrayList<String> currentOuterTags = getAllDpWifiWhitelistOuterTag();
				for (String tempOuterTag: currentOuterTags) {
					if (tempOuterTag.startsWith("DP")){
						// Only tags starting with "DP" are compared. An entry matching both the
						// customized name and the SSID of the new item is dropped, and each
						// removal stores the store back through AppPref. A missing name reads as
						// "DrivePro" and a missing SSID as "", so entries lacking those fields are
						// compared against those fallbacks.
						if (readJsonDpWifiWhitelistItemCustomizedName(tempOuterTag).equals(customizedName) &&
								readJsonDpWifiWhitelistItemSsid(tempOuterTag).equals(ssid)){
							removeJsonDpWifiWhitelistItem(tempOuterTag);
						}
					}
				}

				JSONObject inner = new JSONObject();
				inner.put(TAG_DP_CUSTOMIZED_NAME,customizedName);
				inner.put(TAG_DP_MODEL,model);
				inner.put(TAG_DP_ProductName,productName);
				inner.put(TAG_DP_WIFI_SSID,ssid);
				inner.put(TAG_DP_WIFI_PASSWORD,password);
				inner.put(TAG_DP_FW_VER,fwVer);
				inner.put(TAG_DP_WO,wo);
				mJsonDpWifiWhitelistObject.put(outerTag,inner);
				Log.i(TAG,"addJsonDpWifiWhitelistItem: "+outerTag);
				// Only logs the new entry's SSID, masked password and firmware.
				parseJsonDpWifiWhitelistObj(outerTag);
			}
		}catch (Exception e){
			Log.e(TAG,"addJsonDpWifiWhitelistItem exception: "+e);
		}
	}
	/**
	 * Removing an absent tag changes nothing, but the whole object is still stored back.
	 */
	public static void removeJsonDpWifiWhitelistItem(String outerTag){
		try {
			Log.i(TAG,"removeJsonDpWifiWhitelistItem: "+outerTag);
			mJsonDpWifiWhitelistObject.remove(outerTag);
			AppPref.setConnectedDpWifiHistory(getJsonDpWifiWhitelistObject().toString());
		}catch (Exception e){
			Log.e(TAG,"removeJsonDpWifiWhitelistItem exception: "+e);
		}
	}
	public static void writeJsonDpWifiWhitelistItemCustomizedName(String outerTag, String content){
		try {
			// getJSONObject throws when the tag is absent; the catch then skips both the change
			// and the save.
			mJsonDpWifiWhitelistObject.getJSONObject(outerTag).put(TAG_DP_CUSTOMIZED_NAME,content);
			AppPref.setConnectedDpWifiHistory(getJsonDpWifiWhitelistObject().toString());
		}catch (Exception e){
			Log.e(TAG,"writeJsonDpWifiWhitelistItemCustomizedName exception: "+e);
		}
	}

	public static void writeJsonDpWifiWhitelistItemModel(String outerTag, String content){
		try {
			mJsonDpWifiWhitelistObject.getJSONObject(outerTag).put(TAG_DP_MODEL,content);
			AppPref.setConnectedDpWifiHistory(getJsonDpWifiWhitelistObject().toString());
		}catch (Exception e){
			Log.e(TAG,"writeJsonDpWifiWhitelistItemModel exception: "+e);
		}
	}

	public static void writeJsonDpWifiWhitelistItemProductName(String outerTag, String content){
		// Null or empty content is ignored, keeping the stored value.
		if (content == null) return;
		if (content.equals("")) return;
		try {
			mJsonDpWifiWhitelistObject.getJSONObject(outerTag).put(TAG_DP_ProductName,content);
		}catch (Exception e){
			Log.e(TAG,"writeJsonDpWifiWhitelistItemSsid exception: "+e);
		}
	}

	public static void writeJsonDpWifiWhitelistItemSsid(String outerTag, String content){
		// Null or empty content is ignored; a missing tag throws inside the try, so nothing is
		// saved.
		if (content == null) return;
		if (content.equals("")) return;
		try {
			mJsonDpWifiWhitelistObject.getJSONObject(outerTag).put(TAG_DP_WIFI_SSID,content);
			AppPref.setConnectedDpWifiHistory(getJsonDpWifiWhitelistObject().toString());
		}catch (Exception e){
			Log.e(TAG,"writeJsonDpWifiWhitelistItemSsid exception: "+e);
		}
	}
	public static void writeJsonDpWifiWhitelistItemPassword(String outerTag, String content){
		if (content == null) return;
		if (content.equals("")) return;
		try {
			mJsonDpWifiWhitelistObject.getJSONObject(outerTag).put(TAG_DP_WIFI_PASSWORD,content);
			AppPref.setConnectedDpWifiHistory(getJsonDpWifiWhitelistObject().toString());
		}catch (Exception e){
			Log.e(TAG,"writeJsonDpWifiWhitelistItemPassword exception: "+e);
		}
	}
	public static void writeJsonDpWifiWhitelistItemFwVer(String outerTag, String content){
		if (content == null) return;
		if (content.equals("")) return;
		try {
			mJsonDpWifiWhitelistObject.getJSONObject(outerTag).put(TAG_DP_FW_VER,content);
			AppPref.setConnectedDpWifiHistory(getJsonDpWifiWhitelistObject().toString());
		}catch (Exception e){
			Log.e(TAG,"writeJsonDpWifiWhitelistItemFwVer exception: "+e);
		}
	}
	public static void writeJsonDpWifiWhitelistItemWo(String outerTag, String content){
		if (content == null) return;
		if (content.equals("")) return;
		try {
			mJsonDpWifiWhitelistObject.getJSONObject(outerTag).put(TAG_DP_WO,content);
			AppPref.setConnectedDpWifiHistory(getJsonDpWifiWhitelistObject().toString());
		}catch (Exception e){
			Log.e(TAG,"writeJsonDpWifiWhitelistItemWo exception: "+e);
		}
	}
	private static final String DP_DUAL_CAM_MODE = "DP_DUAL_CAM_MODE";
	public static void setDualCamMode(String outerTag, boolean isDualCamMode){
		// An empty tag returns before the lookup.
		if (outerTag.equals("")) return;
		try {
			mJsonDpWifiWhitelistObject.getJSONObject(outerTag).put(DP_DUAL_CAM_MODE,isDualCamMode);
			AppPref.setConnectedDpWifiHistory(getJsonDpWifiWhitelistObject().toString());
		}catch (Exception e){
			Log.e(TAG,"writeJsonDpWifiWhitelistItemSsid exception: "+e);
		}
	}
	public static boolean isOuterTagExist(String outerTag){
		boolean isOuterTagExist = false;
		try{
			// Returns false both when the key is absent and when the lookup throws.
			if (mJsonDpWifiWhitelistObject.has(outerTag)) isOuterTagExist = true;
		}catch (Exception e){
			Log.e(TAG,"isOuterTagExist exception: "+e);
		}
		return isOuterTagExist;
	}
	private static boolean isValidJsonDpWifiWhitelistTxtFile(String result){
		// Plain substring tests on the raw text; no JSON parsing happens here.
		boolean isContainAll = result.contains(TAG_DP_WIFI_SSID) && result.contains(TAG_DP_WIFI_PASSWORD);
		Log.i(TAG,"Contain All tag: "+isContainAll);
		return isContainAll;
	}

	private static boolean isCreateJsonDpWifiWhitelistObjectSuccess(){ return mIsCreateJsonDpWifiWhitelistObjectSuccess; }
	/**
	 * Creates the store first when it is still null. Key order follows JSONObject.names(), which
	 * is called again for each index.
	 */
	public static ArrayList<String> getAllDpWifiWhitelistOuterTag(){
		ArrayList<String> result = new ArrayList<>();
		if (mJsonDpWifiWhitelistObject == null) createJsonDpWifiWhitelistObject();
		if (mJsonDpWifiWhitelistObject != null){
			Log.i(TAG,"Safe json white list object");
			for (int i=0; i<mJsonDpWifiWhitelistObject.length(); i++){
				try {
					result.add(mJsonDpWifiWhitelistObject.names().get(i).toString());
				}catch (Exception e){
					CrashlyticsApi.cLogNonFatalException(e);
					Log.e(TAG,"Add to result exception: "+e);
				}
			}
		}
		StringBuilder stringBuilder = new StringBuilder();
		for (String _result : result) {
			stringBuilder.append(_result).append(",");
		}
		CrashlyticsApi.cLogString(TAG,"getAllDpWifiWhitelistOuterTagByChosenModel: "+stringBuilder.toString());
		Log.i(TAG,"getAllDpWifiWhitelistOuterTagByChosenModel: "+result);
		return result;
	}
	public static String readJsonDpWifiWhitelistItemCustomizedName(String outerTag){
		try {
			// Falls back to "DrivePro" rather than DEFAULT_VALUE when the entry or field is
			// missing.
			return mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString(TAG_DP_CUSTOMIZED_NAME);
		}catch (Exception e){
			Log.e(TAG,"readJsonDpWifiWhitelistItemCustomizedName exception: "+e);
			return "DrivePro";
		}
	}

	public static String readJsonDpWifiWhitelistItemModel(String outerTag){
		try {
			// Returns DEFAULT_VALUE when the tag or field is missing, the same as the other string
			// readers below.
			return mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString(TAG_DP_MODEL);
		}catch (Exception e){
			Log.e(TAG,"readJsonDpWifiWhitelistItemModel exception: "+e);
			return DEFAULT_VALUE;
		}
	}
	public static String readJsonDpWifiWhitelistItemProductName(String outerTag){
		try {
			return mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString(TAG_DP_ProductName);
		}catch (Exception e){
			Log.e(TAG,"readJsonDpWifiWhitelistItemProductName exception: "+e);
			return DEFAULT_VALUE;
		}
	}
	public static String readJsonDpWifiWhitelistItemSsid(String outerTag){
		try {
			return mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString(TAG_DP_WIFI_SSID);
		}catch (Exception e){
			Log.e(TAG,"readJsonDpWifiWhitelistItemSsid exception: "+e);
			return DEFAULT_VALUE;
		}
	}
	public static String readJsonDpWifiWhitelistItemPassword(String outerTag){
		try {
			return mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString(TAG_DP_WIFI_PASSWORD);
		}catch (Exception e){
			Log.e(TAG,"readJsonDpWifiWhitelistItemPassword exception: "+e);
			return DEFAULT_VALUE;
		}
	}
	public static String readJsonDpWifiWhitelistItemFwVer(String outerTag){
		try {
			return mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString(TAG_DP_FW_VER);
		}catch (Exception e){
			Log.e(TAG,"readJsonDpWifiWhitelistItemFwVer exception: "+e);
			return DEFAULT_VALUE;
		}
	}
	public static String readJsonDpWifiWhitelistItemWo(String outerTag){
		try {
			return mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString(TAG_DP_WO);
		}catch (Exception e){
			Log.e(TAG,"readJsonDpWifiWhitelistItemWo exception: "+e);
			return DEFAULT_VALUE;
		}
	}
	public static boolean getDualCamMode(String outerTag){
		if (outerTag.equals(""))return false;
		try {
			// False when the tag is missing or the flag was never set.
			return mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getBoolean(DP_DUAL_CAM_MODE);
		}catch (Exception e){
			Log.e(TAG,"getDualCamMode: "+e);
			return false;
		}
	}

	private static final String TAG_DP_SUB_CAM = "DP_SUB_CAM";

	/**
	 * The main camera's BSSID, with its colons removed, is used as the outer tag; returns "" when
	 * that entry or its sub-cam field is missing.
	 */
	public static String getSubCamSSID(String mainCamBssidWithoutColon){
		try{
			return mJsonDpWifiWhitelistObject.getJSONObject(mainCamBssidWithoutColon).getString(TAG_DP_SUB_CAM);
		} catch (Exception e) {
			Log.e(TAG,e.toString());
		}
		return "";
	}

	public static void setSubCamSSID(String mainCamBssidWithoutColon, String subCamSsid){
		// Logs before the null and empty checks, so rejected calls are logged too.
		Log.d(TAG, "mainCam BSSID: " + mainCamBssidWithoutColon + ", subCam SSID: " + subCamSsid);
		if (subCamSsid == null) return;
		if (subCamSsid.equals("")) return;
		try {
			mJsonDpWifiWhitelistObject.getJSONObject(mainCamBssidWithoutColon).put(TAG_DP_SUB_CAM, subCamSsid);
			AppPref.setConnectedDpWifiHistory(getJsonDpWifiWhitelistObject().toString());
		}catch (Exception e){
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * "" before the store is created, otherwise the same serialized text that the writers save to
	 * AppPref.
	 */
	public static String getJsonDpWifiWhitelistObjectContent(){
		if(mJsonDpWifiWhitelistObject == null)
			return "";
		else
			return mJsonDpWifiWhitelistObject.toString();
	}
	private static JSONObject getJsonDpWifiWhitelistObject(){ return mJsonDpWifiWhitelistObject; }
	private static void parseJsonDpWifiWhitelistObj(String outerTag){
		try {
			if (mJsonDpWifiWhitelistObject.has(outerTag)){
				Log.i(TAG,"JsonDpWifiWhitelistObj outerTag: "+outerTag);
				String ssid = mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString("DP_WIFI_SSID");
				Log.i(TAG,"JsonDpWifiWhitelistObj ssid: "+ssid);
				String password = mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString("DP_WIFI_PASSWORD");
				// Only "****" is logged for a non-empty password.
				Log.i(TAG,"JsonDpWifiWhitelistObj password: "+(password.isEmpty() ? "" : "****"));
				String fw = mJsonDpWifiWhitelistObject.getJSONObject(outerTag).getString("DP_FW_VER");
				Log.i(TAG,"JsonDpWifiWhitelistObj fw ver: "+fw);
			}
		}catch (Exception e){
			Log.e(TAG,"parseJsonDpWifiWhitelistObj exception: "+e);
		}
	}
}
