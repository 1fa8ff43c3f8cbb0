/*
 * Dialog that turns a picked row into a setting value and writes it through
 * SettingsFragment.updateSetting under the key given at construction. When DeviceConfig.vendor
 * matches the vendor checked here, the row position is first remapped through a fixed table; for
 * every other vendor the position itself is stored as its decimal string.
 */
package app.settings;

import android.content.Context;

import app.dialog.NumberPickerDialog2;
import com.evlatra.cvr.settings.SettingsFragment;

import app.device.DeviceConfig;
import kotlin.jvm.internal.Intrinsics;

public final class ChipChoiceListener extends NumberPickerDialog2 {

    public final SettingsFragment fragment;

    public final String key;

    public ChipChoiceListener(Context context, SettingsFragment fragment, String str) {
        super(context, 0);
        this.fragment = fragment;
        this.key = str;
    }

    /**
     * For the matching vendor, position 2 becomes 1, position 7 becomes 8, and any position
     * outside 0 to 7 (negative or 8 and above) falls to the default 4. For other vendors, position
     * 2 is stored as "2".
     */
    @Override // app.dialog.NumberPickerDialog2
    public final void onSelected(int position) {
        int i;
        // ALTEK devices use a different order of values
        if (Intrinsics.areEqual(DeviceConfig.vendor, "ALTEK")) {
            switch (position) {
                case 0:
                    i = 3;
                    break;
                case 1:
                    i = 7;
                    break;
                case 2:
                    i = 1;
                    break;
                case 3:
                    i = 5;
                    break;
                case 4:
                    i = 0;
                    break;
                case 5:
                    i = 6;
                    break;
                case 6:
                    i = 2;
                    break;
                case 7:
                    i = 8;
                    break;
                default:
                    i = 4;
                    break;
            }
        } else {
            i = position;
        }
        this.fragment.updateSetting(this.key, String.valueOf(i));
    }
}
