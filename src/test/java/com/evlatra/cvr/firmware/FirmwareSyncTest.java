/*
 * Robolectric tests of the firmware check MainActivity runs at start. Each test begins as a
 * returning user whose app keeps firmware 1.0.0 for the model met before. It checks where
 * navigation lands and what the cloud's firmware details leave in shared preferences. One test
 * points the cloud at a temporary directory through the firebase.stub.dir system property, and one
 * of its files is a named pipe, so that file's details arrive only once the test writes it.
 * tearDown clears that property and destroys the activity.
 */
package com.evlatra.cvr.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FirmwareSyncTest {

    /**
     * The Robolectric application, whose shared preferences the tests set before start and read
     * after.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    /** A returning user: EULA accepted, a DP5540 met before, the phone on Wi-Fi. */
    @Before
    public void returningUser() {
        // Each test gets view models made afresh rather than ones left by an earlier test.
        TestSupport.freshViewModelFactory();
        app.getSharedPreferences("EULA_ACCEPT", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).commit();
        // The history maps a BSSID to the model, dual-cam mode and SSID of the camera met before.
        app.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).edit()
                .putString("KEY_STRING", "{\"02:11:22:33:44:55\":{\"DP_MODEL\":\"DP5540\",\"DP_DUAL_CAM_MODE\":\"0\",\"DP_WIFI_SSID\":\"DP10_6A2B\"}}").commit();
        // The version the app keeps; the cloud's version for the model counts as newer than this.
        app.getSharedPreferences("KEEP_FW_VER_DP5540_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE).edit().putString("KEY_STRING", "1.0.0").commit();
        TestSupport.joinCameraWifi("DP10_6A2B");
    }

    @Test
    public void newerFirmwareInTheCloudOffersDownload() {
        NavController nav = start();
        // Waits for the download offer, then checks it lists only this model.
        TestSupport.await("the firmware download offer", 10, () -> nav.getCurrentDestination().getId() == R.id.nav_fw_download);
        assertEquals(Collections.singletonList("DP5540"), nav.getCurrentBackStackEntry().getArguments().getStringArrayList("download_fw_list"));
        String checksum = app.getSharedPreferences("CUR_FW_BIN_DP5540_CHECKSUM_FROM_FIREBASE", Context.MODE_PRIVATE).getString("KEY_STRING", "");
        // The stored checksum must be exactly 32 lowercase hex characters; an empty default fails.
        assertTrue(checksum, checksum.matches("[0-9a-f]{32}"));
    }

    /** The cloud answers for a model's files in any order: the offer waits until every file's size and checksum are in. */
    @Test
    public void downloadOfferWaitsForEveryFilesDetails() throws Exception {
        // This test switches the model met before to one whose firmware has two files.
        app.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).edit()
                .putString("KEY_STRING", "{\"02:11:22:33:44:55\":{\"DP_MODEL\":\"DP230\",\"DP_DUAL_CAM_MODE\":\"0\",\"DP_WIFI_SSID\":\"DP10_6A2B\"}}").commit();
        app.getSharedPreferences("KEEP_FW_VER_DP230_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE).edit().putString("KEY_STRING", "1.0.0").commit();
        // DP230 has two files; the cloud answers for the first only when the test writes it into a pipe
        File cloud = Files.createTempDirectory("cloud").toFile();
        new File(cloud, "storage").mkdirs();
        // Copies the cloud's database and the second file; the first file is made below as a pipe.
        Files.copy(Paths.get("stubs/firebase/database.json"), new File(cloud, "database.json").toPath());
        Files.copy(Paths.get("stubs/firebase/storage/FWDP230FTV.bin"), new File(cloud, "storage/FWDP230FTV.bin").toPath());
        File first = new File(cloud, "storage/FWDP230.bin");
        // Needs a mkfifo command on the machine; a nonzero exit fails the test here.
        assertEquals(0, new ProcessBuilder("mkfifo", first.getPath()).start().waitFor());
        System.setProperty("firebase.stub.dir", cloud.getPath());

        NavController nav = start();
        // The second file's size is in, while reading the first is still blocked on the pipe.
        TestSupport.await("the second file's details", 10, () -> app.getSharedPreferences("CUR_FW_BIN_DP230FTV_SIZE_FROM_FIREBASE", Context.MODE_PRIVATE).contains("KEY_LONG"));
        ShadowLooper.idleMainLooper();
        // With one file's details missing, the offer must not be shown yet.
        assertNotEquals(R.id.nav_fw_download, nav.getCurrentDestination().getId());
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/firebase/storage/FWDP230.bin"));
        // Opening the pipe for writing waits for its reader, and the written bytes end the cloud's
        // blocked read.
        try (OutputStream out = new FileOutputStream(first)) {
            out.write(bytes);
        }
        TestSupport.await("the firmware download offer", 10, () -> nav.getCurrentDestination().getId() == R.id.nav_fw_download);
        // The stored size must equal the bytes written; -1 means no size was stored.
        assertEquals(bytes.length, app.getSharedPreferences("CUR_FW_BIN_DP230_SIZE_FROM_FIREBASE", Context.MODE_PRIVATE).getLong("KEY_LONG", -1));
    }

    @Test
    public void postponedUpdateSkipsSyncAndGoesHome() {
        // A lock time far in the future makes the app skip the sync.
        app.getSharedPreferences("LOCK_DATABASE_UPDATE_ANNOUNCEMENT", Context.MODE_PRIVATE).edit().putString("KEY_STRING", "2999-01-01 00:00:00").commit();
        NavController nav = start();
        TestSupport.await("home", 10, () -> nav.getCurrentDestination().getId() == R.id.nav_home);
        // With the sync skipped, no newest version is stored, so the empty default comes back.
        assertEquals("", app.getSharedPreferences("NEWEST_FW_VER_DP5540_FROM_FIREBASE", Context.MODE_PRIVATE).getString("KEY_STRING", ""));
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.stub.dir");
        if (controller != null) controller.pause().stop().destroy();
    }

    private NavController start() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return Navigation.findNavController(controller.get(), R.id.nav_host_fragment);
    }
}
