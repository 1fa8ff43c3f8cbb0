/*
 * NumberPickerDialog subclass that carries the settings fragment and setting key, so the kind 1
 * click handler can cast back to it and apply the chosen index.
 */
package app.settings;

import android.content.Context;

import app.dialog.NumberPickerDialog;
import com.evlatra.cvr.settings.SettingsFragment;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

public final class SettingsOptionAdapter extends NumberPickerDialog {
   public final SettingsFragment fragment;
   public final String settingKey;

   public SettingsOptionAdapter(Context context, Ref.ObjectRef<String> current, SettingsFragment fragment, String settingKey, ArrayList<String> options) {
      super(context, current.element, options);
      this.fragment = fragment;
      this.settingKey = settingKey;
   }
}
