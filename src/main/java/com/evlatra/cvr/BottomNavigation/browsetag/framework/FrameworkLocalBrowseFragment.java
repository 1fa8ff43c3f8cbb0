/*
 * Hosts one local-file page in a view pager and routes its recycler clicks either to opening a
 * file or, while a contextual action mode is active, to toggling selection. The checked-file set
 * lives in the FrameworkLocalBrowseController singleton; after each selection change this fragment
 * reads that set to refresh the action-mode title and choose which menu items show for none, one
 * or many selected files. The action mode and its menu are held in static fields that are set in
 * onCreateActionMode and cleared in onDestroyActionMode, and most methods branch on whether the
 * mode exists. On resume, if a camera socket is connected, it restarts recording on the device,
 * running main then sub camera in turn for Novatek units with a sub camera.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.browserframework.Utils.MyPreference;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseSharePlayAll;
import com.evlatra.cvr.BottomNavigation.browsetag.controller.FrameworkLocalBrowseController;
import com.evlatra.cvr.BottomNavigation.browsetag.dialog.ShareNotificationDialog;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetRecordTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.dialog.AskDialog;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.framework.RecyclerViewAdapter;
import com.evlatra.cvr.home.task.StartRecordingTask;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CalendarUtils;
import com.evlatra.cvr.view.SafelyViewPager;

import java.util.ArrayList;
import java.util.List;

public class FrameworkLocalBrowseFragment extends Fragment {

    private static final String TAG = FrameworkLocalBrowseFragment.class.getSimpleName();
    private Context context;
    private CoordinatorLayout root;
    private LocalFilePage mLocalFilePage = null;
    private TextView mActionModeTitle = null;
    /**
     * Non-null exactly while selection mode is open; recyclerItemClick, onRecyclerHeaderClick and
     * startActionMode all branch on it, and being static it is shared by every instance of this
     * fragment.
     */
    private static ActionMode mActionMode;
    private static Menu mActionModeMenu;
    /**
     * Callback passed to startSupportActionMode; its create and destroy steps set up and tear down
     * the whole selection state.
     */
    private ActionMode.Callback onActionModeListener = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Log.d(TAG, "onCreateActionMode");
            mActionMode = mode;
            mActionModeMenu = menu;
            // The inflated menu is kept in mActionModeMenu so the set*SelectedView methods can
            // toggle item visibility later without going through onPrepareActionMode.
            mode.getMenuInflater().inflate(R.menu.menu_action_mode_local_media, menu);
            // for set custom layout
            LayoutInflater layoutInflater = LayoutInflater.from(AppUtils.getMainActivity());
            RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.action_mode_custom, null);
            mActionModeTitle = layout.findViewById(R.id.action_mode_custom_title);
            mActionMode.setCustomView(layout);
            // for set SelectMode
            mLocalFilePage.selectMode(true);
            updateActionModeTitle();

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here; visibility
            // changes are made directly on mActionModeMenu instead.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Log.d(TAG, "onActionItemClicked");
            switch (item.getItemId()) {
                // Choosing grid stores view type 1 and swaps the items so the menu always offers
                // the layout not in use; startActionMode applies the same mapping from the saved
                // preference.
                case R.id.action_mode_item_grid_view:
                    if (mLocalFilePage != null) {
                        setViewType(1);
                        mActionModeMenu.findItem(R.id.action_mode_item_grid_view)
                                .setVisible(false);
                        mActionModeMenu.findItem(R.id.action_mode_item_list_view)
                                .setVisible(true);
                    }
                    return true;
                case R.id.action_mode_item_list_view:
                    if (mLocalFilePage != null) {
                        setViewType(0);
                        mActionModeMenu.findItem(R.id.action_mode_item_grid_view)
                                .setVisible(true);
                        mActionModeMenu.findItem(R.id.action_mode_item_list_view)
                                .setVisible(false);
                    }

                    return true;
                // The page marks its rows while addAllFilteredFiles records the same files in the
                // controller, so the title count read next matches the visible selection.
                case R.id.action_mode_item_select_all:

                    if (mLocalFilePage != null) {
                        mLocalFilePage.selectAll();
                        addAllFilteredFiles();

                        // for update PickMode
                        updateActionModeTitle();
                    }
                    return true;
                case R.id.action_mode_item_deselect_all:
                    if (mLocalFilePage != null) {
                        mLocalFilePage.deselectAll();
                        FrameworkLocalBrowseController.getInstance().removeAllCheckedFiles();
                        updateActionModeTitle();
                    }
                    return true;
                case R.id.action_mode_item_delete:
                    newAskDialog().show();
                    return true;
                // The overflow item only re-applies the menu state for the current selection
                // count.
                case R.id.action_mode_local_media_more:
                    // for update PickMode
                    updateActionModeMenu();
                    return true;

                //single item selected
                case R.id.action_mode_item_share:
                    showShareNotificationDialog();
                    return true;
                default:
                    break;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Log.d(TAG, "onDestroyActionMode");
            // Clearing the static mode and the controller's checked list means the next item click
            // opens a file and the next action mode starts with zero selected.
            mActionMode = null;
            FrameworkLocalBrowseController.getInstance().removeAllCheckedFiles();
            if (mLocalFilePage != null) {
                mLocalFilePage.setSelectMode(false);
                mLocalFilePage.deselectAllItems();
                mLocalFilePage.refreshAdapter();
            }

            if (AppUtils.getMainActivity() != null) {
                AppUtils.getMainActivity().onFinishActionMode();
            }
        }
    };
    private BrowseSharePlayAll mDownloadShare = new BrowseSharePlayAll();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout inflation, controller registration and child setup must all run here, because
        // later calls reach mLocalFilePage, which is created only in initChildFragment.
        root = (CoordinatorLayout) inflater.inflate(R.layout.framework_fragment_browse, container, false);

        context = getContext();
        AppUtils.getMainActivity().setFontAndDisplaySizeAsDefault();

        // Records in the shared Storage state that the local page is the one now shown.
        Storage.nowPage = Storage.LOCAL;

        FrameworkLocalBrowseController.getInstance().initBrowseFragment(this);
        initChildFragment();
        // Locks the activity to portrait while this fragment is displayed.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        return root;
    }

    /**
     * Builds the pager with a single "Local" page; until this runs mLocalFilePage is null, which
     * is why most methods null-check it.
     */
    public void initChildFragment() {
        final SafelyViewPager mViewPager = root.findViewById(R.id.browser_view_pager);
        Adapter mAdapter = new Adapter(getChildFragmentManager());
        mLocalFilePage = new LocalFilePage();

        mAdapter.addFragment(mLocalFilePage, "Local");

        mViewPager.setAdapter(mAdapter);
    }

    public void refreshLocal() {
        // Must run after onCreateView, since mLocalFilePage is dereferenced here without a null
        // check.
        mLocalFilePage.updateCurrent();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.analyzeScreenView(AppUtils.getMainActivity(), "Storage");
        // Recording is restarted only when a camera socket is up and the fragment has a context.
        if (isSocketConnected()) {
            if (context != null) {
                if (AppUtils.isNovatekDevice()) {
                    // Sets main_cam first so newNovatekAllStartRecording can chain on to the sub
                    // camera once the main one is done.
                    if (AppUtils.isSubCamConnected()) {
                        MultiAction.setCam("main_cam");
                        newNovatekAllStartRecording().execute();
                    } else {
                        newNovatekStartRecording().execute();
                    }
                } else if (AppUtils.isAltekDevice()) {
                    newAltekStartRecording().execute(AppConst.START);
                }
            }
        }
    }

    /**
     * Outside selection mode a tap opens the file; inside it the tap changes the file's checked
     * state and then refreshes the title and that date section's header. Example: if two files in
     * a date group end up checked, count is 2 and is passed to updateSectionStatus for that group.
     */
    public void recyclerItemClick(FileInfo fileInfo, int position) {
        if (mActionMode == null) {
            if (mLocalFilePage != null)
                mLocalFilePage.onThumbnailClick(fileInfo, position);
        } else {
            FrameworkLocalBrowseController.getInstance().updateCheckedFileList(fileInfo);
            updateActionModeTitle();
            int count = FrameworkLocalBrowseController.getInstance().getCheckedNumsByDate(fileInfo.groupTitle);
            if (mLocalFilePage != null) {
                mLocalFilePage.getCurrentTab().updateSectionStatus(AppApplication.getInstance(),
                        fileInfo.groupTitle, count);
                mLocalFilePage.refreshAdapter();
            }
        }
    }

    /**
     * Starts the action mode before recording the file, so the pressed file becomes part of the
     * new selection and the title shows it at once.
     */
    public void onRecyclerItemLongClick(FileInfo fileInfo) {
        startActionMode();
        FrameworkLocalBrowseController.getInstance().updateCheckedFileList(fileInfo);
        updateActionModeTitle();
        int count = FrameworkLocalBrowseController.getInstance().getCheckedNumsByDate(fileInfo.groupTitle);
        if (mLocalFilePage != null) {
            mLocalFilePage.getCurrentTab().updateSectionStatus(AppApplication.getInstance(),
                    fileInfo.groupTitle, count);
            mLocalFilePage.refreshAdapter();
        }
    }

    /**
     * The header text is turned into a group title with CalendarUtils.convertDate, then every file
     * in that group is set to isChecked; the action mode is opened first even when isChecked is
     * false.
     */
    public void onRecyclerHeaderLongClick(String header, boolean isChecked) {
        if (mLocalFilePage == null) {
            return;
        }

        startActionMode();

        List<FileInfo> fileInfoList = mLocalFilePage.getFileInfoListByTitle(CalendarUtils.convertDate(header));
        for (FileInfo fileInfo : fileInfoList) {
            FrameworkLocalBrowseController.getInstance().updateCheckedFileInGroup(fileInfo, isChecked);
        }
        updateActionModeTitle();
        mLocalFilePage.refreshAdapter();
    }

    /**
     * Unlike the long press, a plain header tap changes selection only when an action mode is
     * already open.
     */
    public void onRecyclerHeaderClick(String header, boolean isChecked) {
        if (mActionMode != null && mLocalFilePage != null) {
            List<FileInfo> fileInfoList = mLocalFilePage.getFileInfoListByTitle(CalendarUtils.convertDate(header));

            for (FileInfo fileInfo : fileInfoList) {
                FrameworkLocalBrowseController.getInstance().updateCheckedFileInGroup(fileInfo, isChecked);
            }
            updateActionModeTitle();
            mLocalFilePage.refreshAdapter();
        }
    }

    /**
     * For select-all, files are added to the controller before the action mode starts, so the
     * updateActionModeTitle call in onCreateActionMode already sees the full count.
     */
    public void onMenuItemSelected(int id) {
        switch (id) {
            case R.id.action_item_select:
                startActionMode();
                break;
            case R.id.action_item_select_all:
                if (mLocalFilePage != null) {
                    mLocalFilePage.selectAll();
                    addAllFilteredFiles();
                    startActionMode();
                }
                break;
        }
    }

    public void onViewRecycled(RecyclerViewAdapter.ViewHolder holder) {
        if (mLocalFilePage != null) {
            mLocalFilePage.onViewRecycled(holder);
        }
    }

    /**
     * Delegates thumbnail loading to the page by path and adapter position; nothing happens when
     * the page does not exist yet.
     */
    public void loadingThumbnailTask(String path, ImageView imageView, int position, Point point, Context context) {
        if (mLocalFilePage != null) {
            mLocalFilePage.loadThumbnail(path, imageView, position);
        }
    }

    /**
     * Returns the page's cached bitmap for the path, or null when there is no page.
     */
    public Bitmap loadedThumbnailTask(String path, ImageView imageView) {
        if (mLocalFilePage != null) {
            return mLocalFilePage.loadBitmapCache(path, imageView);
        }
        return null;
    }

    /**
     * Order matters: the action mode is finished and the controller's file list cleared before the
     * page is flagged to run its list task and reload its current tab.
     */
    public void resetAndReloadFileList() {
        finishActionMode();
        FrameworkLocalBrowseController.getInstance().clearFileInfoList();
        if (mLocalFilePage != null) {
            mLocalFilePage.setLaunchGetListTask(true);
            mLocalFilePage.loadStorageData(mLocalFilePage.getCurTabPos());
        }
    }

    /**
     * Returns -1 when there is no page or no filtered list, so callers can tell that apart from an
     * empty list of size 0.
     */
    public int getFilteredListSize() {
        if (mLocalFilePage != null && mLocalFilePage.getFilteredList() != null) {
            return mLocalFilePage.getFilteredList().size();
        } else {
            return -1;
        }
    }

    /**
     * Calling finish runs onDestroyActionMode, which clears the checked list and resets the page's
     * select mode and adapter.
     */
    public void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            if (mLocalFilePage != null) {
                mLocalFilePage.setSelectMode(false);
            }
        }
    }

    public void setViewType(int type) {
        if (mLocalFilePage != null) {
            mLocalFilePage.setViewType(type);
        }
    }

    /**
     * startSupportActionMode calls onCreateActionMode synchronously, which stores mActionModeMenu,
     * so the findItem calls below work on the new menu.
     */
    private void startActionMode() {
        if (mActionMode == null) {
            AppUtils.getMainActivity().startSupportActionMode(onActionModeListener);
            if (mLocalFilePage != null) {
                mLocalFilePage.setSelectMode(true);
                if(getContext() != null) {
                    // A saved view type of 1 shows the list item and hides the grid item, the same
                    // state the grid-view menu click produces.
                    if (MyPreference.getBrowserViewType(getContext(), 0, 0) == 1) {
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

    /**
     * Adds only entries in the page's filtered list, not every file; callers must ensure
     * mLocalFilePage is non-null, as both current callers do.
     */
    private void addAllFilteredFiles() {
        // for Pick all
        for (BrowseEntry browseEntry : mLocalFilePage.getFilteredList()) {
            FrameworkLocalBrowseController.getInstance().addCheckedFile(browseEntry.fileInfo);
        }
    }

    /**
     * Pager adapter over two parallel lists whose indexes stay aligned because addFragment appends
     * to both together.
     */
    private class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment myBrowseFragment, String title) {
            mFragments.add(myBrowseFragment);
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
     * isAdded guards getResources, and mActionModeTitle is null until onCreateActionMode runs; any
     * exception is swallowed, so a failure leaves the title and menu unchanged. Example: with 3
     * checked files the string resource is formatted with 3.
     */
    private void updateActionModeTitle() {
        try {
            if (isAdded() && mActionModeTitle != null) {
                mActionModeTitle.setText(String.format(getResources().getString(R.string.string_media_selected),
                        FrameworkLocalBrowseController.getInstance().getCheckedFileSize()));
                updateActionModeMenu();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks run empty, then many, then one; if none of the three holds, the menu keeps its
     * previous state.
     */
    private void updateActionModeMenu() {
        if (FrameworkLocalBrowseController.getInstance().isCheckedListEmpty()) {
            setNonItemSelectedView();
        } else if (FrameworkLocalBrowseController.getInstance().isCheckedMultiFiles()) {
            setMultiItemSelectedView();
        } else if (FrameworkLocalBrowseController.getInstance().isCheckedSingleFile()) {
            setSingleItemSelectedView();
        }
    }

    /**
     * With nothing checked only select-all stays usable; share, delete and deselect-all are
     * hidden.
     */
    private void setNonItemSelectedView() {
        mActionModeMenu.findItem(R.id.action_mode_item_share).setVisible(false);
        mActionModeMenu.findItem(R.id.action_mode_item_delete).setVisible(false);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setVisible(false);

        mActionModeMenu.findItem(R.id.action_mode_item_select_all).setEnabled(true)
                .setIcon(R.mipmap.ic_tab_select_all_grey);
    }

    /**
     * One checked file is the only state in which share is shown, matching the get(0) used by the
     * share dialog.
     */
    private void setSingleItemSelectedView() {
        mActionModeMenu.findItem(R.id.action_mode_item_share).setVisible(true);
        mActionModeMenu.findItem(R.id.action_mode_item_delete).setVisible(true);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setVisible(true);

        mActionModeMenu.findItem(R.id.action_mode_item_share).setEnabled(true)
                .setIcon(R.mipmap.ic_tab_share_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_delete).setEnabled(true)
                .setIcon(R.mipmap.ic_tab_delete_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_select_all).setEnabled(true)
                .setIcon(R.mipmap.ic_tab_select_all_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setEnabled(true)
                .setIcon(R.mipmap.ic_toolbar_close_gray);
    }

    /**
     * With several files checked share is hidden, because sharing handles a single file; delete
     * and deselect-all remain.
     */
    private void setMultiItemSelectedView() {
        mActionModeMenu.findItem(R.id.action_mode_item_share).setVisible(false);
        mActionModeMenu.findItem(R.id.action_mode_item_delete).setVisible(true);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setVisible(true);

        mActionModeMenu.findItem(R.id.action_mode_item_delete).setEnabled(true)
                .setIcon(R.mipmap.ic_tab_delete_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_select_all).setEnabled(true)
                .setIcon(R.mipmap.ic_tab_select_all_grey);
        mActionModeMenu.findItem(R.id.action_mode_item_deselect_all).setEnabled(true)
                .setIcon(R.mipmap.ic_toolbar_close_gray);
    }

    /**
     * Either the app-level socket or the Altek connection flag counts as connected.
     */
    private boolean isSocketConnected() {
        return AppApplication.getInstance().isSocketConnected() || AppUtils.isAltekSocketConnect;
    }

    /**
     * Marks recording as active once the task completes, whatever result it reports.
     */
    private AltekSetRecordTask newAltekStartRecording() {
        return new AltekSetRecordTask(context) {
            @Override
            public void onDoneExecute(boolean result) {
                AppUtils.setRecordingNow(true);
            }
        };
    }

    private StartRecordingTask newNovatekStartRecording() {
        return new StartRecordingTask(context) {
            @Override
            public void onDone() {
                AppUtils.setRecordingNow(true);
            }
        };
    }

    /**
     * Checked files are deleted only when the user applies the confirmation dialog.
     */
    private AskDialog newAskDialog() {
        return new AskDialog(AppUtils.getMainActivity(), R.array.dialog_delete_for_multi_files) {
            @Override
            public void onApply() {
                FrameworkLocalBrowseController.getInstance().deleteCheckedFiles();
            }
        };
    }

    /**
     * Shares the first checked file through BrowseSharePlayAll after the user confirms the
     * notification dialog.
     */
    private void showShareNotificationDialog() {
        new ShareNotificationDialog(AppUtils.getMainActivity()) {
            @Override
            public void onConfirm(Activity mActivity) {
                Log.i(TAG, "Share local file path: " + FrameworkLocalBrowseController.getInstance().getCheckedFileList().get(0).path);
                mDownloadShare.click(mActivity, FrameworkLocalBrowseController.getInstance().getCheckedFileList().get(0));
            }
        };
    }

    /**
     * Runs once per camera: the first run (main_cam) switches to sub_cam and starts a new task if
     * the sub camera is still connected; the second run finds isMainCam false and marks recording
     * active. If the sub camera drops before the first run ends, neither branch fires and the
     * recording flag is not set.
     */
    private StartRecordingTask newNovatekAllStartRecording() {
        return new StartRecordingTask(getCxt()) {
            @Override
            public void onDone() {
                if (AppUtils.isSubCamConnected() && MultiAction.isMainCam()) {
                    MultiAction.setCam("sub_cam");
                    newNovatekAllStartRecording().execute();
                } else if (!MultiAction.isMainCam()) {
                    AppUtils.setRecordingNow(true);
                }
            }
        };
    }

    /**
     * Tries the fragment context, then the host activity, then the main activity, and returns null
     * if all three are missing.
     */
    private Context getCxt() {
        if (getContext() != null) {
            return getContext();
        } else if (getActivity() != null) {
            return getActivity();
        } else if (AppUtils.getMainActivity() != null) {
            return AppUtils.getMainActivity();
        } else {
            return null;
        }
    }
}
