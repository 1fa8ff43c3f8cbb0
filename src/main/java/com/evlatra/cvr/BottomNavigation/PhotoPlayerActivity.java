/*
 * Shows a swipeable full-screen gallery of the photos passed in the launching intent's "PLAY_LIST"
 * extra, opening at the "POSITION" extra. Each ViewPager page inflates a PhotoView and loads a
 * bitmap of at least 1920x1080 through ThumbnailTask. Page changes keep mFileInfoIndex and the
 * two-line toolbar title in step. The footer offers download in browser mode or share otherwise,
 * plus delete, whose callback drops the current entry and reselects a neighbouring page. Leaving
 * through doFinish returns the refresh flags and type so the caller can reload its own list.
 */
package com.evlatra.cvr.BottomNavigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseSharePlayAll;
import com.evlatra.cvr.BottomNavigation.browsetag.dialog.ShareNotificationDialog;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.BrowseDeleteFramework;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.BrowseDownloadFramework;
import com.evlatra.cvr.BottomNavigation.browsetag.task.ThumbnailTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.bitmap.BitmapCache;
import com.evlatra.cvr.bitmap.BitmapTaskUtils;
import com.evlatra.cvr.data.SampleSize;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.framework.ImageBaseActivity;
import com.evlatra.cvr.framework.UiHelper;
import com.evlatra.cvr.utility.AppUtils;

import java.util.ArrayList;

public class PhotoPlayerActivity extends ImageBaseActivity {
    /**
     * constants
     */
    private static final String TAG = "PhotoPlayerActivity";

    /**
     * variable - framework
     */
    private PhotoView mImgPreview = null;

    /**
     * variable - checker
     */
    private boolean mIsPausing = false;

    /**
     * Set by the delete callback according to the MultiAction mode and returned by doFinish as
     * "local" and "remote".
     */
    private boolean needToRefreshLocal = false;
    private boolean needToRefreshRomote = false;
    /**
     * Last type passed to doRefresh, returned by doFinish under "type"; stays 0 if nothing was
     * deleted.
     */
    private int mType = 0;

    /**
     * variable - data
     */
    private ArrayList<FileInfo> mFileInfoList = new ArrayList<>();
    /**
     * Index into mFileInfoList of the photo on screen, kept equal to the pager's current item by
     * onPageSelected and doRefresh.
     */
    private int mFileInfoIndex = 0;

    /**
     * variable - framework (footer)
     **/
    private BrowseDownloadFramework download = new BrowseDownloadFramework() {
        // Neither download callback does anything, so a finished or cancelled download leaves the
        // list and page as they are.
        @Override
        public void doDownload() {

        }
        @Override
        public void doCancel() {

        }
    };
    private BrowseDeleteFramework delete = new BrowseDeleteFramework() {
        @Override
        public void doRefresh(int type) {
            mType = type;
            if (MultiAction.isDownload()) {
                needToRefreshLocal = true;
            } else if (MultiAction.isBrowser()) {
                needToRefreshRomote = true;
            }
            // Removes the current entry from the list getPlayList returns, then points
            // mFileInfoList at what getPlayList returns, so getCount sees the new size.
            int pos = getFileInfoIndex();
            getPlayList().remove(pos);
            mFileInfoList = getPlayList();
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page instead of
            // leaving stale views.
            getViewPager().getAdapter().notifyDataSetChanged();
            // Example with three photos: deleting index 2 leaves count 2 == pos, so index 1 is
            // shown; deleting index 0 leaves count 2 != 0, so index 0 now shows what was index 1.
            if (getViewPager().getAdapter().getCount() == 0) {
                doFinish(); //mFileInfoList is empty.
            } else if (getViewPager().getAdapter().getCount() == pos) {
                getViewPager().setCurrentItem(pos - 1); //is last page.
                setFileInfoIndex(pos - 1);
                updateToolbarTitle();
            } else {
                getViewPager().setCurrentItem(pos);
                setFileInfoIndex(pos);
                updateToolbarTitle();
            }
        }
        @Override
        public void doCancel() {

        }
    };
    private BrowseSharePlayAll share = new BrowseSharePlayAll();

    /************************************************************************
     * android : cycle
     ************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initFileInfo must run before initViewPager, since the adapter count and first page read
        // the list and index; updateToolbarTitle comes last because it needs both.
        super.onCreate(savedInstanceState);
        initFileInfo();
        initViewConfig();
        initViewPager();
        updateToolbarTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPausing = false;
        // Logs the screen view on every resume, named by whether remote or stored files are being
        // browsed.
        analysis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the current photo at the new size into the view of the visible page.
        View page = getViewPager().findViewWithTag(getFileInfoIndex());
        // mImgPreview points at whichever page was inflated last, often a preloaded neighbour, so
        // it is re-read from the visible page found by its position tag.
        mImgPreview = (PhotoView) page.findViewById(R.id.imageView);
        loadPhotoPreview(getFileInfoIndex());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sets the result and finishes before the default handling runs.
            doFinish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // doFinish sets the result first, so the caller still gets the refresh flags even though
        // super.onBackPressed also finishes.
        doFinish();
        super.onBackPressed();
    }

    private void analysis() {
        if (MultiAction.isBrowser()) {
            Analytics.analyzeScreenView(this, "Remote Photo");
        } else {
            Analytics.analyzeScreenView(this, "Storage Photo");
        }
    }

    /************************************************************************
     * init
     ************************************************************************/
    /**
     * Prepare file list and data
     */
    private void initFileInfo() {
        // Requires the intent to carry extras; a missing "POSITION" yields 0.
        setFileInfoIndex(getIntent().getExtras().getInt("POSITION"));
        mFileInfoList = getPlayList();
    }

    /**
     * Prepare view config
     */
    private void initViewConfig() {
        setImageContentView();
        // Footer holds download then delete for remote files, or share then delete for local ones.
        if (MultiAction.isBrowser()) {
            ImageView imgDownload = new ImageView(this);
            imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
            addFooterItem(imgDownload);
            imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list and the current index, so the framework acts on the
                    // photo on screen.
                    download.click(PhotoPlayerActivity.this, mFileInfoList, getFileInfoIndex());
                }
            });
        } else {
            ImageView imgShare = new ImageView(this);
            imgShare.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
            addFooterItem(imgShare);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareNotificationDialog(PhotoPlayerActivity.this) {
                        @Override
                        public void onConfirm(Activity activity) {
                            // Share runs only once the notification dialog is confirmed, and on
                            // the photo current at that moment.
                            share.click(activity, getFileInfo());
                        }
                    };
                }
            });
        }
        ImageView imgDelete = new ImageView(this);
        imgDelete.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
        addFooterItem(imgDelete);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete.click(PhotoPlayerActivity.this, mFileInfoList, getFileInfoIndex());
            }
        });

        // If German device and viewing remote file, hide delete buttom
        if (AppUtils.isGermanyDevice() && MultiAction.isBrowser()) {
            imgDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Prepare view pager
     */
    private void initViewPager() {
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        getViewPager().setAdapter(adapter);
        // The start page is set before the listener is added, so onPageSelected does not fire for
        // it; onCreate sets the first title instead.
        getViewPager().setCurrentItem(getFileInfoIndex());
        getViewPager().addOnPageChangeListener(onPageChangeListener);
    }

    private void updateToolbarTitle() {
        // Needs mFileInfoIndex to be a valid index; an empty list throws here.
        String leftTitle = getFileInfo().title;
        String rightTitle = getFileInfo().subtitle;

        ((TextView) findViewById(R.id.toolbar_title)).setSingleLine(false);
        ((TextView) findViewById(R.id.toolbar_title)).setGravity(Gravity.CENTER);

        // Title and subtitle are shown on two centred lines, which is why single-line mode is
        // turned off above.
        super.setToolbarTitle(leftTitle + "\n" + rightTitle);
    }

    /************************************************************************
     * task
     ************************************************************************/
    private void loadPhotoPreview(int index) {
        // Clears the old image so the previous bitmap is not shown while the new one loads in the
        // background.
        mImgPreview.setImageDrawable(null);
        loadingThumbnailTask(mFileInfoList.get(index).path);
    }

    private void loadingThumbnailTask(String filePath) {
        // A task starts only when BitmapTaskUtils.isNewTask accepts this view and path.
        if (BitmapTaskUtils.isNewTask(mImgPreview, filePath)) {
            // ThumbnailTask decodes to at least 1920x1080 pixels rather than the full file size.
            SampleSize minPixels = new SampleSize(1920, 1080);
            new ThumbnailTask(mImgPreview, minPixels) {
                @Override
                public void onExecuted(ImageView imageView, String filePath, Bitmap bitmap) {
                    loadedThumbnailTask(imageView, filePath, bitmap);
                }
            }.execute(filePath);
        }
    }

    private void loadedThumbnailTask(ImageView imageView, String filePath, Bitmap bitmap) {
        // Only download-mode bitmaps go into the shared cache, referenced by the view that shows
        // them.
        if (MultiAction.isDownload()) {
            getBitmapCache().reference(imageView, bitmap);
            getBitmapCache().add(filePath, bitmap);
        }
        imageView.setImageBitmap(bitmap);
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page layout's root must be a RelativeLayout, or this cast and the one in
            // isViewFromObject fail.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.photo_activity_viewer_layout, container, false);
            // The position tag lets onConfigurationChanged find the visible page with
            // findViewWithTag.
            view.setTag(position);
            // loadPhotoPreview draws into mImgPreview, so it must be set to this page's view
            // first.
            mImgPreview = (PhotoView) view.findViewById(R.id.imageView);
            mImgPreview.setOnClickListener(onPreviewClickListener);

            loadPhotoPreview(position);

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return getFileListSize();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Always reports pages as gone, so notifyDataSetChanged destroys and re-creates them
            // after a delete.
            return POSITION_NONE;
        }

        // Tapping the photo toggles toolbar, footer and system bars
        private View.OnClickListener onPreviewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getToolbar().isShown()) {
                    getToolbar().setVisibility(View.GONE);
                    setFooterVisibility(View.GONE);
                    UiHelper.hideBothSystemBar(PhotoPlayerActivity.this);
                } else {
                    getToolbar().setVisibility(View.VISIBLE);
                    setFooterVisibility(View.VISIBLE);
                    UiHelper.showBothSystemBar(PhotoPlayerActivity.this);
                }
            }
        };
    }

    /************************************************************************
     * listener
     ************************************************************************/
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the index in step with swipes so footer actions and the title refer to the
            // visible photo.
            setFileInfoIndex(position);
            updateToolbarTitle();
        } @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        } @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /************************************************************************
     * item
     ************************************************************************/
    private void setFileInfoIndex(int fileInfoIndex) {
        mFileInfoIndex = fileInfoIndex;
    }

    private void next() {
        int fileInfoIndex = getFileInfoIndex();
        fileInfoIndex += 1;
        setFileInfoIndex(fileInfoIndex);
    }

    private void last() {
        int fileInfoIndex = getFileInfoIndex();
        fileInfoIndex -= 1;
        setFileInfoIndex(fileInfoIndex);
    }

    private int getFileInfoIndex() {
        return mFileInfoIndex;
    }

    private int getFileListSize() {
        return mFileInfoList.size();
    }

    private FileInfo getFileInfo() {
        return mFileInfoList.get(mFileInfoIndex);
    }

    private boolean hasNext() {
        return mFileInfoIndex + 1 < mFileInfoList.size();
    }

    private boolean hasLast() {
        return mFileInfoIndex - 1 >= 0;
    }

    private boolean isFileListEmpty() {
        return mFileInfoList.isEmpty();
    }

    /**
     * Returns an empty list only without an intent; a missing "PLAY_LIST" extra yields null.
     */
    private ArrayList<FileInfo> getPlayList() {
        Intent intent = getIntent();
        if (null == intent){
            return new ArrayList<>();
        }
        return intent.getParcelableArrayListExtra("PLAY_LIST");
    }

    private BitmapCache getBitmapCache() {
        return AppApplication.getInstance().newBitmapCache();
    }

    /**
     * Packs the refresh flags and last type into an OK result before finishing, and is the only
     * place that sets a result.
     */
    private void doFinish() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("local", needToRefreshLocal);
        bundle.putBoolean("remote", needToRefreshRomote);
        bundle.putInt("type", mType);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
