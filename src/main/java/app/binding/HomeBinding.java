/*
 * Binds the fragment_home layout, handing its tab layout and custom view pager to HomeBindingBase.
 * It registers no LiveData (zero local fields), so onFieldChange never reports a change and
 * executeBindings only clears mDirtyFlags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.tabs.TabLayout;
import com.evlatra.cvr.R;
import com.evlatra.cvr.view.CustomViewPager;

import app.home.HomeViewModel;

public class HomeBinding extends HomeBindingBase  {

    /**
     * Slot 1 holds the view pager and slot 2 the tab layout; slot 0 is the root LinearLayout,
     * whose tag the constructor clears.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewpager, 1);
        sViewsWithIds.put(R.id.tab, 2);
    }
    public long mDirtyFlags = -1L;

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TabLayout) bindings[2]
                , (CustomViewPager) bindings[1]
        );
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // 0x2 is the full-rebind bit; hasPendingBindings stays true until executeBindings zeroes
        // the flags.
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Only id 10 is accepted and passed to setViewModel; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 10) {
            setViewModel((HomeViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void setViewModel(@Nullable HomeViewModel viewModel) {
    }

}
