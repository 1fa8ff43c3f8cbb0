/*
 * Joins the phone to a given Wi-Fi network while a spinner dialog shows, then calls the subclass
 * hook onConnected with the same SSID and password. On Q and later it asks ConnectivityManager for
 * a network matching a WPA2 specifier; earlier versions remove every saved network, add a WPA-PSK
 * configuration and reconnect to it. The dialog and the callback counter are static, so every
 * instance shares them. The counter decides when the user is sent to the system Wi-Fi settings
 * instead.
 */
package com.evlatra.cvr.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SdkUtils;
import com.evlatra.cvr.utility.ToolUtils;
import com.evlatra.cvr.utility.WifiUtils;

import java.util.Timer;

public abstract class AutoConnectWifiTask {
    private static final String TAG = "AutoConnectWifiTask";

    /**
     * Static so a later call can dismiss a dialog left showing by an earlier one.
     */
    private static ProgressDialog mConnectingDialog;

    /**
     * Counts network callbacks on Q and later; reset to zero before each request and read by
     * isReconnect.
     */
    public static int mConnectAttempt;
    private static Timer mAutoScanWifiTimer;

    public AutoConnectWifiTask() {
    }

    public void execute(String ssid, String password) {
        // Either flag being true skips everything, so no dialog appears and onConnected is never
        // called.
        if (MultiAction.isFwDatabaseRenewalFigure()) return;
        if (SingleAction.isLaunchFeedbackByIntent()) return;

        showConnectingDialog();

        connectWifi(ssid, password);
    }

    protected abstract void onConnected(String ssid, String password);

    private void connectWifi(final String ssid, final String password) {
        Log.i(TAG, "connectWifi, ssid: " + ssid);
        // The network request runs on Q and later; older versions add a saved network
        // configuration and join it instead.
        if (SdkUtils.isOverQ()) {
            try {
                // setWpa2Passphrase means only a WPA2-personal network with this SSID can satisfy
                // the request.
                WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
                builder.setSsid(ssid).setWpa2Passphrase(password);

                NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                networkRequestBuilder.setNetworkSpecifier(builder.build());

                // Reset before requesting so the count starts at zero for this request's
                // callbacks.
                resetConnectAttempt();

                final NetworkRequest request = networkRequestBuilder.build();
                final ConnectivityManager cm = (ConnectivityManager) AppUtils.getMainActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // The trailing 90000 is a timeout in milliseconds; if nothing matches in time,
                // onUnavailable is called.
                cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        // Every callback adds one, so the second, available or unavailable, toasts
                        // and opens the system settings; onConnected still runs on this path.
                        addConnectAttempt();
                        if (isReconnect()) {
                            ToolUtils.toastStrId(AppApplication.getInstance(),
                                    R.string.string_connect_from_system_wifi_setting);
                            WifiUtils.requestOpenWifiSystemSettings(false);
                        }
                        onConnected(ssid, password);
                        goneConnectingDialog();
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        // An unavailable result counts as an attempt but never calls onConnected.
                        addConnectAttempt();
                        if (isReconnect()) {
                            ToolUtils.toastStrId(AppApplication.getInstance(),
                                    R.string.string_connect_from_system_wifi_setting);
                            WifiUtils.requestOpenWifiSystemSettings(false);
                        }
                        goneConnectingDialog();
                    }
                }, 90000);
            } catch (Exception exception) {
                // A failure while building or sending the request is only reported to Crashlytics
                // as non-fatal; the caller gets no status.
                CrashlyticsApi.cLogNonFatalException(exception);
            }
        } else {
            // WifiManager.addNetwork returns -1 when the configuration is rejected; then no join
            // is tried and onConnected is skipped, but the dialog is still dismissed.
            int networkId = addNetwork(ssid, password);
            if (networkId != -1) {
                finalActionAutoConnectWifi(networkId);
                onConnected(ssid, password);
            }
            goneConnectingDialog();
        }
    }

    private int addNetwork(final String ssid, final String password) {
        // Every saved network is removed first so older configurations do not compete with the new
        // one.
        forgotAllConfiguredNetworks();

        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes quoted text for an ASCII SSID and passphrase, so the SSID CamA
        // is stored with its quotes as "CamA".
        config.SSID = "\"" + ssid + "\"";
        config.status = WifiConfiguration.Status.ENABLED;
        config.priority = 40;
        // Both WPA and RSN with TKIP and CCMP are allowed, so either WPA generation can match this
        // one configuration.
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.preSharedKey = "\"" + password + "\"";
        return AppUtils.getWifiManager().addNetwork(config);
    }

    private void finalActionAutoConnectWifi(final int networkId) {
        Log.i(TAG, "finalActionAutoConnectWifi");
        WifiUtils.disconnect();
        WifiUtils.enableNetwork(networkId);
        if (SdkUtils.isBelowO()) WifiUtils.saveConfiguration();
        WifiUtils.reconnect();
    }

    private void forgotAllConfiguredNetworks() {
        // Removes, by networkId, each entry that getConfiguredNetworks returns, logging its SSID
        // first.
        for (WifiConfiguration config : WifiUtils.getConfiguredNetworks()) {
            Log.i(TAG, "ConfiguredNetwork: " + config.SSID);
            WifiUtils.removeNetwork(config.networkId);
        }
    }

    private void showConnectingDialog() {
        // A dialog still showing from an earlier call is dismissed and dropped, so a single
        // connecting dialog is up at a time.
        if (null != mConnectingDialog && mConnectingDialog.isShowing()) {
            try {
                mConnectingDialog.dismiss();
            } catch (final Exception e) {
                Log.e(TAG, "SHOW_CONNECTING_DIALOG DISMISS_CONNECTING_DIALOG exception: " + e);
            }
            mConnectingDialog = null;
        }

        // The dialog_connecting array gives the title at index 0 and the message at index 1.
        final String[] msg = AppUtils.getMainActivity().getResources().getStringArray(R.array.dialog_connecting);
        mConnectingDialog = new ProgressDialog(AppUtils.getMainActivity(), R.style.AppAlertDialog);
        mConnectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mConnectingDialog.setIndeterminate(true);
        mConnectingDialog.setTitle(msg[0]);
        mConnectingDialog.setMessage(msg[1]);
        // Touching outside does not close the dialog, but the back key can because it stays
        // cancelable.
        mConnectingDialog.setCanceledOnTouchOutside(false);
        mConnectingDialog.setCancelable(true);
        mConnectingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (null != mConnectingDialog)
                    mConnectingDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(AppUtils.getMainActivity().getResources().getColor(R.color.transcend_red));
            }
        });

        mConnectingDialog.show();
    }

    private void goneConnectingDialog() {
        // The field is kept after dismissal; the next showConnectingDialog finds it not showing
        // and replaces it.
        if (null != mConnectingDialog && mConnectingDialog.isShowing()) {
            try {
                mConnectingDialog.dismiss();
            } catch (final Exception e) {
                Log.e(TAG, "MSG_DISMISS_CONNECTING_DIALOG exception: " + e);
            }
        }
    }

    private static void resetConnectAttempt() {
        mConnectAttempt = 0;
    }

    private static void addConnectAttempt() {
        mConnectAttempt++;
    }

    private static boolean isReconnect() {
        // Only an exact count of 2 triggers this, so the third and later callbacks return false
        // and leave the preference and analytics alone.
        if (mConnectAttempt == 2) {
            AppPref.setAlwaysDirectToWiFiSettings(true);
            Analytics.analyzeWifiConnect(Build.MANUFACTURER, Build.MODEL);
            return true;
        }
        return false;
    }
}
