/*
 * Binds a setting item, an icon index and an observable value to a settings row with a switch. The
 * value string is a position in the item's options list, and the switch is on only when the option
 * at that position is the text "true". Setters and onFieldChange set dirtyFlags bits (0x1 value,
 * 0x2 item, 0x4 index, 0x8 full refresh). executeBindings reads and clears them under the lock and
 * updates the icon and the switch only when their inputs changed.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.data.SettingItem;
import app.device.ThumbnailLoader2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public class SettingSwitchBindingImpl extends SettingSwitchBinding {

    public SettingSwitchBindingImpl(DataBindingComponent bindingComponent, View root) {
        // sViewsWithIds places the id-only name view in slot 3 of the 4-slot array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private SettingSwitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ImageView) bindings[1], (TextView) bindings[3], (SwitchCompat) bindings[2]);
        ((LinearLayout) bindings[0]).setTag(null);
        this.icon.setTag(null);
        this.toggle.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 0x8L;
        }
        // Only the full-refresh bit remains, so the first pass sets both the icon and the switch.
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
        // Moves the listener to the new field in slot 0, so later set calls on it reach
        // onFieldChange and update the switch.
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
        // A null field or null string means index 0; otherwise the string is parsed. For example,
        // options [false, true] with the value "1" give "true" and a checked switch, while the
        // value "0" or null gives "false". Non-numeric text throws NumberFormatException, and an
        // out-of-range position throws IndexOutOfBoundsException.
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
        if ((dirtyFlags & 0xcL) != 0) {
            ThumbnailLoader2.setImageResourceId(this.icon, selectedIndex);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            SwitchCompat toggle = this.toggle;
            Intrinsics.checkNotNullParameter(toggle, "switch");
            // No text is resolved when the item or the options list is null, and the switch stays off.
            if (selectedValueText != null) {
                Intrinsics.checkNotNullParameter(selectedValueText, "value");
            }
            // Any text other than exactly "true", such as "True" or "on", turns the switch off.
            toggle.setChecked(Intrinsics.areEqual(selectedValueText, "true"));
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

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.settings_name, 3);
    }

}
