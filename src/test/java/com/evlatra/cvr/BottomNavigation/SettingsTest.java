/*
 * Opens the bottom-navigation activity against a CameraStandIn, goes to the settings tab or the
 * drawer, and changes settings through the rows and dialogs a user would touch. Results are
 * checked in three ways: by asking the novatek camera directly over HTTP, by walking its card, or
 * on the phone through row texts, container fragments, started activities and pages loaded in
 * WebViews. Most waits poll with TestSupport.await. The firmware test also moves the phone off the
 * camera's Wi-Fi and back. The feedback test adds a FeedbackStandIn server.
 */
package com.evlatra.cvr.BottomNavigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.AboutActivity;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingFragment;
import com.evlatra.cvr.BottomNavigation.settingstag.childlayer.TimeSyncFragment;
import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.fragment.FwDatabaseRenewalFigure;
import com.evlatra.cvr.fragment.FwUpgradingFigure;
import com.evlatra.cvr.fragment.HelpFragment;
import com.evlatra.cvr.framework.FeedbackFragment;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.view.DateTimeFormatView;
import com.evlatra.cvr.view.SwitchView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;

import stubs.camera.CameraStandIn;
import stubs.feedback.FeedbackStandIn;

/** The settings screen of the bottom-navigation version, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private CameraStandIn camera;
    private FeedbackStandIn feedback;
    private ActivityController<BottomNavigationActivity> controller;

    @Before
    public void setUp() {
        TestSupport.freshViewModelFactory();
        // The feedback screen posts to the feedback stand-in (FeedbackStandIn.start() listens there).
        System.setProperty("feedback.server", "http://127.0.0.1:8090");
    }

    @After
    public void tearDown() {
        // The activity is destroyed, then the app disconnects, then the static AppUtils flag and
        // vendor are reset because they outlive the activity. Both servers stop last; either may
        // be null when a test did not start it.
        if (controller != null) controller.pause().stop().destroy();
        AppApplication.getInstance().disconnectToDevice();
        AppUtils.isAltekSocketConnect = false;
        AppUtils.setDeviceVendor(-1);
        if (camera != null) camera.stop();
        if (feedback != null) feedback.stop();
    }

    /** Accepts the EULA, connects to the camera, then taps the settings tab. */
    private BottomNavigationActivity openSettings(String chipset, String model, String... more) {
        // connect has already waited for the connected home card, so the settings tab is tapped
        // only once connected.
        BottomNavigationActivity activity = connect(chipset, model, more);
        activity.findViewById(R.id.nav_settings).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(activity) instanceof SettingFragment);
        return activity;
    }

    /** Accepts the EULA and waits until the activity has connected to the camera. */
    private BottomNavigationActivity connect(String chipset, String model, String... more) {
        try {
            String[] args = {"--chipset", chipset, "--model", model};
            // Extra arguments follow the chipset and model ones, as when the firmware test adds
            // "--fw" and "1.0.0". An IOException is rethrown unchecked, so callers need no throws
            // clause.
            camera = CameraStandIn.start(Stream.concat(Arrays.stream(args), Arrays.stream(more)).toArray(String[]::new));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The joined network name is the model plus "_0001", which is the SSID the altek row test
        // expects to see.
        TestSupport.joinCameraWifi(model + "_0001");
        controller = TestSupport.startBottomNavigation();
        TestSupport.awaitConnectedHomeCard(controller.get());
        return controller.get();
    }

    private static Fragment current(BottomNavigationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The settings row named by the string, scrolling the list until it is laid out. */
    private static View row(BottomNavigationActivity activity, int name) {
        String text = activity.getString(name);
        RecyclerView list = activity.findViewById(R.id.setting_recycleview);
        View[] found = new View[1];
        // Each poll that misses the row scrolls the list 300 pixels further, so rows below the
        // first screen come into layout within the 10 s limit.
        TestSupport.await("row " + text, 10, () -> {
            // A view matches only if it has the settings_name id and its text equals the resource
            // string.
            found[0] = find(list, v -> v.getId() == R.id.settings_name && text.equals(((TextView) v).getText().toString()));
            if (found[0] == null) list.scrollBy(0, 300);
            return found[0] != null;
        });
        View view = found[0];
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static View find(View view, Predicate<View> test) {
        // The search is depth-first and pre-order: the view is tested before its children. The
        // first match in child order is returned, or null if there is none.
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog now showing that holds a view passing the test (the tasks' progress dialogs show too). */
    private static Dialog awaitDialog(String what, Predicate<View> holds) {
        Dialog[] dialog = new Dialog[1];
        TestSupport.await(what, 5, () -> {
            // All shown dialogs are scanned, and a later match overwrites an earlier one. A
            // matching dialog that is no longer showing is ignored.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && find(shown.getWindow().getDecorView(), holds) != null) dialog[0] = shown;
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    private static Button ok(Dialog dialog) {
        // The positive button is fetched from whichever AlertDialog class the dialog is; any other
        // dialog type fails the cast.
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** The novatek camera's own answer to a command. */
    private static String ask(int cmd) {
        // The request goes straight to the camera with the command number, not through the app, so
        // the reply shows what the camera holds.
        try (InputStream in = new URL("http://127.0.0.1/?custom=1&cmd=" + cmd).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text value of the novatek camera's answer to a command. */
    private static String value(int cmd) {
        // With dotall on, the greedy prefix reaches the last String or Value element, and that
        // element's text is kept. A reply containing <Value>2</Value> yields "2". A reply with
        // neither tag comes back whole.
        return ask(cmd).replaceAll("(?s).*<(String|Value)>(.*)</(String|Value)>.*", "$2");
    }

    private static String status(View row) {
        // The status text is read fresh on every call, so callers can poll it.
        return ((TextView) row.findViewById(R.id.settings_status)).getText().toString();
    }

    @Test
    public void novatekListShowsCameraValues() {
        BottomNavigationActivity activity = openSettings("novatek", "DP5540");
        View wifi = row(activity, R.string.settings_entry_wifi_pass_ssid);
        // The camera is asked for command 5031 again on each poll, and the row must show that
        // answer after "SSID:".
        TestSupport.await("SSID shown", 5, () -> status(wifi).equals("SSID:" + value(5031)));
    }

    @Test
    public void altekListShowsCameraValues() {
        // As in the browse tests, the altek chipset needs this broadcast before the activity
        // starts.
        TestSupport.broadcastToThisMachine();
        BottomNavigationActivity activity = openSettings("altek", "DP200");
        View wifi = row(activity, R.string.settings_entry_wifi_pass_ssid);
        // The rows read their values one task at a time, each after its own 250 ms pause.
        TestSupport.await("SSID shown", 15, () -> status(wifi).equals("SSID:DP200_0001"));
        // The rows ask the camera at the same time; each shows its own setting (G-sensor 2, the speaker 3).
        String[] levels = activity.getResources().getStringArray(R.array.dialog_g_sensor);
        View gSensor = row(activity, R.string.settings_entry_g_sensor);
        // The expected label is taken from dialog_g_sensor at index 4 + 2, so reordering that
        // array changes what this test expects.
        TestSupport.await("G-sensor shown", 5, () -> status(gSensor).equals(levels[4 + 2]));
        gSensor.performClick();
        Dialog dialog = awaitDialog("G-sensor dialog", v -> v instanceof SwitchView);
        ((SwitchView) find(dialog.getWindow().getDecorView(), v -> v instanceof SwitchView)).setCurrentPosition(3);
        ok(dialog).performClick();
        gSensor.performClick();
        Dialog again = awaitDialog("G-sensor dialog read back", v -> v instanceof SwitchView);
        assertEquals(3, ((SwitchView) find(again.getWindow().getDecorView(), v -> v instanceof SwitchView)).getCurrentPosition());
    }

    @Test
    public void switchRowChangesCameraSetting() {
        BottomNavigationActivity activity = openSettings("novatek", "DP5540");
        CompoundButton microphone = row(activity, R.string.settings_entry_microphone).findViewById(R.id.settings_switch);
        // The whole raw reply to command 7006 is kept, so any change in it after the click passes,
        // whatever the new value.
        String before = ask(7006);
        microphone.performClick();
        TestSupport.await("setting changed on camera", 5, () -> !ask(7006).equals(before));
    }

    @Test
    public void pickerRowChangesCameraSetting() {
        BottomNavigationActivity activity = openSettings("novatek", "DP5540");
        row(activity, R.string.settings_entry_video_length).performClick();
        Dialog dialog = awaitDialog("video length dialog", v -> v instanceof SwitchView);
        SwitchView choices = (SwitchView) find(dialog.getWindow().getDecorView(), v -> v instanceof SwitchView);
        String before = ask(7006);
        // The next of three positions is chosen with wrap-around: 0 becomes 1, 1 becomes 2 and 2
        // becomes 0.
        choices.setCurrentPosition((choices.getCurrentPosition() + 1) % 3);
        ok(dialog).performClick();
        TestSupport.await("setting changed on camera", 5, () -> !ask(7006).equals(before));
    }

    @Test
    public void wifiNameChangesAndInvalidOneIsRefused() {
        BottomNavigationActivity activity = openSettings("novatek", "DP5540");
        row(activity, R.string.settings_entry_wifi_pass_ssid).performClick();
        Dialog dialog = awaitDialog("Wi-Fi dialog", v -> v instanceof EditText);
        EditText ssid = (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
        // The password field is the first EditText other than the name field, found in the same
        // depth-first order.
        EditText pass = (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText && v != ssid);
        ssid.setText("ThirteenChars");
        // A 13-character name leaves OK disabled; an 8-character name with a password enables it.
        assertFalse(ok(dialog).isEnabled());
        ssid.setText("MyCarCam");
        pass.setText("secret123");
        assertTrue(ok(dialog).isEnabled());
        ok(dialog).performClick();
        // Both the name and the password must reach the camera, read back with commands 5031 and
        // 5033.
        TestSupport.await("new SSID on camera", 5, () -> value(5031).equals("MyCarCam") && value(5033).equals("secret123"));
    }

    @Test
    public void formatEmptiesCard() {
        BottomNavigationActivity activity = openSettings("novatek", "DP5540");
        // The card must hold files first, or the emptied check below would pass without any
        // format.
        assertTrue(countFiles() > 0);
        row(activity, R.string.settings_entry_format_sdcard).performClick();
        // The AcceptView is matched by its simple class name and is tapped before OK.
        Dialog dialog = awaitDialog("format dialog", v -> v.getClass().getSimpleName().equals("AcceptView"));
        find(dialog.getWindow().getDecorView(), v -> v.getClass().getSimpleName().equals("AcceptView")).performClick();
        ok(dialog).performClick();
        TestSupport.await("card emptied", 5, () -> countFiles() == 0);
    }

    @Test
    public void dateTimeFormatRowSetsTheChosenTimeFormat() {
        BottomNavigationActivity activity = openSettings("novatek", "DP5540");
        row(activity, R.string.settings_entry_date_time_format).performClick();
        Dialog dialog = awaitDialog("date/time format dialog", v -> v instanceof DateTimeFormatView);
        // the label's tap area is the layout around its text
        ((View) find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("12-hour")).getParent()).performClick();
        ok(dialog).performClick();
        // After "12-hour" is chosen, the camera's answer to command 5027 must be "1".
        TestSupport.await("12-hour format on camera", 5, () -> value(5027).equals("1"));
    }

    @Test
    public void timeSyncSetsCameraDate() {
        BottomNavigationActivity activity = openSettings("novatek", "DP5540");
        row(activity, R.string.settings_timesync).performClick();
        ShadowLooper.idleMainLooper();
        // The time-sync row opens a fragment in the container, not a dialog.
        assertTrue(current(activity) instanceof TimeSyncFragment);
        activity.findViewById(R.id.date_layout).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog dialog = (DatePickerDialog) awaitDialog("date picker", v -> v instanceof DatePicker);
        // DatePicker months count from 0, so 0 is the first month, and the camera must report the
        // month as 01.
        dialog.updateDate(2030, 0, 2);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await("camera date set", 5, () -> value(5021).equals("2030-01-02"));
    }

    @Test
    public void timeSyncSendsAsciiDigitsInANativeDigitLocale() {
        BottomNavigationActivity activity = openSettings("novatek", "DP5540");
        row(activity, R.string.settings_timesync).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.date_layout).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog dialog = (DatePickerDialog) awaitDialog("date picker", v -> v instanceof DatePicker);
        dialog.updateDate(2030, 0, 2);
        Locale locale = Locale.getDefault();
        try {
            // The default locale is switched to Arabic with Arabic-Indic numbering only around the
            // click that sends the date. It is restored in finally so later tests keep their
            // locale. The camera must still receive ASCII digits.
            Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            TestSupport.await("camera date set", 5, () -> value(5021).equals("2030-01-02"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void firmwareFromTheCloudUpgradesTheCamera() throws IOException {
        // The app keeps the firmware 1.0.0 for the DP5540; the cloud (the Database and Storage stand-ins) has 1.3.0.
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the kept version is stored before the activity starts
        // and reads it.
        app.getSharedPreferences("KEEP_FW_VER_DP5540_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE).edit().putString("KEY_STRING", "1.0.0").commit();
        BottomNavigationActivity activity = connect("novatek", "DP5540", "--fw", "1.0.0");
        // At home, the phone leaves the camera for a network with the internet; the app offers the download.
        camera.stop();
        TestSupport.joinCameraWifi("HOME");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi connection gets an address on another network, and the connectivity broadcast
        // makes the app look at the network again.
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 5}));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The app sees the other network at its third check: the first comes 10 s after connecting, then one every 2 s.
        TestSupport.await("download offer", 30, () -> current(activity) instanceof FwDatabaseRenewalFigure && !AppApplication.getInstance().isSocketConnected());
        activity.findViewById(R.id.action_button).performClick();
        TextView done = activity.findViewById(R.id.action_database_renewal_finished_button);
        TestSupport.await("download result", 15, () -> done.getText().toString().equals(activity.getString(R.string.feedback_success)));
        // Exactly one cached file with the model's firmware prefix must exist, and it must be
        // byte-equal to the firmware file in the stubs folder.
        File[] cached = app.getCacheDir().listFiles((dir, name) -> name.startsWith("FWDP5540_"));
        assertEquals(1, cached.length);
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/firebase/storage/FWDP5540.bin")), Files.readAllBytes(cached[0].toPath()));

        // Back on the camera's Wi-Fi, the upgrade row finds the downloaded firmware.
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540", "--fw", "1.0.0");
        TestSupport.joinCameraWifi("DP5540_0001");
        // The finished button is tapped, and then the home card must show the connection again
        // before the settings tab is opened.
        done.performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.awaitConnectedHomeCard(activity);
        activity.findViewById(R.id.nav_settings).performClick();
        ShadowLooper.idleMainLooper();
        // The app reads camera events from 10 s after connecting and handles only the first event of a
        // read: the camera's answer comes after the first read has taken the connection's events.
        long firstRead = System.currentTimeMillis() + 15000; // 10 s, and time for a late scheduler
        // The 16 s limit leaves one second of room over the 15 s target.
        TestSupport.await("first event read", 16, () -> System.currentTimeMillis() > firstRead);
        row(activity, R.string.settings_entry_upgrade_firmware).performClick();
        TestSupport.await("upgrade offer", 5, () -> current(activity) instanceof FwUpgradingFigure);
        activity.findViewById(R.id.action_button).performClick();
        TextView result = activity.findViewById(R.id.action_upgrade_result_hint_text);
        // The result text must begin with the success message; startsWith allows more text after
        // it.
        TestSupport.await("upgrade result", 20, () -> result.getText().toString().startsWith(activity.getString(R.string.msg_upgrade_firmware_ok)));
    }

    @Test
    public void feedbackReachesTheServer() throws IOException {
        // The feedback server starts before the activity, at the address that setUp put in the
        // feedback.server property.
        feedback = FeedbackStandIn.start();
        BottomNavigationActivity activity = connect("novatek", "DP5540");
        drawer(activity, R.string.drawer_feedback);
        assertTrue(current(activity) instanceof FeedbackFragment);
        ((EditText) activity.findViewById(R.id.input_name)).setText("Alex");
        ((EditText) activity.findViewById(R.id.input_email)).setText("alex@example.com");
        ((EditText) activity.findViewById(R.id.input_message)).setText("The clock drifts.");
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.await("feedback case", 10, () -> feedback.cases().size() == 1);
        // Exactly one case must arrive, and it must carry the email address typed into the form.
        assertTrue(feedback.cases().get(0).contains("alex@example.com"));
    }

    @Test
    public void helpOpensHelpPages() {
        BottomNavigationActivity activity = connect("novatek", "DP5540");
        drawer(activity, R.string.drawer_help);
        assertTrue(current(activity) instanceof HelpFragment);
        WebView web = (WebView) find(current(activity).getView(), v -> v instanceof WebView);
        // The help page loaded last must end in the English path segment.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/EN/"));
    }

    @Test
    public void aboutOpensEula() {
        assertEquals("file:///android_asset/EULA.html", aboutPage(R.id.tv_eula));
    }

    @Test
    public void aboutOpensOpenSourceNotices() {
        assertEquals("file:///android_asset/Statement.html", aboutPage(R.id.tv_open_source));
    }

    /** Taps About in the settings, then the given link; returns the page the link shows. */
    private String aboutPage(int link) {
        BottomNavigationActivity activity = openSettings("novatek", "DP5540");
        row(activity, R.string.about).performClick();
        // The About row starts AboutActivity through an intent, which the shadow only records, so
        // the activity is built from that intent here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        about.findViewById(link).performClick();
        // Idling the main looper lets the link's navigation run before the WebView is searched
        // for.
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) find(about.getWindow().getDecorView(), v -> v instanceof WebView);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static void drawer(BottomNavigationActivity activity, int item) {
        NavigationView navigation = activity.findViewById(R.id.Left_Navigation);
        // The item is performed on the drawer's menu without opening the drawer. The looper is
        // idled so its fragment is in place when this returns.
        navigation.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The files on the camera's card, counted between its commands (a format removes the card's folders, then makes them again). */
    private int countFiles() {
        synchronized (camera) {
            try (Stream<Path> paths = Files.walk(camera.card().toPath())) {
                // Only regular files count, so folders on the card do not keep the count above
                // zero.
                return (int) paths.filter(Files::isRegularFile).count();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
