package app.settings;

import android.content.Context;

import app.dialog.OptionPickerDialog;
import com.evlatra.cvr.settings.SettingsFragment;

import java.util.ArrayList;

/**
 * Time lapse picker (kind 3) that stores the chosen index as a string under the setting key.
 */
public final class TimeLapsePicker extends OptionPickerDialog {

    public final SettingsFragment fragment;

    public final String key;

    public TimeLapsePicker(SettingsFragment fragment, String keyValue, Context context, ArrayList<String> keyValueList) {
        // 3 is the kind passed on to OptionPickerDialog; this class does not read it.
        super(context, keyValueList, 3);
        this.fragment = fragment;
        this.key = keyValue;
    }

    @Override // app.dialog.OptionPickerDialog
    public void setPosition(int index) {
        // Every call writes the setting straight away through the fragment, as the index in
        // decimal text.
        fragment.updateSetting(key, String.valueOf(index));
    }
}
