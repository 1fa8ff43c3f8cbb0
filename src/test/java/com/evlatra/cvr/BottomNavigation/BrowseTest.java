/*
 * Starts a CameraStandIn for a chipset and model, joins its Wi-Fi, launches the bottom-navigation
 * activity and waits for the connected home card. It then drives the browse pages as a user would:
 * tapping tabs, long-pressing rows into select mode, tapping action items and confirming dialogs.
 * Camera-side results are checked by walking the CameraStandIn's card folder. Phone-side results
 * are checked through the page's file lists, the thumbnails shown and the activities the page
 * starts. Every wait is a polling TestSupport.await with its own limit in seconds.
 */
package com.evlatra.cvr.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.FrameworkLocalBrowseFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.FrameworkRemoteBrowseFragment;
import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.browser.MediaStoreStandIn;
import com.evlatra.cvr.framework.BrowserFragment;
import com.evlatra.cvr.framework.RecyclerViewAdapter;
import com.evlatra.cvr.utility.AppUtils;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.camera.CameraStandIn;

/** The bottom-navigation version's browsing: the camera's files and the downloaded ones, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private CameraStandIn camera;
    private ActivityController<BottomNavigationActivity> controller;
    private BottomNavigationActivity activity;

    @Before
    public void setUp() {
        // The media store is replaced and the storage write permission is granted on the
        // application before any test starts an activity.
        MediaStoreStandIn.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Accepts the EULA and waits until the activity has connected to the camera. */
    private void connect(String chipset, String model) throws IOException {
        camera = CameraStandIn.start("--chipset", chipset, "--model", model);
        TestSupport.joinCameraWifi(model + "_0001");
        // Only the altek chipset also needs broadcastToThisMachine, and it runs before the
        // activity starts.
        if (chipset.equals("altek")) {
            TestSupport.broadcastToThisMachine();
        }
        controller = TestSupport.startBottomNavigation();
        activity = controller.get();
        TestSupport.awaitConnectedHomeCard(activity);
    }

    @After
    public void tearDown() {
        // The activity is torn down before the disconnect. The static AppUtils flag and vendor are
        // reset because statics outlive the activity and would carry into the next test. The
        // camera stops last.
        if (controller != null) controller.pause().stop().destroy();
        AppApplication.getInstance().disconnectToDevice();
        AppUtils.isAltekSocketConnect = false;
        AppUtils.setDeviceVendor(-1);
        if (camera != null) camera.stop();
    }

    private Fragment current() {
        // The tab page is the fragment in fragment_container, and the file pages are its child
        // fragments.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps a bottom tab and waits for its file page to list files. */
    private BrowserFragment open(int tab) {
        activity.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        Fragment browse = current();
        assertTrue(browse instanceof FrameworkRemoteBrowseFragment || browse instanceof FrameworkLocalBrowseFragment);
        // The first child fragment is taken as the file page. The wait below needs both an adapter
        // and at least one file, so an empty camera folder times out.
        BrowserFragment page = (BrowserFragment) browse.getChildFragmentManager().getFragments().get(0);
        // The phone's list follows a download that runs before it, which waits up to 15 s for each of the camera's replies.
        TestSupport.await("files listed", 30, () -> page.getCurrentTab().getRecyclerView().getAdapter() != null
                && page.getCurrentTabFileList().size() > 0);
        return page;
    }

    private static RecyclerView list(BrowserFragment page) {
        return page.getCurrentTab().getRecyclerView();
    }

    /** The list row of the file: the page marks each row's thumbnail view with the hash of its file's path. */
    private static View row(BrowserFragment page, FileInfo file) {
        RecyclerView list = list(page);
        // Only rows laid out as children of the RecyclerView are searched, so a file scrolled out
        // of view is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Holders of other types and rows without an icon view are skipped. Two paths with the
            // same hashCode would match whichever row is laid out first.
            if (holder instanceof RecyclerViewAdapter.ViewHolder && ((RecyclerViewAdapter.ViewHolder) holder).icon != null
                    && ((RecyclerViewAdapter.ViewHolder) holder).icon.getId() == file.path.hashCode()) return holder.itemView;
        }
        throw new AssertionError("no row " + file.path);
    }

    /** Some row shows a picture that is not one of the default icons. */
    private boolean hasThumbnail(BrowserFragment page) {
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (!(holder instanceof RecyclerViewAdapter.ViewHolder) || ((RecyclerViewAdapter.ViewHolder) holder).icon == null) continue;
            Drawable shown = ((RecyclerViewAdapter.ViewHolder) holder).icon.getDrawable();
            // A row counts once its icon holds a bitmap that is pixel-equal to neither default
            // icon, so a placeholder still on screen does not pass.
            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null
                    && !isIcon(shown, R.mipmap.ic_drawer_dp_grey) && !isIcon(shown, R.drawable.ic_filelist_unknow_grey)) return true;
        }
        return false;
    }

    private boolean isIcon(Drawable shown, int icon) {
        // The cast needs the icon resource to load as a BitmapDrawable. sameAs compares size,
        // configuration and pixels.
        return ((BitmapDrawable) shown).getBitmap().sameAs(((BitmapDrawable) activity.getDrawable(icon)).getBitmap());
    }

    /** Long-presses the file's row (select mode), then taps the action bar item. */
    private void act(BrowserFragment page, FileInfo file, int item) {
        // The long press puts the page into select mode with this row selected before the item is
        // looked up.
        row(page, file).performLongClick();
        ShadowLooper.idleMainLooper();
        // Items shown on the action bar are found among the window's views. An item missing there
        // is looked up in the overflow menu below.
        View button = activity.getWindow().getDecorView().findViewById(item);
        if (button != null) {
            button.performClick();
        } else {
            // the item sits in the action bar's overflow menu
            try {
                // The menu is read from a static field of the tab fragment's class, hence
                // get(null). performIdentifierAction must report that it handled the item.
                java.lang.reflect.Field menu = current().getClass().getDeclaredField("mActionModeMenu");
                menu.setAccessible(true);
                assertTrue(((android.view.Menu) menu.get(null)).performIdentifierAction(item, 0));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        // Only the most recently shown dialog is confirmed. It may be either AlertDialog class,
        // and its positive button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The names in the camera's folder, read between its commands (a delete removes a file while the card is walked). */
    private List<String> cameraFiles(String folder) {
        synchronized (camera) {
            // Every path under the card whose parent folder has the given name counts, at any
            // depth. The names are sorted.
            try (Stream<Path> paths = Files.walk(camera.card().toPath())) {
                return paths.filter(p -> p.getParent().getFileName().toString().equals(folder))
                        .map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Downloads the camera file through select mode, the download item and the confirmation. */
    private void download(BrowserFragment page, FileInfo file) {
        // The confirmation is taken as the latest dialog shown after the download item.
        act(page, file, R.id.action_mode_item_download);
        confirm();
    }

    @Test
    public void cameraTabsListFilesWithThumbnails() throws IOException {
        connect("novatek", "DP5540");
        BrowserFragment page = open(R.id.nav_browse);
        tabsListWithThumbnails(page, "N_VIDEO", "E_VIDEO", "DCIM");
    }

    /** Each tab in turn lists the files of its camera folder and shows a thumbnail. */
    private void tabsListWithThumbnails(BrowserFragment page, String... folders) {
        // Tab index follows the order of folders. For novatek, tab 0 is N_VIDEO, 1 is E_VIDEO and
        // 2 is DCIM.
        for (int tab = 0; tab < folders.length; tab++) {
            String folder = folders[tab];
            page.moveToTab(tab);
            ShadowLooper.idleMainLooper();
            // The count is taken once from the card before waiting, so the page must list exactly
            // as many files as the folder holds.
            int count = cameraFiles(folder).size();
            TestSupport.await(folder + " listed", 10, () -> page.getCurrentTabFileList().size() == count);
            TestSupport.await(folder + " thumbnails", 10, () -> hasThumbnail(page));
        }
    }

    /** Downloads the first video and the first photo of the camera, then opens the phone tab. */
    private BrowserFragment downloadVideoAndPhoto() {
        // With novatek's folders, tab 0 gives the first N_VIDEO file and tab 2 the first DCIM
        // file. The phone page's tab 1 must then list exactly that one photo.
        BrowserFragment page = open(R.id.nav_browse);
        download(page, page.getCurrentTabFileList().get(0));
        page.moveToTab(2);
        ShadowLooper.idleMainLooper();
        download(page, page.getCurrentTabFileList().get(0));
        BrowserFragment local = open(R.id.nav_download);
        local.moveToTab(1);
        ShadowLooper.idleMainLooper();
        TestSupport.await("downloaded photo listed", 10, () -> local.getCurrentTabFileList().size() == 1);
        return local;
    }

    @Test
    public void altekCameraListsDownloadsAndDeletes() throws IOException {
        connect("altek", "DP200");
        BrowserFragment page = open(R.id.nav_browse);
        // The altek page is checked on two tabs, N-VIDEO and P-VIDEO, after which tab 0 is
        // selected again for the download.
        tabsListWithThumbnails(page, "N-VIDEO", "P-VIDEO");
        page.moveToTab(0);
        ShadowLooper.idleMainLooper();
        download(page, page.getCurrentTabFileList().get(0));
        BrowserFragment local = open(R.id.nav_download);
        // The downloaded video must be the only file on the phone page's first tab.
        TestSupport.await("downloaded video listed", 10, () -> local.getCurrentTabFileList().size() == 1);

        BrowserFragment again = open(R.id.nav_browse);
        // The count is read before the delete, so the wait can expect exactly one file fewer.
        int videos = cameraFiles("N-VIDEO").size();
        act(again, again.getCurrentTabFileList().get(0), R.id.action_mode_item_delete);
        confirm();
        TestSupport.await("file deleted on camera", 10, () -> cameraFiles("N-VIDEO").size() == videos - 1);
    }

    @Test
    public void downloadsTwoFilesThenPhoneTabListsAndSharesOne() throws IOException {
        connect("novatek", "DP5540");
        BrowserFragment local = downloadVideoAndPhoto();
        local.moveToTab(0);
        ShadowLooper.idleMainLooper();
        TestSupport.await("downloaded video listed", 10, () -> local.getCurrentTabFileList().size() == 1);
        act(local, local.getCurrentTabFileList().get(0), R.id.action_mode_item_share);
        confirm();
        // The activity started by the share must be a send intent that carries the file as
        // EXTRA_STREAM.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.hasExtra(Intent.EXTRA_STREAM));
    }

    /** Taps the file's row and starts the viewer the page asks for. */
    private Activity view(BrowserFragment page, FileInfo file) {
        row(page, file).performClick();
        ShadowLooper.idleMainLooper();
        // The page starts its viewer for a result, and the shadow only records that start. The
        // viewer class is resolved by name, then built and set up by Robolectric with the same
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        try {
            Class<? extends Activity> viewer = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(viewer, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void awaitPlaying(Activity player) {
        // The first SeekBar found in the player's window is used as its progress bar.
        SeekBar bar = TestSupport.find(player.getWindow().getDecorView(), SeekBar.class);
        // The player starts 2 s (of the main looper's clock) after it opens, and shows its progress every 500 ms.
        TestSupport.await("video playing", 30, () -> bar.getMax() > 0 && bar.getProgress() > 0);
    }

    private static void awaitPhoto(Activity viewer) {
        TestSupport.await("photo shown", 10, () -> {
            ImageView photo = viewer.findViewById(R.id.imageView);
            // The photo counts as shown only once imageView holds a BitmapDrawable with a bitmap;
            // until then the wait keeps polling.
            return photo != null && photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null;
        });
    }

    @Test
    public void cameraVideoAndPhotoOpenInViewers() throws IOException {
        connect("novatek", "DP5540");
        BrowserFragment page = open(R.id.nav_browse);
        // Tab 0's first file opens in the video player and tab 2's first file in the photo viewer.
        awaitPlaying(view(page, page.getCurrentTabFileList().get(0)));
        page.moveToTab(2);
        ShadowLooper.idleMainLooper();
        awaitPhoto(view(page, page.getCurrentTabFileList().get(0)));
    }

    @Test
    public void downloadedVideoAndPhotoOpenInViewers() throws IOException {
        connect("novatek", "DP5540");
        // Robolectric's MediaPlayer plays any file as a 10 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        BrowserFragment local = downloadVideoAndPhoto();
        // downloadVideoAndPhoto leaves the phone page on tab 1, so the first file opened is the
        // downloaded photo.
        awaitPhoto(view(local, local.getCurrentTabFileList().get(0)));
        local.moveToTab(0);
        ShadowLooper.idleMainLooper();
        // The video tab must again hold only the one downloaded video before it is opened.
        TestSupport.await("downloaded video listed", 10, () -> local.getCurrentTabFileList().size() == 1);
        awaitPlaying(view(local, local.getCurrentTabFileList().get(0)));
    }

    @Test
    public void deletesFileOnCamera() throws IOException {
        connect("novatek", "DP5540");
        BrowserFragment page = open(R.id.nav_browse);
        int videos = cameraFiles("N_VIDEO").size();
        FileInfo file = page.getCurrentTabFileList().get(0);
        act(page, file, R.id.action_mode_item_delete);
        confirm();
        // The name is the part of the path after its last '/'; a path ending in "/a.mp4" gives
        // "a.mp4".
        String name = file.path.substring(file.path.lastIndexOf('/') + 1);
        // Both checks are needed: the name must be gone and the count one lower. A wrong file
        // deleted, or more than one, fails.
        TestSupport.await("file deleted on camera", 5, () -> !cameraFiles("N_VIDEO").contains(name)
                && cameraFiles("N_VIDEO").size() == videos - 1);
        // The page must also reload its list to the lower count within 5 s.
        TestSupport.await("list reloaded", 5, () -> page.getCurrentTabFileList().size() == videos - 1);
    }
}
