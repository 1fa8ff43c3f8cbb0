/*
 * Polls phone state once per second on its looper, maps it to one QSG step and passes each result
 * to the abstract onQSGChanged. begin starts the cycle. Each handled message computes the step,
 * queues the next message and then calls back, while end removes pending poll messages. The
 * package name and device network should be set before begin, since every poll reads them.
 */
package com.evlatra.cvr.activity.qsg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.evlatra.data.AtomOnce;
import com.evlatra.cvr.ping.PingCallable;
import com.evlatra.cvr.ping.PingFutureTask;

public abstract class QSGHandler extends Handler {

	private static final int MSG_POLL = 0;
	private static final int PERIOD = 1000;
	
	private Context context;
	/**
	 * Decides whether send posts right away or after PERIOD: when once() returns true, the message
	 * goes out without delay.
	 */
	private AtomOnce initial = new AtomOnce();
	private String anotherPackage;
	private String deviceNetwork;
	private QSG qsg = QSG.GET_ON_INTERNET;
	
	public QSGHandler(Context context) {
		this.context = context;
	}
	
	public void setAnotherPackage(String anotherPackage) {
		this.anotherPackage = anotherPackage;
	}
	
	public void setDeviceNetwork(String deviceNetwork) {
		this.deviceNetwork = deviceNetwork;
	}
	
	public String footprint() {
		return qsg.name();
	}
	
	@Override
	public void handleMessage(Message msg) {
		update();
		// Each poll queues the next one, so polling stops only through end.
		send();
		onQSGChanged(qsg);
	}

	public abstract void onQSGChanged(QSG qsg);
	
	public void begin() {
		send();
	}
	
	public void end() {
		// Removes only MSG_POLL messages; a runnable posted with postDelayed stays queued.
		removeMessages(MSG_POLL);
	}
	
	private void send() {
		Message msg = obtainMessage(MSG_POLL);
		if(initial.once()) {
			sendMessage(msg);
		} else {
			sendMessageDelayed(msg, PERIOD);
		}
	}
	
	private void update() {
		// For example, if the app is installed and the phone is connected to the device network,
		// the step is LEAVE_HERE. If the app is missing, the phone is connected and the ping is
		// reachable, it is DOWNLOAD_APP. If the app is missing and the phone is offline, it is
		// GET_ON_INTERNET.
		if(isDownloadApp()) {
			goingToReconnectToDevice();
		} else {
			goingToDownloadApp();
		}
	}
	
	private void goingToDownloadApp() {
		qsg = QSG.GET_ON_INTERNET;
		if(isGetOnInternet()) {
			qsg = QSG.DOWNLOAD_APP;
		}
	}
	
	private void goingToReconnectToDevice() {
		qsg = QSG.RECONNECT_TO_DEVICE;
		if(isReconnectToDevice()) {
			qsg = QSG.LEAVE_HERE;
		}
	}
	
	private boolean isGetOnInternet() {
		return isNetworkActive() && isNetworkAvailable();
	}
	
	private boolean isDownloadApp() {
		return hasAnotherPackage();
	}
	
	private boolean isReconnectToDevice() {
		return ssidIsDeviceNetwork() && isNetworkActive();
	}
	
	private boolean isNetworkActive() {
		ConnectivityManager manager = getConnectivityManager();
		NetworkInfo nwkInfo = manager.getActiveNetworkInfo();
		// No active network counts as not connected.
		return nwkInfo == null? false: nwkInfo.isConnected();
	}
	
	private boolean isNetworkAvailable() {
		// Runs the ping on a new thread and takes reachable() from the future task as the answer.
		PingCallable callable = new PingCallable("http://www.google.com");
		PingFutureTask futureTask = new PingFutureTask(callable);
		new Thread(futureTask).start();
		return futureTask.reachable();
	}
	
	private boolean hasAnotherPackage() {
		// The package counts as installed when the package manager returns a launch intent for it.
		Intent intent = getLaunchIntent(anotherPackage);
		return intent != null;
	}
	
	private boolean ssidIsDeviceNetwork() {
		WifiManager manager = getWifiManager();
		if(manager.getConnectionInfo() instanceof WifiInfo) {
			WifiInfo wifiInfo = manager.getConnectionInfo();
			String currentSsid = getCurrentSsid(wifiInfo);
			if(currentSsid.equals(deviceNetwork)) {
				return true;
			}
		}
		return false;
	}
	
	private String getCurrentSsid(WifiInfo wifiInfo) {
		String ssid = wifiInfo.getSSID();
		return removeColonsOutOfSsid(ssid);
	}
	
	private String removeColonsOutOfSsid(String ssid) {    	
		return ssid.replace("\"", "");
	}
	
	private Intent getLaunchIntent(String packageName) {
		PackageManager manager = context.getPackageManager();
		return manager.getLaunchIntentForPackage(packageName);
	}
	
	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	private WifiManager getWifiManager() {
		return (WifiManager)
				context.getSystemService(Context.WIFI_SERVICE);
	}
}
