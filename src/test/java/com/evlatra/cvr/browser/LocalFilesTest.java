package com.evlatra.cvr.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.home.MainActivity;
import com.evlatra.cvr.settings.data.DefaultConfig;
import com.google.android.material.navigation.NavigationView;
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
import java.util.List;

import app.browser.FileListAdapter;
import app.device.DeviceConfig;
import app.home.BaseFragment;
import app.media.FileEntry;
import stubs.camera.CameraStandIn;

/** The downloaded files: their list, the video player, trimming and the photo viewer, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The folder the app saves into and lists from; keep copies into it and drivePro() reads it
     * back.
     */
    private final File drivePro = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DrivePro");
    private CameraStandIn camera;
    private ActivityController<MainActivity> controller;

    @Before
    public void downloadedFiles() throws Exception {
        // the app statics a new process starts with
        TestSupport.freshViewModelFactory();
        DeviceConfig.vendor = "NOVATEK";
        DeviceConfig.INSTANCE.setSettingsEnabled("0");
        DeviceConfig.secondaryIp = "";
        DeviceConfig.selectedMode = 0;
        DeviceConfig.INSTANCE.setPrimaryConfig(new DefaultConfig());
        // With the time check off, a fragment does not stop on the camera's clock during the test.
        BaseFragment.timeCheckEnabled = false;
        MediaStoreStandIn.install();
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        for (String folder : new String[]{"N_VIDEO", "DCIM"}) {
            // Each file of the camera's normal video and photo folders is put in place before the
            // activity starts, so the first list sees them.
            for (File file : new File(camera.card(), "DP10/" + folder).listFiles()) keep(file);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (camera != null) camera.stop();
        TestSupport.freshViewModelFactory();
    }

    /** Puts a file where a download puts it: a MediaStore row of this package under DCIM/DrivePro. */
    private void keep(File file) throws Exception {
        // Only an upper-case .JPG counts as a photo; any other name is filed as a video.
        boolean photo = file.getName().endsWith(".JPG");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, "com.evlatra.cvr");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/DrivePro/");
        context.getContentResolver().insert(photo ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // Files.copy throws if the name is already in DrivePro, so a name repeated across the two
        // folders would fail the setup.
        Files.copy(file.toPath(), new File(drivePro, file.getName()).toPath());
    }

    private List<String> drivePro() {
        String[] names = drivePro.list();
        // List.of gives an immutable list, so it is copied into an ArrayList that can be sorted
        // here and changed by callers with removeAll.
        List<String> list = new ArrayList<>(List.of(names));
        java.util.Collections.sort(list);
        return list;
    }

    /** The program's start, with the EULA accepted and the camera in the history, goes home. */
    private void startAtHome() {
        context.getSharedPreferences("EULA_ACCEPT", 0).edit().putBoolean("KEY_BOOLEAN", true).commit();
        context.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", 0).edit().putString("KEY_STRING",
                "{\"" + TestSupport.CAMERA_BSSID + "\":{\"DP_WIFI_SSID\":\"DP10_0001\"}}").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        NavController nav = Navigation.findNavController(controller.get(), R.id.nav_host_fragment);
        TestSupport.await("home screen", 10, () -> nav.getCurrentDestination().getId() == R.id.nav_home);
    }

    /** From home, the user picks Downloaded in the drawer. */
    private LocalFragment openLocal() {
        startAtHome();
        NavigationView drawer = controller.get().findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.nav_download, 0);
        TestSupport.await("downloaded files", 5, () -> current() instanceof LocalFragment);
        LocalFragment local = (LocalFragment) current();
        // Once the view model has two entries cached and loading has stopped, the list is ready.
        TestSupport.await("list loaded", 10, () -> local.viewModel.fileListCache.size() == 2
                && !Boolean.TRUE.equals(local.viewModel.loadingState.getValue()));
        return local;
    }

    private Fragment current() {
        Fragment host = controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static List<String> shown(LocalFragment local) {
        List<String> names = new ArrayList<>();
        for (FileEntry entry : local.adapter.fileInfoList) names.add(entry.name);
        // Sorting the names matches the sorted drivePro() list and leaves the adapter's order
        // unchecked.
        java.util.Collections.sort(names);
        return names;
    }

    /** The view of the list item showing the file with this name (the one the adapter puts its click listeners on). */
    private static View item(Fragment fragment, FileListAdapter adapter, String name) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView create view holders,
        // since findViewHolderForAdapterPosition only finds rows that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Positions in groupIndex are skipped, and each other position maps to a file through
            // getFileIndex.
            if (adapter.groupIndex.containsKey(position)
                    || !name.equals(adapter.fileInfoList.get(adapter.getFileIndex(position)).name)) continue;
            return clickable(list.findViewHolderForAdapterPosition(position).itemView);
        }
        throw new AssertionError(name + " not listed");
    }

    private static View clickable(View view) {
        // The search goes depth first, parent before children, and returns the first view with a
        // click listener, or null if none has one.
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void listsDownloadedFilesAndDeletesOne() {
        LocalFragment local = openLocal();
        List<String> videos = new ArrayList<>(drivePro());
        // The first tab shows only videos, so photo names are dropped from the folder listing
        // before comparing.
        videos.removeIf(name -> name.endsWith(".JPG"));
        assertEquals(videos, shown(local));
        ((TabLayout) local.requireView().findViewById(R.id.tab)).getTabAt(1).select();
        assertEquals(2, shown(local).size());
        String photo = shown(local).get(0);
        // A long press on the first photo after sorting starts selection mode, and the delete is
        // then run through the fragment's menu and confirmed.
        item(local, local.adapter, photo).performLongClick();
        assertTrue(local.adapter.selectionMode);
        local.onOptionsItemSelected(local.getMenu().findItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait needs both the file gone from disk and the list reduced to the remaining photo.
        TestSupport.await("photo deleted", 5, () -> !drivePro().contains(photo) && shown(local).size() == 1);
        assertFalse(shown(local).contains(photo));
    }

    @Test
    public void playsDownloadedVideoAndSeekBarMoves() {
        LocalFragment local = openLocal();
        item(local, local.adapter, shown(local).get(0)).performClick();
        TestSupport.await("player", 5, () -> current() instanceof PlayerFragment);
        PlayerFragment player = (PlayerFragment) current();
        SeekBar seekBar = player.seekBar;
        // Progress above zero means playback has moved forward, not just that the player opened.
        TestSupport.await("seek bar moves", 10, () -> seekBar.getProgress() > 0);
    }

    @Test
    public void playsCameraVideoAndSeekBarMoves() {
        // Only this test joins the camera's Wi-Fi, since the others work on files already on the
        // device.
        TestSupport.joinCameraWifi("DP10_0001");
        startAtHome();
        // The browser button gaining a click listener is taken as the sign that home has
        // connected.
        TestSupport.await("home connected", 20, () -> {
            View button = controller.get().findViewById(R.id.browser_btn_iv);
            return button != null && button.hasOnClickListeners();
        });
        controller.get().findViewById(R.id.browser_btn_iv).performClick();
        TestSupport.await("camera browser", 5, () -> current() instanceof BrowserFragment);
        BrowserFragment browser = (BrowserFragment) current();
        // The browser lists once the camera has stopped recording: 3 s after it asks, then the camera's status or 2.5 s more.
        TestSupport.await("camera files", 30, () -> browser.viewModel.filesByPage.containsKey(1)
                && !Boolean.TRUE.equals(browser.viewModel.connected.getValue()));
        // The same row lookup works on the camera browser because it is passed that fragment's
        // adapter.
        item(browser, browser.adapter, browser.adapter.fileInfoList.get(0).name).performClick();
        TestSupport.await("player", 5, () -> current() instanceof PlayerFragment);
        SeekBar seekBar = ((PlayerFragment) current()).seekBar;
        TestSupport.await("seek bar moves", 10, () -> seekBar.getProgress() > 0);
    }

    @Test
    public void trimsTenSecondsOfDownloadedVideo() throws Exception {
        LocalFragment local = openLocal();
        // the camera's 12 s clip, the larger of the two
        List<String> videos = shown(local);
        // Negated lengths sort the largest file first, so the first name is the biggest video.
        videos.sort(java.util.Comparator.comparingLong(name -> -new File(drivePro, name).length()));
        item(local, local.adapter, videos.get(0)).performClick();
        TestSupport.await("player", 5, () -> current() instanceof PlayerFragment);
        PlayerFragment player = (PlayerFragment) current();
        player.binding.trimButton.performClick();
        TestSupport.await("trim screen", 5, () -> current() instanceof TrimVideoFragment);
        TrimVideoFragment trim = (TrimVideoFragment) current();
        // Trimming waits until the player there reports a positive length.
        TestSupport.await("trim ready", 10, () -> trim.getPlayer() != null && trim.getPlayer().getLength() > 0);
        // The folder is snapshotted so the trimmed file is the only name in the later listing that
        // is not in this one.
        List<String> before = drivePro();
        trim.binding.button10s.performClick();
        trim.binding.trimButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.await("trimmed file", 60, () -> drivePro().size() > before.size());
        List<String> after = drivePro();
        after.removeAll(before);
        File out = new File(drivePro, after.get(0));
        // ffprobe must be on the PATH; it prints the output's duration in seconds, and the
        // assertion accepts 8.5 to 11.5.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                out.getPath()).start();
        double seconds = Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
        assertEquals(10, seconds, 1.5);
    }

    @Test
    public void photoViewerPagesAndDeletes() {
        LocalFragment local = openLocal();
        ((TabLayout) local.requireView().findViewById(R.id.tab)).getTabAt(1).select();
        List<String> photos = shown(local);
        item(local, local.adapter, photos.get(0)).performClick();
        TestSupport.await("photo viewer", 5, () -> current() instanceof PhotoViewerFragment);
        PhotoViewerFragment viewer = (PhotoViewerFragment) current();
        int first = viewer.viewPager.getCurrentItem();
        // Since 1 - first turns page 0 into 1 and page 1 into 0, the pager moves to the other of
        // the two photos wherever it opened.
        viewer.viewPager.setCurrentItem(1 - first);
        assertEquals(1 - first, viewer.viewPager.getCurrentItem());
        viewer.getBinding().buttonDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One of the two photos remaining shows that the delete reached the disk.
        TestSupport.await("photo deleted", 5, () -> drivePro().stream().filter(n -> n.endsWith(".JPG")).count() == 1);
    }
}
