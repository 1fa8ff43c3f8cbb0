/*
 * Declares the base binding for a setting row that shows an icon, a name and a value text. Its
 * bound variables are an icon index and an observable value string. All setters are left to a
 * subclass, including one for a setting item that has no backing field here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.data.SettingItem;

public abstract class SettingValueBinding extends ViewDataBinding {

    public int selectedIndex;

    public ObservableField<String> selectedValue;

    public final ImageView icon;
    public final TextView label;
    public final TextView valueText;
    public static final int DEFAULT_VARIANT = 0;

    protected SettingValueBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout itemLayout, ImageView settingsImage, TextView settingsName, TextView settingsValue) {
        super(bindingComponent, root, localFieldCount);
        this.icon = settingsImage;
        this.label = settingsName;
        this.valueText = settingsValue;
    }

    /**
     * Inflates settings_item_text with no parent and without attaching it, using the default
     * binding component.
     */
    public static SettingValueBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.settings_item_text, null, false, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setSettingItem(SettingItem var);

    public abstract void setSelectedIndex(int var);

    public abstract void setSelectedValue(ObservableField<String> var);

}
