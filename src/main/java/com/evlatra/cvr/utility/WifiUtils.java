/*
 * Static helpers that wrap Android Wi-Fi and connectivity calls. Most public methods first check
 * the application instance and the WifiManager from AppUtils, and return nothing, false, -1, an
 * empty string, an empty list or null when either is missing. The settings helpers launch system
 * Wi-Fi screens from the main activity and post notifications that tell the user what to do there.
 * Network info lookups try a per-Network search first and then fall back to the legacy lookup by
 * type. MAC lookup falls through from WifiInfo to the wlan0 interface and then to a sysfs file.
 */
package com.evlatra.cvr.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiUtils {

    /**
     * Used both to launch the Wi-Fi picker for a result and to finish it again, so the launch and
     * the close must share this value.
     */
    private final static int     REQUEST_CODE_WIFI_SETTINGS  = 3;

    /**
     * When SdkUtils.isOverQ() holds and the current state differs from the requested one, the user
     * is sent to the internet connectivity panel, with a reminder notification only when enabling.
     * In every other case setWifiEnabled is called directly.
     */
    public static void enableWifi(boolean enableWifi) {
        if (AppApplication.getInstance() == null) return;
        if (AppUtils.getWifiManager() == null) return;

        // The XOR is true only when the states differ. With Wi-Fi already on and enableWifi true,
        // true^true is false, so the else branch runs even above Q.
        if (SdkUtils.isOverQ() && (AppUtils.getWifiManager().isWifiEnabled() ^ enableWifi)) {
            if(enableWifi) showEnableWifiNotification();
            AppUtils.getMainActivity().startActivity(new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY));
        } else {
            AppUtils.getWifiManager().setWifiEnabled(enableWifi);
        }
    }

    public static void enableNetwork(int networkId) {
        if (AppApplication.getInstance() == null) return;
        if (AppUtils.getWifiManager() == null) return;

        // The true flag asks the manager to try connecting to this network, not just mark it
        // enabled.
        AppUtils.getWifiManager().enableNetwork(networkId, true);
    }

    public static void reconnect() {
        if (AppApplication.getInstance() == null) return;
        if (AppUtils.getWifiManager() == null) return;

        AppUtils.getWifiManager().reconnect();
    }

    public static void disconnect() {
        if (AppApplication.getInstance() == null) return;
        if (AppUtils.getWifiManager() == null) return;

        AppUtils.getWifiManager().disconnect();
    }

    public static void saveConfiguration() {
        if (AppApplication.getInstance() == null) return;
        if (AppUtils.getWifiManager() == null) return;

        AppUtils.getWifiManager().saveConfiguration();
    }


    public static void addNetwork(WifiConfiguration wifiConfig) {
        if (AppApplication.getInstance() == null) return;
        if (AppUtils.getWifiManager() == null) return;

        // The network id returned by addNetwork is dropped, so callers who need it must find the
        // entry through getConfiguredNetworks.
        AppUtils.getWifiManager().addNetwork(wifiConfig);
    }

    public static void removeNetwork(int networkId) {
        if (AppApplication.getInstance() == null) return;
        if (AppUtils.getWifiManager() == null) return;

        AppUtils.getWifiManager().removeNetwork(networkId);
    }

    /**
     * The SingleAction flag is set before launching so it is already true when control returns
     * from the picker. Any exception in the block resets it to false and is logged as non-fatal,
     * including one thrown after the picker has started.
     */
    public static void requestOpenWifiSystemSettings(boolean isWifiPasswordRequired) {
        try {
            SingleAction.setRunAutoConnectFromAndroidWifiSettingToApp(true);
            // Finishes any picker already started with the same request code, so repeated calls do
            // not stack screens.
            closeWifiSystemSettings();
            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            intent.putExtra("extra_prefs_show_button_bar", true);
            // The extras show a button bar with a localized next label and an empty back label,
            // and enable next once a connection is made.
            intent.putExtra("extra_prefs_set_next_text", AppUtils.getMainActivity().getResources().getString(R.string.next));
            intent.putExtra("extra_prefs_set_back_text", "");
            intent.putExtra("wifi_enable_next_on_connect", true);
            AppUtils.getMainActivity().startActivityForResult(intent, REQUEST_CODE_WIFI_SETTINGS);
            showWifiSsidNotification(AppUtils.getClickedWifiSsidOfSingleDeviceFigure(), isWifiPasswordRequired);
        } catch(Exception ex) {
            SingleAction.setRunAutoConnectFromAndroidWifiSettingToApp(false);
            CrashlyticsApi.cLogNonFatalException(ex);
        }
    }

    private static void closeWifiSystemSettings() {
        AppUtils.getMainActivity().finishActivity(REQUEST_CODE_WIFI_SETTINGS);
    }


    /**
     * The title and text depend on passwordRequired. Without a password and with a null ssid, the
     * notification gets a title but no text. On O and later the builder is bound to the
     * channel_wifi channel, which is created before notify.
     */
    private static void showWifiSsidNotification(String ssid, boolean passwordRequired) {
        // NotificationCompat reads the array as off then on durations, so it waits 400 ms and then
        // vibrates for 500 ms.
        final long[] VIBRATION_PATTERN = {400, 500};
        NotificationCompat.Builder builder;
        if(SdkUtils.isBelowO()) {
            builder = new NotificationCompat.Builder(AppUtils.getMainActivity());
        } else {
            builder = new NotificationCompat.Builder(AppUtils.getMainActivity(), "channel_wifi");
        }

        //TITLE
        if(passwordRequired)
            builder.setContentTitle(AppUtils.getMainActivity().getString(R.string.notify_please_enter_wifi_password_title));
        else
            builder.setContentTitle(AppUtils.getMainActivity().getString(R.string.msg_please_connect_to_wifi_ssid));

        Bitmap bitmp = BitmapFactory.decodeResource(AppUtils.getMainActivity().getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(bitmp);
        builder.setSmallIcon(R.mipmap.ic_home_cam_white);

        //TEXT
        if(passwordRequired)
            builder.setContentText(String.format(AppUtils.getMainActivity().getString(R.string.notify_please_enter_wifi_password_content), "12345678"));
        else if(ssid != null) {
            // The SSID is wrapped in bold markup and parsed by Html.fromHtml. The same Spanned
            // feeds the collapsed text and the BigTextStyle, so a long SSID stays readable when
            // expanded.
            Spanned sp = Html.fromHtml(AppUtils.getMainActivity().getString(R.string.ssid) + ": " + "<b>" + ssid + "</b>");
            builder.setContentText(sp);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(sp));
        }
        //VIBRATION
        builder.setVibrate(VIBRATION_PATTERN);

        //PRIORITY
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        final NotificationManager mNM = (NotificationManager) AppUtils.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if(!SdkUtils.isBelowO()) {
            // Creating a channel whose id already exists does not add a second one, so calling
            // this on every post is harmless.
            final NotificationChannel channel = new NotificationChannel("channel_wifi", "MyChannel", NotificationManager.IMPORTANCE_HIGH);
            mNM.createNotificationChannel(channel);
        }
        // Uses notification id 1, the same id as showEnableWifiNotification, so whichever is
        // posted last replaces the other.
        mNM.notify(1, builder.build());
    }


    /**
     * Reached from enableWifi only after SdkUtils.isOverQ() has held, so the branch that creates
     * the ID_Tutorial channel and assigns it to the builder is the one taken there.
     */
    private static void showEnableWifiNotification()
    {
        final long[] VIBRATION_PATTERN = {400, 500};

        NotificationCompat.Builder builder;
        if(SdkUtils.isBelowO()) { //API Level 26
            builder = new NotificationCompat.Builder(AppUtils.getMainActivity(), "ID_Tutorial");
        } else {
            builder = new NotificationCompat.Builder(AppUtils.getMainActivity());
        }

        builder.setContentTitle(AppUtils.getMainActivity().getString(R.string.msg_please_enable_wifi));
        Bitmap bitmp = BitmapFactory.decodeResource(AppUtils.getMainActivity().getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(bitmp);
        builder.setSmallIcon(R.mipmap.ic_home_cam_white);


        //VIBRATION
        builder.setVibrate(VIBRATION_PATTERN);

        final NotificationManager mNM = (NotificationManager) AppUtils.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if(SdkUtils.isOverQ()) {
            final NotificationChannel channel = new NotificationChannel("ID_Tutorial", "Tutorial", NotificationManager.IMPORTANCE_HIGH);
            mNM.createNotificationChannel(channel);
            builder.setChannelId("ID_Tutorial");
        } else {
            //PRIORITY
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        mNM.notify(1, builder.build());
    }


    /**
     * startScan only reports whether the scan request was accepted; results are read later through
     * getScanWifiResults.
     */
    public static boolean scanWifi() {
        if (AppApplication.getInstance() == null) return false;
        if (AppUtils.getWifiManager() == null) return false;

        return AppUtils.getWifiManager().startScan();
    }

    public static boolean isWifiEnable() {
        if (AppApplication.getInstance() == null) return false;
        if (AppUtils.getWifiManager() == null) return false;

        return AppUtils.getWifiManager().isWifiEnabled();
    }

    /**
     * Returns -1 only when a guard fails; otherwise the value comes straight from the current
     * WifiInfo.
     */
    public static int getWifiInfoIpAddress() {
        if (AppApplication.getInstance() == null) return -1;
        if (AppUtils.getWifiManager() == null) return -1;

        return AppUtils.getWifiManager().getConnectionInfo().getIpAddress();
    }

    public static int getWifiInfoFrequency() {
        if (AppApplication.getInstance() == null) return -1;
        if (AppUtils.getWifiManager() == null) return -1;

        // WifiInfo reports the frequency in MHz.
        return AppUtils.getWifiManager().getConnectionInfo().getFrequency();
    }

    public static int getWifiInfoRssi() {
        if (AppApplication.getInstance() == null) return -1;
        if (AppUtils.getWifiManager() == null) return -1;

        // RSSI is in dBm, and -1 here means a guard failed, not a measured level.
        return AppUtils.getWifiManager().getConnectionInfo().getRssi();
    }


    /**
     * On the newer path, if no Wi-Fi Network is found the method returns null without trying the
     * legacy lookup. If one is found but getNetworkInfo gives null, the TYPE_WIFI lookup is used
     * instead. Below Lollipop only the legacy lookup runs.
     */
    public static NetworkInfo getNwkWifiInfo() {
        if (AppApplication.getInstance() == null) return null;

        NetworkInfo networkInfo = null;

        if(SdkUtils.isOverLollipop()) {
            if(getNowConnectedWifiNetwork(AppApplication.getInstance()) == null) return null;
            networkInfo = AppUtils.getConnectivityManager(AppApplication.getInstance()).getNetworkInfo(getNowConnectedWifiNetwork(AppApplication.getInstance()));
        }

        // Fall back to the legacy lookup by network type.
        return networkInfo == null ? AppUtils.getConnectivityManager(AppApplication.getInstance()).getNetworkInfo(ConnectivityManager.TYPE_WIFI) : networkInfo;
    }

    /**
     * Same flow as getNwkWifiInfo, but it matches TYPE_MOBILE networks and falls back to the
     * legacy TYPE_MOBILE lookup.
     */
    public static NetworkInfo getNwkMobileInfo() {
        if (AppApplication.getInstance() == null) return null;

        NetworkInfo networkInfo = null;

        if(SdkUtils.isOverLollipop()) {
            if(getNowConnectedMobileNetwork(AppApplication.getInstance()) == null) return null;
            networkInfo = AppUtils.getConnectivityManager(AppApplication.getInstance()).getNetworkInfo(getNowConnectedMobileNetwork(AppApplication.getInstance()));
        }

        // Fall back to the legacy lookup by network type.
        return networkInfo == null ? AppUtils.getConnectivityManager(AppApplication.getInstance()).getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : networkInfo;
    }


    public static String getWifiInfoSSID() {
        if (AppApplication.getInstance() == null) return "";
        if (AppUtils.getWifiManager() == null) return "";

        return AppUtils.getWifiManager().getConnectionInfo().getSSID();
    }

    /**
     * An empty string means a guard failed, while the fixed 02:00:00:00:00:00 value means a
     * WifiInfo or BSSID was missing, so callers can tell the two cases apart.
     */
    public static String getWifiInfoBSSID() {
        if (AppApplication.getInstance() == null) return "";
        if (AppUtils.getWifiManager() == null) return "";

        WifiInfo wifiInfo = AppUtils.getWifiManager().getConnectionInfo();
        if(wifiInfo != null && wifiInfo.getBSSID() != null)
            return wifiInfo.getBSSID();
        else
            return "02:00:00:00:00:00";
    }

    /**
     * Uses the supplied context instead of the application instance, and returns a new empty list
     * when the context or manager is null.
     */
    public static List<ScanResult> getScanWifiResults(Context context) {
        if (context == null) return new ArrayList<>();
        if (AppUtils.getWifiManager(context) == null) return new ArrayList<>();

        return AppUtils.getWifiManager(context).getScanResults();
    }


    public static List<WifiConfiguration> getConfiguredNetworks() {
        if (AppApplication.getInstance() == null) return new ArrayList<>();
        if (AppUtils.getWifiManager() == null) return new ArrayList<>();

        return AppUtils.getWifiManager().getConfiguredNetworks();
    }

    /**
     * Returns the first Network in getAllNetworks order whose NetworkInfo type is Wi-Fi. Only the
     * type is checked, not the connection state, and null is returned below Lollipop or when
     * nothing matches.
     */
    private static Network getNowConnectedWifiNetwork(Context context)
    {
        if(SdkUtils.isOverLollipop()) {
            ConnectivityManager connectivityManager = AppUtils.getConnectivityManager(context);
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return network;
                }
            }
        }
        return null;
    }

    private static Network getNowConnectedMobileNetwork(Context context)
    {
        if(SdkUtils.isOverLollipop()) {
            ConnectivityManager connectivityManager = AppUtils.getConnectivityManager(context);
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return network;
                }
            }
        }
        return null;
    }


    /**
     * Collects the names of interfaces that are up and returns true only for an exact tun0 match.
     * For example, up interfaces wlan0 and tun1 give false. Any exception, including one from a
     * null interface enumeration, is swallowed, so the check runs on whatever names were gathered
     * so far.
     */
    public static boolean hasVPN() {
        List<String> networks = new ArrayList<>();
        try
        {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                if (ni.isUp())
                    networks.add(ni.getName());
            }
        }
        catch (Exception ignored)
        {
        }

        return networks.contains("tun0");
    }

    /**
     * A null manager, WifiInfo or MAC string throws before the try. When WifiInfo reports the
     * fixed value, the interface lookup is tried first. A null result (no wlan0) falls through to
     * the file read, but an empty string is returned as is. Any exception from the file read
     * yields the fixed value.
     */
    public static String getMacAddress(WifiManager mWifiManager) {
        WifiInfo wInfo = mWifiManager.getConnectionInfo();
        String macAddress;

        if(wInfo.getMacAddress().equals("02:00:00:00:00:00")) {
            try {
                macAddress = getAdressMacByInterface();
                if (macAddress != null) {
                    return macAddress;
                } else {
                    return getAddressMacByFile(mWifiManager);
                }
            } catch (Exception ex) {
                return "02:00:00:00:00:00";
            }
        } else {
            return wInfo.getMacAddress();
        }
    }

    //return null when there is no wlan0 interface, empty on error
    private static String getAdressMacByInterface() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    // A null hardware address gives an empty string rather than null, which stops
                    // getMacAddress from falling through to the file.
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                    // formatted as their unsigned value. For example, bytes 0x0A and 0xAB give
                    // 0A:AB: and then 0A:AB once the trailing colon is removed. An empty array
                    // returns an empty string.
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:",b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ignored) {
            return "";
        }
        return null;
    }

    /**
     * Saves the Wi-Fi state, forces Wi-Fi on, reads wlan0's sysfs address file and then restores
     * the state. Only WIFI_STATE_ENABLED counts as on, so any other saved state, including
     * enabling, ends with Wi-Fi off. An exception skips the restore and propagates to
     * getMacAddress. The file content is returned untrimmed.
     */
    private static String getAddressMacByFile(WifiManager wifiMan) throws Exception {
        String ret;
        int wifiState = wifiMan.getWifiState();
        wifiMan.setWifiEnabled(true);
        File fl = new File("/sys/class/net/wlan0/address");
        FileInputStream fin = new FileInputStream(fl);
        ret = getAddressMacFromStream(fin);
        // getAddressMacFromStream already closed this stream in its finally block, so this is a
        // second close of the same stream.
        fin.close();
        boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
        wifiMan.setWifiEnabled(enabled);
        return ret;
    }

    /**
     * Reads the whole stream as UTF-8 in 2048-character chunks into a StringWriter and always
     * closes the stream, even on failure. A null stream gives an empty string.
     */
    private static String getAddressMacFromStream(InputStream fis) throws IOException {
        if(fis != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(fis, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                fis.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }
}
