/*
 * Shows a tabbed file browser where each TabInfo supplies one ViewPager page, and the host does
 * the actual file loading. The fragment tells the host, through BrowserFragmentListener, which
 * tab, path and cause needs a load. The host sends results back through updateData or appendData
 * into whichever tab is current. mCurrentTabPosition, mCurTab and mPath are shared state kept up
 * to date by both the fragment and the inner pager adapter. The listener must be set and the tabs
 * added before onCreateView, which indexes mTabs and calls the listener without null checks.
 */
package com.evlatra.cvr.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evlatra.cvr.view.CustomViewPager;
import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.browserframework.Utils.FrameworkConstant;
import com.evlatra.browserframework.Utils.PagerSwipeRefreshLayout;
import com.evlatra.cvr.R;

import java.util.ArrayList;

public class BrowserFragment extends Fragment implements TabInfo.OnRecyclerViewScrollListener {

    /**
     * Action codes passed as the third argument of BrowserFragmentStartLoadingFiles, so the host
     * can tell why a load was requested.
     */
    public static int StartLoadingFiles_Init = 0x0;
    public static int StartLoadingFiles_EnterFolder = 0x1;
    public static int StartLoadingFiles_PagerChanged = 0x2;
    public static int StartLoadingFiles_SwipeRefresh = 0x3;
    private String TAG = BrowserFragment.class.getSimpleName();
    /**
     * Callbacks to the host; this fragment never reads files itself and only reports the tab
     * position, the path and the cause.
     */
    public interface BrowserFragmentListener {
        void BrowserFragmentStartLoadingFiles(int position, String path, int action);

        void BrowserFragmentRecyclerViewScrollStateChanged(RecyclerView recyclerView, int stateChanged);
        void BrowserFragmentRecyclerViewScrolledBottom(int currentTabPosition);
        void BrowserFragmentViewPagerChanged(int prePagerItem, int currentPagerItem);
    }
    private BrowserFragmentListener mBrowserFragmentListener;
    public void setBrowserFragmentListener(BrowserFragmentListener listener) {
        mBrowserFragmentListener = listener;
    }

    /**
     * Argument key whose int overrides the restored tab position whenever arguments are present;
     * if the key is missing, getInt yields 0.
     */
    public static final String START_POSITION = "start_position";

    private PagerSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Remembered so a value set before the view exists is applied in onCreateView, and so
     * onPageScrollStateChanged only re-enables refresh when it is allowed.
     */
    private boolean isEnableSwipeRefresh = true;

    /**
     * Shared by reference with MyPagerAdapter, so list order is tab order and pager position.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private TabInfo mCurTab = null;
    private int mCurrentTabPosition = 0;

    // Create View Window
    private LayoutInflater mInflater;

    // Viewpager
    private CustomViewPager mViewPager;
    private TabLayout mTabLayout; // Tab Layout
    private RelativeLayout tab_layout;

    // Path
    private String mPath;

    /**
     * Kept so a setTabLayoutEnable call made before the view exists is reapplied in onCreateView.
     */
    private boolean isTabClickable = true;
    /**
     * Set by doLoad and cleared by the next updateData; no other shown code reads it.
     */
    private boolean isChangedPath = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = FrameworkConstant.ROOT_PATH;
    }

    public void setRootPath(String caPath) {
        // Writes the shared static root, so isOnRootPage and every other reader of ROOT_PATH see
        // the new value.
        FrameworkConstant.ROOT_PATH = caPath;
        mPath = caPath;
    }

    public void setViewMode(int layoutType){
        // Indexes mTabs directly, so this throws if no tab exists at the current position.
        mTabs.get(mCurrentTabPosition).updateLayoutType(layoutType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreateView, but START_POSITION from the arguments is read afterwards and
        // wins.
        outState.putInt("key_mCurrentTabPosition", mCurrentTabPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        mInflater = inflater;
        CoordinatorLayout rootLayout = (CoordinatorLayout) mInflater.inflate(R.layout.fragment_browser, container, false);
        mSwipeRefreshLayout = rootLayout.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c_06);

        if (!isEnableSwipeRefresh) {
            mSwipeRefreshLayout.setEnabled(false);
        }

        mViewPager = rootLayout.findViewById(R.id.viewPager);
        mTabLayout = rootLayout.findViewById(R.id.tabLayout);
        tab_layout = rootLayout.findViewById(R.id.tab_content_layout);
        if (savedInstanceState != null) {
            mCurrentTabPosition = savedInstanceState.getInt("key_mCurrentTabPosition");
        }

        // The adapter receives the same mTabs list, so tabs must already be added for pages to
        // exist.
        final MyPagerAdapter adapter = new MyPagerAdapter(mTabs, mInflater);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(adapter);

        if (getArguments() != null) {
            // For example, saved state holding 2 with START_POSITION 0 opens tab 0.
            mCurrentTabPosition = getArguments().getInt(START_POSITION);
        }

        // this method should call after mViewPager.addOnPageChangeListener(adapter)
        mViewPager.setCurrentItem(mCurrentTabPosition);

        // design support library
        mTabLayout.setupWithViewPager(mViewPager);
        // Must follow setupWithViewPager, which creates the tab views that receive the touch
        // listeners.
        setTabLayoutEnable(isTabClickable);

        // Assumes the TabLayout has one tab per mTabs entry, matched by index.
        for(int i = 0; i<mTabLayout.getTabCount(); i++){
            TabLayout.Tab tabItem = mTabLayout.getTabAt(i);
            tabItem.setIcon(mTabs.get(i).getIconId());
        }

        // With a single tab the strip is hidden, leaving only the page.
        if (mTabLayout.getTabCount() > 1) {
            tab_layout.setVisibility(View.VISIBLE);
        } else {
            tab_layout.setVisibility(View.GONE);
        }

        // Assigned here whether or not the pager reported a selection during setCurrentItem, so
        // the first updateData has a target tab.
        mCurTab = mTabs.get(mCurrentTabPosition);

        // load current files
        mBrowserFragmentListener.BrowserFragmentStartLoadingFiles(mCurrentTabPosition, mPath, StartLoadingFiles_Init);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed at once and is not tied to the host's load, so
                // isRefreshing usually reports false after a pull.
                mSwipeRefreshLayout.setRefreshing(false);

                // Reloads the current path for the current tab.
                mBrowserFragmentListener.BrowserFragmentStartLoadingFiles(mCurrentTabPosition, mPath, StartLoadingFiles_SwipeRefresh);
            }
        });
    }

    /**
     * Replaces the current tab's content; a null list, or no current tab yet, is ignored. Results
     * go to whichever tab is current when they arrive.
     */
    public void updateData(final ArrayList<FileInfo> fileList) {
        if (null == fileList || null == mCurTab) {
            return;
        }

        mCurTab.updateTabData(fileList);
        if (isChangedPath) {
            isChangedPath = false;
        }
    }

    public void appendData(final ArrayList<FileInfo> fileList) {
		// Has no null check, so onCreateView must already have set mCurTab.
		mCurTab.appendData(fileList);
    }

    public void doLoad(final String path) {

        // The path is recorded before the host is asked, so getPath and isOnRootPage already
        // report the new folder while it loads.
        mPath = path;

        isChangedPath = true;

        mBrowserFragmentListener.BrowserFragmentStartLoadingFiles(mCurrentTabPosition, mPath, StartLoadingFiles_EnterFolder);
    }

    public boolean isOnRootPage() {
        // A null path counts as the root page.
        if (null == mPath) return true;

        return mPath.equals(FrameworkConstant.ROOT_PATH);
    }

    /**
     * If the position differs from the current one, onPageSelected requests a PagerChanged load
     * for it.
     */
    public void moveToTab(final int position) {
        // The method should invoke while the page change listener are register.
        mViewPager.setCurrentItem(position);
    }

    public void addTab(final TabInfo tab) {
        // Scroll callbacks from the tab come back here and are forwarded to the host together with
        // the current tab position.
        tab.setOnRecyclerScrollListener(this);
        mTabs.add(tab);
    }

    /** Only VISIBLE, INVISIBLE and GONE are passed on to the current tab. */
    public void setLoadingProgressVisibility(final int visibility) {
        // Any other value is ignored.
        switch (visibility) {
            case View.GONE:
            case View.VISIBLE:
            case View.INVISIBLE:
						// Requires mCurTab, which is set only once onCreateView has run.
						mCurTab.setLoadingProgressVisibility(visibility);
            break;
        }

    }

    @Override
    public void RecyclerViewScrollBottom() {
        // The host learns which tab reached its bottom, e.g. to load more and pass it to
        // appendData.
        mBrowserFragmentListener.BrowserFragmentRecyclerViewScrolledBottom(mCurrentTabPosition);
    }

    @Override
    public void RecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        mBrowserFragmentListener.BrowserFragmentRecyclerViewScrollStateChanged(recyclerView, newState);
    }

    public boolean isRefreshing() {
        // Requires the view, since mSwipeRefreshLayout is assigned in onCreateView.
        return mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * Can be called before the view exists; onCreateView applies the stored value later.
     */
    public void setSwipeRefreshEnable(boolean isEnable) {
        isEnableSwipeRefresh = isEnable;
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setEnabled(isEnable);
        }
    }

    /**
     * Serves each TabInfo's own root view as a page and also tracks page selection to keep the
     * fragment's current tab in step.
     */
    class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private ArrayList<TabInfo> mTabs = new ArrayList<>();
        private LayoutInflater mInflater;

        MyPagerAdapter(ArrayList<TabInfo> tabs, LayoutInflater inflater) {
            // Replaces the initial empty list with the fragment's list, so both work on the same
            // objects.
            mTabs = tabs;
            mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // The view belongs to the TabInfo and is re-added each time, since destroyItem only
            // detaches it from the container.
            view = mTabs.get(position).getRootView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key object.
            return view == obj;
        }

        @Override
        public void onPageScrolled(int zconIndex, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Update tab
            boolean isChangedPager = mCurrentTabPosition != position;
            mCurTab = mTabs.get(position);

            int prePagerItem = mCurrentTabPosition;
            mCurrentTabPosition = position;

            // if swipe to next tab, start load files
            if(isChangedPager) {
                mBrowserFragmentListener.BrowserFragmentStartLoadingFiles(mCurrentTabPosition, mPath, StartLoadingFiles_PagerChanged);
            }
            mBrowserFragmentListener.BrowserFragmentViewPagerChanged(prePagerItem, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mSwipeRefreshLayout == null) return;
            if (isEnableSwipeRefresh) {
                // Pull-to-refresh is off while pages are dragged or settling, so a horizontal
                // swipe is not taken as a refresh; if setSwipeRefreshEnable turned refresh off, it
                // stays off.
                mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        }
    }

    public TabInfo getCurrentTab() {
        return mCurTab;
    }

    public TabInfo getTabAtPosition(final int position) {
        return mTabs.get(position);
    }

    public int getCurrentTabPosition() {
        return mCurrentTabPosition;
    }

    public void deselectAllItems() {
				// A position past the list end, or a null entry, makes this a no-op; the sibling
				// methods below return false or a new empty list in the same cases.
				if(mCurrentTabPosition >= mTabs.size() || mTabs.get(mCurrentTabPosition) == null)
        {
            return;
        }
        mTabs.get(mCurrentTabPosition).deselectAll();
    }

    public void selectAllItems() {
				if(mCurrentTabPosition >= mTabs.size() || mTabs.get(mCurrentTabPosition) == null)
        {
            return;
        }
				mTabs.get(mCurrentTabPosition).selectAll();
    }

    public boolean isSelectAll() {
				if(mCurrentTabPosition >= mTabs.size() || mTabs.get(mCurrentTabPosition) == null)
        {
            return false;
        }
        return mTabs.get(mCurrentTabPosition).isSelectAll();
    }

    public ArrayList<FileInfo> getSelectedFiles() {
				if(mCurrentTabPosition >= mTabs.size() || mTabs.get(mCurrentTabPosition) == null)
        {
            return new ArrayList<>();
        }
        return mTabs.get(mCurrentTabPosition).getSelectedFiles();
    }

    public int getCurrentTabType() {
        // -1 signals that no tab is current yet.
        if(mCurTab == null){
            return -1;
        }
        return mCurTab.getType();
    }

    public ArrayList<FileInfo> getCurrentTabFileList() {
			// A fresh empty list is returned while no tab is current, so callers never get null
			// here.
			if(mCurTab == null)
			{
				return new ArrayList<>();
			}
        return mCurTab.getFileList();
    }

    public ArrayList<FileInfo> getFileListWithType(int type) {
			if(mCurTab == null)
			{
				return new ArrayList<>();
			}
			return mCurTab.getFileListWithType(type);
    }

    public void refreshCurrentAdapter() {
        if (null != mCurTab) {
            mCurTab.getAdapter().notifyDataSetChanged();
        }
    }

    public String getPath() {
        return mPath;
    }

    public void setSelectMode(boolean isSelect) {
        if (null != mCurTab) {
            mCurTab.getAdapter().setSelectMode(isSelect);
        }
    }

    public void setSelectMode(int index, boolean isSelect) {
				// Only the upper bound is checked, so a negative index still throws.
				if(index >= mTabs.size())
        {
            return;
        }
				mTabs.get(index).getAdapter().setSelectMode(isSelect);
    }

    public void setTabLayoutEnable(final boolean enable) {
        isTabClickable = enable;
        if (null == mTabLayout) return;

        // Relies on the TabLayout's first child being the LinearLayout that holds the tab views.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);

        // Consume touches on the tabs while disabled
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch, so tab clicks do nothing while disabled;
                    // each call replaces the previous listeners.
                    return !enable;
                }
            });
        }
        // Also blocks swiping between pages, so neither tabs nor gestures can change the page.
        mViewPager.disableScroll(!enable);
    }

    public void setEmptyImageResource(final int position, final int res) {
        // Out-of-range positions and null entries are ignored.
        if (position >= mTabs.size()) return;
        if (mTabs.get(position) == null)
        {
            return;
        }
				mTabs.get(position).setEmptyImage(res);
    }
}
