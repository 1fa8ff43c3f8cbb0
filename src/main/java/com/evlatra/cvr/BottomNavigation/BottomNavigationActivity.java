/*
 * Every screen change ends in switchTo, which stores the new fragment in mCurrentFragment before
 * replacing the container. Most other methods read that field with instanceof checks to pass
 * camera events, menu taps, refresh requests and file-list adapter callbacks to the current
 * screen, and drop them silently when it is of another type. onCreate builds the toolbar, drawer
 * and bottom bar in that order, because the drawer attaches to the toolbar and the first switch
 * checks a bottom-bar item. Toolbar buttons follow two flags that screens set and that
 * onPrepareOptionsMenu applies after each invalidateOptionsMenu.
 */
package com.evlatra.cvr.BottomNavigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.evlatra.browserframework.Drawer.DrawerItemInfo;
import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.BottomNavigation.LocalBrowser.LocalBrowseFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.FrameworkLocalBrowseFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.FrameworkRemoteBrowseFragment;
import com.evlatra.cvr.BottomNavigation.liveviewtag.DualLiveviewFragment;
import com.evlatra.cvr.BottomNavigation.liveviewtag.LiveviewFragment;
import com.evlatra.cvr.BottomNavigation.liveviewtag.SingleLiveviewFragment;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingFragment;
import com.evlatra.cvr.BottomNavigation.settingstag.childlayer.TimeSyncFragment;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppActivity;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppBundle;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.fragment.AroundNetworksFigure;
import com.evlatra.cvr.fragment.FwDatabaseRenewalFigure;
import com.evlatra.cvr.fragment.FwUpgradingFigure;
import com.evlatra.cvr.fragment.HelpFragment;
import com.evlatra.cvr.fragment.LiveViewTutorialFigure;
import com.evlatra.cvr.fragment.MultiDeviceListFigure;
import com.evlatra.cvr.fragment.SingleDeviceSelectFigure;
import com.evlatra.cvr.fragment.WifiConnectingTutorialFigure;
import com.evlatra.cvr.fragment.WifiConnectingTutorialHelpFigure;
import com.evlatra.cvr.framework.FeedbackFragment;
import com.evlatra.cvr.framework.NavigationBaseSetting;
import com.evlatra.cvr.framework.RecyclerViewAdapter;
import com.evlatra.cvr.receiver.NetworkReceiver;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.NwkUtils;
import com.evlatra.cvr.utility.WifiUtils;

import java.util.ArrayList;

/**
 * Main screen of the bottom-navigation version: a toolbar, a left drawer and a bottom bar around
 * one screen at a time. Screens switch through the switchTo* methods, which also record the
 * current screen in MultiAction; calls from the screens for another screen go through here.
 */
public class BottomNavigationActivity extends AppActivity {
    private static final String TAG = "BottomNavigationActivity";

    /**
     * Set by the live view when libVLC would not take its layout, before it leaves the live view.
     */
    public boolean mIsIllegalStateExceptionGetVlcObject = false;

    /**
     * Handles the content layout, the drawer items and footer, and closing the drawer; it is
     * created in onCreate, so the drawer methods below need onCreate to have reached that point.
     */
    private NavigationBaseSetting mNavigationSetting;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private Spinner mToolbarSpinner;
    private ToolbarController mToolbarController;
    private BottomNavigationView mBottomNavigationView;
    /**
     * The screen last passed to switchTo. It is assigned before its transaction commits, so
     * forwarded calls can reach a fragment whose views are not created yet. It is null until
     * onCreate's first switch.
     */
    private Fragment mCurrentFragment;
    /**
     * Read by onPrepareOptionsMenu: this flag shows select and select-all, and the next one shows
     * snapshot and reload.
     */
    private boolean mIsMediaSelectBtnVisible = false;
    private boolean mIsSnapshotAndReloadBtnVisible = false;
    /**
     * Registered in onCreate after the EULA check and unregistered in onDestroy.
     */
    private final NetworkReceiver mNetworkReceiver = new NetworkReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an accepted EULA the agreement page comes first; it starts this activity again.
        if (!AppPref.getEULAAccept()) {
            startActivity(new Intent(this, WelcomeEulaActivity.class));
            finish();
            return;
        }
        AppApplication.getInstance().initMainActivity(this);
        // Fetches the firmware info from the cloud whenever the phone is on a network other than the camera's.
        mNetworkReceiver.register();

        // Comes before the init calls below, which look up the toolbar, title, spinner and bottom
        // bar with findViewById.
        mNavigationSetting = new NavigationBaseSetting(this);
        mNavigationSetting.setNavigationDrawer(R.layout.activity_bottom_navigation);
        // Order matters: initDrawer attaches the drawer to the toolbar made here, and
        // initBottomNavigation must run before the switch below, which checks the home item of the
        // bottom bar.
        initToolbar();
        initDrawer();
        initBottomNavigation();

        // Every creation, including one after a configuration change, starts on device selection
        // and replaces any screen the fragment manager restored.
        switchToSingleDeviceSelectFigure();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here and set in onPause, so the flag is false only between onResume and onPause.
        SingleAction.setMainActivityPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SingleAction.setMainActivityPaused(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetworkReceiver.unregister();
    }

    @Override
    public void onBackPressed() {
        // The wizard and help screens go back to their previous screen; the others leave the app.
        if (mCurrentFragment instanceof MultiDeviceListFigure) {
            ((MultiDeviceListFigure) mCurrentFragment).onBackBtnDown();
        } else if (mCurrentFragment instanceof WifiConnectingTutorialFigure) {
            ((WifiConnectingTutorialFigure) mCurrentFragment).onBackBtnDown();
        } else if (mCurrentFragment instanceof WifiConnectingTutorialHelpFigure) {
            ((WifiConnectingTutorialHelpFigure) mCurrentFragment).onBackBtnDown();
        } else if (mCurrentFragment instanceof AroundNetworksFigure) {
            ((AroundNetworksFigure) mCurrentFragment).onBackBtnDown();
        } else if (mCurrentFragment instanceof TimeSyncFragment) {
            ((TimeSyncFragment) mCurrentFragment).onBackBtnDown();
        } else if (mCurrentFragment instanceof HelpFragment) {
            ((HelpFragment) mCurrentFragment).onBackBtnDown();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Back from the background: the connection may be gone, so the home screen is shown again.
     */
    @Override
    public void onHomePressed() {
        switchToSingleDeviceSelectFigure();
    }

    @Override
    public void onEventChanged(Event event) {
        // Firmware results are checked first, so such an event never reaches the live view, even
        // while it is showing.
        Log.i(TAG, "onEventChanged: " + event);
        if (event.isFwUpgradeSuccess()) {
            // The argument means failed, so a successful upgrade passes false and a failed one
            // passes true.
            setFwUpgradingFigureDownloadResult(false);
        } else if (event.isFwUpgradeFail()) {
            setFwUpgradingFigureDownloadResult(true);
        } else if (event.isDeviceDisconnect()) {
            // On any screen the drawer loses its camera footer, but only a live view is replaced
            // by the home screen.
            setDriveProDrawer(false);
            if (mCurrentFragment instanceof LiveviewFragment) {
                switchToSingleDeviceSelectFigure();
            }
        } else if (mCurrentFragment instanceof LiveviewFragment) {
            ((LiveviewFragment) mCurrentFragment).onEventChanged(event);
        }
    }

    /**
     * Sub camera events only change the dual live view.
     */
    @Override
    public void onSubCamEventChanged(Event event) {
        Log.i(TAG, "onSubCamEventChanged: " + event);
        if (!(mCurrentFragment instanceof DualLiveviewFragment)) return;
        DualLiveviewFragment dualLiveview = (DualLiveviewFragment) mCurrentFragment;
        if (event.isDeviceConnect()) {
            dualLiveview.onDeviceConnect();
        } else if (event.isDeviceDisconnect()) {
            dualLiveview.onSubCamDisconnected();
        } else if (event == Event.WR_ERROR || event == Event.CARD_ERROR || event == Event.SLOW_CARD) {
            dualLiveview.onSubCamCardError();
        }
    }

    /**
     * A player or photo viewer reports whether it changed the phone's files ("local", with the
     * recordings ordinal as "type") or the camera's files ("remote").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no extras, leaves every list as it is.
        if (resultCode != RESULT_OK || data == null) return;
        if (data.getBooleanExtra("local", false)) {
            // A missing type defaults to ALL. If the current screen is not a LocalBrowseFragment,
            // the kind is ignored and refreshLocal() runs instead.
            refreshLocal(data.getIntExtra("type", Recordings.ALL.ordinal()));
        }
        // Both flags may be set in one result, and then both lists reload.
        if (data.getBooleanExtra("remote", false)) {
            refreshRemote();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All four items are always added, and onPrepareOptionsMenu hides the ones not wanted. The
        // order values 0 to 3 fix their place. Reload is never an action button, so it stays in
        // the overflow menu.
        menu.add(Menu.NONE, R.id.action_item_select, 0, R.string.action_select)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, R.id.action_item_select_all, 1, R.string.action_select_all)
                .setIcon(R.mipmap.ic_tab_select_all_grey)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, R.id.action_item_snapshot, 2, R.string.action_snapshot)
                .setIcon(R.drawable.shape_btn_snapshot)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, R.id.action_item_reload, 3, R.string.action_reload)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Select and select-all share one flag, and snapshot and reload share the other, so each
        // pair shows or hides together.
        menu.findItem(R.id.action_item_select).setVisible(mIsMediaSelectBtnVisible);
        menu.findItem(R.id.action_item_select_all).setVisible(mIsMediaSelectBtnVisible);
        menu.findItem(R.id.action_item_snapshot).setVisible(mIsSnapshotAndReloadBtnVisible);
        menu.findItem(R.id.action_item_reload).setVisible(mIsSnapshotAndReloadBtnVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Every handled id returns true even when the current screen cannot act on it, so a tap
        // that races a screen switch is consumed without effect.
        if (id == R.id.action_item_select || id == R.id.action_item_select_all) {
            // The id is passed on so the list can tell select from select-all.
            if (mCurrentFragment instanceof FrameworkRemoteBrowseFragment) {
                ((FrameworkRemoteBrowseFragment) mCurrentFragment).onMenuItemSelected(id);
            } else if (mCurrentFragment instanceof FrameworkLocalBrowseFragment) {
                ((FrameworkLocalBrowseFragment) mCurrentFragment).onMenuItemSelected(id);
            }
            return true;
        } else if (id == R.id.action_item_snapshot) {
            if (mCurrentFragment instanceof LiveviewFragment) {
                ((LiveviewFragment) mCurrentFragment).takeSnapshot();
            }
            return true;
        } else if (id == R.id.action_item_reload) {
            if (mCurrentFragment instanceof LiveviewFragment) {
                ((LiveviewFragment) mCurrentFragment).refreshWebView();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------------------------------------------ //
    // Toolbar, drawer and bottom bar

    public void setToolbarTitle(String title) {
        mToolbarTitle.setText(title);
    }

    public ToolbarController getToolbarController() {
        return mToolbarController;
    }

    public BottomNavigationView getBottomNavigationView() {
        return mBottomNavigationView;
    }

    public void setSnapshotAndReloadWebViewBtnVisible(boolean isVisible) {
        mIsSnapshotAndReloadBtnVisible = isVisible;
        // invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which is where
        // the flag takes effect; the two methods below work the same way.
        invalidateOptionsMenu();
    }

    public void showMediaSelectBtn() {
        mIsMediaSelectBtnVisible = true;
        invalidateOptionsMenu();
    }

    public void goneMediaSelectBtn() {
        mIsMediaSelectBtnVisible = false;
        invalidateOptionsMenu();
    }

    /**
     * The action mode of a file list has ended; the toolbar buttons it covered come back.
     */
    public void onFinishActionMode() {
        // Recomputes the menu from the current flags; the flags themselves are not changed.
        invalidateOptionsMenu();
    }

    /**
     * With a connected camera the drawer footer names it and its Wi-Fi; tapping the footer goes
     * home.
     */
    public void setDriveProDrawer(boolean isConnected) {
        // The drawer items are rebuilt on each call; when disconnected, no footer is set here.
        mNavigationSetting.setDrawer(R.mipmap.ic_launcher, isConnected, getDrawerItems());
        if (isConnected) {
            // Every double-quote character is stripped from the SSID text, so a network reported
            // as "Cam01" is shown as Cam01.
            mNavigationSetting.setDrawerFooter(ModelUtils.getProductName(),
                    WifiUtils.getWifiInfoSSID().replaceAll("\"", ""));
        }
    }

    public boolean isOuterNetworkAvailable() {
        return NwkUtils.isOuterNetworkAvailable();
    }

    // ------------------------------------------------------------------------------------------ //
    // Screens

    public void switchToSingleDeviceSelectFigure() {
        // Only this switch, switchToLiveViewFigure and switchToSettingsFigure check a bottom-bar
        // item; the others leave whichever tab was checked before.
        checkBottomNavigationItem(R.id.nav_home);
        switchTo(new SingleDeviceSelectFigure(), MultiAction.SINGLE_DEVICE_SELECT_FIGURE);
    }

    public void switchToMultiDeviceListFigure() {
        switchTo(new MultiDeviceListFigure(), MultiAction.MULTI_DEVICE_LIST_FIGURE);
    }

    public void switchToWifiConnectingTutorialFigure() {
        switchTo(new WifiConnectingTutorialFigure(), MultiAction.WIFI_CONNECTING_TUTORIAL_FIGURE);
    }

    public void switchToWifiConnectingTutorialHelpFigure() {
        switchTo(new WifiConnectingTutorialHelpFigure(), MultiAction.WIFI_CONNECTING_TUTORIAL_HELP_FIGURE);
    }

    public void switchToAroundNetworksFigure() {
        switchTo(new AroundNetworksFigure(), MultiAction.AROUND_NETWORKS_FIGURE);
    }

    /**
     * The tutorial comes first until it is turned off; two cameras get the dual live view.
     */
    public void switchToLiveViewFigure() {
        checkBottomNavigationItem(R.id.nav_home);
        if (AppPref.isLiveViewTutorialEnable()) {
            switchTo(new LiveViewTutorialFigure(), MultiAction.LIVE_VIEW_TUTORIAL_FIGURE);
            return;
        }
        // Both kinds are LiveviewFragment subclasses, so the event, snapshot, reload and
        // recording-icon forwarding in this class reaches either one. The device model is set
        // before switchTo commits the fragment.
        LiveviewFragment fragment = AppUtils.isDualCam() ? new DualLiveviewFragment() : new SingleLiveviewFragment();
        fragment.setDrivepro(AppApplication.getInstance().getDeviceModel());
        switchTo(fragment, MultiAction.LIVE_VIEW);
    }

    /**
     * Settings of the camera chosen in the toolbar drop-down: the sub camera's when it is chosen.
     */
    public void switchToSettingsFigure() {
        checkBottomNavigationItem(R.id.nav_settings);
        Bundle args = new Bundle();
        if (MultiAction.isSubCam()) {
            // The model is passed as the enum constant's name, a string, under the same key in
            // both branches.
            args.putString(AppBundle.MODEL_NAME, AppUtils.getDualCam().getSubCamModel().name());
        } else {
            args.putString(AppBundle.MODEL_NAME, AppApplication.getInstance().getDeviceModel().name());
        }
        // Read once here, so a change to this preference reaches the settings screen only on the
        // next switch to it.
        args.putBoolean(AppBundle.INSTANT_UPGRADE, AppPref.getInstantUpgrade(this));
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        switchTo(fragment, MultiAction.SETTINGS_FIGURE);
    }

    public void switchToTimeSyncFragment() {
        switchTo(new TimeSyncFragment(), MultiAction.TIME_SYNC_FIGURE);
    }

    public void switchToFwUpgradingFigure() {
        switchTo(new FwUpgradingFigure(), MultiAction.FW_UPGRADING_FIGURE);
    }

    public void switchToFwDatabaseRenewalFigure() {
        switchTo(new FwDatabaseRenewalFigure(), MultiAction.FW_DATABASE_RENEWAL_FIGURE);
    }

    public void switchToUserFeedbackFigure() {
        // The product code, the fixed product name and this app's version are passed to the
        // feedback screen.
        switchTo(FeedbackFragment.newInstance(AppConst.DRIVE_PRO, "Car Video Recorders", AppUtils.getVersion(this)),
                MultiAction.FEEDBACK_FIGURE);
    }

    private void switchToHelpFigure() {
        switchTo(new HelpFragment(), MultiAction.HELP_FIGURE);
    }

    private void switchToFrameworkRemoteBrowseFragment() {
        FrameworkRemoteBrowseFragment fragment = new FrameworkRemoteBrowseFragment();
        // Only the remote browser is given this activity; the local browser below is created
        // without it.
        fragment.setMainActivity(this);
        switchTo(fragment, MultiAction.FRAMEWORK_REMOTE_BROWSER_FRAGMENT);
    }

    private void switchToFrameworkLocalBrowseFragment() {
        switchTo(new FrameworkLocalBrowseFragment(), MultiAction.FRAMEWORK_LOCAL_BROWSER_FRAGMENT);
    }

    // ------------------------------------------------------------------------------------------ //
    // Calls passed on to the current screen

    /**
     * fail: true, success: false
     */
    public void setFwUpgradingFigureDownloadResult(boolean failed) {
        // A result that arrives after the user has left the upgrade screen is dropped.
        if (mCurrentFragment instanceof FwUpgradingFigure) {
            ((FwUpgradingFigure) mCurrentFragment).setActionLayoutDownloadResult(failed);
        }
    }

    /**
     * success: true, fail: false
     */
    public void setFwDatabaseRenewalFigureDownloadResult(boolean success) {
        // The flag's sense is the reverse of setFwUpgradingFigureDownloadResult: true here means
        // the renewal succeeded.
        if (mCurrentFragment instanceof FwDatabaseRenewalFigure) {
            ((FwDatabaseRenewalFigure) mCurrentFragment).setActionLayoutDownloadResult(success);
        }
    }

    /**
     * Camera events arrive off the main thread.
     */
    public void updateRecordingStatus(final boolean isRecording) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mCurrentFragment is read when the runnable runs on the UI thread, so the icon
                // update goes to whichever screen is current then, not when the event came in.
                if (mCurrentFragment instanceof LiveviewFragment) {
                    ((LiveviewFragment) mCurrentFragment).updateRecordStatusIcon(isRecording);
                }
            }
        });
    }

    public void setNoDataImage(boolean isVisible) {
        // This method and the five below reach only BrowseFragment or LocalBrowseFragment; the
        // framework list screens never get these calls.
        if (mCurrentFragment instanceof BrowseFragment) {
            ((BrowseFragment) mCurrentFragment).setImageVisible(isVisible);
        }
    }

    public void setLocalNoDataImage(boolean isVisible) {
        if (mCurrentFragment instanceof LocalBrowseFragment) {
            ((LocalBrowseFragment) mCurrentFragment).setImageVisible(isVisible);
        }
    }

    public void notifyAdapter() {
        if (mCurrentFragment instanceof BrowseFragment) {
            ((BrowseFragment) mCurrentFragment).notifyAdapter();
        }
    }

    public void localnotifyAdapter() {
        if (mCurrentFragment instanceof LocalBrowseFragment) {
            ((LocalBrowseFragment) mCurrentFragment).notifyAdapter();
        }
    }

    public void localnotifyAdapterVideo() {
        if (mCurrentFragment instanceof LocalBrowseFragment) {
            ((LocalBrowseFragment) mCurrentFragment).notifyAdapterVideo();
        }
    }

    public void localnotifyAdapterEmergency() {
        if (mCurrentFragment instanceof LocalBrowseFragment) {
            ((LocalBrowseFragment) mCurrentFragment).notifyAdapterEmergency();
        }
    }

    public void localnotifyAdapterSnapshot() {
        if (mCurrentFragment instanceof LocalBrowseFragment) {
            ((LocalBrowseFragment) mCurrentFragment).notifyAdapterSnapshot();
        }
    }

    /**
     * The phone's files changed (a download or a delete); the shown list of them is reloaded.
     */
    public void refreshLocal() {
        // The first matching type wins; on a screen of none of these three types the call does
        // nothing.
        if (mCurrentFragment instanceof BrowseFragment) {
            ((BrowseFragment) mCurrentFragment).refreshLocal();
        } else if (mCurrentFragment instanceof LocalBrowseFragment) {
            ((LocalBrowseFragment) mCurrentFragment).refreshLocal();
        } else if (mCurrentFragment instanceof FrameworkLocalBrowseFragment) {
            ((FrameworkLocalBrowseFragment) mCurrentFragment).refreshLocal();
        }
    }

    /**
     * As refreshLocal(), for the files of one Recordings kind (its ordinal); ALL reloads every
     * page of the phone's files.
     */
    public void refreshLocal(int recordingsOrdinal) {
        // Only LocalBrowseFragment reloads per kind, so any other screen gets the whole reload.
        if (!(mCurrentFragment instanceof LocalBrowseFragment)) {
            refreshLocal();
            return;
        }
        LocalBrowseFragment localBrowse = (LocalBrowseFragment) mCurrentFragment;
        // An ordinal outside Recordings.values() throws ArrayIndexOutOfBoundsException.
        Recordings recordings = Recordings.values()[recordingsOrdinal];
        boolean all = recordings == Recordings.ALL;
        // The three checks are independent. A kind for which several of isNormal, isEmergency and
        // isSnapshot hold reloads each matching page, and ALL reloads all three.
        if (recordings.isNormal() || all) localBrowse.refreshLocalVideo();
        if (recordings.isEmergency() || all) localBrowse.refreshLocalEmergency();
        if (recordings.isSnapshot() || all) localBrowse.refreshLocalSnapshot();
    }

    private void refreshRemote() {
        // Only the two screens listing the camera's files respond; on any other screen nothing
        // reloads.
        if (mCurrentFragment instanceof BrowseFragment) {
            ((BrowseFragment) mCurrentFragment).refreshRomote();
        } else if (mCurrentFragment instanceof FrameworkRemoteBrowseFragment) {
            ((FrameworkRemoteBrowseFragment) mCurrentFragment).refreshRemote();
        }
    }

    // ------------------------------------------------------------------------------------------ //
    // Rows and thumbnails of the framework file lists: their adapters report to this activity

    @Override
    public void onRecyclerItemClick(FileInfo fileInfo, int clickedPos) {
        // The adapters report to the activity, not to their fragment. This override and the ones
        // below route each callback to whichever framework list is current, checking the remote
        // one first, and drop it otherwise.
        if (mCurrentFragment instanceof FrameworkRemoteBrowseFragment) {
            ((FrameworkRemoteBrowseFragment) mCurrentFragment).recyclerItemClick(fileInfo, clickedPos);
        } else if (mCurrentFragment instanceof FrameworkLocalBrowseFragment) {
            ((FrameworkLocalBrowseFragment) mCurrentFragment).recyclerItemClick(fileInfo, clickedPos);
        }
    }

    @Override
    public void onRecyclerItemLongClick(FileInfo fileInfo, int clickedPos) {
        // The position is not passed on; the list acts on the file info alone.
        if (mCurrentFragment instanceof FrameworkRemoteBrowseFragment) {
            ((FrameworkRemoteBrowseFragment) mCurrentFragment).onRecyclerItemLongClick(fileInfo);
        } else if (mCurrentFragment instanceof FrameworkLocalBrowseFragment) {
            ((FrameworkLocalBrowseFragment) mCurrentFragment).onRecyclerItemLongClick(fileInfo);
        }
    }

    @Override
    public void onRecyclerHeaderClick(String headerTitle, boolean isChecked) {
        if (mCurrentFragment instanceof FrameworkRemoteBrowseFragment) {
            ((FrameworkRemoteBrowseFragment) mCurrentFragment).onRecyclerHeaderClick(headerTitle, isChecked);
        } else if (mCurrentFragment instanceof FrameworkLocalBrowseFragment) {
            ((FrameworkLocalBrowseFragment) mCurrentFragment).onRecyclerHeaderClick(headerTitle, isChecked);
        }
    }

    @Override
    public void onRecyclerHeaderLongClick(String headerTitle, boolean isChecked) {
        if (mCurrentFragment instanceof FrameworkRemoteBrowseFragment) {
            ((FrameworkRemoteBrowseFragment) mCurrentFragment).onRecyclerHeaderLongClick(headerTitle, isChecked);
        } else if (mCurrentFragment instanceof FrameworkLocalBrowseFragment) {
            ((FrameworkLocalBrowseFragment) mCurrentFragment).onRecyclerHeaderLongClick(headerTitle, isChecked);
        }
    }

    @Override
    public void onViewRecycled(RecyclerViewAdapter.ViewHolder holder) {
        if (mCurrentFragment instanceof FrameworkRemoteBrowseFragment) {
            ((FrameworkRemoteBrowseFragment) mCurrentFragment).onViewRecycled(holder);
        } else if (mCurrentFragment instanceof FrameworkLocalBrowseFragment) {
            ((FrameworkLocalBrowseFragment) mCurrentFragment).onViewRecycled(holder);
        }
    }

    /**
     * The file's type (its tab's media type) picks the placeholder thumbnail.
     */
    @Override
    public void loadThumbnail(Context context, String filePath, int position, ImageView imageView, int type, Point size) {
        // The same arguments are passed on in a different order, with the context moved to the
        // end.
        if (mCurrentFragment instanceof FrameworkRemoteBrowseFragment) {
            ((FrameworkRemoteBrowseFragment) mCurrentFragment).loadingThumbnailTask(filePath, imageView, type, size, context);
        } else if (mCurrentFragment instanceof FrameworkLocalBrowseFragment) {
            ((FrameworkLocalBrowseFragment) mCurrentFragment).loadingThumbnailTask(filePath, imageView, type, size, context);
        }
    }

    @Override
    public Bitmap loadBitmapCache(String key, ImageView imageView) {
        if (mCurrentFragment instanceof FrameworkRemoteBrowseFragment) {
            return ((FrameworkRemoteBrowseFragment) mCurrentFragment).loadedThumbnailTask(key, imageView);
        } else if (mCurrentFragment instanceof FrameworkLocalBrowseFragment) {
            return ((FrameworkLocalBrowseFragment) mCurrentFragment).loadedThumbnailTask(key, imageView);
        }
        // With neither framework list showing, no bitmap is returned.
        return null;
    }

    // ------------------------------------------------------------------------------------------ //

    private void switchTo(Fragment fragment, String name) {
        Log.i(TAG, "switchTo " + name);
        // Recorded before the transaction, so MultiAction already names the new screen while the
        // old one may still be on display.
        MultiAction.setAliveFragment(name);
        mCurrentFragment = fragment;
        // Each switch clears the title; a new screen shows one only after something calls
        // setToolbarTitle.
        setToolbarTitle("");
        // replace drops the previous screen, and nothing goes on the back stack, so
        // onBackPressed's checks are the only way back. commitAllowingStateLoss lets a switch
        // happen after state is saved, such as from a camera event while paused, but the change is
        // then lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarSpinner = (Spinner) findViewById(R.id.toolbar_spinner);
        setSupportActionBar(mToolbar);
        // The system title is hidden because mToolbarTitle, a separate view in the toolbar, shows
        // titles instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The controller keeps no state of its own and works on mToolbarSpinner and mToolbarTitle
        // found above.
        mToolbarController = new ToolbarController();
    }

    private void initDrawer() {
        // Uses mToolbar, so initToolbar must run first.
        mNavigationSetting.connectToolbarWithNavigation(mToolbar);
        // A tap closes the drawer before any switch, and an item that is neither help nor feedback
        // only closes it.
        mNavigationSetting.setDrawerItemClickListener(new NavigationBaseSetting.OnDrawerItemClickListener() {
            @Override
            public void DrawerItemClick(MenuItem item) {
                mNavigationSetting.closeDrawer();
                // Drawer item ids are title string ids (see getDrawerItems), so they are compared
                // with R.string values, not R.id values.
                if (item.getItemId() == R.string.drawer_help) {
                    switchToHelpFigure();
                } else if (item.getItemId() == R.string.drawer_feedback) {
                    switchToUserFeedbackFigure();
                }
            }
        });
        mNavigationSetting.setFooterClickListener(new NavigationBaseSetting.OnFooterClickListener() {
            @Override
            public void FooterClick() {
                mNavigationSetting.closeDrawer();
                switchToSingleDeviceSelectFigure();
            }
        });
        // Set from the connection state at creation; a later disconnect rebuilds the drawer
        // through onEventChanged.
        setDriveProDrawer(AppUtils.isConnected());
    }

    /**
     * Drawer entries use their title's string id as item id.
     */
    private ArrayList<DrawerItemInfo> getDrawerItems() {
        // Built anew for each setDriveProDrawer call, so both entries are present whether or not a
        // camera is connected.
        ArrayList<DrawerItemInfo> items = new ArrayList<>();
        items.add(new DrawerItemInfo(null, 1, R.string.drawer_help, 0, getString(R.string.drawer_help), R.mipmap.ic_help));
        items.add(new DrawerItemInfo(null, 1, R.string.drawer_feedback, 1, getString(R.string.drawer_feedback), 0));
        return items;
    }

    private void initBottomNavigation() {
        mBottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        Menu menu = mBottomNavigationView.getMenu();
        // Items are added in code with order values 0 to 3, which fix their place in the bar.
        menu.add(Menu.NONE, R.id.nav_home, 0, R.string.drawer_home).setIcon(R.drawable.ic_dp_liveview_enable_grey);
        menu.add(Menu.NONE, R.id.nav_browse, 1, R.string.drawer_browser).setIcon(R.drawable.ic_dp_browser_enable_grey);
        menu.add(Menu.NONE, R.id.nav_download, 2, R.string.drawer_download).setIcon(R.mipmap.ic_drawer_download_grey);
        menu.add(Menu.NONE, R.id.nav_settings, 3, R.string.drawer_setting).setIcon(R.drawable.ic_btn_config_gray);
        // Without a reselect listener a tap on the current tab selects it again, which reloads
        // its screen (the camera file list does this after the camera is switched).
        mBottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_home) {
                    // The home tab opens device selection rather than going straight to the live
                    // view, which also checks this tab.
                    switchToSingleDeviceSelectFigure();
                } else if (id == R.id.nav_browse) {
                    switchToFrameworkRemoteBrowseFragment();
                } else if (id == R.id.nav_download) {
                    switchToFrameworkLocalBrowseFragment();
                } else if (id == R.id.nav_settings) {
                    switchToSettingsFigure();
                }
                // Returning true lets the bar show the tapped item as selected.
                return true;
            }
        });
    }

    private void checkBottomNavigationItem(int id) {
        // Needs initBottomNavigation to have run; an id not added there makes findItem return
        // null, and this line then throws NullPointerException.
        mBottomNavigationView.getMenu().findItem(id).setChecked(true);
    }

    /**
     * The toolbar shows either a title or, while two cameras (or a camera's two lenses) can be
     * chosen, a drop-down list in its place.
     */
    public class ToolbarController {

        public void toolbar_normalMode() {
            // Each mode hides one view and shows the other, so exactly one of the title and the
            // drop-down is visible after either call.
            mToolbarSpinner.setVisibility(View.GONE);
            mToolbarTitle.setVisibility(View.VISIBLE);
        }

        public void toolbar_normalDropDownMode() {
            mToolbarTitle.setVisibility(View.GONE);
            mToolbarSpinner.setVisibility(View.VISIBLE);
        }

        public void setDropDownAdapter(BaseAdapter adapter) {
            // No selection listener is set here; reacting to the chosen entry is left to the
            // caller.
            mToolbarSpinner.setAdapter(adapter);
        }
    }
}
