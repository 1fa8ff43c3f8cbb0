/*
 * Option dialog, created with superclass argument 1, that writes the selected position as a
 * decimal string under its key through SettingsFragment.updateSetting.
 */
package app.settings;

import android.content.Context;

import app.dialog.OptionDialog;
import com.evlatra.cvr.settings.SettingsFragment;

import java.util.ArrayList;

public final class ChoiceListenerD extends OptionDialog {

    public final SettingsFragment fragment;

    public final String key;

    public ChoiceListenerD(Context context, SettingsFragment fragment, String str, ArrayList<String> arrayList) {
        super(context, arrayList, 1);
        this.fragment = fragment;
        this.key = str;
    }

    @Override // app.dialog.OptionDialog
    public final void onOptionSelected(int position) {
        this.fragment.updateSetting(this.key, String.valueOf(position));
        // Position 0 is written but does not call resetAutoDisplayOff. Any other position is
        // written first and then triggers the reset, so the fragment already holds the new value
        // when the reset runs.
        if (position != 0) {
            this.fragment.resetAutoDisplayOff();
        }
    }
}
