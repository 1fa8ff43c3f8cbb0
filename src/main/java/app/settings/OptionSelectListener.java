/*
 * Number picker dialog that turns the chosen position into an option index and stores it on the
 * fragment as a string setting under the given key.
 */
package app.settings;

import android.content.Context;

import app.dialog.NumberPickerDialog2;

import com.evlatra.cvr.settings.SettingsFragment;
import com.evlatra.cvr.settings.data.SettingItem;

public final class OptionSelectListener extends NumberPickerDialog2 {
    public final SettingItem settingItem;
    public final SettingsFragment fragment;
    public final String settingKey;

    public OptionSelectListener(Context context, SettingItem item, SettingsFragment fragment, String key) {
        super(context, 1);
        this.settingItem = item;
        this.fragment = fragment;
        this.settingKey = key;
    }

    @Override
    public void onSelected(int position) {
        // Options are listed in reverse order in the picker
        int index = settingItem.getOptions().size() - 1 - position;
        // With 5 options, position 0 stores "4" and position 4 stores "0"; a position at or beyond
        // the option count would give a negative index.
        fragment.updateSetting(settingKey, String.valueOf(index));
    }
}
