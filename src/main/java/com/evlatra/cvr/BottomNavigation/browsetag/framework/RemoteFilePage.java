/*
 * Shows a connected camera's remote recordings in three tabs (normal video, emergency video,
 * snapshot) and opens a player when a thumbnail is tapped. onCreateView registers the tabs and
 * arms mIsLaunchGetListTask. The next loading callback then either starts a fresh BrowseGetList
 * refresh or refilters the cached category lists. setResult stores the per-category lists, and
 * filterStuff copies the current category into mListFwUiAll, sorted newest first and optionally
 * narrowed to one camera by title suffix; that list is what the adapter receives. Thumbnails are
 * loaded per device family and shared through mBitmapCache, keyed by path.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.framework;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.browserframework.Utils.MyPreference;
import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.PhotoPlayerActivity;
import com.evlatra.cvr.BottomNavigation.PlayAllActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseDataSet;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseResource;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseGetList;
import com.evlatra.cvr.BottomNavigation.browsetag.controller.FrameworkRemoteBrowseController;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapSocker;
import com.evlatra.cvr.BottomNavigation.browsetag.task.ThumbnailTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.bitmap.BitmapCache;
import com.evlatra.cvr.bitmap.BitmapTask;
import com.evlatra.cvr.bitmap.BitmapTaskDrawable;
import com.evlatra.cvr.bitmap.BitmapTaskUtils;
import com.evlatra.cvr.bitmap.BitmapUtils;
import com.evlatra.cvr.data.SampleSize;
import com.evlatra.cvr.enumeration.MediaType;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.framework.BrowserFragment;
import com.evlatra.cvr.framework.RecyclerViewAdapter;
import com.evlatra.cvr.framework.TabInfo;
import com.evlatra.cvr.media.activity.RemoteNovatekVideoPlayer;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.MimeUtils;
import com.evlatra.cvr.utility.PathUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteFilePage extends BrowserFragment implements BrowserFragment.BrowserFragmentListener {

    private static final String TAG = RemoteFilePage.class.getSimpleName();
    /**
     * Matched against the last title character when mFileTypeOfBothRearFront is 2.
     */
    private final String TAG_FRONT_CAMERA_FILE = "A";
    /**
     * Matched against the last title character when mFileTypeOfBothRearFront is 1.
     */
    private final String TAG_REAR_CAMERA_FILE = "B";
    /**
     * Recreated together with mBrowseGetList on every getStorageData call.
     */
    private BrowseDataSet mBrowseDataSet = null;
    private BrowseGetList mBrowseGetList = null;
    /**
     * Created in onCreate; maps path to bitmap and also tracks which bitmap each ImageView
     * references, so rows must dereference on recycle.
     */
    private BitmapCache mBitmapCache = null;
    /**
     * Supplies the placeholder bitmap and SampleSize for each thumbnail id.
     */
    private BrowseResource mBrowseResource = null;

    /**
     * Category lists are replaced by reference in stuff and reloadFileList; the null checks
     * elsewhere allow a category to be absent.
     */
    private List<BrowseEntry> mListN = new ArrayList<>();
    private List<BrowseEntry> mListE = new ArrayList<>();
    private List<BrowseEntry> mListS = new ArrayList<>();
    /**
     * Holds the ALL category exactly as passed to setResult.
     */
    private List<BrowseEntry> mListA = new ArrayList<>();
    /**
     * Last position given to setFilteredResult; -1 until the first call.
     */
    private int mCurMediaType = -1;

    /**
     * Sorted, camera-filtered FileInfo list handed to the adapter; rebuilt rather than edited, and
     * null until the first filter, which getListFwUiAllSize counts as 0.
     */
    private ArrayList<FileInfo> mListFwUiAll = null;

    private Context mContext = null;
    /**
     * True means the next loading request fetches from the device instead of refiltering; it is
     * cleared before fetching, so each arming causes exactly one fetch.
     */
    private boolean mIsLaunchGetListTask = false;

    // 1: rear camera files only, 2: front camera files only, otherwise all files
    private int mFileTypeOfBothRearFront = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as a fallback for getCxt when the main activity is unavailable.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cache and BrowseResource must exist before any row asks for a thumbnail.
        initThumbnailConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If getCxt returns null, no tabs are added and the listener is not set.
        initChildrenPageTab();
        // Forces the first loading callback after view creation to fetch a new list.
        mIsLaunchGetListTask = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // Leaving the page ends action mode and drops checked files, so a selection never survives
        // a pause.
        FrameworkRemoteBrowseController.getInstance().finishActionMode();
        FrameworkRemoteBrowseController.getInstance().removeAllCheckedFiles();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Visible rows are not recycled by the adapter when the view goes away, so their thumbnail
        // loads are cancelled and cache references released here.
        AppUtils.getMainActivity().goneMediaSelectBtn();
        List<View> views = ToolUtils.traverseVisibleChildren(getCurrentTab().getRecyclerView());
        for (View view : views) {
            // Only the adapter's own ViewHolder exposes the icon that onViewRecycled needs.
            if (view != null && getCurrentTab().getRecyclerView().getChildViewHolder(view) instanceof RecyclerViewAdapter.ViewHolder) {
                onViewRecycled((RecyclerViewAdapter.ViewHolder) getCurrentTab().getRecyclerView().getChildViewHolder(view));
            }
        }
    }

    @Override
    public void BrowserFragmentStartLoadingFiles(int curPos, String lastSelectedFileTag, int prevVisiblePosition) {
        // The view mode comes from preferences and swipe-refresh stays off before anything is
        // shown.
        initRecyclerViewConfig();
        setLoadingProgressVisibility(View.GONE);
        // Same branching as loadStorageData: fetch once after arming, otherwise refilter cached
        // lists for curPos.
        if (mIsLaunchGetListTask) {
            mIsLaunchGetListTask = false;
            getStorageData();
        } else {
            setFilteredResult(curPos);
        }
    }

    @Override
    public void BrowserFragmentViewPagerChanged(int position, int mediaTypePos) {
        FrameworkRemoteBrowseController.getInstance().finishActionMode();
        FrameworkRemoteBrowseController.getInstance().removeAllCheckedFiles();
        // Clears checks in the newly shown tab so select mode restarts empty.
        getTabAtPosition(position).deselectAll();

        // Positions 0, 1 and 2 follow the tab order added in initChildrenPageTab; any other value
        // keeps the current title.
        if (mediaTypePos == 0) {
            getAliveMainActivity().setToolbarTitle(getResources().getString(R.string.video));
        } else if (mediaTypePos == 1) {
            getAliveMainActivity().setToolbarTitle(getResources().getString(R.string.emergency));
        } else if (mediaTypePos == 2) {
            getAliveMainActivity().setToolbarTitle(getResources().getString(R.string.snapshot));
        }

        setFilteredResult(mediaTypePos);
        setSelectMode(false);
    }

    @Override
    public void BrowserFragmentRecyclerViewScrolledBottom(int position) {
        Log.i(TAG, "Unnecessary do anything when scrolled bottom");
    }

    @Override
    public void BrowserFragmentRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        Log.i(TAG, "Remote file page doesn't need scrolled state");
    }

    public void setFilteredResult(int pos) {
        // Stored first because reloadFileList and getFileInfoListByTitle choose their category
        // from mCurMediaType.
        mCurMediaType = pos;
        filterStuff(pos);
        // Must follow filterStuff, since updateRecyclerView passes the freshly rebuilt
        // mListFwUiAll.
        updateRecyclerView();

        // The select button is enabled only when the shown category has at least one file.
        FrameworkRemoteBrowseController.getInstance().updateMediaSelectBtnView(getListFwUiAllSize() > 0);
    }

    public void setResult(BrowseRecordings recordings, int curPos) {
        stuff(
                recordings.get(Recordings.NORMAL),
                recordings.get(Recordings.EMERGENCY),
                recordings.get(Recordings.SNAPSHOT),
                recordings.get(Recordings.ALL));

        setFilteredResult(curPos);

        // The failure flag is cleared after one dialog, so a later result does not show it again.
        if (SingleAction.isBrowseFail()) {
            popReloadDialog();
            SingleAction.setBrowseFail(false);
        }
    }

    public void setLaunchGetListTask(boolean enable) {
        mIsLaunchGetListTask = enable;
    }

    public void updateRecyclerView() {
        // Passes the current list reference itself, including null before the first filter.
        updateData(mListFwUiAll);
    }

    public void updateCurrent() {
        // Fetches again regardless of mIsLaunchGetListTask.
        getStorageData();
    }

    public void onViewRecycled(RecyclerViewAdapter.ViewHolder holder) {
        // A null holder is ignored.
        if (holder != null) {
            cancelThumbnailTask(holder.icon);
        }
    }

    public void setFileTypeOfBothRearFront(int FileTypeOfBothRearFront) {
        // Takes effect at the next filterStuff or getFileInfoListByTitle call, not immediately.
        mFileTypeOfBothRearFront = FileTypeOfBothRearFront;
    }

    private int getListFwUiAllSize() {
        return mListFwUiAll == null ? 0 : mListFwUiAll.size();
    }

    public void refreshAdapter() {
        refreshCurrentAdapter();
    }

    public void selectAll() {
        selectAllItems();
    }

    public void deselectAll() {
        deselectAllItems();
    }

    /**
     * Chooses by current tab position, not mCurMediaType, and returns the stored category list
     * itself: unsorted and not camera-filtered, or null for any other position.
     */
    public List<BrowseEntry> getFilteredList() {
        if (MediaType.isNormalVideo(getCurTabPos())) {
            return mListN;
        } else if (MediaType.isPhoto(getCurTabPos())) {
            return mListS;
        } else if (MediaType.isEmergencyVideo(getCurTabPos())) {
            return mListE;
        }
        return null;
    }

    /**
     * Drops the given files from the current category. Example: a category of 5 entries with 2
     * matching FileInfo objects leaves 3, which become the new category list before the view is
     * refiltered.
     */
    public void reloadFileList(ArrayList<FileInfo> listFileInfo) {
        ArrayList<BrowseEntry> list = new ArrayList<>();
        if (MediaType.isNormalVideo(getCurMediaType()) && mListN != null) {
            list.addAll(mListN);
        } else if (MediaType.isEmergencyVideo(getCurMediaType()) && mListE != null) {
            list.addAll(mListE);
        } else if (MediaType.isPhoto(getCurMediaType()) && mListS != null) {
            list.addAll(mListS);
        }

        for (FileInfo fileInfo : listFileInfo) {
            for (BrowseEntry browseEntry : list) {
                // Identity comparison, so the caller must pass the same FileInfo instances the
                // adapter received from filterStuff.
                if (fileInfo == browseEntry.fileInfo) {
                    // Removing inside the for-each is safe only because the loop breaks at once;
                    // each given file removes at most one entry.
                    list.remove(browseEntry);
                    break;
                }
            }
        }

        // When mCurMediaType matches no category, no stored list is replaced.
        if (MediaType.isNormalVideo(getCurMediaType())) {
            mListN = new ArrayList<>();
            mListN.addAll(list);
        } else if (MediaType.isEmergencyVideo(getCurMediaType())) {
            mListE = new ArrayList<>();
            mListE.addAll(list);
        } else if (MediaType.isPhoto(getCurMediaType())) {
            mListS = new ArrayList<>();
            mListS.addAll(list);
        }

        // Only an intermediate list: setFilteredResult below rebuilds it sorted and
        // camera-filtered.
        mListFwUiAll = new ArrayList<>();
        for (BrowseEntry browseEntry : list) {
            mListFwUiAll.add(browseEntry.fileInfo);
        }

        setFilteredResult(getCurMediaType());
    }

    /**
     * Returns files of the current category whose groupTitle equals title, applying the same
     * front/rear suffix rule as filterStuff, in stored order.
     */
    public ArrayList<FileInfo> getFileInfoListByTitle(String title) {
        ArrayList<BrowseEntry> list = new ArrayList<>();
        ArrayList<FileInfo> listFileInfo = new ArrayList<>();

        if (MediaType.isNormalVideo(getCurMediaType()) && mListN != null) {
            list.addAll(mListN);
        } else if (MediaType.isEmergencyVideo(getCurMediaType()) && mListE != null) {
            list.addAll(mListE);
        } else if (MediaType.isPhoto(getCurMediaType()) && mListS != null) {
            list.addAll(mListS);
        }

        for (BrowseEntry browseEntry : list) {
            // The final character of the title derived from the path, so titles must be non-empty;
            // a title ending in TAG_FRONT_CAMERA_FILE passes only the front filter.
            String lastCharTitle = PathUtils.getTitle(browseEntry.fileInfo.path).substring(PathUtils.getTitle(browseEntry.fileInfo.path).length() - 1);

            if (isFrontFileTypeForDP550Or520()) {
                if (lastCharTitle.equals(TAG_FRONT_CAMERA_FILE)) {
                    if (browseEntry.fileInfo.groupTitle.equals(title)) {
                        listFileInfo.add(browseEntry.fileInfo);
                    }
                }
            } else if (isRearFileTypeForDP550Or520()) {
                if (lastCharTitle.equals(TAG_REAR_CAMERA_FILE)) {
                    if (browseEntry.fileInfo.groupTitle.equals(title)) {
                        listFileInfo.add(browseEntry.fileInfo);
                    }
                }
            } else {
                if (browseEntry.fileInfo.groupTitle.equals(title)) {
                    listFileInfo.add(browseEntry.fileInfo);
                }
            }
        }
        return listFileInfo;
    }

    public int getCurTabPos() {
        return getCurrentTabPosition();
    }

    public int getCurMediaType() {
        return mCurMediaType;
    }

    public void setViewType(int position) {
        if (getContext() != null) {
            // The first write is overwritten below; any position other than 1 is stored and
            // applied as 0, e.g. 3 becomes 0.
            MyPreference.setBrowserViewType(getContext(), 0, position);
            if (position == 1) {
                setViewMode(1);
                MyPreference.setBrowserViewType(getContext(), 0, 1);
            } else {
                setViewMode(0);
                MyPreference.setBrowserViewType(getContext(), 0, 0);
            }
        }
    }

    private void initRecyclerViewConfig() {
        if (getContext() != null) {
            // Defaults to view mode 0 when nothing is stored; without a context the current mode
            // is kept.
            setViewMode(MyPreference.getBrowserViewType(getContext(), 0, 0));
        }
        setSwipeRefreshEnable(false);
    }

    private void initThumbnailConfig() {
        mBitmapCache = AppApplication.getInstance().newBitmapCache();
        // getCxt resolves to the main activity first, falling back to the attached context set in
        // onAttach.
        mBrowseResource = new BrowseResource(getCxt());
    }

    private void initChildrenPageTab() {
        if (getCxt() == null) return;
        TabInfo tabNormal = new TabInfo(MediaType.getVideoTypeId(), R.drawable.ic_browser_filetype_video, true, getCxt());
        TabInfo tabEmegency = new TabInfo(MediaType.getEmrVideoTypeId(), R.drawable.ic_browser_filetype_emergency, true, getCxt());
        TabInfo tabSnapshot = new TabInfo(MediaType.getPhotoTypeId(), R.drawable.ic_browser_filetype_snapshot, true, getCxt());

        // Tab order fixes the indexes 0, 1 and 2 that BrowserFragmentViewPagerChanged maps to
        // titles.
        addTab(tabNormal);
        addTab(tabEmegency);
        addTab(tabSnapshot);

        setBrowserFragmentListener(this);
    }

    private void stuff(
            List<BrowseEntry> listN,
            List<BrowseEntry> listE,
            List<BrowseEntry> listS,
            List<BrowseEntry> listA) {
        // Socket state is logged only for crash diagnostics; lists are assigned regardless.
        CrashlyticsApi.cLogString(TAG, "stuff, isSocketConnected: " + isSocketConnected());

        // References are stored as given, so later edits by the owner of these lists show up here.
        mListN = listN;
        mListE = listE;
        mListS = listS;
        mListA = listA;
    }

    private void filterStuff(int curPos) {
        // Works on a copy, so sorting never reorders the stored category list.
        ArrayList<BrowseEntry> list = new ArrayList<>();
        CrashlyticsApi.cLogString(TAG, "filterStuff, isSocketConnected: " + isSocketConnected());
        if (MediaType.isNormalVideo(curPos) && mListN != null) {
            CrashlyticsApi.cLogString(TAG, "filterStuff, N-Video");
            list.addAll(mListN);
        } else if (MediaType.isEmergencyVideo(curPos) && mListE != null) {
            CrashlyticsApi.cLogString(TAG, "filterStuff, E-Video");
            list.addAll(mListE);
        } else if (MediaType.isPhoto(curPos) && mListS != null) {
            CrashlyticsApi.cLogString(TAG, "filterStuff, Photo");
            list.addAll(mListS);
        }

        Collections.sort(list, new Comparator<BrowseEntry>() {
            @Override
            public int compare(BrowseEntry o1, BrowseEntry o2) {
                // o2 before o1 gives newest first: entries at 10:00 and 11:00 sort as 11:00,
                // 10:00; Collections.sort is stable, so equal times keep their order.
                return o2.calendar.getTime().compareTo(o1.calendar.getTime());
            }
        });

        mListFwUiAll = new ArrayList<>();

        for (BrowseEntry browseEntry : list) {
            // Type 0, 1 or 2 is what onThumbnailClick and gotoMediaPlayer later read from each
            // FileInfo.
            if (browseEntry.file.recordings.isNormal()) {
                browseEntry.fileInfo.type = 0;
            } else if (browseEntry.file.recordings.isEmergency()) {
                browseEntry.fileInfo.type = 1;
            } else if (browseEntry.file.recordings.isSnapshot()) {
                browseEntry.fileInfo.type = 2;
            }

            String lastCharTitle = PathUtils.getTitle(browseEntry.fileInfo.path).substring(PathUtils.getTitle(browseEntry.fileInfo.path).length() - 1);

            // Mode 2 keeps only titles ending in the front tag, mode 1 only the rear tag, and any
            // other mode keeps every file.
            if (isFrontFileTypeForDP550Or520()) {
                if (lastCharTitle.equals(TAG_FRONT_CAMERA_FILE)) {
                    mListFwUiAll.add(browseEntry.fileInfo);
                }
            } else if (isRearFileTypeForDP550Or520()) {
                if (lastCharTitle.equals(TAG_REAR_CAMERA_FILE)) {
                    mListFwUiAll.add(browseEntry.fileInfo);
                }
            } else {
                mListFwUiAll.add(browseEntry.fileInfo);
            }
        }
    }

    public void loadStorageData(int curPos) {
        // Unlike BrowserFragmentStartLoadingFiles, this does not reapply the view configuration.
        setLoadingProgressVisibility(View.GONE);

        if (mIsLaunchGetListTask) {
            mIsLaunchGetListTask = false;
            getStorageData();
        } else {
            setFilteredResult(curPos);
        }
    }

    private void getStorageData() {
        mBrowseDataSet = new BrowseDataSet();
        // Each refresh starts from an empty data set targeting remote storage, with this page
        // passed as the receiver.
        mBrowseDataSet.setStorage(Storage.REMOTE);

        mBrowseGetList = new BrowseGetList();
        mBrowseGetList.refresh(this, mBrowseDataSet);
    }

    ///////////////////////////////////////////////////////////////////////
//  Jump Selector - Activity Result                                    //
/////////////////////////////////////////////////////////////////////////
    private void gotoMediaPlayer(Class<?> _playerClass, FileInfo theFile) {
        // The request code always comes from PlayAllActivity, whichever player class is launched.
        final int PLAYER_REQ_CODE = getReqCode(PlayAllActivity.class);
        Intent it = new Intent(getAliveMainActivity(), _playerClass);
        // The index is searched in the list of the file's own type; -1 if the path is absent.
        int index = calSelectedIndex(theFile.path, getFileListWithType(theFile.type));
        it.putExtra("POSITION", index);
        it.putParcelableArrayListExtra("PLAY_LIST", getFileListWithType(theFile.type));
        getAliveMainActivity().startActivityForResult(it, PLAYER_REQ_CODE);
    }

    public void onThumbnailClick(final FileInfo theFile, final int position) {
        // Videos of either kind open RemoteNovatekVideoPlayer and photos open PhotoPlayerActivity;
        // other types do nothing, and the keep-connected flag is set only when a player starts.
        if (MediaType.isNormalVideo(theFile.type) || MediaType.isEmergencyVideo(theFile.type)) {
            SingleAction.setKeepSocketConnected(true);
            gotoMediaPlayer(RemoteNovatekVideoPlayer.class, theFile);
        } else if (MediaType.isPhoto(theFile.type)) {
            SingleAction.setKeepSocketConnected(true);
            gotoMediaPlayer(PhotoPlayerActivity.class, theFile);
        }
    }

    public void selectMode(boolean isSelectMode) {
        setSelectMode(isSelectMode);
        // Entering select mode reapplies the stored view mode; leaving it does not.
        if (isSelectMode)
            initRecyclerViewConfig();
    }

    private void cancelThumbnailTask(ImageView icon) {
        Log.i(TAG, "cancelThumbnailTask");
        // The cache reference is released before the task is cancelled.
        mBitmapCache.dereference(icon);
        BitmapTaskUtils.cancelTask(icon);
    }

    private int getReqCode(Class<?> playerClass) {
        // Keeps the low 16 bits of the class hash, e.g. 0x12345678 becomes 0x5678, so the code
        // fits the 16-bit request-code range.
        return (playerClass.hashCode() & 0xffff);
    }

    /**
     * Linear search with path equals; returns the first match, otherwise -1.
     */
    private int calSelectedIndex(String path, ArrayList<FileInfo> fileList) {
        int index = 0;
        for (FileInfo file : fileList) {
            if (file.path.equals(path))
                return index;
            ++index;
        }
        return -1;
    }

    private boolean isRearFileTypeForDP550Or520() {
        if (mFileTypeOfBothRearFront == 1)
            return true;
        else
            return false;
    }

    private boolean isFrontFileTypeForDP550Or520() {
        if (mFileTypeOfBothRearFront == 2)
            return true;
        else
            return false;
    }

    private boolean isSocketConnected() {
        // Either socket kind counts as connected; the result is used only in log messages here.
        return AppApplication.getInstance().isSocketConnected() || AppUtils.isAltekSocketConnect;
    }

    /**
     * On Novatek devices a ThumbnailTask starts only when BitmapTaskUtils reports a new task for
     * this icon and path; on Altek devices a new loader runs on every call; otherwise nothing
     * loads.
     */
    public void loadingThumbnailTask(final ImageView icon, String path, int thumbnailId) {
        if (AppUtils.isNovatekDevice()) {
            if (BitmapTaskUtils.isNewTask(icon, path)) {
                // Sample size and placeholder both come from the BrowseResource entry for
                // thumbnailId.
                SampleSize sampleSize = mBrowseResource.get(thumbnailId).size;

                final BitmapTask task = new ThumbnailTask(icon, sampleSize) {

                    @Override
                    public void onExecuted(ImageView icon, String path, Bitmap bmp) {
                        Log.i(TAG, "onExecuted, loadingThumbnailTask, path: " + path);
                        // Resized before caching, so the cache holds the resized bitmap.
                        bmp = BitmapUtils.resize(bmp);

                        loadedThumbnailTask(icon, path, bmp);
                        // The adapter refresh makes rows call loadBitmapCache again and pick up
                        // the cached bitmap.
                        refreshCurrentAdapter();
                    }

                    @Override
                    public Bitmap onExecuting(String path) {
                        Log.i(TAG, "onExecuting, loadingThumbnailTask, path: " + path);
                        return super.onExecuting(path);
                    }

                    @Override
                    public boolean onCanceling(final String path) {
                        Log.i(TAG, "onCanceling, path: " + path);
                        if (MimeUtils.isVideo(path)) {            // video?
                            if (MediaType.isNormalVideo(getCurrentTabPosition()))        // video -> video list ?
                                return false;
                            else if (MediaType.isEmergencyVideo(getCurrentTabPosition()))        // video -> emergency list ?
                                return false;
                            Log.i(TAG, "onCanceling, Video");
                            return cancel(true);
                        } else if (MimeUtils.isImage(path)) {        // image?
                            if (MediaType.isPhoto(getCurrentTabPosition()))        // image -> photo list ?
                                return false;
                        }
                        Log.i(TAG, "onCanceling, Other");
                        return cancel(true);
                    }
                };

                Bitmap bmp = mBrowseResource.get(thumbnailId).thumbnail;

                BitmapTaskDrawable drawable = new BitmapTaskDrawable(AppUtils.getMainActivity(), bmp, task);
                icon.setTag(drawable);
                task.execute(path);
            }
        } else if (AppUtils.isAltekDevice()) {
            newBitmapSockerToWrap(icon).execute(path);
        }
    }

    public Bitmap loadBitmapCache(String pathWithTimeStamp, ImageView icon) {
        // Strips the timestamp suffix, e.g. "/a/b.jpg:ts42" looks up "/a/b.jpg".
        String[] paths = pathWithTimeStamp.split(":ts");
        if (paths.length == 0) return null;

        String path = paths[0];
        if (path == null) return null;

        // The icon id marks which path the row currently shows; loadedThumbnailTask compares
        // against it.
        icon.setId(path.hashCode());
        Bitmap bmp = mBitmapCache.get(path);
        if (ToolUtils.hasBitmap(bmp)) {
            return loadedThumbnailTask(icon, path, bmp);
        }
        return null;
    }

    /**
     * Always caches the bitmap, but returns it only if the icon still shows this path; a recycled
     * row rebound to another path gets null.
     */
    private Bitmap loadedThumbnailTask(ImageView icon, String path, Bitmap bmp) {
        mBitmapCache.reference(icon, bmp);
        mBitmapCache.add(path, bmp);
        if (icon.getId() == path.hashCode()) {
            return bmp;
        }
        return null;
    }

    private BottomNavigationActivity getAliveMainActivity() {
        // Falls back to the app-wide main activity when this fragment is detached.
        if (getActivity() != null)
            return (BottomNavigationActivity) getActivity();
        return AppUtils.getMainActivity();
    }

    private Context getCxt() {
        // Prefers the main activity, then the context from onAttach, then the current context or
        // activity; null if none exists.
        return AppUtils.getMainActivity() != null ? AppUtils.getMainActivity() :
                mContext != null ? mContext :
                        getContext() != null ? getContext() :
                                getActivity() != null ? getActivity() : null;
    }

    private AltekBitmapSocker newBitmapSockerToWrap(ImageView imageView) {
        // Each call builds a new loader bound to one ImageView.
        return new AltekBitmapSocker(getCxt(), imageView) {

            @Override
            public void onDoneExecute(String path, Bitmap bitmap, ImageView imageView) {
                // The cached result reaches the row through the adapter refresh that follows.
                loadedThumbnailTask(imageView, path, bitmap);
                refreshCurrentAdapter();
            }
        };
    }

    private void popReloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = null;

        try {
            dialog = builder.create();
            // Any failure while building or showing the dialog is caught and only logged.
            dialog.setMessage(getCxt().getResources().getString(R.string.msg_please_try_again));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getCxt().getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((BottomNavigationActivity) getContext()).switchToSingleDeviceSelectFigure();
                            dialog.dismiss();
                        }
                    });
            // An outside touch cannot close the dialog, but back still cancels it without
            // switching screens.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);

            dialog.show();
        } catch (Exception ex) {
            Log.e(TAG, "buildDialog ex: " + ex);
        }
    }
}
