/*
 * Binds two flags and a title to a setting row's icon and label. Setters set dirtyFlags bits (0x1
 * checked, 0x2 title, 0x4 visible, 0x8 full refresh) and request a rebind, and executeBindings
 * reads and clears them under the lock. The checked flag picks the icon image, the visible flag
 * shows or hides that same icon, and the title fills the label.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.evlatra.cvr.R;
import app.device.ThumbnailLoader2;

public class SettingTextBindingImpl extends SettingTextBinding {

    public SettingTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private SettingTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0, 1 and 2 hold the layout, icon and label, and no id-only views are mapped.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (ImageView) bindings[1], (TextView) bindings[2]);
        this.root.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public long dirtyFlags = -1L;

    @Override
    public void setVisibleFlag(boolean var) {
        this.visibleFlag = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x4L);
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public void setCheckedFlag(boolean var) {
        this.checkedFlag = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x1L);
        }
        notifyPropertyChanged(6);
        requestRebind();
    }

    @Override
    public void setTitle(String var) {
        this.title = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x2L);
        }
        notifyPropertyChanged(9);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 1, 6 and 9 map to the visible flag, the checked flag and the title; any other id
        // returns false.
        if (variableId == 1) {
            setVisibleFlag((Boolean) variable);
        } else if (variableId == 6) {
            setCheckedFlag((Boolean) variable);
        } else if (variableId == 9) {
            setTitle((String) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0l;
        }
        boolean isChecked = this.checkedFlag;
        String titleText = this.title;
        boolean visibleFlag = this.visibleFlag;
        // Each view property has its own mask joined with the full-refresh bit: 0x9 for the image,
        // 0xc for visibility and 0xa for the text. Changing only the title, for example, sets 0x2
        // and touches just the label.
        if ((dirtyFlags & 0x9L) != 0) {
            ThumbnailLoader2.setSelectionIcon(this.icon, isChecked);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            ThumbnailLoader2.setVisible(this.icon, visibleFlag);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.label, titleText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
