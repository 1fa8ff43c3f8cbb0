/*
 * Holds the views of one settings row with a toggle: icon, name, value text and the switch itself.
 * They are found once when the holder is made and read by the adapter through the getters; unlike
 * the plain row holder, no separate click target is kept.
 */
package com.evlatra.cvr.BottomNavigation.settingstag;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.R;

/**
 * Holder of a settings row with a toggle (layout settings_item_with_toggle): icon, name, an
 * optional value text and the switch.
 */
public class SetItemViewHolderWithSwitch extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView subtitle;
    private TextView status;
    /**
     * Typed as CompoundButton, so any checkable button in the layout with this id fits.
     */
    private CompoundButton settingsSwitch;

    /**
     * The constructor is private, so holders are made only through this factory.
     */
    public static SetItemViewHolderWithSwitch newInstance(View view) {
        return new SetItemViewHolderWithSwitch(view);
    }

    private SetItemViewHolderWithSwitch(View view) {
        super(view);
        icon = view.findViewById(R.id.settings_icon);
        subtitle = view.findViewById(R.id.settings_name);
        status = view.findViewById(R.id.settings_status);
        settingsSwitch = view.findViewById(R.id.settings_switch);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getSubtitle() {
        return subtitle;
    }

    public TextView getStatus() {
        return status;
    }

    public CompoundButton getSettingsSwitch() {
        return settingsSwitch;
    }
}
