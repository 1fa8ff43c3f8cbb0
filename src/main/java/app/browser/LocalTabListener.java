/*
 * Forwards both tab selection and reselection to the fragment's selectTab, so tapping the current
 * tab runs selectTab again.
 */
package app.browser;

import com.google.android.material.tabs.TabLayout;
import com.evlatra.cvr.browser.LocalFragment;

public final class LocalTabListener implements TabLayout.OnTabSelectedListener {
    public final LocalFragment fragment;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LocalFragment fragment = this.fragment;
        // A null tab is treated as position 0.
        int position = tab == null ? 0 : tab.getPosition();
        fragment.selectTab(position);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        LocalFragment fragment = this.fragment;
        int position = tab == null ? 0 : tab.getPosition();
        fragment.selectTab(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    public LocalTabListener(LocalFragment fragment) {
        this.fragment = fragment;
    }
}
