/*
 * Reports a switch flip in the settings list as 1 or 0 through the adapter's callback, keyed by
 * the setting id. It keeps the item, holder and adapter that SettingsAdapter hands it when the row
 * is bound.
 */
package app.settings;

import android.view.View;

import com.evlatra.cvr.settings.SettingsFragment;
import com.evlatra.cvr.settings.data.SettingItem;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleClickListener implements View.OnClickListener {
    public final SettingItem settingItem;
    public final SettingsAdapter.ToggleViewHolder holder;
    public final SettingsAdapter adapter;

    public ToggleClickListener(SettingItem settingItem, SettingsAdapter.ToggleViewHolder holder, SettingsAdapter adapter) {
        this.settingItem = settingItem;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        SettingItem settingItem = this.settingItem;
        SettingsAdapter.ToggleViewHolder toggleViewHolder = this.holder;
        SettingsAdapter settingsAdapter = this.adapter;
        // The value starts at 1 and drops to 0 when needed. For other ids, checked sends 1 and
        // unchecked sends 0; for loop_record, checked sends 0 and unchecked sends 1.
        int value = 1;
        boolean loopRecord = Intrinsics.areEqual(settingItem.getId(), "loop_record");
        // A CompoundButton toggles before its click listeners run, so this is the state after the
        // flip.
        boolean isChecked = toggleViewHolder.bind.toggle.isChecked();
        // loop_record sends the inverted toggle state
        if (loopRecord ? isChecked : !isChecked) {
            value = 0;
        }
        SettingsFragment.SettingsCallback settingsCallback = settingsAdapter.callback;
        settingsCallback.onValueChanged(settingItem.getId(), value);
    }
}
