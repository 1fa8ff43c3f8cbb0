/*
 * Binds a setting item, an icon index and an observable value to a settings row that shows the
 * chosen option's text. The value string holds a position in the item's options list, and
 * executeBindings parses it and shows the option at that position. Setters and onFieldChange set
 * dirtyFlags bits (0x1 value, 0x2 item, 0x4 index, 0x8 full refresh), and executeBindings reads
 * and clears them under the lock. An edit inside the observed field therefore also refreshes the
 * text.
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

import java.util.ArrayList;

public class SettingOptionBindingImpl extends SettingOptionBinding {

    public SettingOptionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // sViewsWithIds lets mapBindings place the id-only name view and item layout view in slots
        // 4 and 3 of the 5-slot array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private SettingOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved for the observable value that setSelectedValue
        // registers.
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
        this.settingItem = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x2L);
        }
        notifyPropertyChanged(7);
        requestRebind();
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
        // Moves the change listener from the previous field to the new one in slot 0, so later set
        // calls on this field reach onFieldChange.
        updateRegistration(0, var);
        this.selectedValue = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x1L);
        }
        notifyPropertyChanged(4);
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
        if (variableId == 7) {
            setSettingItem((SettingItem) variable);
        } else if (variableId == 3) {
            setSelectedIndex((Integer) variable);
        } else if (variableId == 4) {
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
        SettingItem settingItem = this.settingItem;
        String selectedValueText = null;
        int selectedIndex = this.selectedIndex;
        ObservableField<String> selectedValueField = this.selectedValue;
        // Mask 0xb (value, item or full refresh) recomputes the text. A null field or null string
        // falls back to index 0; otherwise the string is parsed. For example, options [Low,
        // Medium, High] with the value "2" show High. A non-numeric string throws
        // NumberFormatException, and a position outside the list throws IndexOutOfBoundsException.
        if ((dirtyFlags & 0xbL) != 0) {
            ArrayList<String> optionValues;
            if (settingItem != null) {
                optionValues = settingItem.getOptions();
            } else {
                optionValues = null;
            }
            String selectedValueRaw = selectedValueField != null ? selectedValueField.get() : null;
            Integer selectedValueIndex = selectedValueRaw != null ? Integer.valueOf(selectedValueRaw) : null;
            if (selectedValueIndex == null) {
                selectedValueIndex = 0;
            }
            if (optionValues != null) {
                selectedValueText = optionValues.get(selectedValueIndex.intValue());
            }
        }
        // Mask 0xc (index or full refresh) sets the icon from selectedIndex.
        if ((dirtyFlags & 0xcL) != 0) {
            ThumbnailLoader2.setImageResourceId(this.icon, selectedIndex);
        }
        if ((dirtyFlags & 0xbL) != 0) {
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
     * Views that have ids but no bound expressions, mapped to their slots in the bindings array.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_layout, 3);
        sViewsWithIds.put(R.id.settings_name, 4);
    }

}
