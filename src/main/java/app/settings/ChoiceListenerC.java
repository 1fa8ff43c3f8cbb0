/*
 * Option dialog, created with superclass argument 0, that stores the tapped item's position as a
 * decimal string under the key given at construction through SettingsFragment.updateSetting. There
 * is no remapping, so position 3 is saved as "3".
 */
package app.settings;

import android.content.Context;

import app.dialog.OptionDialog2;
import com.evlatra.cvr.settings.SettingsFragment;

import java.util.ArrayList;

public final class ChoiceListenerC extends OptionDialog2 {

    public final SettingsFragment fragment;

    public final String key;

    public ChoiceListenerC(Context context, SettingsFragment fragment, String str, ArrayList<String> arrayList) {
        super(context, arrayList, 0);
        this.fragment = fragment;
        this.key = str;
    }

    @Override // app.dialog.OptionDialog2
    public final void onItemSelected(int position) {
        this.fragment.updateSetting(this.key, String.valueOf(position));
    }
}
