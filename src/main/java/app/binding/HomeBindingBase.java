package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.evlatra.cvr.view.HomeViewPager;

import app.home.HomeViewModel;

/**
 * Exposes the tab strip and the pager of the home screen; this layout binds no values.
 */
public abstract class HomeBindingBase extends ViewDataBinding {
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final HomeViewPager viewPager;

    public HomeBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        TabLayout tabLayout, HomeViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Subclasses may ignore this; nothing in the layout reads the model.
     */
    public abstract void setViewModel(@Nullable HomeViewModel viewModel);
}
