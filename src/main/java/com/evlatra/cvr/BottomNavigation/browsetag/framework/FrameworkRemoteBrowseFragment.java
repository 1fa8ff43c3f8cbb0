/*
 * Hosts the remote (device-side) media browser: a single-page pager holding a RemoteFilePage, a
 * toolbar camera drop-down, and a contextual action mode for selecting, deleting and downloading
 * files. Clicks from the list are routed here and forwarded to the FrameworkRemoteBrowseController
 * singleton, which keeps the checked-file list that this fragment reads back to set the
 * action-mode title and menu. On resume it stops any playback or recording on the connected
 * camera, or sends the user to the home tab when no usable connection exists. Choosing a drop-down
 * entry either re-filters the current tab after a short delay or switches between main and sub
 * camera and reopens the browse tab. The action mode and its menu are held in static fields, so
 * they are shared by every instance of this fragment.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.browserframework.Utils.MyPreference;
import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.controller.FrameworkRemoteBrowseController;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekSetStopTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetRecordTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetStreamTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.dialog.AskDialog;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.framework.RecyclerViewAdapter;
import com.evlatra.cvr.home.task.StartRecordingTask;
import com.evlatra.cvr.home.task.StopRecordingTask;
import com.evlatra.cvr.utility.AppPermissionUtils;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CalendarUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.PathUtils;
import com.evlatra.cvr.utility.ToolUtils;
import com.evlatra.cvr.view.JustToast;
import com.evlatra.cvr.view.SafelyViewPager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrameworkRemoteBrowseFragment extends Fragment {
    private static final String TAG = "FrameworkRemoteBrowseFragment";

    private CoordinatorLayout root;

    /**
     * Drop-down positions, some sharing a value: with the three-entry list {both, rear, front} the
     * positions are 0, 1 and 2; with the two-entry list {main, sub} they are 0 and 1.
     */
    public static final int BOTH_CAMERA_INDEX = 0;
    public static final int MIAN_CAMERA_INDEX = 0;
    public static final int SUB_CAMERA_INDEX = 1;
    public static final int REAR_CAMERA_INDEX = 1;
    public static final int FRONT_CAMERA_INDEX = 2;

    private RemoteFilePage mRemoteFilePage = null;
    private BottomNavigationActivity mBottomNavigationActivity = null;
    private SafelyViewPager mBrowserViewPager = null;

    private CustomDropDownAdapter mCustomDropDownAdapter = null;
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode; a non-null value means
     * selection mode is active, which changes how item and header clicks behave.
     */
    private static ActionMode mActionMode;
    /**
     * Stored when the action mode is created; startActionMode and the set*SelectedView methods
     * read it to show or hide items.
     */
    private static Menu mActionModeMenu;
    private TextView mActionModeTitle = null;
    private ProgressDialog mProgressDialog = null;

    // MARK: lifecycle methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the global page marker to REMOTE before the child pager is built, then locks the
        // screen to portrait.
        root = (CoordinatorLayout) inflater.inflate(
                R.layout.framework_fragment_browse, container, false);
        Storage.nowPage = Storage.REMOTE;
        initChildFragment();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.getMainActivity().setFontAndDisplaySizeAsDefault();
        // Rear-lens models get the three-entry drop-down with no highlighted row; otherwise, when
        // a sub camera is connected, the main/sub list starts on whichever camera MultiAction
        // reports as active.
        if (ModelUtils.hasRearLen()) {
            AppUtils.getMainActivity().getToolbarController().toolbar_normalDropDownMode();
            if (getCxt() != null) {
                String rear_cam = getCxt().getResources().getString(R.string.rear_cam);
                String front_cam = getCxt().getResources().getString(R.string.front_cam);
                String both_cam = getCxt().getResources().getString(R.string.both_cam);
                mCustomDropDownAdapter = new CustomDropDownAdapter(Arrays.asList(
                        new String[] {both_cam, rear_cam, front_cam}));
                AppUtils.getMainActivity().getToolbarController().setDropDownAdapter(mCustomDropDownAdapter);
            }
        } else if (AppUtils.isSubCamConnected()){
            AppUtils.getMainActivity().getToolbarController().toolbar_normalDropDownMode();
            if (getCxt() != null) {
                String mainCam = ModelUtils.getProductName();
                String subCam = ModelUtils.getSubCamProductName();
                if (MultiAction.isMainCam()) {
                    mDropdownItemSelectedIndex = 0;
                } else {
                    mDropdownItemSelectedIndex = 1;
                }
                mCustomDropDownAdapter = new CustomDropDownAdapter(Arrays.asList(new String[] {mainCam, subCam}), mDropdownItemSelectedIndex);
                AppUtils.getMainActivity().getToolbarController().setDropDownAdapter(mCustomDropDownAdapter);
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the plain toolbar that onCreateView switched to drop-down mode.
        if (ModelUtils.hasRearLen() || AppUtils.isDualCam()) {
            AppUtils.getMainActivity().getToolbarController().toolbar_normalMode();
        }
    }

    public void setMainActivity(BottomNavigationActivity activity) {
        mBottomNavigationActivity = activity;
    }

    /**
     * Select all marks the page, fills the controller's checked list and only then starts the
     * action mode, so the title computed during onCreateActionMode already shows the full count.
     */
    public void onMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.action_item_select:
                startActionMode();
                break;
            case R.id.action_item_select_all:
                if (mRemoteFilePage != null) {
                    mRemoteFilePage.selectAll();
                    addAllFilteredFiles();
                    startActionMode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * In selection mode a tap toggles the file in the controller, then recounts the checked files
     * in the file's date group so the group header can show its own state; outside selection mode
     * the tap opens the thumbnail.
     */
    public void recyclerItemClick(FileInfo fileInfo, int pos){
        if(mActionMode != null){
            FrameworkRemoteBrowseController.getInstance().updateCheckedFileList(fileInfo);
            updateActionModeTitle();
            int checkedNum = FrameworkRemoteBrowseController.getInstance().getCheckedNumsByDate(fileInfo.groupTitle);
            if (mRemoteFilePage != null) {
                mRemoteFilePage.getCurrentTab().updateSectionStatus(AppApplication.getInstance(),
                        fileInfo.groupTitle, checkedNum);
                mRemoteFilePage.refreshAdapter();
            }
        } else {
            mRemoteFilePage.onThumbnailClick(fileInfo, pos);

        }
    }

    /**
     * A long press always enters selection mode (a no-op if already active) and then toggles the
     * pressed file exactly as a tap does in selection mode.
     */
    public void onRecyclerItemLongClick(FileInfo fileInfo){
        startActionMode();
        FrameworkRemoteBrowseController.getInstance().updateCheckedFileList(fileInfo);
        updateActionModeTitle();
        int checkedNum = FrameworkRemoteBrowseController.getInstance().getCheckedNumsByDate(fileInfo.groupTitle);
        if (mRemoteFilePage != null) {
            mRemoteFilePage.getCurrentTab().updateSectionStatus(AppApplication.getInstance(),
                    fileInfo.groupTitle, checkedNum);
            mRemoteFilePage.refreshAdapter();
        }
    }

    /**
     * Long-pressing a date header enters selection mode and applies isChecked to every file in
     * that group; the header date is converted with CalendarUtils.convertDate before the lookup.
     */
    public void onRecyclerHeaderLongClick(String date, boolean isChecked){
        if (mRemoteFilePage == null) {
            return;
        }
        startActionMode();
        List<FileInfo> fileInfoList = mRemoteFilePage.getFileInfoListByTitle(CalendarUtils.convertDate(date));
        for (FileInfo fileInfo : fileInfoList) {
            FrameworkRemoteBrowseController.getInstance().updateCheckedFileInGroup(fileInfo, isChecked);
        }
        updateActionModeTitle();
        mRemoteFilePage.refreshAdapter();
    }

    /**
     * Same group update as the long press, but ignored unless selection mode is already active.
     */
    public void onRecyclerHeaderClick(String date, boolean isChecked){
        if (mActionMode == null || mRemoteFilePage == null) {
            return;
        }

        List<FileInfo> fileInfoList = mRemoteFilePage.getFileInfoListByTitle(CalendarUtils.convertDate(date));
        for (FileInfo fileInfo : fileInfoList) {
            FrameworkRemoteBrowseController.getInstance().updateCheckedFileInGroup(fileInfo, isChecked);
        }
        updateActionModeTitle();
        mRemoteFilePage.refreshAdapter();
    }

    public void onViewRecycled(RecyclerViewAdapter.ViewHolder holder) {
        if (mRemoteFilePage != null) {
            mRemoteFilePage.onViewRecycled(holder);
        }
    }

    public void setViewType(int type) {
        if (mRemoteFilePage != null) {
            mRemoteFilePage.setViewType(type);
        }
    }

    /**
     * The pager holds exactly one page, the RemoteFilePage, which is kept in mRemoteFilePage for
     * all later delegation.
     */
    private void initChildFragment() {
        mBrowserViewPager = (SafelyViewPager) root.findViewById(R.id.browser_view_pager);
        Adapter adapter = new Adapter(getChildFragmentManager());
        mRemoteFilePage = new RemoteFilePage();
        adapter.addFragment(mRemoteFilePage, "Remote");
        mBrowserViewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // firebase analytics, screen view
        Analytics.analyzeScreenView(AppUtils.getMainActivity(), "Browser");

        // A pending Altek playback is stopped first; its callback clears the isAltekPlayVideo flag
        // once done.
        if (AppUtils.isAltekPlayVideo) {
            newSetStopTask().execute();
        }

        // With a connection, the fragment registers itself with the controller, then stops
        // recording according to vendor: an Altek device that is recording gets a record stop;
        // otherwise, if an Altek stop is flagged and recording is on, both record and stream are
        // stopped and the flag is cleared; a Novatek device gets its stop task only when the
        // connection value is true.
        if (AppUtils.isConnected()) {
            FrameworkRemoteBrowseController.getInstance().initBrowseFragment(this);

            if (AppUtils.isAltekDevice() && AppUtils.isRecordingNow()) {
                newStopRecordTask().execute(AppConst.STOP);
            } else if (AppUtils.isAltekStoping() && AppUtils.isRecordingNow()) {
                newStopRecordTask().execute(AppConst.STOP);
                newStopStreamTask().execute(AppConst.STOP);
                AppUtils.setAltekStoping(false);
            } else if (AppUtils.isNovatekDevice()) {
                if (AppApplication.getInstance().getConnection().value()) {
                    newSetRecordStreamTaskNovatek().execute();
                } else {
                    // Resets the vendor to -1 and returns to the home tab by simulating a click on
                    // its bottom-navigation item.
                    AppUtils.setDeviceVendor(-1);
                    ((BottomNavigationActivity) getActivity()).getBottomNavigationView().findViewById(R.id.nav_home).performClick();
                }
            }
        } else {
            // No connection at all: same reset and jump to the home tab.
            AppUtils.setDeviceVendor(-1);
            ((BottomNavigationActivity) getActivity()).getBottomNavigationView().findViewById(R.id.nav_home).performClick();
        }
    }

    /**
     * Each task factory below overrides only the completion callback, which clears the recording
     * flag so later resumes do not try to stop again.
     */
    AltekSetRecordTask newStopRecordTask() {
        return new AltekSetRecordTask(getCxt()) {
            @Override
            public void onDoneExecute(boolean result) {
                AppUtils.setRecordingNow(false);
            }
        };
    }

    AltekSetStreamTask newStopStreamTask() {
        return new AltekSetStreamTask(getCxt()) {
            @Override
            public void onDoneExecute(boolean result) {
                AppUtils.setRecordingNow(false);
            }
        };
    }

    private StopRecordingTask newSetRecordStreamTaskNovatek() {
        return new StopRecordingTask(getCxt()) {
            @Override
            public void onDone() {
                AppUtils.setRecordingNow(false);
            }
        };
    }

    /**
     * Its completion clears isAltekPlayVideo whether or not the stop succeeded.
     */
    AltekSetStopTask newSetStopTask() {
        return new AltekSetStopTask(getCxt()) {
            @Override
            public void onDoneExecute(boolean success) {
                AppUtils.isAltekPlayVideo = false;
            }
        };
    }

    public void refreshRemote() {
        if (mRemoteFilePage != null) {
            mRemoteFilePage.updateCurrent();
        }
    }

    /**
     * Delegates with the arguments reordered to (imageView, path, page); the point and context are
     * not passed on.
     */
    public void loadingThumbnailTask(String path, ImageView imageView, int page, Point point, Context context){
        if(mRemoteFilePage != null){
            mRemoteFilePage.loadingThumbnailTask(imageView, path, page);
        }
    }

    /**
     * Adds the page's filtered entries to the checked list. Dual-camera devices take every entry;
     * otherwise the drop-down position decides: position 2 keeps only titles ending in "A",
     * position 1 only titles ending in "B", and any other position keeps all. For example, with
     * position 1 a title ending in "B" is added and one ending in "A" is skipped.
     */
    private void addAllFilteredFiles() {
        List<BrowseEntry> list = mRemoteFilePage.getFilteredList();
        String title;
        for (BrowseEntry entry : list) {
            // last character of the title: "A" = front camera file, "B" = rear camera file
            title = PathUtils.getTitle(entry.fileInfo.path).substring(PathUtils.getTitle(
                    entry.fileInfo.path).length() - 1);
            if (AppUtils.isDualCam()) {
                FrameworkRemoteBrowseController.getInstance().addCheckedFile(entry.fileInfo);
            } else if (isFrontFileTypeForDP550Or520()) {
                if (title.equals("A")) {
                    FrameworkRemoteBrowseController.getInstance().addCheckedFile(entry.fileInfo);
                }
            } else if (isRearFileTypeForDP550Or520()) {
                if (title.equals("B")) {
                    FrameworkRemoteBrowseController.getInstance().addCheckedFile(entry.fileInfo);
                }
            } else {
                FrameworkRemoteBrowseController.getInstance().addCheckedFile(entry.fileInfo);
            }
        }
    }

    /**
     * Does nothing if a mode is already active. startSupportActionMode runs onCreateActionMode,
     * which stores mActionModeMenu before the lines below read it.
     */
    private void startActionMode(){
        if (mActionMode == null) {
            Log.d(TAG, "startActionMode");
            AppUtils.getMainActivity().startSupportActionMode(onActionModeListener);
            if (mRemoteFilePage != null) {
                if (getContext() != null) {
                    int viewType = MyPreference.getBrowserViewType(getContext(), 0, 0);
                    // View type 1 is the grid (set by the grid item), so only the list-view toggle
                    // is offered; for any other stored type only the grid toggle is shown.
                    if (viewType == 1) {
                        mActionModeMenu.findItem(R.id.action_mode_item_grid_view).setVisible(false);
                        mActionModeMenu.findItem(R.id.action_mode_item_list_view).setVisible(true);
                    } else {
                        mActionModeMenu.findItem(R.id.action_mode_item_grid_view).setVisible(true);
                        mActionModeMenu.findItem(R.id.action_mode_item_list_view).setVisible(false);
                    }
                }
            }
        }
    }

    public void finishActionMode(){
        if(mActionMode != null){
            // finish() leads to onDestroyActionMode, which clears the checked list and the static
            // mode reference.
            mActionMode.finish();
            if (mRemoteFilePage != null) {
                mRemoteFilePage.setSelectMode(false);
            }
        }
    }

    private void updateActionModeTitle() {
        try {
            // Runs only while the fragment is attached and the custom title view exists; any
            // exception is reported to Crashlytics with the alive-fragment name instead of being
            // thrown.
            if (isAdded() && mActionModeTitle != null) {
                mActionModeTitle.setText(String.format(getResources().getString(R.string.string_media_selected),
                        FrameworkRemoteBrowseController.getInstance().getCheckedFileSize()));
                updateActionModeMenu();
            }
        } catch (Exception e) {
            CrashlyticsApi.cLogString("updateActionModeTitle", "AliveFragment: " + MultiAction.getAliveFragment());
        }
    }

    private void updateActionModeMenu() {
        // Checked in the order empty, multiple, single; if none of the controller's checks holds,
        // the menu is left as it was.
        if (FrameworkRemoteBrowseController.getInstance().isCheckedListEmpty()) {
            setNonItemSelectedView();
        } else if (FrameworkRemoteBrowseController.getInstance().isCheckedMultiFiles()) {
            setMultiItemSelectedView();
        } else if (FrameworkRemoteBrowseController.getInstance().isCheckedSingleFile()) {
            setSingleItemSelectedView();
        }
    }

    /**
     * Each menu-state method returns early when no action-mode menu has been stored yet.
     */
    private void setNonItemSelectedView() {
        if (mActionModeMenu == null) {
            return;
        }
        mActionModeMenu.findItem(R.id.action_mode_item_delete).setVisible(false);
        mActionModeMenu.findItem(R.id.action_mode_item_download).setVisible(false);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setVisible(false);
        mActionModeMenu.findItem(R.id.action_mode_item_select_all).setEnabled(true).setIcon(R.mipmap.ic_tab_select_all_grey);
    }

    private void setSingleItemSelectedView() {
        if (mActionModeMenu == null) {
            return;
        }
        mActionModeMenu.findItem(R.id.action_mode_item_delete).setVisible(true);
        mActionModeMenu.findItem(R.id.action_mode_item_download).setVisible(true);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setVisible(true);
        mActionModeMenu.findItem(R.id.action_mode_item_delete).setEnabled(true).setIcon(R.mipmap.ic_tab_delete_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_select_all).setEnabled(true).setIcon(R.mipmap.ic_tab_select_all_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_download).setEnabled(true).setIcon(R.mipmap.ic_drawer_download_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setEnabled(true).setIcon(R.mipmap.ic_toolbar_close_gray);
    }

    /**
     * With more than one file checked, download is hidden and disabled, since the download action
     * only handles a single file.
     */
    private void setMultiItemSelectedView() {
        if (mActionModeMenu == null) {
            return;
        }
        mActionModeMenu.findItem(R.id.action_mode_item_delete).setVisible(true);
        mActionModeMenu.findItem(R.id.action_mode_item_download).setVisible(false);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setVisible(true);
        mActionModeMenu.findItem(R.id.action_mode_item_delete).setEnabled(true).setIcon(R.mipmap.ic_tab_delete_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_select_all).setEnabled(true).setIcon(R.mipmap.ic_tab_select_all_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_download).setEnabled(false).setIcon(R.mipmap.ic_drawer_download_lightgrey);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setEnabled(true).setIcon(R.mipmap.ic_toolbar_close_gray);
    }

    // MARK: Implement methods of interface
    // download
    private BrowseDownloadFramework mBrowseDownload = new BrowseDownloadFramework() {

        @Override
        public void doDownload() {
            new JustToast().show(AppUtils.getMainActivity(), R.string.feedback_success);
        }

        @Override
        public void doCancel() {
        }
    };

    //ActionMode
    private ActionMode.Callback onActionModeListener = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Log.d(TAG, "onCreateActionMode");
            mActionMode = mode;
            mActionModeMenu = menu;
            if (AppUtils.isGermanyDevice()) {
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_remote_media_germany, menu);
            } else {
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_remote_media, menu);
            }

            //customize view
            RelativeLayout customView = (RelativeLayout) LayoutInflater.from(AppUtils.getMainActivity()).inflate(
                    R.layout.action_mode_custom, null);
            mActionModeTitle = (TextView) customView.findViewById(R.id.action_mode_custom_title);
            mActionMode.setCustomView(customView);

            //let thumbnail selectable
            mRemoteFilePage.selectMode(true);
            updateActionModeTitle();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed in the prepare step.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Log.d(TAG, "onActionItemClicked");
            switch (item.getItemId()){
                // Delete first asks for confirmation; the deletion itself starts in the dialog's
                // onApply.
                case R.id.action_mode_item_delete:
                    newAskDialog().show();
                    return true;
                case R.id.action_mode_item_download:
                    // Download needs write-storage permission; without it a permission request is
                    // made and nothing is downloaded. With permission it proceeds only when
                    // exactly one file is checked, passing the list and index 0.
                    if (AppPermissionUtils.isHasWriteExternalStoragePermission(AppUtils.getMainActivity())) {
                        if (FrameworkRemoteBrowseController.getInstance().getCheckedFileList().size() == 1) {
                            mBrowseDownload.click(AppUtils.getMainActivity(), FrameworkRemoteBrowseController.getInstance().getCheckedFileList(), 0);
                        }
                    } else {
                        AppPermissionUtils.storagePermissionRequest(AppUtils.getMainActivity());
                    }
                    return true;
                case R.id.action_mode_item_select_all:
                    if(mRemoteFilePage != null){
                        mRemoteFilePage.selectAll();
                        addAllFilteredFiles();
                        updateActionModeTitle();
                    }
                    return true;
                // Deselect clears both the page's marks and the controller's checked list, then
                // refreshes the title and menu.
                case R.id.action_mode_item_deselect_all:
                    if(mRemoteFilePage != null){
                        mRemoteFilePage.deselectAll();
                        FrameworkRemoteBrowseController.getInstance().removeAllCheckedFiles();
                        updateActionModeTitle();
                    }
                    return true;
                // Switches to list (type 0) and swaps which view toggle is visible; the grid item
                // below does the reverse with type 1.
                case R.id.action_mode_item_list_view:
                    if(mRemoteFilePage != null){
                        setViewType(0);
                        mActionModeMenu.findItem(R.id.action_mode_item_grid_view).setVisible(true);
                        mActionModeMenu.findItem(R.id.action_mode_item_list_view).setVisible(false);
                    }
                    return true;
                case R.id.action_mode_item_grid_view:
                    if (mRemoteFilePage != null) {
                        setViewType(1);
                        mActionModeMenu.findItem(R.id.action_mode_item_grid_view).setVisible(false);
                        mActionModeMenu.findItem(R.id.action_mode_item_list_view).setVisible(true);
                    }
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Log.d(TAG, "onDestroyActionMode");
            // Cleared first so a later startActionMode can open a new mode; then select mode is
            // turned off, the checked list emptied, the page's marks cleared and redrawn, and the
            // main activity told the mode ended.
            mActionMode = null;
            if (mRemoteFilePage != null) {
                mRemoteFilePage.selectMode(false);
            }
            FrameworkRemoteBrowseController.getInstance().removeAllCheckedFiles();
            if (mRemoteFilePage != null) {
                mRemoteFilePage.deselectAllItems();
                mRemoteFilePage.refreshAdapter();
            }
            if (AppUtils.getMainActivity() != null) {
                AppUtils.getMainActivity().onFinishActionMode();
            }
        }
    };

    //////////////////////
    // for delete
    //////////////////////
    public void resetAndReloadFileList() {
        goneWaitDialog();
        SingleAction.setDeletingMutliFiles(false);
        finishActionMode();
        FrameworkRemoteBrowseController.getInstance().clearFileInfoList();
        if (mRemoteFilePage != null) {
            mRemoteFilePage.setLaunchGetListTask(true);
            mRemoteFilePage.loadStorageData(mRemoteFilePage.getCurTabPos());
        }
    }

    /**
     * Like resetAndReloadFileList, but the page is given the supplied list instead of fetching a
     * new one.
     */
    public void reloadFileList(ArrayList<FileInfo> fileInfoList) {
        goneWaitDialog();
        SingleAction.setDeletingMutliFiles(false);
        finishActionMode();
        FrameworkRemoteBrowseController.getInstance().clearFileInfoList();
        mRemoteFilePage.reloadFileList(fileInfoList);
    }

    /**
     * Returns the page's cached bitmap for the path, or null when there is no page.
     */
    public Bitmap loadedThumbnailTask(String path, ImageView imageView){
        if(mRemoteFilePage == null){
            return null;
        }

        return mRemoteFilePage.loadBitmapCache(path, imageView);
    }

    // MARK: private class and methods
    private class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * Tries the fragment's context, then its activity, then the activity passed to
     * setMainActivity, then the app's main activity; null only when all four are missing.
     */
    private Context getCxt() {
        if (getContext() != null) {
            return getContext();
        } else if (getActivity() != null) {
            return  getActivity();
        } else if (mBottomNavigationActivity != null) {
            return mBottomNavigationActivity;
        } else if (AppUtils.getMainActivity() != null) {
            return AppUtils.getMainActivity();
        } else {
            return null;
        }
    }

    private AskDialog newAskDialog() {
        return new AskDialog(AppUtils.getMainActivity(), R.array.dialog_delete_for_multi_files) {
            @Override
            public void onApply() {
                showWaitDialog();
                SingleAction.setDeletingMutliFiles(true);
                FrameworkRemoteBrowseController.getInstance().deleteCheckedFiles();
            }
        };
    }

    private void showWaitDialog() {
        // Any earlier dialog is dismissed first, so at most one wait dialog is held. Touches
        // outside cannot close it; whether Back can is decided by ToolUtils.isCancelable.
        goneWaitDialog();
        mProgressDialog = new ProgressDialog(AppUtils.getMainActivity(), R.style.AppAlertDialog);
        AppUtils.setProgressDialogBgResBelowLollipop(mProgressDialog);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(AppUtils.getMainActivity().getString(R.string.msg_please_wait));
        mProgressDialog.setCanceledOnTouchOutside(false);
        boolean isCancelAble = ToolUtils.isCancelable("");
        mProgressDialog.setCancelable(isCancelAble);
        mProgressDialog.show();
    }

    private void goneWaitDialog() {
        // The reference is dropped only when the dialog was showing; an exception from dismiss is
        // ignored.
        if(mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception ex) {
                }
                mProgressDialog = null;
            }
        }
    }

    /**
     * Position chosen in the toolbar drop-down; starts at 0 and is read by getView,
     * addAllFilteredFiles and the rear/front checks.
     */
    private int mDropdownItemSelectedIndex = 0;

    /**
     * Drop-down for the toolbar spinner. The closed view always shows the currently chosen entry,
     * and each open row handles its own touches so a choice can be applied and the popup closed by
     * hand.
     */
    private class CustomDropDownAdapter extends BaseAdapter {
        private List<String> itemList = null;
        private Spinner dropDownSpinner = null;
        /**
         * Index of the row drawn in light grey; only the two-argument constructor sets it, so the
         * three-entry list leaves it at -1 and greys no row. It is not updated when the choice
         * changes.
         */
        private int currentIndex = -1;

        public CustomDropDownAdapter(List<String> list) {
            itemList = list;
        }

        public CustomDropDownAdapter(List<String> list, int current) {
            itemList = list;
            currentIndex = current;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (parent instanceof Spinner) {
                // Keeps the spinner that hosts this adapter so dismissDropdownList can close its
                // popup later.
                dropDownSpinner = (Spinner) parent;
            }
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(getCxt()).inflate(R.layout.framework_remote_browse_drop_down_layout,
                                null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.drop_down_item_text);
            // Uses the selected index, not position, so the closed spinner always shows the chosen
            // entry.
            textView.setText(itemList.get(FrameworkRemoteBrowseFragment.this.mDropdownItemSelectedIndex));

            // On non-dual-camera devices every redraw also passes the chosen index to the page as
            // the both/rear/front file type.
            if (!AppUtils.isDualCam()) {
                mRemoteFilePage.setFileTypeOfBothRearFront(mDropdownItemSelectedIndex);
            }

            textView.setTextColor(Color.WHITE);
            UnitConverter uc = new UnitConverter(getCxt());
            // Text size is given as 38 pt converted to sp by UnitConverter; the rows below use 36
            // pt.
            textView.setTextSize(uc.convertPtToSp(38));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

            return convertView;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(getCxt()).inflate(R.layout.framework_remote_browse_drop_down_layout,
                                parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.drop_down_item_text);
            textView.setText(itemList.get(position));

            if (currentIndex >= 0) {
                if (position == currentIndex) {
                    textView.setTextColor(Color.LTGRAY);
                }
            }

            UnitConverter uc = new UnitConverter(getCxt());
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.drop_down_layout);
            // Row height 88 and side padding 72 are passed through convertPixelToDp before being
            // applied.
            layout.getLayoutParams().height = (int)uc.convertPixelToDp(88);
            textView.setPadding((int) uc.convertPixelToDp(72), 0, (int) uc.convertPixelToDp(72), 0);
            textView.setTextSize(uc.convertPtToSp(36));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

            // A fresh listener per drawn row carries that row's position.
            layout.setOnTouchListener(new OnDropdownItemTouchListener(position));

            return convertView;
        }

        private class OnDropdownItemTouchListener implements View.OnTouchListener {
            private int pos = 0;

            public OnDropdownItemTouchListener(int position) {
                pos = position;
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only on ACTION_UP, but returns true for every event, so the spinner's own
                // item handling never receives the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onDropdownItemSelected(pos);
                    dismissDropdownList();
                }
                return true;
            }

            private void onDropdownItemSelected(int index) {
                // Re-selecting the current entry does nothing. A change redraws the closed spinner
                // via notifyDataSetChanged, then either switches camera when a sub camera is
                // connected or, after 250 ms on a Handler for the calling thread, re-filters the
                // page's current tab.
                if (mDropdownItemSelectedIndex != index) {
                    mDropdownItemSelectedIndex = index;

                    mCustomDropDownAdapter.notifyDataSetChanged();

                    if (AppUtils.isSubCamConnected()) {
                        switchBrowser(index);
                    } else {
                        final Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                mRemoteFilePage.setFilteredResult(mRemoteFilePage.getCurTabPos());
                            }
                        };
                        handler.postDelayed(r, 250);
                    }
                }
            }

            // closes the spinner popup by invoking its hidden onDetachedFromWindow
            private void dismissDropdownList() {
                // Any failure here, such as the method not being found or no spinner having been
                // captured, is caught and printed, and the popup stays open.
                try {
                    @SuppressWarnings("JavaReflectionMemberAccess") Method method =
                            Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                    method.setAccessible(true);
                    method.invoke(dropDownSpinner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares only the drop-down position, whichever list the drop-down holds.
     */
    private boolean isRearFileTypeForDP550Or520() {
        return mDropdownItemSelectedIndex == REAR_CAMERA_INDEX;
    }

    private boolean isFrontFileTypeForDP550Or520() {
        return mDropdownItemSelectedIndex == FRONT_CAMERA_INDEX;
    }

    /**
     * Changing camera runs a start-recording task first; the camera switch happens in its
     * completion callback.
     */
    private void switchBrowser(final int position) {
        switchAndStartRecording(position).execute();
    }

    private StartRecordingTask switchAndStartRecording(final int position) {
        return new StartRecordingTask(getActivity()) {
            @Override
            public void onDone() {
                // Position 0 selects the main camera and any other position the sub camera; the
                // browse tab is then clicked again so the screen reloads for that camera, skipped
                // if the fragment has no activity.
                if (position == MIAN_CAMERA_INDEX) {
                    MultiAction.setCam("main_cam");
                } else {
                    MultiAction.setCam("sub_cam");
                }
                if (getActivity() != null) {
                    ((BottomNavigationActivity) getActivity()).getBottomNavigationView().findViewById(R.id.nav_browse).performClick();
                }
            }
        };
    }
}
