/*
 * Drives the oldest version's screens end to end under Robolectric. Each test starts a camera with
 * CameraStandIn, choosing its chipset, model and firmware, and joins the phone to that camera's
 * Wi-Fi. It then launches HomeActivity and follows the intent HomeActivity starts into
 * BrowseActivity, SettingsActivity, QSGActivity or PlaybackActivity. Input goes straight to the
 * views' callbacks and to the latest AlertDialog. Progress is checked with TestSupport.await,
 * which runs the main looper while the app's background threads talk to the camera. Every
 * controller started is kept so tearDown can destroy them all, newest first, before the camera
 * stops.
 */
package com.evlatra.cvr.activity;

import static com.evlatra.cvr.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapSocker;
import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.activity.browse.BrowseActivity;
import com.evlatra.cvr.activity.browse.BrowseAdapter;
import com.evlatra.cvr.activity.browse.BrowseItem;
import com.evlatra.cvr.activity.browse.BrowseView;
import com.evlatra.cvr.activity.home.HomeActivity;
import com.evlatra.cvr.activity.home.PanelView;
import com.evlatra.cvr.activity.playback.PlaybackActivity;
import com.evlatra.cvr.activity.qsg.QSGActivity;
import com.evlatra.cvr.activity.settings.SettingsActivity;
import com.evlatra.cvr.activity.settings.SettingsView;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.data.AltekAsyncDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.camera.CameraStandIn;

/** The oldest version's screens, opened from HomeActivity as the user opens them, against the altek camera stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // its views size their text by measuring it
public class OldestScreensTest {
    /** Seconds a list or a playback may take: the screen first waits up to 10 s for thumbnail loads to end (BrowseActivity.WAIT_FOR_TASK_DONE). */
    private static final int BUSY_SECONDS = 25;
    /** Seconds a download may take: the app waits up to 15 s for the camera's first reply (task.browse.DownloadTask). */
    private static final int DOWNLOAD_SECONDS = 30;
    /**
     * Set by each test, either directly or through open, and stopped in tearDown; the null check
     * there covers a test that fails before the start.
     */
    private CameraStandIn camera;
    /**
     * Controllers in start order, so HomeActivity comes before the screen it started and that
     * screen before any playback started from it.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** As in a new process: no thumbnail loads of an earlier test stay in AltekBitmapSocker's static list (the screens wait for it to empty). */
    @Before
    public void setUp() {
        AltekBitmapSocker.noBusy();
    }

    @After
    public void tearDown() {
        // Walks the list backwards, so each screen goes through pause, stop and destroy before the
        // activity that started it.
        for (int i = controllers.size() - 1; i >= 0; i--) controllers.get(i).pause().stop().destroy();
        if (camera != null) camera.stop();
    }

    /** Starts HomeActivity on the camera's Wi-Fi, waits for the live view, then taps a panel action and starts what it asks for. */
    private <T extends Activity> T open(Class<T> type, int panelAction) throws Exception {
        // With dialogButton 0 and the SSID DP200_0001. The dialogButton is read only when
        // panelAction is 0, so here it is ignored.
        camera = CameraStandIn.start("--chipset", "altek", "--model", "DP200", "--fw", "01.26");
        return open(type, panelAction, 0, "DP200_0001");
    }

    /** Launches HomeActivity against the started camera; panelAction 0: takes what HomeActivity starts by itself. */
    private <T extends Activity> T open(Class<T> type, int panelAction, int dialogButton, String ssid) {
        // Wi-Fi and DHCP are set before HomeActivity is built, because the launch reads them
        // during setup.
        joinWifi(ssid);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(home);
        com.evlatra.cvr.player.LiveView liveView = find(home.get().getWindow().getDecorView(), com.evlatra.cvr.player.LiveView.class);
        // Robolectric does not create the surface, so the test calls surfaceCreated itself, as
        // Android would once the view shows.
        liveView.surfaceCreated(liveView.getHolder());
        if (panelAction == 0) {
            // dialogButton is a DialogInterface button constant such as BUTTON_POSITIVE. A
            // ProgressDialog is skipped so the wait lands on the dialog that asks the user.
            TestSupport.await("dialog", 30, () -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog)
                    && latestDialog().getButton(dialogButton).getVisibility() == View.VISIBLE);
            latestDialog().getButton(dialogButton).performClick();
            // Runs what the click posted, so the activity it starts is recorded before
            // getNextStartedActivity reads it.
            ShadowLooper.idleMainLooper();
        } else {
            // Panel actions are sent only once the shared player plays and no AlertDialog shows.
            TestSupport.await("live view", 30, () -> AppApplication.getInstance().getPlayer().isPlaying() && latestDialog() == null);
            // The callback is called directly with a null view, and the code is passed as given.
            find(home.get().getWindow().getDecorView(), PanelView.class).onActionCallback(null, panelAction);
        }
        // Robolectric records the start instead of performing it. The class name is checked first,
        // then a controller is built from that same intent.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        controllers.add(screen);
        return screen.get();
    }

    /** The camera's Wi-Fi, with the DHCP lease (192.168.1.10/24) the launch takes its broadcast address from. */
    private static void joinWifi(String ssid) {
        TestSupport.joinCameraWifi(ssid);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0a01a8c0;
        dhcp.netmask = 0x00ffffff;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog, or a latest dialog that is not an AlertDialog, reads as null.
        // Callers wait for "no dialog" by testing for null.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static void apply() {
        // Needs a showing AlertDialog. Callers either wait for one first or call this right after
        // a tap that opens it.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The files in a folder of the camera's card; a folder that the camera's format has just removed counts as empty. */
    private int cardFiles(String folder) {
        String[] files = new File(camera.card(), folder).list();
        // For example, once the format has removed N-VIDEO, list returns null and this returns 0.
        return files == null ? 0 : files.length;
    }

    /** Every row the list shows has its thumbnail from the camera (no longer the placeholder that waits for it). */
    private static boolean rowsShowThumbnails(BrowseView browse) {
        List<BrowseItem> rows = new ArrayList<>();
        collect(browse, rows);
        for (BrowseItem row : rows) {
            // A row passes only if the adapter's lookup finds something for its clip path and its
            // ImageView no longer holds an AltekAsyncDrawable.
            if (browse.getAdapter().lookup(browse.getAdapter().getItem(row.getUID()).dto.clip.path) == null
                    || row.getImageView().getDrawable() instanceof AltekAsyncDrawable) return false;
        }
        // No rows counts as false, so a wait cannot pass before the list has drawn any.
        return !rows.isEmpty();
    }

    private static void collect(View view, List<BrowseItem> rows) {
        // Depth first. The search does not descend into a BrowseItem once it is found.
        if (view instanceof BrowseItem) rows.add((BrowseItem) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), rows);
    }

    @Test
    public void browseListsNormalAndProtectedFilesWithThumbnails() throws Exception {
        // 40962 goes to the panel callback unchanged. open asserts that it leads to
        // BrowseActivity.
        BrowseView browse = find(open(BrowseActivity.class, 40962).getWindow().getDecorView(), BrowseView.class);
        BrowseAdapter adapter = browse.getAdapter();
        TestSupport.await("normal files", BUSY_SECONDS, () -> adapter.getCount() == cardFiles("N-VIDEO") && rowsShowThumbnails(browse));
        // A single backslash separates the folder from the name in the paths the camera lists.
        assertTrue(adapter.getItem(0).dto.clip.path.startsWith("N-VIDEO\\TS_N"));
        // After footer code 53251 the test expects one row, and that row's path is in P-VIDEO.
        tap(() -> browse.onFootCallback(53251));
        TestSupport.await("protected files", BUSY_SECONDS, () -> adapter.getCount() == 1 && rowsShowThumbnails(browse));
        assertTrue(adapter.getItem(0).dto.clip.path.startsWith("P-VIDEO\\TS_P"));
    }

    @Test
    public void downloadsTwoFilesWithTheirClipTimesAndDeletesOneOnTheCamera() throws Exception {
        BrowseActivity activity = open(BrowseActivity.class, 40962);
        BrowseAdapter adapter = find(activity.getWindow().getDecorView(), BrowseView.class).getAdapter();
        TestSupport.await("normal files", BUSY_SECONDS, () -> adapter.getCount() == cardFiles("N-VIDEO"));
        // The starting count, kept for the delete check at the end.
        int files = adapter.getCount();
        // listFiles returns null until the folder exists, and the wait below treats that as not
        // done.
        File folder = new File(AppPref.getDownloadPath(activity));
        for (int i = 0; i < 2; i++) {
            int count = i + 1;
            // Pass 1 taps row 0 and pass 2 taps row 1, since count is i + 1.
            tap(() -> find(activity.getWindow().getDecorView(), BrowseView.class).onItemCallback(45059, count - 1));
            apply();
            // A pass is done when the folder holds count files and no AlertDialog shows any more.
            TestSupport.await("download " + count, DOWNLOAD_SECONDS, () -> folder.listFiles() != null && folder.listFiles().length == count
                    && latestDialog() == null);
        }
        for (File file : folder.listFiles())
            assertNotNull(AppPref.getDownloadRTC(activity, com.evlatra.cvr.data.Md5.encode(file.getPath())));

        // Row 0's name, which must no longer head the list once that row is deleted.
        String name = adapter.getItem(0).dto.name;
        tap(() -> find(activity.getWindow().getDecorView(), BrowseView.class).onItemCallback(45060, 0));
        apply();
        // One fewer row in the adapter; the card's N-VIDEO folder is then checked to have lost a
        // file too.
        TestSupport.await("delete", 10, () -> adapter.getCount() == files - 1);
        assertEquals(files - 1, cardFiles("N-VIDEO"));
        assertFalse(adapter.getItem(0).dto.name.equals(name));
    }

    /** Taps once the screen takes taps again (it drops those within 500 ms of the last). */
    private static void tap(Runnable tap) {
        // 600 ms of looper time passes first, more than the 500 ms within which the screen drops a
        // tap.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        tap.run();
    }

    private static void tap(SettingsView settings, int position) {
        tap(() -> settings.onItemCallback(position));
    }

    /** Opens a settings row and waits for its dialog (the one holding a view of this type). */
    private static <T> T row(SettingsView settings, int position, Class<T> type) {
        tap(settings, position);
        // The dialog is matched by the type of view it holds, such as the NumberPicker for row 9,
        // so a dialog of another kind does not match.
        TestSupport.await("row " + position, 10, () -> latestDialog() != null
                && find(latestDialog().getWindow().getDecorView(), type) != null);
        return find(latestDialog().getWindow().getDecorView(), type);
    }

    @Test
    public void settingsRowsReadAndWriteTheCameraValues() throws Exception {
        SettingsView settings = find(open(SettingsActivity.class, 40963).getWindow().getDecorView(), SettingsView.class);
        NumberPicker volume = row(settings, 9, NumberPicker.class);
        // The camera's volume starts at 3.
        assertEquals(3, volume.getValue());
        volume.setValue(5);
        // setValue does not notify the listener, so the test calls it with old value 3 and new
        // value 5, as a user's scroll would.
        shadowOf(volume).getOnValueChangeListener().onValueChange(volume, 3, 5);
        apply();
        TestSupport.await("volume set", 10, () -> latestDialog() == null);
        // Reopening the row reads the value back from the camera; 5 means the write reached it.
        assertEquals(5, row(settings, 9, NumberPicker.class).getValue());
        // Closes the reopened dialog so the next row's dialog becomes the latest.
        latestDialog().dismiss();

        ListView voice = row(settings, 5, ListView.class);
        assertEquals(1, voice.getCheckedItemPosition());
        // Item 1 is checked at first. Clicking item 0 and applying must leave item 0 checked when
        // the row is reopened.
        voice.performItemClick(null, 0, 0);
        apply();
        TestSupport.await("voice record set", 10, () -> latestDialog() == null);
        assertEquals(0, row(settings, 5, ListView.class).getCheckedItemPosition());
    }

    @Test
    public void launchSetsTheCameraClockToThePhoneTime() throws Exception {
        // The clock starts at 2020/01/01 00:00:00, so only a set by the app brings it within 5 s
        // of now.
        camera = CameraStandIn.start("--chipset", "altek", "--model", "DP200", "--fw", "01.26", "--clock", "2020/01/01 00:00:00");
        joinWifi("DP200_0001");
        controllers.add(Robolectric.buildActivity(HomeActivity.class).setup());
        // Compares phone time with camera time and passes at under 5 seconds either way.
        TestSupport.await("time sync", 20, () -> Math.abs(Duration.between(LocalDateTime.now(), camera.clock()).getSeconds()) < 5);
    }

    @Test
    public void launchSetsTheCameraClockInANativeDigitLocale() throws Exception {
        camera = CameraStandIn.start("--chipset", "altek", "--model", "DP200", "--fw", "01.26", "--clock", "2020/01/01 00:00:00");
        joinWifi("DP200_0001");
        // The default locale is kept and restored in finally, so later tests run in their own.
        Locale locale = Locale.getDefault();
        try {
            // Arabic as in Egypt with the arab numbering system, so text formatted in the default
            // locale uses Arabic-Indic digits. The camera's clock must still come within 5 s.
            Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
            controllers.add(Robolectric.buildActivity(HomeActivity.class).setup());
            TestSupport.await("time sync", 20, () -> Math.abs(Duration.between(LocalDateTime.now(), camera.clock()).getSeconds()) < 5);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void firmwareUpgradeUploadsTheImageAndTheCameraInstallsIt() throws Exception {
        // Firmware 01.20 here, where the other tests use 01.26 or 01.09.
        camera = CameraStandIn.start("--chipset", "altek", "--model", "DP200", "--fw", "01.20");
        open(SettingsActivity.class, 0, DialogInterface.BUTTON_POSITIVE, "DP200_0001"); // the offer of the newer firmware
        // After the first dialog's positive button, a second AlertDialog that is not a
        // ProgressDialog is awaited and then confirmed.
        TestSupport.await("upgrade dialog", 10, () -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog));
        apply();
        // The countdown runs once the camera has taken the uploaded image in (219 fails without one).
        String countdown = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.dlg_upgrading)[4];
        // The progress message must start with item 4 of dlg_upgrading and contain a digit
        // somewhere after it.
        TestSupport.await("countdown", 20, () -> latestDialog() instanceof ProgressDialog
                && String.valueOf(shadowOf((ProgressDialog) latestDialog()).getMessage()).matches(java.util.regex.Pattern.quote(countdown) + ".*\\d.*"));
        // The SYSTEM folder of the card holds no file at this point.
        assertEquals(0, cardFiles("SYSTEM"));
        // The app then waits 90 s for the camera's restart on the one thread that runs its tasks; the test ends the wait.
        Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("UserTask")).forEach(Thread::interrupt);
    }

    private static int stepsDone(View view) {
        // A TextView whose text ends in " (OK)" counts as one finished step. The count is summed
        // over the tree, so two such texts give 2.
        if (view instanceof TextView) return ((TextView) view).getText().toString().endsWith(" (OK)") ? 1 : 0;
        int done = 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) done += stepsDone(((ViewGroup) view).getChildAt(i));
        return done;
    }

    @Test
    public void quickStartGuideStepsToTheOtherApp() throws Exception {
        // A novatek DP5540, unlike the altek cameras of the other tests.
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        // The camera is not one of this version's: the dialog offers the other app, not installed, so its guide.
        QSGActivity guide = open(QSGActivity.class, 0, DialogInterface.BUTTON_POSITIVE, "DP10_0001");
        View steps = guide.getWindow().getDecorView();
        // 1.5 s of looper time lets the first step run before anything is checked.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, stepsDone(steps)); // no internet here: the first step flashes
        // The phone moves to SSID HOME, and the other app is registered with a launcher filter.
        // Two steps are then expected done.
        TestSupport.joinCameraWifi("HOME");
        ComponentName other = new ComponentName("com.evlatra.dcr", "com.evlatra.dcr.Main");
        shadowOf(guide.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(guide.getPackageManager()).addIntentFilterForActivity(other, launcher);
        TestSupport.await("reconnect to the camera", 10, () -> stepsDone(steps) == 2);
        // Back on the camera's SSID, the third step must complete.
        TestSupport.joinCameraWifi("DP10_0001");
        TestSupport.await("all done", 10, () -> stepsDone(steps) == 3);
        TestSupport.await("other app", 20, guide::isFinishing); // it starts the other app 3 s on
        // The next started activity is the registered component
        // com.evlatra.dcr/com.evlatra.dcr.Main.
        assertEquals(other, shadowOf(guide).getNextStartedActivity().getComponent());
    }

    @Test
    public void clipInfoShowsTheCameraClipDetails() throws Exception {
        BrowseView browse = find(open(BrowseActivity.class, 40962).getWindow().getDecorView(), BrowseView.class);
        TestSupport.await("normal files", BUSY_SECONDS, () -> browse.getAdapter().getCount() == cardFiles("N-VIDEO"));
        // The last row, whose info must mention N-VIDEO\TS_N0001.MOV, 320 × 180 and 12.
        int oldest = browse.getAdapter().getCount() - 1;
        tap(() -> browse.onItemCallback(45061, oldest));
        TestSupport.await("clip info", 10, () -> latestDialog() != null);
        String info = String.valueOf(shadowOf(latestDialog()).getMessage());
        // The dialog text is the assertion message, so a failure shows what the dialog said.
        assertTrue(info, info.contains("N-VIDEO\\TS_N0001.MOV") && info.contains("320 × 180") && info.contains("12"));
    }

    /** Taps the row, starts the playback screen that the browse screen asks for, and shows its surface. */
    private PlaybackActivity play(BrowseActivity browseActivity, BrowseView browse, int position) {
        tap(() -> browse.onItemCallback(45057, position));
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] intent = new Intent[1];
        // Allows BUSY_SECONDS because the screen may first wait for thumbnail loads to end.
        TestSupport.await("playback intent", BUSY_SECONDS, () -> (intent[0] = shadowOf(browseActivity).getNextStartedActivity()) != null);
        ActivityController<PlaybackActivity> playback = Robolectric.buildActivity(PlaybackActivity.class, intent[0]).setup();
        controllers.add(playback);
        com.evlatra.cvr.player.LiveView surface = find(playback.get().getWindow().getDecorView(), com.evlatra.cvr.player.LiveView.class);
        surface.surfaceCreated(surface.getHolder()); // as Android does once the view shows
        return playback.get();
    }

    @Test
    public void playbackPlaysACameraFileAndADownloadedOne() throws Exception {
        BrowseActivity activity = open(BrowseActivity.class, 40962);
        BrowseView browse = find(activity.getWindow().getDecorView(), BrowseView.class);
        TestSupport.await("normal files", BUSY_SECONDS, () -> browse.getAdapter().getCount() == cardFiles("N-VIDEO"));
        tap(() -> browse.onItemCallback(45059, 0));
        apply();
        File folder = new File(AppPref.getDownloadPath(activity));
        TestSupport.await("download", DOWNLOAD_SECONDS, () -> folder.listFiles() != null && folder.listFiles().length == 1 && latestDialog() == null);
        // After the download the shared player is idle, so the isPlaying checks below reflect
        // playback only.
        assertFalse(AppApplication.getInstance().getPlayer().isPlaying());

        PlaybackActivity remote = play(activity, browse, 0);
        // The extra is false for a camera file. The default true makes a missing extra fail.
        assertFalse(remote.getIntent().getBooleanExtra("key Bundle Boolean local", true));
        TestSupport.await("camera file plays", 10, () -> AppApplication.getInstance().getPlayer().isPlaying());
        remote.onBackPressed();
        // Back must finish the screen and stop the shared player before the local list is opened.
        TestSupport.await("back", 10, () -> remote.isFinishing() && !AppApplication.getInstance().getPlayer().isPlaying());

        // Head code 57345 switches the list; the test then expects a single row, the one
        // downloaded file.
        tap(() -> browse.onHeadCallback(57345));
        TestSupport.await("local files", 10, () -> browse.getAdapter().getCount() == 1);
        PlaybackActivity local = play(activity, browse, 0);
        // The default false makes a missing extra fail.
        assertTrue(local.getIntent().getBooleanExtra("key Bundle Boolean local", false));
        // The player stand-in opens a file with ffprobe (up to 10 s), real time that a device's player doesn't take, and the
        // screen stops a player that isn't playing at its first progress tick, a second on: the wait runs only what is due.
        long end = System.currentTimeMillis() + 20_000;
        while (!AppApplication.getInstance().getPlayer().isPlaying()) {
            // Fails with this message once 20 s of real time pass without playback.
            assertTrue("downloaded file plays", System.currentTimeMillis() < end);
            // With no duration, only tasks already due run, so a stop posted a second on does not
            // fire early.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void texts(View view, List<TextView> found) {
        // EditTexts are TextViews too, so they are collected, and the search still descends into
        // any ViewGroup.
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
    }

    private static String checkedZone(ListView zones) {
        // The adapter's item at the checked position as text, such as "+08:00".
        return String.valueOf(zones.getAdapter().getItem(zones.getCheckedItemPosition()));
    }

    @Test
    public void settingsTimeZoneWifiInformationAndFormat() throws Exception {
        // A DP220 on firmware 01.09. The information row is later expected to show that firmware.
        camera = CameraStandIn.start("--chipset", "altek", "--model", "DP220", "--fw", "01.09");
        SettingsView settings = find(open(SettingsActivity.class, 40963, 0, "DP220_0001").getWindow().getDecorView(), SettingsView.class);
        // The launch has set the phone's zone, which the JVM writes as +0000 where Android writes +00:00; the row sets +08:00.
        ListView zones = row(settings, 13, ListView.class);
        // Index of "+08:00" in the adapter, which is then clicked as a user would.
        int eight = 0;
        while (!zones.getAdapter().getItem(eight).equals("+08:00")) eight++;
        zones.performItemClick(null, eight, eight);
        apply();
        TestSupport.await("time zone set", 10, () -> latestDialog() == null);
        // Reopening the row reads the zone back from the camera.
        assertEquals("+08:00", checkedZone(row(settings, 13, ListView.class)));
        latestDialog().dismiss();

        row(settings, 15, EditText.class);
        List<TextView> wifi = new ArrayList<>();
        texts(latestDialog().getWindow().getDecorView(), wifi);
        // Only EditTexts are kept, so index 0 holds the SSID and index 1 the password.
        wifi.removeIf(view -> !(view instanceof EditText));
        assertEquals("DP220_0001", wifi.get(0).getText().toString());
        // The camera's password before the change.
        assertEquals("12345678", wifi.get(1).getText().toString());
        wifi.get(1).setText("87654321");
        apply();
        TestSupport.await("Wi-Fi set", 10, () -> latestDialog() == null);
        // Reopening reads the Wi-Fi values back, and the new password must show.
        row(settings, 15, EditText.class);
        wifi.clear();
        texts(latestDialog().getWindow().getDecorView(), wifi);
        wifi.removeIf(view -> !(view instanceof EditText));
        assertEquals("87654321", wifi.get(1).getText().toString());
        latestDialog().dismiss();

        tap(settings, 16);
        List<TextView> info = new ArrayList<>();
        // The list is cleared and refilled on each pass, skipping any ProgressDialog, until a text
        // contains 01.09.
        TestSupport.await("information", 10, () -> {
            info.clear();
            if (latestDialog() != null && !(latestDialog() instanceof ProgressDialog)) texts(latestDialog().getWindow().getDecorView(), info);
            return info.stream().anyMatch(view -> view.getText().toString().contains("01.09"));
        });
        latestDialog().dismiss();

        tap(settings, 17);
        TestSupport.await("format dialog", 10, () -> latestDialog() != null);
        apply();
        // Both card folders must be empty; cardFiles counts a removed folder as 0.
        TestSupport.await("formatted", 15, () -> cardFiles("N-VIDEO") + cardFiles("P-VIDEO") == 0);
    }
}
