/*
 * Option picker, created with superclass argument 1, whose setPosition saves the chosen index as a
 * decimal string under the fixed key through SettingsFragment.updateSetting. The index is passed
 * through unchanged, so index 4 is stored as "4".
 */
package app.settings;

import android.content.Context;

import app.dialog.OptionPickerDialog;
import com.evlatra.cvr.settings.SettingsFragment;

import java.util.ArrayList;

public final class ChoiceListenerB extends OptionPickerDialog {

    public final SettingsFragment fragment;

    public final String key;

    public ChoiceListenerB(Context context, SettingsFragment fragment, String keyValue, ArrayList<String> keyValueList) {
        super(context, keyValueList, 1);
        this.fragment = fragment;
        this.key = keyValue;
    }

    @Override // app.dialog.OptionPickerDialog
    public void setPosition(int index) {
        fragment.updateSetting(key, String.valueOf(index));
    }
}
