/*
 * Runs a full-screen, three-step guide that tracks whether the phone has internet, whether the
 * other app is installed and whether the phone is back on the device's Wi-Fi, and then opens that
 * app. On create it builds the QSGLayout and links its panels to system settings or the store. It
 * also creates a QSGHandler subclass whose callback repaints the layout, and it changes Wi-Fi
 * right away to reach the internet. Polling runs only between onResume and onPause, and onDestroy
 * reports the last step reached to QSGTracker.
 */
package com.evlatra.cvr.activity.qsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class QSGActivity extends Activity {

	private QSGHandler handler;
	private QSGLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set before setContentView runs in initChildren. The layout must exist
		// before initHandler because the handler callback writes to it.
		setFullScreen();
		initChildren();
		initHandler();
		// Runs once per creation, so the Wi-Fi change happens before the first poll starts in
		// onResume.
		onForgetDeviceNetwork();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		handler.begin();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		handler.end();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends the name of the step the handler computed last, for example RECONNECT_TO_DEVICE,
		// or GET_ON_INTERNET if it never polled.
		trackingWhereUserIs();
	}
	
	private void setFullScreen() {
		// instanceof is false for a null window, so the flag is set only when a window exists.
		if(getWindow() instanceof Window) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	private void initChildren() {
		layout = new QSGLayout(this);
		layout.setDeviceNetwork(getDeviceNetwork());
		layout.setOnGetOnInternet(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onGetOnInternet();
			}
		});
		layout.setOnDownloadApp(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDownloadApp();
			}
		});
		layout.setOnReconnectToDevice(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReconnectToDevice();
			}
		});
		setContentView(layout);
	}
	
	private void initHandler() {
		handler = new QSGHandler(this) {
			@Override
			public void onQSGChanged(QSG qsg) {
				// The layout is repainted on every poll, and LEAVE_HERE also schedules the
				// hand-off to the other app.
				layout.setQSGChanged(qsg);
				if(qsg.isLeaveHere()) {
					onLeaveHere();
				}
			}
		};
		handler.setAnotherPackage(getAnotherPackage());
		handler.setDeviceNetwork(getDeviceNetwork());
	}
	
	private void onForgetDeviceNetwork() {
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// isForgetDeviceNetwork has a side effect. When the phone is on the device network, it
		// removes that saved network and returns true, so Wi-Fi is cycled to join another network.
		// Otherwise Wi-Fi is switched off so mobile data can be used.
		if(isForgetDeviceNetwork(wifiManager)) {
			tryToGetOnInternetByWifi(wifiManager);
		} else {
			tryToGetOnInternetByMobile(wifiManager);
		}
	}
	
	private void onGetOnInternet() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}
	
	private void onDownloadApp() {
		String packageName = getAnotherPackage();
		Intent intent = getMarketIntent(packageName);
		startActivity(intent);
	}
	
	private void onReconnectToDevice() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}
	
	private void onLeaveHere() {
		// The task runs on the handler's looper, which is the main thread where the handler was
		// created.
		LeaveHere task = new LeaveHere(this);
		handler.postDelayed(task, 3000); // 3sec
	}
	
	private boolean isForgetDeviceNetwork(WifiManager wifiManager) {
		if(wifiManager.getConnectionInfo() instanceof WifiInfo) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String currentSsid = getCurrentSsid(wifiInfo);
			String deviceNetwork = getDeviceNetwork();
			// getCurrentSsid strips the double quotes Android puts around UTF-8 SSIDs, so "Home"
			// compares equal to Home.
			if(currentSsid.equals(deviceNetwork)) {
				int networkId = wifiInfo.getNetworkId();
				wifiManager.removeNetwork(networkId);
				wifiManager.saveConfiguration();
				return true;
			}
		}
		return false;
	}
	
	private void tryToGetOnInternetByWifi(WifiManager wifiManager) {
		wifiManager.disconnect();
		wifiManager.reconnect();
	}
	
	private void tryToGetOnInternetByMobile(WifiManager wifiManager) {
		wifiManager.setWifiEnabled(false);
	}
	
	private Intent getMarketIntent(String packageName) {
		Uri uri = Uri.parse("market://details?id="+packageName);
		return new Intent(Intent.ACTION_VIEW, uri);
	}
	
	private Intent getLaunchIntent(String packageName) {
		Intent intent = null;
		if(getPackageManager() instanceof PackageManager) {
			PackageManager manager = getPackageManager();
			intent = manager.getLaunchIntentForPackage(packageName);
		}
		return intent;
	}
	
	private String getCurrentSsid(WifiInfo wifiInfo) {
		String ssid = wifiInfo.getSSID();
		return removeColonsOutOfSsid(ssid);
	}
	
	private String removeColonsOutOfSsid(String ssid) {    	
		return ssid.replace("\"", "");
	}

	private String getDeviceNetwork() {
		Intent intent = getIntent();
		// Empty when there is no launch intent; otherwise the extra's value, which is null when
		// the extra is absent.
		return intent == null? "":
			intent.getStringExtra("Key Bundle Device Network");
	}
	
	private String getAnotherPackage() {
		Intent intent = getIntent();
		// Falls back to com.evlatra.dcr only when there is no intent; a missing extra yields null.
		return intent == null? "com.evlatra.dcr":
			intent.getStringExtra("Key Bundle Another Package");
	}
	
	private void trackingWhereUserIs() {
		String where = handler.footprint();
		QSGTracker.sendWhereUserIs(where);
	}
	
	private class LeaveHere implements Runnable {
		
		private QSGActivity activity;
		
		public LeaveHere(QSGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Intent intent = getLaunchIntent(getAnotherPackage());
			// FLAG_ACTIVITY_NEW_TASK opens the other app in its own task, and then this guide
			// finishes.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
