/*
 * Option picker, created with superclass argument 0, whose setPosition stores the chosen position
 * as a decimal string under the key given at construction through SettingsFragment.updateSetting.
 * Position 1 is saved as "1".
 */
package app.settings;

import android.content.Context;

import app.dialog.OptionPickerDialog;
import com.evlatra.cvr.settings.SettingsFragment;

import java.util.ArrayList;

public final class WifiChoiceListenerA extends OptionPickerDialog {

    public final SettingsFragment fragment;

    public final String key;

    public WifiChoiceListenerA(Context context, SettingsFragment settingsFragment, String str, ArrayList<String> arrayList) {
        super(context, arrayList, 0);
        this.fragment = settingsFragment;
        this.key = str;
    }

    @Override // app.dialog.OptionPickerDialog
    public final void setPosition(int position) {
        this.fragment.updateSetting(this.key, String.valueOf(position));
    }
}
