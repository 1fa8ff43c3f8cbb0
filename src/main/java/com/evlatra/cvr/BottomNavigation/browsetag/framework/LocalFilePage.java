/*
 * Shows locally stored recordings in a two-tab browser fragment, with video on tab 0 and snapshots
 * on tab 1, and opens a player or photo viewer for a tapped item. When the base fragment asks for
 * files, loadStorageData either starts a fresh LocalBrowseGetList refresh, which is handed this
 * page, or re-filters the lists it already holds. setResult keeps the normal and snapshot lists,
 * and setFilteredResult sorts the chosen tab's entries newest first into mListFwUiAll for the
 * adapter. Thumbnails load per image view through bitmap tasks or a socket-based loader, and both
 * paths store results through loadedThumbnailTask into the shared bitmap cache.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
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
import com.evlatra.cvr.BottomNavigation.browsetag.callback.LocalBrowseGetList;
import com.evlatra.cvr.BottomNavigation.browsetag.controller.FrameworkLocalBrowseController;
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
import com.evlatra.cvr.media.activity.LocalVideoPlayer;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.MimeUtils;
import com.evlatra.cvr.utility.SdkUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Local file page, compare to remote file page.
 */
public class LocalFilePage extends BrowserFragment implements BrowserFragment.BrowserFragmentListener {
    private static final String TAG = "LocalFilePage";

    //context can not be static
    private Context mContext = null;


    /**
     * Rebuilt on each getStorageData call, with its storage set to local before it is passed to
     * the list loader.
     */
    private BrowseDataSet mBrowseDataSet = null;

    private LocalBrowseGetList mBrowseGetList = null;

    //cache bitmap here (data structure as BitmapCache )
    private BitmapCache mBitmapCache = null;

    //get bitmap here
    private BrowseResource mBrowseResource = null;


    //normal video entries
    private List<BrowseEntry> mListN = new ArrayList<BrowseEntry>();

    //snapshot entries
    private List<BrowseEntry> mListS = new ArrayList<BrowseEntry>();

    //accord the type_xxxx to get which data is displayed
    private int mCurMediaType = -1;

    //file infos currently displayed
    private ArrayList<FileInfo> mListFwUiAll = null;
    /**
     * Set true whenever the view is created, so the first load afterwards reads storage;
     * loadStorageData clears it, so later loads only re-filter the held lists until
     * setLaunchGetListTask sets it again.
     */
    private boolean mIsLaunchGetListTask = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as a fallback for getCxt, which prefers the main activity over this value.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the cache and resource exist before any thumbnail is
        // requested.
        initThumbnailConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tabs are added on every view creation; when getCxt returns null, neither the tabs nor
        // the listener are set.
        initChildrenPageTab();
        mIsLaunchGetListTask = true;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        AppUtils.getMainActivity().goneMediaSelectBtn();

        // Cancels thumbnail work for each visible holder of the current tab, so running tasks and
        // cache references are released along with the view.
        for (View child : ToolUtils.traverseVisibleChildren(getCurrentTab().getRecyclerView())) {
            if (child != null && getCurrentTab().getRecyclerView().getChildViewHolder(child)
                    instanceof RecyclerViewAdapter.ViewHolder) {
                RecyclerViewAdapter.ViewHolder childHolder =
                        (RecyclerViewAdapter.ViewHolder) getCurrentTab().getRecyclerView().getChildViewHolder(child);
                onViewRecycled(childHolder);
            }
        }
    }

    @Override
    public void BrowserFragmentStartLoadingFiles(int mediaType, String videoTypeId, int filesCount) {
        // Reapplies the saved view mode and turns off swipe refresh before loading.
        initRecyclerViewConfig();
        loadStorageData(mediaType);
    }

    @Override
    public void BrowserFragmentViewPagerChanged(int oldPosition, int newPosition) {

        // Position 0 titles the toolbar as video and 1 as snapshot; any other position leaves the
        // title unchanged.
        if (newPosition == 0) {
            getAliveMainActivity().setToolbarTitle(getResources().getString(R.string.video));
        } else if (newPosition == 1) {
            getAliveMainActivity().setToolbarTitle(getResources().getString(R.string.snapshot));
        }

        // Switching tabs ends any selection: the action mode is closed, checked files are cleared,
        // and the old tab is deselected before the new tab's list is built and select mode is
        // turned off.
        FrameworkLocalBrowseController.getInstance().finishActionMode();
        FrameworkLocalBrowseController.getInstance().removeAllCheckedFiles();
        getTabAtPosition(oldPosition).deselectAll();
        // The new tab position doubles as the media type, since isPhotoType and the normal-video
        // check are both applied to tab positions.
        setFilteredResult(newPosition);
        setSelectMode(false);
    }

    @Override
    public void BrowserFragmentRecyclerViewScrolledBottom(int pageIndex) {
        // Unnecessary do anything when scrolled bottom;
        Log.i(TAG, "Unnecessary do anything when scrolled bottom");
    }

    @Override
    public void BrowserFragmentRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        Log.i(TAG, "Remote file page doesn't need scrolled state");
    }

    public void setFilteredResult(int mediaType) {
        // Stored so getFileInfoListByTitle filters by the same type that was last displayed.
        mCurMediaType = mediaType;
        filterStuff(mediaType);
        updateRecyclerView();

        FrameworkLocalBrowseController.getInstance().updateMediaSelectBtnView();
    }


    public void setResult(BrowseRecordings result, int mediaType) {
        // Four lists are passed, but stuff keeps only the normal and snapshot ones; the emergency
        // and all lists are dropped.
        stuff(result.get(Recordings.NORMAL),
                result.get(Recordings.EMERGENCY),
                result.get(Recordings.SNAPSHOT), result.get(Recordings.ALL));


        setFilteredResult(mediaType);
    }

    public void updateRecyclerView() {
        /**
         * here update the data
         */
        updateData(mListFwUiAll);
    }

    public void updateCurrent() {
        getStorageData();
    }

    public void setLaunchGetListTask(boolean launchGetListTask){
        mIsLaunchGetListTask = launchGetListTask;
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

    public void loadStorageData(int mediaType) {
        setLoadingProgressVisibility(View.GONE);

        // Clearing the flag first means only one storage read runs per view creation, unless it is
        // set again from outside.
        if (mIsLaunchGetListTask){
            mIsLaunchGetListTask = false;
            getStorageData();
        }
        else {
            setFilteredResult(mediaType);
        }

    }

    /**
     * clicked thumbnail of recyclerview
     */
    public void onThumbnailClick(FileInfo fig, int position) {
        // The type is judged from the path; a path that is neither video nor image does nothing.
        if (MimeUtils.isVideo(fig.path)) {
            gotoMediaPlayer(LocalVideoPlayer.class, fig);
        } else if (MimeUtils.isImage(fig.path)) {
            gotoPhotoViewer(PhotoPlayerActivity.class, fig);
        }
    }

    public void selectMode(boolean needSelect) {
        this.setSelectMode(needSelect);

        // Entering select mode reapplies the saved view mode and the swipe-refresh setting;
        // leaving it does not.
        if (needSelect) {
            this.initRecyclerViewConfig();
        }
    }

    public void onViewRecycled(RecyclerViewAdapter.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        cancelThumbnailTask(holder.icon);
    }

    //thumbnail ==> bitmap
    public void loadThumbnail(String path, final ImageView image, final int index) {
        // Paths that pass the device check or count as local go through ThumbnailTask; otherwise
        // only the second device check starts the socket loader, and any other device gets no
        // thumbnail.
        if (AppUtils.isNovatekDevice() || isLocal(path)) {

            // Skips starting a task when the view already has one for this same path.
            if (BitmapTaskUtils.isNewTask(image, path)) {
                // get bitmap by size from BrowseRecordings

                final SampleSize size = mBrowseResource.get(index).size;
                BitmapTask task = new ThumbnailTask(image, size) {
                    @Override
                    public void onExecuted(ImageView image, String path, Bitmap bitmap) {
                        // The loaded bitmap is resized before it is cached, and the adapter is
                        // then refreshed so the new image is drawn.
                        Bitmap resize = BitmapUtils.resize(bitmap);

                        loadedThumbnailTask(image, path, resize);
                        refreshCurrentAdapter();
                    }
                };

                Bitmap bitmap = mBrowseResource.get(index).thumbnail;
                // The placeholder thumbnail and the task are wrapped in one drawable and stored as
                // the view's tag before the task starts.
                BitmapTaskDrawable drawable = new BitmapTaskDrawable(getAliveMainActivity(), bitmap, task);

                image.setTag(drawable);
                task.execute(path);
            }
        } else {
            if (AppUtils.isAltekDevice()) {
                Log.d("Alex", "--4--, newBitmapSockerToWrap");
                newBitmapSockerToWrap(image).execute(path);
            }
        }
    }

    public Bitmap loadBitmapCache(String path, ImageView image) {
        String filePath;
        // The cache key is the text before the first ":ts", so "a.mp4:ts12" gives "a.mp4"; a path
        // without the marker is used whole.
        String[] split = path.split(":ts");

        if (split.length == 0) {
            return null;
        }

        if ((filePath = split[0]) == null) {
            return null;
        }

        // The view id becomes the key's hash, which loadedThumbnailTask compares later to tell
        // whether the view still shows this path.
        image.setId(filePath.hashCode());
        // Reads the application-wide cache rather than mBitmapCache; a hit is then also added to
        // mBitmapCache through loadedThumbnailTask.
        Bitmap bitmap = AppApplication.mBitmapCache.get(filePath);

        if (ToolUtils.hasBitmap(bitmap)) {
            return loadedThumbnailTask(image, filePath, bitmap);
        }

        return null;
    }

    public int getCurTabPos() {
        return getCurrentTabPosition();
    }

    public int getCurMediaType() {
        return mCurMediaType;
    }

    public List<BrowseEntry> getFilteredList() {
        // Chooses the list by the current tab position rather than mCurMediaType, and returns null
        // for any position other than the two tabs.
        if (MediaType.isNormalVideo(getCurTabPos()))
            return mListN;
        else if (isPhotoType(getCurTabPos()))
            return mListS;
        return null;
    }

    public void setViewType(int type) {
        if (getContext() == null) {
            return;
        }

        // The raw type is saved first, then overwritten with the normalized value: 1 stays 1 and
        // anything else becomes 0.
        MyPreference.setBrowserViewType(getContext(), 0, type);

        //set RecyclerviewAdapter
        if (type == 1) {
            setViewMode(1);
            MyPreference.setBrowserViewType(getContext(), 0, 1);
        } else {
            setViewMode(0);
            MyPreference.setBrowserViewType(getContext(), 0, 0);
        }
    }

    ///////////////
    /// INNER METHOD
    ///////////////

    // 设置 RecyclerviewAdapter
    private void initRecyclerViewConfig() {

        // Without a context the view mode is left as it is; otherwise the saved type is used, with
        // 0 as the default.
        if (getContext() != null)
            this.setViewMode(
                    MyPreference.getBrowserViewType(
                            this.getContext(),
                            0,
                            0));
        setSwipeRefreshEnable(false);
    }

    private void initThumbnailConfig() {
        // Both objects are recreated together when either one is missing.
        if (mBitmapCache == null || mBrowseResource == null) {
            mBitmapCache = AppApplication.getInstance().newBitmapCache();
            mBrowseResource = new BrowseResource(getCxt());
        }
    }

    private void initChildrenPageTab() {
        if (getCxt() == null){
            return;
        }

        TabInfo talInfo = new TabInfo(MediaType.getVideoTypeId(), R.drawable.ic_browser_filetype_video, true, getCxt());
        TabInfo palInfo = new TabInfo(MediaType.getPhotoTypeId(), R.drawable.ic_browser_filetype_snapshot, true, getCxt());
        addTab(talInfo);
        addTab(palInfo);

        setBrowserFragmentListener(this);
    }

    /**
     * Keeps the normal video and snapshot lists; the other lists are ignored.
     *
     * @param ListN
     * @param ListE
     * @param ListS
     * @param ListA
     */
    private void stuff(List<BrowseEntry> ListN, List<BrowseEntry> ListE,
                       List<BrowseEntry> ListS, List<BrowseEntry> ListA) {
        CrashlyticsApi.cLogString(TAG, "stuff");
        this.mListN = ListN;

        this.mListS = ListS;
    }

    /**
     * Builds the displayed file infos for the given tab, newest first.
     *
     * @param position 获取的tab的current pos 0 || 1
     */
    private void filterStuff(int position) {
        // A new list is built on each call, so mListFwUiAll is replaced rather than appended to.
        ArrayList<BrowseEntry> list = new ArrayList<>();

        CrashlyticsApi.cLogString(TAG, "filterStuff");

        //NormalVideo
        if (MediaType.isNormalVideo(position) && mListN != null) {
            list.addAll(mListN);
        }
        else if (isPhotoType(position) && mListS != null) {
            list.addAll(mListS);
        }

        // The arguments are compared in reverse to sort newest first: entries at 10:00 and 09:00
        // end up with 10:00 first.
        Collections.sort(list, new Comparator<BrowseEntry>() {
            public int compare(BrowseEntry browseEntry, BrowseEntry t1) {
                return t1.calendar.getTime().compareTo(browseEntry.calendar.getTime());
            }
        });

        mListFwUiAll = new ArrayList<>();
        for (BrowseEntry entry : list) {
            // Marks normal recordings as type 0 and snapshots as type 1; other entries keep their
            // existing type, which the launchers use to pick the play list.
            if (entry.file.recordings.isNormal()) {
                entry.fileInfo.type = 0;
            } else if (entry.file.recordings.isSnapshot()) {
                entry.fileInfo.type = 1;
            }
            mListFwUiAll.add(entry.fileInfo);
        }
    }

    private void getStorageData() {
        // Each call creates a new data set and loader, so a refresh never reuses an earlier
        // loader.
        mBrowseDataSet = new BrowseDataSet();
        mBrowseDataSet.setStorage(Storage.LOCAL);
        mBrowseGetList = new LocalBrowseGetList();
        mBrowseGetList.refresh(this, mBrowseDataSet);
    }

    private void gotoMediaPlayer(Class<?> clazz, FileInfo fig) {
        // Both launchers send "POSITION", the clicked file's index, and "PLAY_LIST", the list for
        // its type; the request code always comes from PlayAllActivity, whatever class is started.
        SingleAction.setKeepSocketConnected(true);

        int requestCode = getReqCode(PlayAllActivity.class);
        Intent intent = new Intent(getAliveMainActivity(), clazz);
        intent.putExtra("POSITION",
                calSelectedIndex(fig.title, getFileListWithType((fig.type))));
        intent.putParcelableArrayListExtra("PLAY_LIST",
                getFileListWithType(fig.type));

        getAliveMainActivity().startActivityForResult(intent, requestCode);
    }

    private void gotoPhotoViewer(Class<?> clazz, FileInfo fig) {
        SingleAction.setKeepSocketConnected(true);

        int requestCode = getReqCode(PlayAllActivity.class);
        Intent intent = new Intent(getAliveMainActivity(), clazz);
        intent.putExtra("POSITION",
                calSelectedIndex(fig.title, getFileListWithType((fig.type))));
        intent.putParcelableArrayListExtra("PLAY_LIST",
                getFileListWithType(fig.type));

        getAliveMainActivity().startActivityForResult(intent, requestCode);
    }

    private int getReqCode(Class<?> clazz) {
        // Masking keeps the request code within 0 to 65535.
        return clazz.hashCode() & 0xffff;
    }

    private void cancelThumbnailTask(ImageView image) {
        // Releases the view's hold on its cached bitmap before cancelling any pending task for it.
        mBitmapCache.dereference(image);
        BitmapTaskUtils.cancelTask(image);
    }


    private boolean isLocal(String path) {
        // When SdkUtils.isOverQ() holds, a path counts as local if it contains "external";
        // otherwise the file must exist on disk.
        if (SdkUtils.isOverQ()) {
            return path.contains("external");
        }

        File singleFile = new File(path);
        return singleFile.exists();
    }

    // caches the bitmap; returns it only if the view still shows this path
    private Bitmap loadedThumbnailTask(ImageView image, String path, Bitmap bitmap) {
        String id = path;
        mBitmapCache.reference(image, bitmap);
        // The bitmap is cached under the path even when it is not returned, so a later lookup can
        // still hit.
        mBitmapCache.add(id, bitmap);

        // The match depends only on hash codes, so two different paths with equal hashes would
        // also pass.
        return image.getId() == id.hashCode() ? bitmap : null;
    }


    /**
     * @param title title of the clicked file
     * @return index of the file in the list, or -1
     */
    private int calSelectedIndex(String title, ArrayList<FileInfo> fileList) {
        // The first exact title match wins, so duplicate titles resolve to the earliest entry;
        // with no match, the receiver gets -1.
        int i = 0;
        for (FileInfo fig : fileList) {
            if (fig.title.equals(title)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public ArrayList<FileInfo> getFileInfoListByTitle(String fileInfoGroupTitle) {
        List<BrowseEntry> tmp = new ArrayList<BrowseEntry>();

        ArrayList<FileInfo> fileInfoListByTitle = new ArrayList<>();

        // Filters by the last displayed media type; an entry is kept only if its group title
        // equals the argument exactly.
        if (MediaType.isNormalVideo(getCurMediaType())) {
            tmp.addAll(mListN);
        } else if (isPhotoType(getCurMediaType())) {
            tmp.addAll(mListS);
        }

        for (BrowseEntry browseEntry : tmp) {
            if (browseEntry.fileInfo.groupTitle.equals(fileInfoGroupTitle)) {
                fileInfoListByTitle.add(browseEntry.fileInfo);
            }
        }
        return fileInfoListByTitle;
    }

    private BottomNavigationActivity getAliveMainActivity() {
        // Falls back to the app's main activity when the fragment is detached.
        return getActivity() != null ? (BottomNavigationActivity) getActivity() :
                AppUtils.getMainActivity();
    }


    // getContext() may cause fail
    private Context getCxt() {
        // The main activity takes priority over the stored and attached contexts, so the order of
        // these checks decides which context tabs and loaders receive.
        if (AppUtils.getMainActivity() != null) {
            return AppUtils.getMainActivity();
        } else if (mContext != null) {
            return mContext;
        } else if (getContext() != null) {
            return getContext();
        } else if (getActivity() != null) {
            return getActivity();
        } else {
            return null;
        }
    }

    private AltekBitmapSocker newBitmapSockerToWrap(final ImageView image) {
        return new AltekBitmapSocker(getCxt(), image) {
            @Override
            public void onDoneExecute(String path, Bitmap bitmap, ImageView imageView) {
                // The loaded bitmap is only cached and tied to the view; the returned match result
                // is not used here.
                loadedThumbnailTask(imageView, path, bitmap);
            }
        };
    }

    private boolean isPhotoType(int position) {
        // Only position 1 counts as the photo tab.
        return position == 1;
    }
}
