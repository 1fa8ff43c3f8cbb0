/*
 * Declares the base binding for a simple setting row with an icon and a label. Two flags and a
 * title string are the bound variables, set through abstract setters that a subclass implements.
 * The layout, icon and label views are kept as final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SettingTextBinding extends ViewDataBinding {

    public boolean visibleFlag;

    public boolean checkedFlag;

    public String title;

    public final ImageView icon;
    public final TextView label;
    public final LinearLayout root;
    public static final int DEFAULT_VARIANT = 0;

    protected SettingTextBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout settingLayout, ImageView settingIcon, TextView settingLabel) {
        super(bindingComponent, root, localFieldCount);
        this.root = settingLayout;
        this.icon = settingIcon;
        this.label = settingLabel;
    }

    public abstract void setVisibleFlag(boolean var);

    public abstract void setCheckedFlag(boolean var);

    public abstract void setTitle(String var);

}
