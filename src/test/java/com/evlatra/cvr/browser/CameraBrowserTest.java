package com.evlatra.cvr.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.home.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.binding.VideoItemBinding;
import app.device.DeviceConfig;
import app.media.FileEntry;
import stubs.camera.CameraStandIn;

/** The camera file browser from the home screen: its tabs with thumbnails, download, cancel, delete, an empty card. */
@RunWith(RobolectricTestRunner.class)
public class CameraBrowserTest {
    /**
     * The application context the preferences are written through before each launch.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private CameraStandIn camera;
    private ActivityController<MainActivity> controller;

    /** Each test is a fresh start of the program, as after a new launch of its process. */
    @Before
    public void freshProcess() {
        // These are statics, so each test sets them itself instead of inheriting what an earlier
        // test left.
        DeviceConfig.vendor = "NOVATEK";
        DeviceConfig.INSTANCE.setSettingsEnabled("0");
        MediaStoreStandIn.install();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (camera != null) camera.stop();
        // Glide.tearDown drops the Glide singleton the thumbnails were loaded through, so the next
        // test builds a new one.
        Glide.tearDown();
    }

    /** From the program's start with the camera known: home connects, the user taps the browser, its list loads. */
    private BrowserFragment openBrowser(String ssid, String... cameraArgs) throws Exception {
        // The defaults come first and the test's own arguments follow, so an altek test passes a
        // second chipset and model after these.
        List<String> args = new ArrayList<>(Arrays.asList("--chipset", "novatek", "--model", "DP5540"));
        args.addAll(Arrays.asList(cameraArgs));
        camera = CameraStandIn.start(args.toArray(new String[0]));
        TestSupport.joinCameraWifi(ssid);
        // The EULA flag skips the agreement, and the lock preference written next holds a time
        // 3,600,000 ms, one hour, past now in "yyyy-MM-dd HH:mm:ss" form.
        context.getSharedPreferences("EULA_ACCEPT", 0).edit().putBoolean("KEY_BOOLEAN", true).commit();
        // the user put off the firmware offer earlier today, so the start goes straight home
        context.getSharedPreferences("LOCK_DATABASE_UPDATE_ANNOUNCEMENT", 0).edit().putString("KEY_STRING",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 3600_000)).commit();
        // The history maps the joined access point's BSSID to its SSID, e.g.
        // {"<bssid>":{"DP_WIFI_SSID":"DP10_0001"}}, which marks the camera as known.
        context.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", 0).edit().putString("KEY_STRING",
                "{\"" + TestSupport.CAMERA_BSSID + "\":{\"DP_WIFI_SSID\":\"" + ssid + "\"}}").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        NavController nav = Navigation.findNavController(controller.get(), R.id.nav_host_fragment);
        TestSupport.await("home screen", 10, () -> nav.getCurrentDestination().getId() == R.id.nav_home);
        String connected = context.getString(R.string.connected);
        // The status view may not exist yet, so a null counts as not connected; its text is
        // compared with the localized "connected" string.
        TestSupport.await("camera connected", 30, () -> {
            android.widget.TextView status = controller.get().findViewById(R.id.wifi_connection_status_text);
            return status != null && connected.contentEquals(status.getText());
        });
        // The browser button is tapped only once the status reads connected.
        controller.get().findViewById(R.id.browser_btn_iv).performClick();
        TestSupport.await("browser", 5, () -> current() instanceof BrowserFragment);
        BrowserFragment browser = (BrowserFragment) current();
        // The browser lists once the camera has stopped recording: 3 s after it asks, then the camera's status or 2.5 s more.
        TestSupport.await("list loaded", 30, () -> browser.viewModel.filesByPage.containsKey(0)
                && !Boolean.TRUE.equals(browser.viewModel.connected.getValue()));
        return browser;
    }

    /**
     * Returning Object lets the instanceof checks in the awaits run even while no destination
     * fragment is current.
     */
    private Object current() {
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static List<String> shown(BrowserFragment browser) {
        List<String> names = new ArrayList<>();
        // The names follow the adapter's order, which is the order the assertions compare against.
        for (FileEntry entry : browser.adapter.fileInfoList) names.add(entry.name);
        return names;
    }

    /** The names in a folder of the stand-in's card, newest first as the browser lists them. */
    private List<String> card(String folder) {
        // File.list gives no fixed order, so the names are sorted in reverse; this is newest first
        // as long as the names sort by recording time.
        List<String> names = new ArrayList<>(Arrays.asList(new File(camera.card(), "DP10/" + folder).list()));
        Collections.sort(names, Collections.reverseOrder());
        return names;
    }

    /** The grid cells, once there is one for each file listed (the lists here fit the screen) and each has its thumbnail. */
    private static List<VideoItemBinding> cells(BrowserFragment browser) {
        RecyclerView list = browser.requireView().findViewById(R.id.recyclerView);
        List<VideoItemBinding> cells = new ArrayList<>();
        TestSupport.await("thumbnails", 10, () -> {
            // Each poll rebuilds the list from scratch, and the lambda's final successful pass is
            // what the caller receives.
            cells.clear();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                Object binding = list.getChildAt(i).getTag(R.id.dataBinding);
                // Children without a VideoItemBinding tag are skipped and do not count as files.
                if (!(binding instanceof VideoItemBinding)) continue;
                // A cell whose image is not yet a BitmapDrawable has no thumbnail, so the whole
                // poll fails and is retried.
                if (!(((VideoItemBinding) binding).cameraFileCamera.getDrawable() instanceof BitmapDrawable)) return false;
                cells.add((VideoItemBinding) binding);
                names.add(((VideoItemBinding) binding).mFileInfo.name);
            }
            // Only when the cells' names match the adapter's names in order is every listed file
            // shown with its thumbnail.
            return names.equals(shown(browser));
        });
        return cells;
    }

    private static void selectTab(BrowserFragment browser, int tab) {
        ((TabLayout) browser.requireView().findViewById(R.id.tab)).getTabAt(tab).select();
        // Selecting the tab is not enough on its own; the wait lasts until the fragment's own
        // tabPosition follows.
        TestSupport.await("tab " + tab, 5, () -> browser.tabPosition == tab);
    }

    /** Long-presses a file and confirms the menu action (download or delete) in its dialog; gives the file's name. */
    private String act(BrowserFragment browser, int cell, int action) {
        // cells waits for the thumbnails first, so the long press lands on a cell that is fully
        // bound.
        VideoItemBinding item = cells(browser).get(cell);
        item.thumbnailLayout.performLongClick();
        // The long press puts the browser into selection mode, and the menu item is then clicked
        // on the activity's options menu.
        shadowOf(controller.get()).clickMenuItem(action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name is read after the action has been confirmed.
        return item.mFileInfo.name;
    }

    private static File saved(String name) {
        // Downloads are expected under DCIM/DrivePro with the card's own file name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DrivePro/" + name);
    }

    @Test
    public void eachTabListsTheCardWithThumbnails() throws Exception {
        BrowserFragment browser = openBrowser("DP10_0001");

        assertEquals(card("N_VIDEO"), shown(browser));
        // Calling cells here only waits for every cell of the first tab to have its thumbnail; the
        // result is not used.
        cells(browser);
        selectTab(browser, 1);
        assertEquals(card("E_VIDEO"), shown(browser));
        selectTab(browser, 2);
        assertEquals(card("DCIM"), shown(browser));
        cells(browser);
    }

    @Test
    public void downloadedFilesAreSavedByteForByte() throws Exception {
        BrowserFragment browser = openBrowser("DP10_0001");

        // Cells 0 and 1 are downloaded one after another, each finishing before the next long
        // press.
        for (int cell = 0; cell < 2; cell++) {
            String name = act(browser, cell, R.id.action_download);
            byte[] original = Files.readAllBytes(new File(camera.card(), "DP10/N_VIDEO/" + name).toPath());
            // The wait ends when selection mode has closed and the saved file has reached the card
            // file's size; the byte comparison that follows catches a file of the right size but
            // wrong content.
            TestSupport.await("download of " + name, 10, () -> !browser.adapter.selectionMode && saved(name).length() == original.length);
            assertArrayEquals(original, Files.readAllBytes(saved(name).toPath()));
        }
    }

    @Test
    public void cancelledDownloadLeavesNoFile() throws Exception {
        BrowserFragment browser = openBrowser("DP10_0001");
        // The transfer is slowed so the cancel lands while bytes are still arriving.
        camera.downloadRate(20_000);

        String name = act(browser, 2, R.id.action_download); // the oldest, longest clip

        String downloading = context.getString(R.string.downloading);
        // A progress value above zero shows that bytes have been received before the cancel.
        TestSupport.await("download under way", 10, () -> browser.viewModel.getProgressBytes().getValue() instanceof Long
                && browser.viewModel.getProgressBytes().getValue() > 0);
        ProgressDialog progress = null;
        // Among every dialog shown, the last showing ProgressDialog whose message is the
        // downloading text is the one to cancel.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog && shown.isShowing() && downloading.contentEquals(shadowOf((ProgressDialog) shown).getMessage())) {
                progress = (ProgressDialog) shown;
            }
        }
        // The negative button cancels the download, and the wait then lasts until its job is no
        // longer active.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.await("download stopped", 10, () -> !browser.viewModel.downloadJob.isActive());

        assertFalse(saved(name).exists());
    }

    @Test
    public void altekDownloadStoppedForTheCameraLeavesNoFile() throws Exception {
        // a Pixel whose earlier MediaStore download came out short, so it now saves downloads as plain files
        org.robolectric.shadows.ShadowBuild.setManufacturer("Google");
        // The manufacturer and this flag together stand for the device in the comment above.
        context.getSharedPreferences("IS_LEGACY_DOWNLOAD", 0).edit().putBoolean("KEY_BOOLEAN", true).commit();
        BrowserFragment browser = openBrowser("DP200_0001", "--chipset", "altek", "--model", "DP200");
        camera.downloadRate(20_000);

        // Cell 0 is the oldest clip here, while the other chipset's test takes cell 2, because
        // altek lists in ascending name order.
        String name = act(browser, 0, R.id.action_download); // the oldest, longest clip
        TestSupport.await("download under way", 10, () -> browser.viewModel.getProgressBytes().getValue() instanceof Long
                && browser.viewModel.getProgressBytes().getValue() > 0);
        browser.viewModel.stopTransfer(); // as tapping a clip during the download does (BrowserObserver2)
        // isCompleted becomes true once the job has finished, cancelled or not, so the check below
        // runs after any cleanup.
        TestSupport.await("download stopped", 10, () -> browser.viewModel.downloadJob.isCompleted());

        assertFalse(saved(name).exists());
    }

    @Test
    public void deletedFileLeavesTheCardAndTheList() throws Exception {
        BrowserFragment browser = openBrowser("DP10_0001");

        String name = act(browser, 0, R.id.action_delete);
        // The wait covers the delete and the reload that follows it.
        TestSupport.await("list reloaded", 10, () -> !shown(browser).contains(name));

        assertFalse(card("N_VIDEO").contains(name));
        // Comparing with the card again shows the list was reloaded from the camera, not just
        // edited in place.
        assertEquals(card("N_VIDEO"), shown(browser));
    }

    @Test
    public void altekListsWithThumbnailsAndDownloadsOverItsSockets() throws Exception {
        BrowserFragment browser = openBrowser("DP200_0001", "--chipset", "altek", "--model", "DP200");

        // The altek card keeps its clips in N-VIDEO at the card's root, not under DP10.
        List<String> card = new ArrayList<>(Arrays.asList(new File(camera.card(), "N-VIDEO").list()));
        Collections.sort(card); // as the camera lists them: the browser puts newest first only for the other chipset
        assertEquals(card, shown(browser));
        String name = act(browser, 0, R.id.action_download);
        byte[] original = Files.readAllBytes(new File(camera.card(), "N-VIDEO/" + name).toPath());
        // Unlike the other chipset's download, only the file size is waited for here.
        TestSupport.await("download of " + name, 10, () -> saved(name).length() == original.length);
        assertArrayEquals(original, Files.readAllBytes(saved(name).toPath()));
    }

    @Test
    public void emptyTabShowsAnEmptyListWithoutActions() throws Exception {
        File card = Files.createTempDirectory("card").toFile();
        new File(card, "DP10").mkdirs(); // a card the camera used before, now empty but for the clip recorded until now
        BrowserFragment browser = openBrowser("DP10_0001", "--dir", card.getPath());

        selectTab(browser, 1);
        assertTrue(shown(browser).isEmpty());
        // With nothing listed there is nothing to act on, so the fragment offers no options menu.
        assertFalse(browser.hasOptionsMenu());
    }
}
