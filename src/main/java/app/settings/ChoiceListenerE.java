/*
 * Option dialog, created with superclass argument 1, that saves each selected index as a decimal
 * string under its key through SettingsFragment.updateSetting. Unlike its sibling listeners, the
 * constructor takes the fragment and key before the context.
 */
package app.settings;

import android.content.Context;

import app.dialog.OptionDialog2;
import com.evlatra.cvr.settings.SettingsFragment;

import java.util.ArrayList;

public final class ChoiceListenerE extends OptionDialog2 {

    public final SettingsFragment fragment;

    public final String key;

    public ChoiceListenerE(SettingsFragment fragment, String keyValue, Context context, ArrayList<String> keyValueList) {
        super(context, keyValueList, 1);
        this.fragment = fragment;
        this.key = keyValue;
    }

    @Override // app.dialog.OptionDialog2
    public void onItemSelected(int index) {
        fragment.updateSetting(key, String.valueOf(index));
    }
}
