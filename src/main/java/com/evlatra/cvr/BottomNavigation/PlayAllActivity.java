/*
 * Shows the files of a browse list one page at a time and lets the user download, share or delete
 * the file on the page. onCreate reads the start index and file list from the intent, then builds
 * the footer buttons, then the pager, then the title. mPlayFileIndex always marks the page shown,
 * and every button and the title read it. A delete removes the same index from both lists,
 * refreshes the pager and moves the index. Leaving by back or home always goes through doFinish,
 * which returns the refresh flags to the caller.
 */
package com.evlatra.cvr.BottomNavigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.PlayAllPhotoFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseDeletePlayAll;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseDownloadPlayAll;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseSharePlayAll;
import com.evlatra.cvr.BottomNavigation.browsetag.dialog.ShareNotificationDialog;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.BrowseEntryList;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.framework.ImageBaseActivity;
import com.evlatra.cvr.framework.UiHelper;
import com.evlatra.cvr.playback.PlayFile;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.view.JustToast;

import java.util.ArrayList;

/**
 * Pages through the files of a browse list, one PlayAllPhotoFragment each, starting at POSITION.
 * The files come as PLAY_LIST; BrowseEntryList holds the same files as browse entries, in the same
 * order, for download, delete and share. The result tells the caller whether the phone's files
 * ("local") or the camera's ("remote") changed, and of which recordings kind ("type").
 */
public class PlayAllActivity extends ImageBaseActivity {

    /**
     * Replaced in initPlayFile by the intent's list; the pager's page count, each page's path and
     * the title all come from it.
     */
    private ArrayList<PlayFile> mPlayFileList = new ArrayList<>();
    /**
     * Must stay index-aligned with mPlayFileList, since each footer action passes this list
     * together with mPlayFileIndex.
     */
    private ArrayList<BrowseEntry> mBrowseEntryList = new ArrayList<>();
    /**
     * Set from POSITION, then by onPageSelected and by the delete callback; defaults to 0 when
     * POSITION is missing, because Bundle.getInt returns 0.
     */
    private int mPlayFileIndex = 0;

    /**
     * Both flags start false and only the delete callback sets them; doFinish reports them.
     */
    private boolean needToRefreshLocal = false;
    private boolean needToRefreshRemote = false;
    /**
     * Ordinal of the Recordings category of the last deleted file, or 0 if nothing was deleted.
     */
    private int mType = 0;

    /**
     * A finished download only shows a toast; the lists, the index and the refresh flags stay as
     * they are.
     */
    private BrowseDownloadPlayAll download = new BrowseDownloadPlayAll() {
        @Override
        public void doDownload() {
            new JustToast().show(PlayAllActivity.this, R.string.feedback_success);
        }

        @Override
        public void doCancel() {
        }
    };

    /**
     * Runs after the delete task reports success; a cancel changes nothing.
     */
    private BrowseDeletePlayAll delete = new BrowseDeletePlayAll() {
        @Override
        public void doRefresh(Recordings category) {
            mType = category.ordinal();
            // The flag follows the storage page being browsed, not the file itself.
            if (isRemote()) {
                needToRefreshRemote = true;
            } else {
                needToRefreshLocal = true;
            }
            // The deleted file is the one shown; both lists lose it at the same index.
            int pos = mPlayFileIndex;
            mPlayFileList.remove(pos);
            mBrowseEntryList.remove(pos);
            // The adapter must see the shorter list before setCurrentItem, or the pager would
            // still count the removed page.
            getViewPager().getAdapter().notifyDataSetChanged();
            // Deleting the only file closes the viewer, with the refresh flags set.
            if (mPlayFileList.isEmpty()) {
                doFinish();
            } else {
                // With 3 files, deleting index 2 leaves size 2 == pos, so pos becomes 1; deleting
                // index 0 keeps pos 0, which now shows the file that came next.
                if (mPlayFileList.size() == pos) {
                    pos = pos - 1; // was the last page
                }
                getViewPager().setCurrentItem(pos);
                // Set by hand because setCurrentItem to the page already current may not fire
                // onPageSelected.
                mPlayFileIndex = pos;
                updateToolbarTitle();
            }
        }

        @Override
        public void doCancel() {
        }
    };

    /**
     * Shares the current entry's fileInfo; it is used only on the phone's storage page.
     */
    private BrowseSharePlayAll share = new BrowseSharePlayAll();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader is set up with its default configuration before any page is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Order matters: the list and index must be loaded before the pager and title read them,
        // and initViewConfig sets the content view that getViewPager uses.
        initPlayFile();
        initViewConfig();
        initViewPager();
        updateToolbarTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow returns the result like back does; the item still goes on to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            doFinish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // doFinish sets the result before the base class closes the screen, so the caller gets the
        // flags.
        doFinish();
        super.onBackPressed();
    }

    private void initPlayFile() {
        mPlayFileIndex = getIntent().getExtras().getInt("POSITION");
        mPlayFileList = getIntent().getParcelableArrayListExtra("PLAY_LIST");
        // Entries are taken from BrowseEntryList, not from the intent; the index only picks the
        // same file if both lists match.
        mBrowseEntryList = new BrowseEntryList().getBrowseEntryList();
    }

    /**
     * The camera's files can be downloaded, the phone's shared; both can be deleted.
     */
    private void initViewConfig() {
        // The content view must exist before footer items can be added to it.
        setImageContentView();
        if (isRemote()) {
            ImageView imgDownload = new ImageView(this);
            imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
            addFooterItem(imgDownload);
            imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at click time, so it always names the page shown then.
                    download.click(PlayAllActivity.this, mBrowseEntryList, mPlayFileIndex);
                }
            });
        } else {
            ImageView imgShare = new ImageView(this);
            imgShare.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
            addFooterItem(imgShare);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows itself when built; sharing starts only when its OK is
                    // pressed.
                    new ShareNotificationDialog(PlayAllActivity.this) {
                        @Override
                        public void onConfirm(Activity activity) {
                            // Takes the entry at the index current when OK is pressed.
                            share.click(activity, mBrowseEntryList.get(mPlayFileIndex).fileInfo);
                        }
                    };
                }
            });
        }
        // Delete is offered on both the phone's and the camera's storage pages.
        ImageView imgDelete = new ImageView(this);
        imgDelete.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
        addFooterItem(imgDelete);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the delete callback above removes the page and moves the index.
                delete.click(PlayAllActivity.this, mBrowseEntryList, mPlayFileIndex);
            }
        });
    }

    private void initViewPager() {
        getViewPager().setAdapter(new PlayAllPagerAdapter());
        // Set after the adapter, so the start page from POSITION exists when the pager is asked to
        // show it.
        getViewPager().setCurrentItem(mPlayFileIndex);
        getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index in step with swipes, so the buttons act on the file on
                // screen.
                mPlayFileIndex = position;
                updateToolbarTitle();
            }
        });
    }

    private void updateToolbarTitle() {
        // Requires mPlayFileIndex to lie inside mPlayFileList; the delete callback finishes before
        // this could run on an empty list.
        PlayFile playFile = mPlayFileList.get(mPlayFileIndex);
        ((TextView) findViewById(R.id.toolbar_title)).setSingleLine(false);
        ((TextView) findViewById(R.id.toolbar_title)).setGravity(Gravity.CENTER);
        // The title takes two centred lines: the file's title, then its recent text.
        setToolbarTitle(playFile.title + "\n" + playFile.recent);
    }

    private boolean isRemote() {
        // Reads the static Storage.nowPage on each call, so it reflects the page chosen before
        // this screen opened.
        return Storage.nowPage == Storage.REMOTE;
    }

    private void doFinish() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("local", needToRefreshLocal);
        bundle.putBoolean("remote", needToRefreshRemote);
        bundle.putInt("type", mType);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Always RESULT_OK, even when nothing changed; the caller tells the cases apart by the
        // flags.
        setResult(RESULT_OK, intent);
        finish();
    }

    // Tapping the photo toggles toolbar, footer and system bars
    private OnPhotoTapListener onPhotoTapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            // The toolbar's visibility decides the direction, so the toolbar, footer and system
            // bars always flip together.
            if (getToolbar().isShown()) {
                getToolbar().setVisibility(View.GONE);
                setFooterVisibility(View.GONE);
                UiHelper.hideBothSystemBar(PlayAllActivity.this);
            } else {
                getToolbar().setVisibility(View.VISIBLE);
                setFooterVisibility(View.VISIBLE);
                UiHelper.showBothSystemBar(PlayAllActivity.this);
            }
        }
    };

    private class PlayAllPagerAdapter extends FragmentStatePagerAdapter {

        PlayAllPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment per position, built from that file's path, and each shares the one
            // tap listener.
            PlayAllPhotoFragment fragment = PlayAllPhotoFragment.init(mPlayFileList.get(position).path);
            fragment.setOnPhotoTapListener(onPhotoTapListener);
            return fragment;
        }

        @Override
        public int getCount() {
            return mPlayFileList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is made again after a delete, so none shows a removed file.
            return POSITION_NONE;
        }
    }
}
