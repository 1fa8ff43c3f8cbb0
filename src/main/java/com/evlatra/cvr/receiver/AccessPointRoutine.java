/*
 * Runs once per scheduled period to compare the SSID the phone is joined to now with the SSID that
 * AppPref saved when polling began. If either SSID is empty, or both are equal, the Retry counter
 * is reset. Equal SSIDs also send DEVICE_DISCONNECT when
 * AppUtils.isNowDpWifiNotConnectedWithAndroidDevice is true. A differing SSID is left to Retry;
 * once giveUp returns true, the counter is reset and DEVICE_DISCONNECT is sent.
 */
package com.evlatra.cvr.receiver;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.Fog;
import com.evlatra.cvr.data.Retry;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.event.EventHandler;
import com.evlatra.cvr.utility.AppUtils;

public class AccessPointRoutine implements Runnable {
    private static final String TAG = AccessPointRoutine.class.getSimpleName();

    private EventHandler handler;

    /**
     * Built with 3, and reset whenever the SSIDs are empty or match, so mismatches reach giveUp
     * only between such resets.
     */
    private Retry retry = new Retry(3);

    private String currSsid;
    private String prefSsid;

    public AccessPointRoutine(EventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Both values are read fresh on each run, so a saved SSID cleared by stop takes effect on
        // the next run.
        updateBothSsid();
        checkBothSsid();
    }

    private void updateBothSsid() {
        currSsid = getCurrSsid();
        prefSsid = getPrefSsid();
    }

    private void checkBothSsid() {
        if (anyEmptySsid()) {
            retry.reset();
            return;
        }

        if (isSameSsid()) {
            retry.reset();

            if (AppUtils.isNowDpWifiNotConnectedWithAndroidDevice())
                handler.sendEventMessage(app.device.AppConst.NOVATEK_IP, Event.DEVICE_DISCONNECT);
            return;
        }

        // A mismatch that does not yet give up falls through with no event and no reset.
        if (retry.giveUp()) {
            retry.reset();
            handler.sendEventMessage(app.device.AppConst.NOVATEK_IP, Event.DEVICE_DISCONNECT);
            return;
        }
    }

    private void dumpBothSsid() {
        Fog.v(TAG, "AP:" + currSsid + "|" + prefSsid + "|" + retry.value());
    }

    private boolean isSameSsid() {
        return currSsid.equals(prefSsid);
    }

    private boolean anyEmptySsid() {
        return (currSsid.isEmpty() || prefSsid.isEmpty());
    }

    private String getCurrSsid() {
        return getAccessPoint(getContext());
    }

    private String getPrefSsid() {
        return AppPref.getWifiSsid(getContext());
    }

    private Context getContext() {
        return handler.getContext();
    }

    public static String getAccessPoint(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        // No connection info yields an empty SSID, which makes the executor skip scheduling and
        // this routine reset its retries.
        if (info == null)
            return "";
        String ssid = info.getSSID();
        // strip the quotes around the SSID
        return ssid.replaceAll("\"", "");
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

}
