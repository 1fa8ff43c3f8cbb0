/*
 * Holds the pages of a tabbed browse screen and the tab title of each. Pages and titles are
 * appended in pairs by addFragment, so the same position picks a page and its title.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a browse screen, each with the title its tab shows, in the order they were added.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed together with mFragmentTitles; a position beyond the added pages throws from both
     * getters.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mFragmentTitles = new ArrayList<>();

    public PagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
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
