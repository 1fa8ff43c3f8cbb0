/*
 * Launches MainActivity under Robolectric connected to a CameraStandIn, opens Settings from the
 * drawer, and checks that rows show the camera's values and that edits reach the camera.
 * openSettings reads the SSID from the camera, seeds preferences, waits for the home card to read
 * connected and then for the settings list to fill. row, rowText and clickRow find rows by title
 * among the RecyclerView's laid-out children, and tapOption, dialogFields, pressOk and confirm act
 * on the latest dialog. Results are read back from the camera over HTTP through ask, value and
 * cameraSetting, and polled with TestSupport.await.
 */
package com.evlatra.cvr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.device.DeviceConfig;
import app.home.BaseFragment;
import app.ui.quality.IconTextRowLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.home.HomeFragment;
import com.evlatra.cvr.home.MainActivity;
import com.evlatra.cvr.settings.data.DefaultConfig;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.camera.CameraStandIn;

/** The camera's settings from the program's start: read, change, Wi-Fi, time sync, format, reset, power save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // a tall screen, so the whole settings list is laid out
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A test may start the camera before openSettings to set a value first; openSettings then
     * reuses it.
     */
    private CameraStandIn camera;
    private ActivityController<MainActivity> controller;

    /** Each test is a fresh start of the program: the app statics as a new process has them. */
    @Before
    public void freshProcess() {
        TestSupport.freshViewModelFactory();
        DeviceConfig.vendor = "NOVATEK";
        DeviceConfig.INSTANCE.setSettingsEnabled("0");
        DeviceConfig.secondaryIp = "";
        DeviceConfig.selectedMode = 0;
        DeviceConfig.INSTANCE.setPrimaryConfig(new DefaultConfig());
        BaseFragment.timeCheckEnabled = false;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (camera != null) camera.stop();
        // The factory is reset after the test as well, so the next test starts from one set up the
        // same way.
        TestSupport.freshViewModelFactory();
    }

    /** Starts the program connected to the stand-in and opens Settings from the drawer, once the camera's values are listed. */
    private void openSettings(String... cameraArgs) throws Exception {
        // Starts the camera only when the test did not start one; otherwise the arguments are
        // ignored.
        if (camera == null) camera = CameraStandIn.start(cameraArgs);
        // The SSID is taken from the camera's cmd=7001 reply, so the Wi-Fi join and the history
        // match whatever model was started.
        String ssid = value(ask("cmd=7001"), "SSID");
        TestSupport.joinCameraWifi(ssid);
        // Committed before setup() so the launch reads them.
        context.getSharedPreferences("EULA_ACCEPT", 0).edit().putBoolean("KEY_BOOLEAN", true).commit();
        context.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", 0).edit().putString("KEY_STRING",
                "{\"" + TestSupport.CAMERA_BSSID + "\":{\"DP_WIFI_SSID\":\"" + ssid + "\"}}").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        NavController nav = Navigation.findNavController(controller.get(), R.id.nav_host_fragment);
        // Waits on the destination id; the primary fragment is then cast, so it must be
        // HomeFragment by that point.
        TestSupport.await("home screen", 10, () -> nav.getCurrentDestination().getId() == R.id.nav_home);
        HomeFragment home = (HomeFragment) current();
        String connected = context.getString(R.string.connected);
        TestSupport.await("camera connected", 30, () -> {
            // Null until the pager has laid out its card.
            TextView status = home.getViewPager().findViewById(R.id.wifi_connection_status_text);
            return status != null && connected.contentEquals(status.getText());
        });
        NavigationView drawer = controller.get().findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // A set adapter alone is not enough; the wait also needs the video stamp row to be laid
        // out.
        TestSupport.await("settings listed", 15, () -> current() instanceof SettingsFragment
                && ((SettingsFragment) current()).recyclerView.getAdapter() != null && !row(R.string.settings_entry_video_stamp).isEmpty());
    }

    private Fragment current() {
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The views of the settings row with this title (empty while it is not shown). */
    private List<View> row(int title) {
        // Rows scrolled off screen are not RecyclerView children and cannot be found, hence the
        // tall-screen qualifier.
        List<View> views = new ArrayList<>();
        // Empty rather than an error while another screen is primary, so polls can call it during
        // navigation.
        if (!(current() instanceof SettingsFragment)) return views;
        ViewGroup list = ((SettingsFragment) current()).recyclerView;
        String name = context.getString(title);
        // Collects each row's whole view tree and returns it for the first row holding a TextView
        // whose text equals the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<View> rowViews = new ArrayList<>();
            collect(list.getChildAt(i), rowViews);
            for (View view : rowViews) {
                if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) return rowViews;
            }
        }
        return views;
    }

    /** The texts of the settings row with this title, e.g. "Video length|5 minutes|". */
    private String rowText(int title) {
        StringBuilder texts = new StringBuilder();
        // Tree order with a trailing '|' after each text, so a title and one value read
        // "Title|Value|".
        for (View view : row(title)) if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        return texts.toString();
    }

    private void clickRow(int title) {
        // The first view collected is the row's root, so the whole row is clicked; an empty list
        // throws IndexOutOfBoundsException.
        row(title).get(0).performClick();
    }

    /**
     * Depth-first, each parent before its children.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    private static List<View> dialogViews() {
        List<View> views = new ArrayList<>();
        // Only the most recent dialog Robolectric recorded is searched, from its window's decor
        // view down.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        return views;
    }

    /** Taps the option with this text in the dialog shown, as the user does. */
    private static void tapOption(String text) {
        for (View view : dialogViews()) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                View tapped = view;
                while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
                tapped.performClick();
                return;
            }
        }
        // No TextView in the latest dialog has exactly this text.
        throw new AssertionError("no option " + text);
    }

    private static List<EditText> dialogFields() {
        List<EditText> fields = new ArrayList<>();
        // Tree order, so in the Wi-Fi dialog index 0 is the name and index 1 the password, as the
        // tests use them.
        for (View view : dialogViews()) if (view instanceof EditText) fields.add((EditText) view);
        return fields;
    }

    /**
     * The cast requires the latest dialog to be an AppCompat AlertDialog.
     */
    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Asks the camera stand-in directly, as a test's view of the device. */
    static String ask(String query) {
        try (InputStream in = new URL("http://127.0.0.1/?custom=1&" + query).openStream()) {
            return new String(in.readAllBytes());
        } catch (IOException e) {
            // Unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    static String value(String reply, String tag) {
        // With one occurrence of the tag, e.g. "<Value>1</Value>" and tag Value, this gives "1";
        // with no match replaceAll returns the reply unchanged.
        return reply.replaceAll("(?s).*<" + tag + ">(.*)</" + tag + ">.*", "$1");
    }

    /** The camera's setting by its GET command. */
    static String cameraSetting(int cmd) {
        String reply = ask("cmd=" + cmd);
        // A reply with a <String> element is read as text, any other as <Value>.
        return value(reply, reply.contains("<String>") ? "String" : "Value");
    }

    @Test
    public void settingsShowTheCamerasValues() throws Exception {
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        // Set on the camera before the app starts, so the row shows the camera's value.
        ask("cmd=5006&par=2");
        openSettings();

        assertEquals("Video length|5 minutes|", rowText(R.string.settings_entry_video_length));
        assertEquals("G-sensor|Medium|", rowText(R.string.settings_entry_g_sensor));
        assertEquals("Resolution|1080P/60FPS|", rowText(R.string.resolution));
        // reset is offered only by some models from a given firmware on
        assertTrue(row(R.string.reset).isEmpty());
    }

    @Test
    public void pickerAndSwitchChangeTheCamera() throws Exception {
        openSettings("--chipset", "novatek", "--model", "DP5540");

        clickRow(R.string.settings_entry_video_length);
        tapOption(context.getString(R.string.three_minutes));
        pressOk();
        TestSupport.await("new video length shown", 5, () -> rowText(R.string.settings_entry_video_length).contains(context.getString(R.string.three_minutes)));
        // Read back once the row shows the new choice.
        assertEquals("1", cameraSetting(5005));

        // "1" before the switch is flipped; the poll below then waits for "0".
        assertEquals("1", cameraSetting(5011));
        // The first SwitchCompat in the microphone row is the one toggled.
        row(R.string.settings_entry_microphone).stream().filter(v -> v instanceof SwitchCompat).findFirst().get().performClick();
        TestSupport.await("microphone off on the camera", 5, () -> "0".equals(cameraSetting(5011)));
    }

    @Test
    public void wifiNameAndPasswordGoToTheCamera() throws Exception {
        openSettings("--chipset", "novatek", "--model", "DP5540");

        clickRow(R.string.wifi);
        List<EditText> fields = dialogFields();
        fields.get(0).setText("MyCam_0002");
        fields.get(1).setText("newpass99");
        pressOk();

        // The poll waits on the password; the name is then checked once.
        TestSupport.await("password on the camera", 5, () -> "newpass99".equals(cameraSetting(5033)));
        assertEquals("MyCam_0002", cameraSetting(5031));
    }

    @Test
    public void wifiPasswordWithACaretGoesToTheCameraAsTyped() throws Exception {
        openSettings("--chipset", "novatek", "--model", "DP5540");

        clickRow(R.string.wifi);
        List<EditText> fields = dialogFields();
        fields.get(0).setText("MyCam_0002"); // a plain name: only the password needs its '^' encoded
        fields.get(1).setText("pass^word9");
        pressOk();

        // Waits until the password is no longer "12345678", then requires the exact text with its
        // caret.
        TestSupport.await("password on the camera", 15, () -> !"12345678".equals(cameraSetting(5033)));
        assertEquals("pass^word9", cameraSetting(5033));
        assertEquals("MyCam_0002", cameraSetting(5031));
    }

    @Test
    public void shortWifiPasswordIsRefusedInTheDualCameraDialog() throws Exception {
        openSettings("--chipset", "novatek", "--model", "DP5540");
        DeviceConfig.INSTANCE.setSettingsEnabled("1"); // as with a second camera paired

        clickRow(R.string.wifi);
        // Fetched after the setting changed, so the dialog opened is the one for that setting.
        EditText password = dialogFields().get(1);
        Button ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        password.setText("1234567");
        // Checked right after each setText without waiting: 7 characters and 13 disable OK, 8
        // enable it.
        assertFalse(ok.isEnabled());
        password.setText("12345678");
        assertTrue(ok.isEnabled());
        password.setText("1234567890123");
        assertFalse(ok.isEnabled());
    }

    @Test
    public void manualDateIsSetOnTheCamera() throws Exception {
        openSettings("--chipset", "novatek", "--model", "DP5540");

        clickRow(R.string.settings_timesync);
        TestSupport.await("time sync screen", 5, () -> current() instanceof TimeSyncFragment);
        TimeSyncFragment timeSync = (TimeSyncFragment) current();
        // Auto sync is switched first, then the date row is opened.
        timeSync.getAutoSyncSwitch().performClick();
        timeSync.getDateLayout().performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January and the camera must report 2030-01-15.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        TestSupport.await("camera's date", 5, () -> "2030-01-15".equals(cameraSetting(5021)));
    }

    @Test
    public void formatEmptiesTheCard() throws Exception {
        openSettings("--chipset", "novatek", "--model", "DP5540");
        // The folder must hold videos first, or an empty folder would pass the check below without
        // a format.
        assertTrue(new File(camera.card(), "DP10/N_VIDEO").list().length > 0);

        clickRow(R.string.format_sdcard);
        confirm();

        TestSupport.await("card emptied", 5, () -> {
            String[] files = new File(camera.card(), "DP10/N_VIDEO").list(); // null while the format makes the folders again
            return files == null || files.length == 0;
        });
    }

    /** The format and reset dialogs ask the user to tick their notice before OK. */
    private static void confirm() {
        for (View view : dialogViews()) {
            // Every IconTextRowLayout in the dialog is clicked, ticking each notice.
            if (view instanceof IconTextRowLayout) view.performClick();
        }
        pressOk();
    }

    @Test
    public void resetRestoresTheDefaults() throws Exception {
        // a model and firmware that offer reset and power saving
        openSettings("--chipset", "novatek", "--model", "DP5560", "--fw", "1.2.1");
        // Set on the camera directly, bypassing the app, before reset is pressed.
        ask("cmd=5006&par=2");

        clickRow(R.string.reset);
        confirm();

        // The reset counts as done once 5005 reports 0.
        TestSupport.await("default video length", 5, () -> "0".equals(cameraSetting(5005)));
    }

    @Test
    public void powerSaveIsSwitchedOnTheCamera() throws Exception {
        openSettings("--chipset", "novatek", "--model", "DP5560", "--fw", "1.2.1");

        clickRow(R.string.power_save);
        TestSupport.await("power save screen", 5, () -> current() instanceof PowerSaveFragment);
        // The switch is looked up in the power save fragment's own view.
        current().getView().findViewById(R.id.switch_power_save).performClick();

        // The camera must report 1 for 5065 after the single click.
        TestSupport.await("power save on", 5, () -> "1".equals(cameraSetting(5065)));
    }
}
