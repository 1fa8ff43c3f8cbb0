/*
 * Forwards tab picks to the browser fragment's selectTab and treats a reselected tab like a new
 * selection. When the callback gets no tab, it uses position 0.
 */
package app.browser;

import com.google.android.material.tabs.TabLayout;
import com.evlatra.cvr.browser.BrowserFragment;

public final class BrowserTabListener implements TabLayout.OnTabSelectedListener {
    public final BrowserFragment fragment;

    public BrowserTabListener(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        BrowserFragment fragment = this.fragment;
        int position = tab == null ? 0 : tab.getPosition();
        fragment.selectTab(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        BrowserFragment fragment = this.fragment;
        // Reselecting makes the same selectTab call, so tapping the current tab again reapplies
        // it.
        int position = tab == null ? 0 : tab.getPosition();
        fragment.selectTab(position);
    }
}
