/*
 * Hosts the local browser screen: a view pager with three pages for video, emergency and
 * snapshots, a tab layout bound to the pager, and a no-data image. onCreateView inflates the
 * layout, creates the pages with a storage argument each, and locks the screen to portrait. While
 * the pager scrolls, a listener sets the toolbar title and chooses an empty or white background
 * for the list of the page in view. onResume stops device playback or recording through background
 * tasks chosen by device type, and the refresh methods reload a page and then redraw it after a
 * fixed delay.
 */
package com.evlatra.cvr.BottomNavigation.LocalBrowser;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.PagerAdapter;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekSetStopTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetRecordTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetStreamTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppActivity;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.home.task.StopRecordingTask;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.view.SafelyViewPager;

public class LocalBrowseFragment extends Fragment {
    private ImageView imgNoData;
    private Context context;
    private AppActivity activity;
    private BottomNavigationActivity bottomNavigationActivity;
    private Storage storage;
    private LocalAllPageFragment local;
    private SafelyViewPager viewPager;
    private LocalVideoPageFragment localVideo;
    private LocalEmergencyPageFragment localEmergency;
    private LocalSnapShotPageFragment localSnapShot;

    private CoordinatorLayout root;

    /**
     * imgNoData is found in settingFragments, so this method works only after onCreateView has
     * run. GONE also removes the image from layout, which hiding it would not.
     */
    public void setImageVisible(boolean isVisible) {
        if (isVisible){
            imgNoData.setVisibility(View.VISIBLE);
        }else {
            imgNoData.setVisibility(View.GONE);
        }

    }

    private void initChildren(CoordinatorLayout root) {
        initViewPagerAndTabs(root);

    }

    private void initViewPagerAndTabs(CoordinatorLayout root) {
        storage = Storage.LOCAL;
        settingFragments(storage, root);
    }

    private void settingFragments(Storage storage, CoordinatorLayout root) {
        imgNoData = (ImageView) root.findViewById(R.id.imgNoData);
        // The image starts visible and stays that way until setImageVisible hides it.
        imgNoData.setVisibility(View.VISIBLE);
        viewPager = (SafelyViewPager) root.findViewById(R.id.viewPager);
        // The adapter is built on the activity's support fragment manager, not on this fragment's
        // child manager.
        PagerAdapter adapter = new PagerAdapter(getActivity().getSupportFragmentManager());

        // initViewPagerAndTabs always passes LOCAL, so all three pages are added in the order
        // video, emergency, snapshot. The tab indices and scroll positions below depend on this
        // order.
        if (storage.equals(Storage.LOCAL)) {
            Bundle bundle1Video = new Bundle();
            bundle1Video.putString("storage", "localVideo");
            localVideo = new LocalVideoPageFragment();
            localVideo.setArguments(bundle1Video);
            adapter.addFragment(localVideo, "");

            Bundle bundle1Emergency = new Bundle();
            bundle1Emergency.putString("storage", "localEmergency");
            localEmergency = new LocalEmergencyPageFragment();
            localEmergency.setArguments(bundle1Emergency);
            adapter.addFragment(localEmergency, "");

            Bundle bundle2SnapShot = new Bundle();
            bundle2SnapShot.putString("storage", "localSnapShot");
            localSnapShot = new LocalSnapShotPageFragment();
            localSnapShot.setArguments(bundle2SnapShot);
            adapter.addFragment(localSnapShot, "");
        }

        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        // The icons follow the order the pages were added: tab 0 is video, 1 is emergency and 2 is
        // snapshot.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_browser_filetype_video);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_browser_filetype_emergency);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_browser_filetype_snapshot);

        // onPageScrolled fires many times during a swipe, and its position is the leftmost page in
        // view. For example, while swiping from video toward emergency it reports 0 until the
        // swipe settles on page 1.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Update the toolbar title and empty background for the page being shown
                Storage.nowPage = Storage.LOCAL;
                if (position == 1) {
                    bottomNavigationActivity.setToolbarTitle(getResources().getString(R.string.emergency));
                    // The background is chosen from the emergency page's current item count. The
                    // listener reads that page's recyclerAdapter and recyclerView fields directly,
                    // so the page must already have built them.
                    if (localEmergency.recyclerAdapter.getItemCount() == 0) {
                        localEmergency.recyclerView.setBackgroundResource(R.drawable.empty);
                    } else {
                        localEmergency.recyclerView.setBackgroundResource(R.color.colorWhite);
                    }
                } else if (position == 0) {
                    bottomNavigationActivity.setToolbarTitle(getResources().getString(R.string.video));
                    if (localVideo.recyclerAdapter.getItemCount() == 0) {
                        localVideo.recyclerView.setBackgroundResource(R.drawable.empty);
                    } else {
                        localVideo.recyclerView.setBackgroundResource(R.color.colorWhite);
                    }
                } else if (position == 2) {
                    bottomNavigationActivity.setToolbarTitle(getResources().getString(R.string.snapshot));
                    if (localSnapShot.recyclerAdapter.getItemCount() == 0) {
                        localSnapShot.recyclerView.setBackgroundResource(R.drawable.empty);
                    } else {
                        localSnapShot.recyclerView.setBackgroundResource(R.color.colorWhite);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void MakeNoFilter() {
        local.noFilter();
    }

    private void MakeFilter(Recordings recordings) {
        localEmergency.filter(recordings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (CoordinatorLayout) inflater.inflate(R.layout.browserfragment, container, false);
        // Both casts expect the host to be a BottomNavigationActivity, and activity and
        // bottomNavigationActivity end up pointing to the same host.
        context = this.getContext();
        activity = ((BottomNavigationActivity) context);
        bottomNavigationActivity = (BottomNavigationActivity) getActivity();
        AppUtils.getMainActivity().setFontAndDisplaySizeAsDefault();
        initChildren(root);
        // Portrait is forced again each time this view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When playback is flagged, a stop task runs, and its callback clears the flag.
        if (AppUtils.isAltekPlayVideo) {
            newSetStopTask().execute();
        }
        // This runs only while connected and recording, and the branches are exclusive in order.
        // An Altek device stops recording only; otherwise, when isAltekStoping is set, both
        // recording and streaming are stopped; otherwise a Novatek device runs StopRecordingTask.
        // Any other device does nothing here.
        if (AppUtils.isConnected() && AppUtils.isRecordingNow()) {
            if (AppUtils.isAltekDevice()) {
                newStopRecordTask().execute(AppConst.STOP);
            } else if (AppUtils.isAltekStoping()) {
                newStopRecordTask().execute(AppConst.STOP);
                newStopStreamTask().execute(AppConst.STOP);
                // The stopping flag is cleared right after both tasks are started, not when they
                // finish.
                AppUtils.setAltekStoping(false);
            } else if (AppUtils.isNovatekDevice()) {
                newSetRecordStreamTaskNovatek().execute();
            }
        }
    }

    /**
     * The callback ignores success, so the recording flag is cleared even if the stop fails. The
     * stream and Novatek tasks below do the same.
     */
    AltekSetRecordTask newStopRecordTask() {
        return new AltekSetRecordTask(getContext()) {
            @Override
            public void onDoneExecute(boolean success) {
                AppUtils.setRecordingNow(false);
            }
        };
    }

    AltekSetStreamTask newStopStreamTask() {
        return new AltekSetStreamTask(getContext()) {
            @Override
            public void onDoneExecute(boolean success) {
                AppUtils.setRecordingNow(false);
            }
        };
    }

    private StopRecordingTask newSetRecordStreamTaskNovatek() {
        return new StopRecordingTask(getContext()) {
            @Override
            public void onDone() {
                AppUtils.setRecordingNow(false);
            }
        };
    }

    AltekSetStopTask newSetStopTask() {
        return new AltekSetStopTask(getContext()) {
            @Override
            public void onDoneExecute(boolean success) {
                AppUtils.isAltekPlayVideo = false;
            }
        };
    }

    /**
     * Redraws only the emergency page, the same as notifyAdapterEmergency.
     */
    public void notifyAdapter() {
        localEmergency.recyclerAdapter.notifyDataSetChanged();
    }

    public void notifyAdapterEmergency() {
        localEmergency.recyclerAdapter.notifyDataSetChanged();
    }

    public void notifyAdapterVideo() {
        localVideo.recyclerAdapter.notifyDataSetChanged();
    }

    public void notifyAdapterSnapshot() {
        localSnapShot.recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the emergency page, then redraws it 2000 ms later through a Handler on the calling
     * thread's looper. The redraw runs on this timer, not when the load finishes.
     */
    public void refreshLocal() {
        localEmergency.getStorageData(Storage.LOCAL);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                localEmergency.recyclerAdapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    public void refreshLocalEmergency() {
        localEmergency.getStorageData(Storage.LOCAL);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                localEmergency.recyclerAdapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    /**
     * Follows the same reload-then-delayed-redraw order as refreshLocal, but for the video page.
     */
    public void refreshLocalVideo() {
        localVideo.getStorageData(Storage.LOCAL);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                localVideo.recyclerAdapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    /**
     * Follows the same pattern for the snapshot page, with the same 2000 ms delay.
     */
    public void refreshLocalSnapshot() {
        localSnapShot.getStorageData(Storage.LOCAL);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                localSnapShot.recyclerAdapter.notifyDataSetChanged();
            }
        }, 2000);
    }
}
