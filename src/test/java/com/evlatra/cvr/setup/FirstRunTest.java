/*
 * Robolectric tests of the first-run path through MainActivity: welcome and EULA, model menu,
 * tutorial, then the Wi-Fi list or the QR scanner, and home. phone grants the location and camera
 * permissions and turns on GPS and Wi-Fi; single tests take some of this back. networkComesUp
 * answers the app's network request: it waits for a registered callback, joins the camera's Wi-Fi,
 * gives the first network a Wi-Fi transport and calls onAvailable on each callback. scan drives
 * the scanner fragment's barcode processor through reflection. The helpers await, current and find
 * are package-wide for other setup tests.
 */
package com.evlatra.cvr.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.net.wifi.WifiManager;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.R;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.util.Collections;

import app.ui.quality.WifiCredentialsView;
import app.wifi.EulaClickableSpan;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * The camera network's SSID, shared by the scan result, the QR payloads and the home
     * arguments.
     */
    static final String CAMERA_SSID = "DP10_6A2B";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** A phone with Wi-Fi and location on and the permissions the setup screens ask for granted. */
    @Before
    public void phone() {
        TestSupport.freshViewModelFactory();
        // Permissions granted up front, so the setup screens take the path with no prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Sticky, so receivers registered later still get the enabled state.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void firstRunConnectsThroughWifiListToHome() {
        // A WPA2-PSK network with a signal of -40 dBm on 2437 MHz, the only result a scan returns.
        ScanResult camera = ShadowScanResult.newInstance(CAMERA_SSID, "02:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2437);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(camera));
        activity = start();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        await(nav, R.id.nav_welcome);

        // Confirming the welcome page stores the EULA acceptance checked below.
        current(activity).requireView().findViewById(R.id.button_confirm).performClick();
        await(nav, R.id.nav_model_menu);
        assertTrue(app.getSharedPreferences("EULA_ACCEPT", Context.MODE_PRIVATE).getBoolean("KEY_BOOLEAN", false));

        // The "DP10" menu item opens the tutorial for model DP5540, as the argument check shows.
        itemWithText((RecyclerView) current(activity).requireView(), "DP10").performClick();
        await(nav, R.id.nav_tutorial);
        assertEquals("DP5540", nav.getBackStackEntry(R.id.nav_tutorial).getArguments().getString("select_model"));

        current(activity).requireView().findViewById(R.id.btn_next).performClick();
        await(nav, R.id.nav_wifi_list);
        RecyclerView list = current(activity).requireView().findViewById(R.id.recyclerview);
        // Waits for the scan to fill the list with the one camera network.
        TestSupport.await("the scanned camera network", 5, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        itemWithText(list, CAMERA_SSID).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The join button stays off until a password is typed; with the eight-character one it
        // turns on.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        find(dialog.getWindow().getDecorView(), WifiCredentialsView.class).getPassEdit().setText("12345678");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The join only reaches home once the system reports the network up.
        networkComesUp();
        await(nav, R.id.nav_home);
        // Home receives the SSID and the password the user typed.
        assertEquals(CAMERA_SSID, nav.getCurrentBackStackEntry().getArguments().getString("ssid"));
        assertEquals("12345678", nav.getCurrentBackStackEntry().getArguments().getString("password"));
    }

    /** Without the location permission the list sends the user to the system's Wi-Fi settings, once; joining there goes home. */
    @Test
    public void withoutLocationPermissionJoiningInWifiSettingsGoesHome() {
        // A refused permission plus the stored "asked before" flag stand for a user who said no.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // asked before and refused
        app.getSharedPreferences("HAS_ASK_LOCATION_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).commit();
        app.getSharedPreferences("EULA_ACCEPT", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).commit();
        activity = start();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        await(nav, R.id.nav_model_menu);
        itemWithText((RecyclerView) current(activity).requireView(), "DP10").performClick();
        await(nav, R.id.nav_tutorial);
        current(activity).requireView().findViewById(R.id.btn_next).performClick();
        await(nav, R.id.nav_wifi_list);
        // Instead of a list, the screen starts the system's Wi-Fi picker.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());

        // Pausing and resuming stand for leaving to the system's settings, joining there and
        // coming back.
        controller.pause();
        TestSupport.joinCameraWifi(CAMERA_SSID);
        controller.resume();
        await(nav, R.id.nav_home);
    }

    @Test
    public void qrCodeConnectsToHome() throws Exception {
        NavController nav = openQrScanner();
        // A payload of SSID, a space, then the password.
        scan(current(activity), "DP10_6A2B 12345678");
        networkComesUp();
        await(nav, R.id.nav_home);
        assertEquals(CAMERA_SSID, nav.getCurrentBackStackEntry().getArguments().getString("ssid"));
        assertEquals("12345678", nav.getCurrentBackStackEntry().getArguments().getString("password"));
    }

    /** The code takes the payload as "SSID PASSWORD"; one without the space is ignored and scanning goes on. */
    @Test
    public void malformedQrCodeFails() throws Exception {
        NavController nav = openQrScanner();
        Fragment scanner = current(activity);
        scan(scanner, CAMERA_SSID);
        // Runs what the ignored code posted; the scanner must still be the destination.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_camera, nav.getCurrentDestination().getId());
        // The same scanner then takes a well-formed code, so scanning went on after the bad one.
        scan(scanner, CAMERA_SSID + " 12345678");
        networkComesUp();
        await(nav, R.id.nav_home);
    }

    @Test
    public void welcomeLinkOpensEula() {
        activity = start();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        await(nav, R.id.nav_welcome);
        TextView content = current(activity).requireView().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // Clicks the first EULA span in the welcome text directly, as a tap on it would.
        text.getSpans(0, text.length(), EulaClickableSpan.class)[0].onClick(content);
        await(nav, R.id.nav_eula);
        // The EULA page sets the toolbar title to the terms-of-use string.
        assertEquals(app.getString(R.string.settings_entry_terms_of_use), activity.toolbarTitle.getText().toString());
    }

    /** A returning user with no camera met yet taps the scan icon on the model menu. */
    private NavController openQrScanner() {
        // With the EULA accepted and no camera history, start lands on the model menu.
        app.getSharedPreferences("EULA_ACCEPT", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).commit();
        activity = start();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        await(nav, R.id.nav_model_menu);
        activity.getScanImage().performClick();
        await(nav, R.id.nav_camera);
        return nav;
    }

    /** The barcode detector hands one code with this text to the scanner's processor. */
    @SuppressWarnings("unchecked")
    private static void scan(Fragment scanner, String text) throws Exception {
        // Reads the scanner's private barcodeDetector field; a renamed field throws
        // NoSuchFieldException.
        Field detectorField = scanner.getClass().getDeclaredField("barcodeDetector");
        detectorField.setAccessible(true);
        Object detector = detectorField.get(scanner);
        // Every field declared on Detector of type Processor is taken as the processor the scanner
        // set, and each gets the code.
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                Barcode code = new Barcode();
                code.displayValue = text;
                SparseArray<Barcode> codes = new SparseArray<>();
                // One code, under key 0; the Detections carry no frame metadata and mark the
                // detector operational.
                codes.put(0, code);
                ((Detector.Processor<Barcode>) field.get(detector)).receiveDetections(new Detector.Detections<>(codes, null, true));
            }
        }
    }

    /** The system answers the app's network request: the camera's Wi-Fi is up with its address. */
    static void networkComesUp() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Waits until the app has registered at least one network callback.
        TestSupport.await("the app's network request", 5, () -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        TestSupport.joinCameraWifi(CAMERA_SSID);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The first network gets Wi-Fi transport capabilities before any callback hears of it.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getAllNetworks()[0], wifi);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Every registered callback is told the network is up, not only the app's first one.
            callback.onAvailable(connectivity.getAllNetworks()[0]);
        }
    }

    static void await(NavController nav, int destination) {
        // Names the destination in the failure message, e.g. "destination nav_home", then idles to
        // run work posted after arriving.
        TestSupport.await("destination " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(destination), 10,
                () -> nav.getCurrentDestination().getId() == destination);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment current(MainActivity activity) {
        // The fragment shown inside the nav host, found through its child fragment manager.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Searches only the children the list has laid out; no match throws AssertionError with the
     * text.
     */
    private static View itemWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (findText(item, text)) return item;
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Depth-first, the view itself first; returns the first instance found, or null when there is
     * none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean findText(View view, String text) {
        // contentEquals compares contents, so styled or spanned text matches plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
