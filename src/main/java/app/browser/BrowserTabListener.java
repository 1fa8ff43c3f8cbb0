package app.browser;

import com.google.android.material.tabs.TabLayout;
import com.evlatra.cvr.browser.BrowserFragment;

public final class BrowserTabListener implements TabLayout.d_2 {
    public final BrowserFragment fragment;

    public BrowserTabListener(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public void a(TabLayout.g_2 tab) {
        BrowserFragment fragment = this.fragment;
        int position = tab == null ? 0 : tab.d;
        int defaultType = BrowserFragment.defaultType;
        fragment.selectTab(position);
    }

    @Override
    public void b(TabLayout.g_2 tab) {
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        BrowserFragment fragment = this.fragment;
        int position = tab == null ? 0 : tab.d;
        int defaultType = BrowserFragment.defaultType;
        fragment.selectTab(position);
    }
}
