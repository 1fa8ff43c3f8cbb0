/*
 * Shows the browse tab: a view pager with a single page, remote when AppUtils reports a connection
 * and local otherwise, plus a floating menu that filters recordings by type. onCreateView inflates
 * the layout, switches to Wi-Fi, marks the browse page alive for SingleAction, builds the pager
 * and the filter menu, and locks portrait; onDestroyView clears the alive flag. onResume stops a
 * flagged Altek playback, sends stop commands for recording or streaming according to device
 * vendor, and switches back to the home tab when not connected. The storage chosen when the view
 * is built decides which page notifyAdapter redraws.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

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

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekSetStopTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetRecordTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetStreamTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.data.Connection;
import com.evlatra.cvr.data.WifiorCellular;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.home.task.StopRecordingTask;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.view.SafelyViewPager;

public class BrowseFragment extends Fragment {

    private Context context;
    /**
     * Public; the pager's scroll listener shows or hides it according to the connection state.
     */
    public FloatingActionMenu materialDesignFAM;
    private FloatingActionButton filterN, filterE, filterALL;
    private BottomNavigationActivity activity;
    private SafelyViewPager viewPager;
    private ImageView imgNoData;
    private CoordinatorLayout root;
    /**
     * Only one of local and remote is created per view and the other stays null, so the filter,
     * refresh and notify methods check for null first.
     */
    private PageFragment local;
    private PageFragment remote;
    /**
     * Chosen once in initViewPagerAndTabs and read later by notifyAdapter; it stays null until
     * onCreateView runs.
     */
    private Storage storage;

    public BrowseFragment() {
    }

    /**
     * imgNoData is only assigned in settingFragments, so calling this before onCreateView throws
     * NullPointerException.
     */
    public void setImageVisible(boolean flag) {
        if (flag) imgNoData.setVisibility(View.VISIBLE);
        else imgNoData.setVisibility(View.GONE);
    }

    /**
     * The pager's scroll listener uses materialDesignFAM, which initFabsMenu assigns right after;
     * the listener can only fire on later scrolls, so by then the field is set.
     */
    private void initChildren(CoordinatorLayout rootView) {
        initViewPagerAndTabs(rootView);
        initFabsMenu(rootView);
    }

    private void initViewPagerAndTabs(CoordinatorLayout rootView) {
        storage = AppUtils.isConnected() ? Storage.REMOTE : Storage.LOCAL;
        settingFragments(storage, rootView);
    }

    private void settingFragments(Storage storage, CoordinatorLayout rootView) {
        imgNoData = (ImageView) rootView.findViewById(R.id.imgNoData);
        // INVISIBLE rather than GONE keeps the image's layout space until setImageVisible changes
        // it.
        imgNoData.setVisibility(View.INVISIBLE);
        viewPager = (SafelyViewPager) rootView.findViewById(R.id.viewPager);
        // Uses the activity's fragment manager rather than getChildFragmentManager, so the page
        // fragments are managed at activity level.
        PagerAdapter adapter = new PagerAdapter(
                getActivity().getSupportFragmentManager());
        Bundle bundle;

        // REMOTE and LOCAL are the only branches, and each builds one PageFragment whose storage
        // argument is a lowercase string.
        if (storage.equals(Storage.REMOTE)) {
            remote = new PageFragment();
            bundle = new Bundle();
            bundle.putString("storage", "remote");
            remote.setArguments(bundle);
            adapter.addFragment(remote, getString(R.string.remote));
        } else if (storage.equals(Storage.LOCAL)) {
            local = new PageFragment();
            bundle = new Bundle();
            bundle.putString("storage", "local");
            local.setArguments(bundle);
            AppUtils.isDoResumeBrowserConnect = true;
            adapter.addFragment(
                    local, getString(R.string.title_tab_local));
        }

        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tabs are created from the adapter's page titles, so the single tab shows the Remote or
        // Local title.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback and sets Storage.nowPage to REMOTE each time. On a
                // Novatek device the menu shows only while the connection value is true; on other
                // devices it shows only while the Altek socket flag is set.
                Connection connection = AppApplication.getInstance().getConnection();
                Storage.nowPage = Storage.REMOTE;

                if (AppUtils.isNovatekDevice()) {
                    if (connection.value()) {
                        materialDesignFAM.setVisibility(View.VISIBLE);
                    } else {
                        materialDesignFAM.setVisibility(View.INVISIBLE);
                    }
                } else if (AppUtils.isAltekSocketConnect) {
                    materialDesignFAM.setVisibility(View.VISIBLE);
                } else {
                    materialDesignFAM.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    private void initFabsMenu(CoordinatorLayout rootView) {
        materialDesignFAM = (FloatingActionMenu) rootView.findViewById(
                R.id.material_design_android_floating_action_menu);
        materialDesignFAM.setIconAnimated(false);

        filterN = (FloatingActionButton) rootView.findViewById(
                R.id.material_design_floating_action_menu_item1);
        filterE = (FloatingActionButton) rootView.findViewById(
                R.id.material_design_floating_action_menu_item2);
        filterALL = (FloatingActionButton) rootView.findViewById(
                R.id.material_design_floating_action_menu_item4);

        // Each filter button closes the menu with animation, applies its filter to whichever pages
        // exist, and sets the toolbar title; the ALL button reuses the video title.
        filterN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDesignFAM.close(true);
                MakeFilter(Recordings.NORMAL);
                activity.setToolbarTitle(getResources().getString(R.string.video));
            }
        });
        filterE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDesignFAM.close(true);
                MakeFilter(Recordings.EMERGENCY);
                activity.setToolbarTitle(getResources().getString(R.string.emergency));
            }
        });
        filterALL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDesignFAM.close(true);
                MakeNoFilter();
                activity.setToolbarTitle(getResources().getString(R.string.video));
            }
        });


    }

    private void MakeNoFilter() {
        if (local != null) {
            local.noFilter();
        }
        if (remote != null) {
            remote.noFilter();
        }
    }

    private void MakeFilter(Recordings recordings) {
        if (local != null) {
            local.filter(recordings);
        }
        if (remote != null) {
            remote.filter(recordings);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_browse,
                container, false);
        context = getContext();
        // Assumes the host is a BottomNavigationActivity; the filter buttons call setToolbarTitle
        // through this field.
        activity = (BottomNavigationActivity) context;
        AppUtils.getMainActivity().setFontAndDisplaySizeAsDefault();
        WifiorCellular.switchToWifiNetwork(context);
        // Paired with onDestroyView, which sets the flag back to false.
        SingleAction.setAltekBrowsePageAlive(true);
        initChildren(root);

        // Lock the Browser tab to portrait
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SingleAction.setAltekBrowsePageAlive(false);
    }

    /**
     * Redraws only the page matching the storage chosen when the view was built; it does nothing
     * before that, or when the page or its adapter is null.
     */
    public void notifyAdapter() {
        if (storage != null) {
            if (storage.equals(Storage.REMOTE)) {
                if (remote != null) {
                    if (remote.recyclerAdapter != null)
                        remote.recyclerAdapter.notifyDataSetChanged();
                }
            } else if (storage.equals(Storage.LOCAL)) {
                if (local != null)
                    if (local.recyclerAdapter != null)
                        local.recyclerAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Reloads the local page, then posts a redraw 2000 ms later. The no-argument Handler binds to
     * the calling thread's Looper, so this must be called from a thread that has one, normally the
     * main thread.
     */
    public void refreshLocal() {
        if (local == null)
            return;
        local.getStorageData(Storage.LOCAL);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                local.recyclerAdapter.notifyDataSetChanged();
            }
        }, 2000);

    }

    /**
     * Same sequence as refreshLocal, for the remote page.
     */
    public void refreshRomote() {
        if (remote == null)
            return;
        remote.getStorageData(Storage.REMOTE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                remote.recyclerAdapter.notifyDataSetChanged();
            }
        }, 2000);
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.analyzeScreenView(AppUtils.getMainActivity(), "Browser");

        // The callback clears isAltekPlayVideo only when the stop task completes, so the flag
        // stays set until then.
        if (AppUtils.isAltekPlayVideo) {
            newSetStopTask().execute();
        }

        if (AppUtils.isConnected()) {
            // When isAltekStoping is set, both recording and stream are stopped and the flag is
            // reset, for an Altek device too.
            if (AppUtils.isAltekDevice() && !AppUtils.isAltekStoping()) {
                // The first branch requires the stopping flag to be unset, so an Altek device with
                // the flag set falls through to the second branch; the Novatek branch runs only
                // when neither Altek condition holds.
                newStopRecordTask().execute(AppConst.STOP);
            } else if (AppUtils.isAltekStoping()) {
                newStopRecordTask().execute(AppConst.STOP);
                newStopStreamTask().execute(AppConst.STOP);
                AppUtils.setAltekStoping(false);
            } else if (AppUtils.isNovatekDevice()) {
                newSetRecordStreamTaskNovatek().execute();
            }
        }

        // When disconnected, the vendor is reset to -1 and a click on the home item is simulated,
        // which leaves the browse tab.
        if (!AppUtils.isConnected()) {
            AppUtils.setDeviceVendor(-1);
            ((BottomNavigationActivity) getActivity())
                    .getBottomNavigationView()
                    .findViewById(R.id.nav_home)
                    .performClick();
        }
    }

    /**
     * Both stop tasks clear the recording-now flag when done, whatever result they report.
     */
    AltekSetRecordTask newStopRecordTask() {
        return new AltekSetRecordTask(getContext()) {
            @Override
            public void onDoneExecute(boolean result) {
                AppUtils.setRecordingNow(false);
            }
        };
    }

    AltekSetStreamTask newStopStreamTask() {
        return new AltekSetStreamTask(getContext()) {
            @Override
            public void onDoneExecute(boolean result) {
                AppUtils.setRecordingNow(false);
            }
        };
    }

    /**
     * The Novatek counterpart of the Altek stop tasks; it also clears the recording-now flag on
     * completion.
     */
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
            public void onDoneExecute(boolean result) {
                AppUtils.isAltekPlayVideo = false;
            }
        };
    }
}
