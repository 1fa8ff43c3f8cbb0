package com.evlatra.cvr.framework;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.browserframework.Utils.FrameworkConstant;
import com.evlatra.browserframework.Utils.MyPreference;
import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of BrowserFragment: its page (the file list, a spinner while loading and a picture when
 * there are no files), the adapter and the files shown. With sections, the files are grouped under
 * a header per FileInfo.groupTitle, in the order given, so the list must come sorted by date.
 */
public class TabInfo {

    /**
     * Tells the owner about scrolling of this tab's list, mostly to load more files at the bottom.
     */
    public interface OnRecyclerViewScrollListener {
        void RecyclerViewScrollBottom();
        void RecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    private int mType;
    private int mIconId;
    private boolean mHasSection;
    private Context mContext;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private ProgressBar mLoadingProgress;
    private ImageView mEmptyImage;
    private RecyclerViewAdapter mAdapter;

    /**
     * The adapter holds this same list object, so files appended through it show up here too.
     */
    private ArrayList<FileInfo> mFileList = new ArrayList<>();

    private OnRecyclerViewScrollListener mScrollListener;

    /**
     * The context must be an Activity implementing both RecyclerViewAdapter listeners, since the
     * adapter reports rows and asks for thumbnails through it.
     */
    public TabInfo(int type, int iconId, boolean hasSection, Context context) {
        mType = type;
        mIconId = iconId;
        mHasSection = hasSection;
        mContext = context;

        // The page is inflated without a parent, so the caller must attach getRootView itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.browser_tab_page, null);
        mRecyclerView = mRootView.findViewById(R.id.tab_recycler_view);
        mLoadingProgress = mRootView.findViewById(R.id.tab_loading_progress);
        mEmptyImage = mRootView.findViewById(R.id.tab_empty_image);

        mAdapter = new RecyclerViewAdapter(context, type);
        // The adapter gets the same list object as mFileList, not a copy.
        mAdapter.updateDataList(mFileList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);
        // The tab opens with the view type last stored for its type. The default is 0, a list.
        updateLayoutType(MyPreference.getBrowserViewType(context, type, 0));
    }

    public int getType() {
        return mType;
    }

    public int getIconId() {
        return mIconId;
    }

    public View getRootView() {
        return mRootView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    public ArrayList<FileInfo> getFileList() {
        return mFileList;
    }

    /**
     * This returns a new list, so changing it leaves the tab untouched. It is empty when no file
     * has the type.
     */
    public ArrayList<FileInfo> getFileListWithType(int type) {
        ArrayList<FileInfo> list = new ArrayList<>();
        for (FileInfo fileInfo : mFileList) {
            if (fileInfo.type == type) {
                list.add(fileInfo);
            }
        }
        return list;
    }

    public void setOnRecyclerScrollListener(OnRecyclerViewScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * 0 shows a list, 1 a grid. The adapter picks its row kind from the stored view type of this
     * tab's type, so the choice is stored for it first.
     */
    public void updateLayoutType(int layoutType) {
        MyPreference.setBrowserViewType(mContext, mType, layoutType);
        if (layoutType == 1) {
            // The span count is fixed when the layout is set. A later change of screen width needs
            // another updateLayoutType call.
            final int spanCount = getGridSpanCount();
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
            // Headers and the footer take a whole row of the grid.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mAdapter.isHeader(position) || mAdapter.isFooter(position)) {
                        return spanCount;
                    }
                    return 1;
                }
            });
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        mAdapter.setViewType(layoutType);
    }

    public void updateTabData(ArrayList<FileInfo> fileList) {
        // mFileList now refers to the caller's list, so later appends also change that list.
        mFileList = fileList;
        if (mHasSection) {
            mAdapter.updateGroupListAndSection(fileList, getSection(fileList));
        } else {
            mAdapter.updateDataList(fileList);
        }
        mAdapter.notifyDataSetChanged();
        // The empty picture shows only when there are no files at all.
        mEmptyImage.setVisibility(fileList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void appendData(ArrayList<FileInfo> fileList) {
        if (mHasSection) {
            // Sections are computed over old plus new files, since every header's position counts
            // all headers before it.
            ArrayList<FileInfo> all = new ArrayList<>(mFileList);
            all.addAll(fileList);
            mAdapter.appendGroupListAndSection(fileList, getSection(all));
        } else {
            mAdapter.appendDataList(fileList);
        }
        mAdapter.notifyDataSetChanged();
        // This only reflects new files because the adapter appends into the same list object as
        // mFileList.
        mEmptyImage.setVisibility(mFileList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setLoadingProgressVisibility(int visibility) {
        mLoadingProgress.setVisibility(visibility);
    }

    public void setEmptyImage(int res) {
        mEmptyImage.setImageResource(res);
    }

    public void selectAll() {
        mAdapter.selectAllItems();
    }

    public void deselectAll() {
        mAdapter.deselectAllItems();
    }

    public boolean isSelectAll() {
        return mAdapter.isSelectAll();
    }

    public ArrayList<FileInfo> getSelectedFiles() {
        return mAdapter.getSelectedFiles();
    }

    /**
     * title is a file's groupTitle; sectionSize the number of its group's files now selected.
     */
    public void updateSectionStatus(Context context, String title, int sectionSize) {
        mAdapter.updateSectionStatus(context, title, sectionSize);
    }

    /**
     * A header goes before the first file of each group, keyed by its adapter position. Example:
     * groups a, a, b give headers at 0 and 3. Header titles are the group dates as
     * UnitConverter.parseDate shows them, which updateSectionStatus compares against.
     */
    private HashMap<Integer, SectionInfo> getSection(ArrayList<FileInfo> fileList) {
        HashMap<Integer, SectionInfo> section = new HashMap<>();
        UnitConverter unitConverter = new UnitConverter(mContext);
        String groupTitle = null;
        for (int i = 0; i < fileList.size(); i++) {
            String title = fileList.get(i).groupTitle;
            // Every groupTitle must be non-null. The first file always opens a group, since
            // groupTitle starts as null.
            if (!title.equals(groupTitle)) {
                groupTitle = title;
                // Each earlier header moves a file one position down. Example: the third file,
                // after one header, sits at 2 + 1 = 3.
                section.put(i + section.size(), new SectionInfo(unitConverter.parseDate(title)));
            }
        }
        return section;
    }

    private int getGridSpanCount() {
        // The cast needs mContext to be an Activity. The screen size is measured only while it is
        // still unknown.
        if (FrameworkConstant.mPortraitScreenWidth == 0 || FrameworkConstant.mPortraitScreenHeight == 0) {
            UiHelper.updateScreenSize((Activity) mContext);
        }
        // Integer division: a 1080 px wide screen with 340 px items gives 3 columns. The result
        // must be at least 1 for GridLayoutManager.
        return mContext.getResources().getDisplayMetrics().widthPixels / UiHelper.calculateGridItemWidth(mContext);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (mScrollListener != null) {
                mScrollListener.RecyclerViewScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Reported once the list cannot scroll further down.
            if (mScrollListener != null && dy > 0 && !recyclerView.canScrollVertically(1)) {
                mScrollListener.RecyclerViewScrollBottom();
            }
        }
    };
}
