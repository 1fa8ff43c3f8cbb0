/*
 * Shows help web content in a single-page pager: initChildren builds one HelpFragment_v4 for a
 * help address chosen by region, and a small adapter serves that page. Each resume logs a "Help"
 * screen view to Analytics.
 */
package com.evlatra.cvr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlatra.browserframework.Help.HelpFragment_v4;
import com.evlatra.cvr.R;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.view.SafelyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends BaseFragment {
    /**
     * An address is built as upper part + region code + lower part; the default address uses "EN"
     * as the region.
     */
    private final String HELP_MENU_UPPER_WEBSITE_LINK = "https://help.transcendcloud.com/DrivePro/Android/";
    private final String HELP_MENU_LOWER_WEBSITE_LINK = "/";
    private final String DEFAULT_HELP_MENU_WEBSITE_LINK = HELP_MENU_UPPER_WEBSITE_LINK + "EN" + HELP_MENU_LOWER_WEBSITE_LINK;
    private HelpFragment_v4 mFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CoordinatorLayout view = (CoordinatorLayout) inflater.inflate(R.layout.fragment_help, container, false);
        initChildren(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.analyzeScreenView(getAliveMainActivity(), "Help");
    }

    @Override
    protected void onGetWifiSsidPassTaskDoneForNovatek() {

    }
    @Override
    protected void readyToSyncTimeForNovatek(boolean trigger) {

    }

    @Override
    protected void syncTimeDoneForNovatek(boolean trigger) {

    }
    public void onBackBtnDown() {
        switchToSingleDeviceSelectFigure();
    }

    private void initChildren(CoordinatorLayout views) {

        String region = getRegion();
        // Only these nine region codes get their own page, and any other region falls back to the
        // default address. The code is inserted as getRegion() returns it, so "JP" stays uppercase
        // in the address even though the match ignores case.
        if(region.equalsIgnoreCase("tw")||
                region.equalsIgnoreCase("jp")||
                region.equalsIgnoreCase("cn")||
                region.equalsIgnoreCase("de")||
                region.equalsIgnoreCase("fr")||
                region.equalsIgnoreCase("es")||
                region.equalsIgnoreCase("ru")||
                region.equalsIgnoreCase("tr")||
                region.equalsIgnoreCase("it") ) {
            mFragment = HelpFragment_v4.newInstance(HELP_MENU_UPPER_WEBSITE_LINK + region + HELP_MENU_LOWER_WEBSITE_LINK);
        }else{
            mFragment = HelpFragment_v4.newInstance(DEFAULT_HELP_MENU_WEBSITE_LINK);
        }

        SafelyViewPager viewPager = (SafelyViewPager) views.findViewById(R.id.help_view_pager);

        // The child fragment manager is used because the pager sits inside this fragment.
        Adapter adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(mFragment);
        viewPager.setAdapter(adapter);
    }

    /**
     * The page count follows the list size, which is one after the single addFragment call, while
     * getItem ignores position and always returns mFragment.
     */
    private class Adapter extends FragmentPagerAdapter {
        private final List<HelpFragment_v4> fragList = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(HelpFragment_v4 fragment) {
            fragList.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment;
        }

        @Override
        public int getCount() {
            return fragList.size();
        }

    }
}
