package com.evlatra.cvr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.WelcomeEulaActivity;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.fragment.SingleDeviceSelectFigure;
import com.evlatra.cvr.utility.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: the phone's Wi-Fi joined to the camera, and waiting for the app's background work. */
public final class TestSupport {

    /** The BSSID of the camera's access point that joinCameraWifi reports; the app keys its camera history by it. */
    public static final String CAMERA_BSSID = "00:1a:2b:3c:4d:5e";

    /**
     * Static helpers only; no instances.
     */
    private TestSupport() {
    }

    /** The phone is on the camera's Wi-Fi (the only network), with the given SSID and a 192.168.1.x address. */
    public static void joinCameraWifi(String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing every existing network leaves the camera's Wi-Fi as the only one, whatever
        // Robolectric starts with.
        for (Network network : connectivity.getAllNetworks()) {
            shadowOf(connectivity).removeNetwork(network);
        }
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Network network = ShadowNetwork.newInstance(1);
        shadowOf(connectivity).addNetwork(network, wifi);
        // The active network is the same Wi-Fi entry, so the phone reads as connected over Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(CAMERA_BSSID);
        try {
            // The bytes are in network order, 192.168.1.10. OldestScreensTest's joinWifi gives the
            // same address in its DHCP lease.
            shadowOf(info).setInetAddress(java.net.InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 10}));
        } catch (java.net.UnknownHostException e) {
            throw new AssertionError(e);
        }
        // COMPLETED makes the connection read as fully associated, not mid-handshake.
        shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /** The phone's DHCP gives it a one-address subnet, so the ALTEK discovery broadcast reaches the stand-in on this machine. */
    public static void broadcastToThisMachine() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0xffffffff;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** The bottom-navigation version as a user starts it: Agree on the welcome page, then the activity that page starts. */
    public static ActivityController<BottomNavigationActivity> startBottomNavigation() {
        WelcomeEulaActivity welcome = Robolectric.buildActivity(WelcomeEulaActivity.class).setup().get();
        welcome.findViewById(R.id.button_confirm).performClick();
        // The click posts the start. getNextStartedActivity then takes that intent and removes it
        // from the queue.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return Robolectric.buildActivity(BottomNavigationActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
    }

    /** Waits until the bottom-navigation activity has connected: the connection steps end by showing the home card again. */
    public static void awaitConnectedHomeCard(BottomNavigationActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The fragment shown at the start is remembered, so the wait needs a new
        // SingleDeviceSelectFigure instance, not the card already there.
        Fragment first = fragments.findFragmentById(R.id.fragment_container);
        await("connected home card", 30, () -> fragments.findFragmentById(R.id.fragment_container) != first
                && fragments.findFragmentById(R.id.fragment_container) instanceof SingleDeviceSelectFigure
                && (AppApplication.getInstance().isSocketConnected() || AppUtils.isAltekSocketConnect));
    }

    /**
     * As in a new process, view models get this test's application: AndroidX keeps the factory that
     * holds the first test's application in a static, which Robolectric does not reset.
     */
    public static void freshViewModelFactory() {
        try {
            // sInstance is a private AndroidX field. If it is renamed, this fails with an
            // AssertionError instead of silently keeping the old factory.
            java.lang.reflect.Field instance = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // The field is static, so the receiver is null.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, or fails after the timeout. */
    public static void await(String what, long seconds, BooleanSupplier condition) {
        // The deadline uses wall time because background threads run in real time. The timeout is
        // checked only after a false condition, so a condition that already holds returns at once.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each round moves the main looper's clock 100 ms but sleeps only 50 ms. Posted delays
            // therefore come due about twice as fast as wall time.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                // The sleep gives background threads time to work and post their results.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view of the given type in the tree under view (depth first), or null. */
    public static <T> T find(android.view.View view, Class<T> type) {
        // The root view itself counts. The search is preorder, so a match higher up or to the left
        // wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
