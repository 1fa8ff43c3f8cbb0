/*
 * Declares the base binding for a setting row with an icon, a name and an on/off switch. Its bound
 * variables are a setting item, an icon index and an observable value string, whose setters
 * subclasses implement. It keeps final references to the three views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.data.SettingItem;

public abstract class SettingSwitchBinding extends ViewDataBinding {

    public SettingItem settingItem;

    public int selectedIndex;

    public ObservableField<String> selectedValue;

    public final ImageView icon;
    public final TextView label;
    public final SwitchCompat toggle;
    public static final int DEFAULT_VARIANT = 0;

    protected SettingSwitchBinding(Object bindingComponent, View root, int localFieldCount, ImageView settingsImage, TextView settingsName, SwitchCompat settingsSwitch) {
        super(bindingComponent, root, localFieldCount);
        this.icon = settingsImage;
        this.label = settingsName;
        this.toggle = settingsSwitch;
    }

    /**
     * Inflates settings_item_with_toggle without a parent and without attaching it, using the
     * default binding component, and returns the binding the library creates for that layout.
     */
    public static SettingSwitchBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.settings_item_with_toggle, null, false, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setSettingItem(SettingItem var);

    public abstract void setSelectedIndex(int var);

    public abstract void setSelectedValue(ObservableField<String> var);

}
