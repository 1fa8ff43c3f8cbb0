/*
 * Binds an icon index and an observable string to a setting row, showing the string itself as the
 * value text. Setters and onFieldChange set dirtyFlags bits (0x1 value, 0x4 index, 0x8 full
 * refresh), and executeBindings reads and clears them under the lock, so an edit inside the
 * observed field refreshes the text. The setting item is accepted through its setter but never
 * stored or bound.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.data.SettingItem;
import app.device.ThumbnailLoader2;

public class SettingValueBindingImpl extends SettingValueBinding {

    public SettingValueBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private SettingValueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[3], (ImageView) bindings[1], (TextView) bindings[4], (TextView) bindings[2]);
        ((LinearLayout) bindings[0]).setTag(null);
        this.icon.setTag(null);
        this.valueText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public long dirtyFlags = -1L;

    @Override
    public void setSettingItem(SettingItem var) {
    }

    @Override
    public void setSelectedIndex(int var) {
        this.selectedIndex = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x4L);
        }
        notifyPropertyChanged(3);
        requestRebind();
    }

    @Override
    public void setSelectedValue(ObservableField<String> var) {
        updateRegistration(0, var);
        this.selectedValue = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x1L);
        }
        // Uses property id 8 here, matching the id that setVariable routes to this setter.
        notifyPropertyChanged(8);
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
        if (variableId == 3) {
            setSelectedIndex((Integer) variable);
        } else if (variableId == 8) {
            setSelectedValue((ObservableField<String>) variable);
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
        int selectedIndex = this.selectedIndex;
        String selectedValueText = null;
        ObservableField<String> selectedValueField = this.selectedValue;
        // Unlike the option rows, the string is shown as is, with no parsing or options lookup. A
        // null field gives null and clears the text.
        if ((dirtyFlags & 0x9L) != 0) {
            if (selectedValueField != null) {
                selectedValueText = selectedValueField.get();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            ThumbnailLoader2.setImageResourceId(this.icon, selectedIndex);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, selectedValueText);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        if (localFieldId != 0) {
            return false;
        }
        ObservableField<String> observable = (ObservableField<String>) object;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= (long) (0x1L);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Id-only views for the item layout and the name, placed in slots 3 and 4.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_layout, 3);
        sViewsWithIds.put(R.id.settings_name, 4);
    }

}
