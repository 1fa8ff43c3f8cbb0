package app.settings;

import android.content.Context;

import app.dialog.OptionPickerDialog2;
import com.evlatra.cvr.settings.SettingsFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

/**
 * Resolution picker over the raw option strings; the chosen row index is stored under the setting
 * key.
 */
public final class LoadBalancePicker extends OptionPickerDialog2 {

    public final SettingsFragment fragment;

    public final String key;

    public LoadBalancePicker(Ref.ObjectRef<ArrayList<String>> options, SettingsFragment fragment, String keyValue, Context context) {
        // options.element is read once here, so giving the Ref a new list later does not reach the
        // dialog.
        super(context, options.element);
        this.fragment = fragment;
        this.key = keyValue;
    }

    @Override // app.dialog.OptionPickerDialog2
    public void onOptionSelected(int index) {
        // Only the row index reaches the fragment, written as decimal text, never the option
        // string itself.
        fragment.updateSetting(key, String.valueOf(index));
    }
}
