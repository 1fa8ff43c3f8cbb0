/*
 * Tests the firmware download and upgrade screens end to end. Each test launches MainActivity for
 * a returning DP5540 user, waits until navigation reaches the firmware screen by itself, clicks
 * its button and polls view model LiveData until it reports finished. Inputs and results are the
 * version kept in shared preferences, cache files whose names start with FWDP5540.bin, the
 * firebase.stub.dir property and, for upgrades, a CameraStandIn whose card decides the outcome.
 * Downloaded bytes are compared with the reference file under stubs/firebase/storage.
 */
package com.evlatra.cvr.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.device.DeviceConfig;

import com.evlatra.cvr.R;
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

import java.io.File;
import java.nio.file.Files;

import stubs.camera.CameraStandIn;

/** The firmware the cloud announces: downloaded with its MD5 check, then uploaded to the camera and installed. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /**
     * Relative to the working directory; the reference bytes the default cloud stub serves.
     */
    private static final File CLOUD_FILE = new File("stubs/firebase/storage/FWDP5540.bin");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startAt and torn down in tearDown.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Started only by the upgrade tests; it stays null otherwise, so tearDown skips it.
     */
    private CameraStandIn camera;

    /** A returning user whose DP5540 runs firmware 1.0.0; the cloud announces 1.3.0. */
    @Before
    public void returningUser() {
        // Binds view models to this test's application instead of one left by an earlier test in
        // the JVM.
        TestSupport.freshViewModelFactory();
        DeviceConfig.vendor = "NOVATEK";
        DeviceConfig.INSTANCE.setSettingsEnabled("0");
        // With the EULA accepted, the splash skips the welcome screen.
        app.getSharedPreferences("EULA_ACCEPT", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).commit();
        // The history names model DP5540, the model whose firmware keys (KEEP_FW_VER_DP5540…,
        // FWDP5540.bin) these tests read.
        app.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).edit().putString("KEY_STRING",
                "{\"" + TestSupport.CAMERA_BSSID + "\":{\"DP_MODEL\":\"DP5540\",\"DP_DUAL_CAM_MODE\":\"0\",\"DP_WIFI_SSID\":\"DP10_6A2B\"}}").commit();
        // 1.0.0 is older than the announced 1.3.0, so the program offers the download.
        keptVersion("1.0.0");
        TestSupport.joinCameraWifi("DP10_6A2B");
    }

    @After
    public void tearDown() {
        // Only the corrupted-download test sets this, and clearing it returns later tests to the
        // default stub folder.
        System.clearProperty("firebase.stub.dir");
        if (controller != null) controller.pause().stop().destroy();
        if (camera != null) camera.stop();
    }

    @Test
    public void downloadSavesTheCloudFileThatPassesItsMd5Check() throws Exception {
        FirmwareDownloadFragment offer = (FirmwareDownloadFragment) startAt(R.id.nav_fw_download);
        offer.getBinding().downloadButton.performClick();

        // finished turns true after success and after failure alike, so the status text and kept
        // version tell which one happened.
        TestSupport.await("download finished", 10, () -> Boolean.TRUE.equals(offer.getViewModel().finished.getValue()));
        assertEquals("1.3.0", keptVersion());
        assertEquals(app.getString(R.string.string_download_done), offer.getViewModel().statusText.getValue());
        // Matched by prefix because the saved name may carry a suffix, as "FWDP5540.bin123" does
        // in the upgrade tests.
        File[] saved = app.getCacheDir().listFiles((dir, name) -> name.startsWith("FWDP5540.bin"));
        // Exactly one file shows that no partial or duplicate copy is left behind.
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(CLOUD_FILE.toPath()), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void corruptedDownloadFailsTheMd5CheckAndIsDeleted() throws Exception {
        FirmwareDownloadFragment offer = (FirmwareDownloadFragment) startAt(R.id.nav_fw_download);
        // the cloud now serves a damaged copy of the file whose checksum the sync stored
        File cloud = Files.createTempDirectory("cloud").toFile();
        byte[] bytes = Files.readAllBytes(CLOUD_FILE.toPath());
        // Flips one bit of the middle byte (byte 500 of a 1000-byte file), so the size stays the
        // same and only the MD5 check can catch it.
        bytes[bytes.length / 2] ^= 0x40;
        // The stub folder must mirror the default layout, with the file under storage/.
        new File(cloud, "storage").mkdirs();
        Files.write(new File(cloud, "storage/FWDP5540.bin").toPath(), bytes);
        // Set only after startAt, so the startup sync has already read the intact file.
        System.setProperty("firebase.stub.dir", cloud.getPath());
        offer.getBinding().downloadButton.performClick();

        TestSupport.await("download finished", 10, () -> Boolean.TRUE.equals(offer.getViewModel().finished.getValue()));
        assertEquals(app.getString(R.string.string_download_failed), offer.getViewModel().statusText.getValue());
        // A failed check leaves the kept version at 1.0.0.
        assertEquals("1.0.0", keptVersion());
        // The damaged file must not stay in the cache.
        assertEquals(0, app.getCacheDir().listFiles((dir, name) -> name.startsWith("FWDP5540.bin")).length);
    }

    @Test
    public void upgradeUploadsTheFirmwareAndShowsTheCameraResult() throws Exception {
        // firmware 1.3.0 was downloaded earlier and is kept in the app
        keptVersion("1.3.0");
        // The suffixed name stands for an earlier download; Files.copy throws if the target
        // already exists.
        Files.copy(CLOUD_FILE.toPath(), new File(app.getCacheDir(), "FWDP5540.bin123").toPath());
        // The camera reports 1.0.0, below the kept 1.3.0, so the upgrade screen has something to
        // install.
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540", "--fw", "1.0.0");
        FirmwareUpgradeFragment prompt = (FirmwareUpgradeFragment) startAt(R.id.nav_fw_upgrade);
        prompt.getBinding().upgradeButton.performClick();

        // the camera reports the result on its event socket 2 s after the command, long before the 90 s fallback
        TestSupport.await("upgrade finished", 15, () -> Boolean.TRUE.equals(prompt.viewModel.finished.getValue()));
        // failed is read after finished, and false means the camera reported success.
        assertFalse(prompt.viewModel.failed.getValue());
        assertEquals(View.VISIBLE, prompt.getBinding().statusText.getVisibility());
        assertEquals(app.getString(R.string.upgrade_firmware_ok), prompt.getBinding().statusText.getText().toString());
        assertEquals(View.VISIBLE, prompt.getBinding().statusHintText.getVisibility());
        assertEquals("Connect to the camera again once it has restarted.", prompt.getBinding().statusHintText.getText().toString());
    }

    @Test
    public void rejectedUploadIsNotInstalledAndShowsTheFailure() throws Exception {
        keptVersion("1.3.0");
        Files.copy(CLOUD_FILE.toPath(), new File(app.getCacheDir(), "FWDP5540.bin123").toPath());
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540", "--fw", "1.0.0");
        // a folder on the card is in the way of the firmware file, so the camera answers the upload with an error Status
        File blocked = new File(camera.card(), "SYSTEM/FWDP5540.bin");
        // mkdirs creates a directory at the exact path the upload would write to.
        blocked.mkdirs();
        FirmwareUpgradeFragment prompt = (FirmwareUpgradeFragment) startAt(R.id.nav_fw_upgrade);
        prompt.getBinding().upgradeButton.performClick();

        TestSupport.await("upgrade finished", 15, () -> Boolean.TRUE.equals(prompt.viewModel.finished.getValue()));
        assertTrue(prompt.viewModel.failed.getValue());
        assertEquals(app.getString(R.string.msg_upgrade_firmware_failed), prompt.getBinding().statusText.getText().toString());
        assertTrue("FIRMWARE_UPGRADE was not sent: the camera installed nothing", blocked.isDirectory());
    }

    /** Starts the program and waits until it shows the destination by itself; returns that screen. */
    private Fragment startAt(int destination) {
        // setup() takes the activity through create, start and resume, after which the splash's
        // delayed navigation runs on its own.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        NavController nav = Navigation.findNavController(controller.get(), R.id.nav_host_fragment);
        // The program goes on by itself after the splash, the firmware check's 2 s and the connection's 3 s.
        TestSupport.await("destination " + app.getResources().getResourceEntryName(destination), 30,
                () -> nav.getCurrentDestination().getId() == destination);
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment is the current destination's screen; callers cast it to
        // the type they expect.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void keptVersion(String version) {
        // The key is per model; this writes the version the program treats as already downloaded.
        app.getSharedPreferences("KEEP_FW_VER_DP5540_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE).edit().putString("KEY_STRING", version).commit();
    }

    private String keptVersion() {
        // Returns the empty default when nothing was kept.
        return app.getSharedPreferences("KEEP_FW_VER_DP5540_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE).getString("KEY_STRING", "");
    }
}
