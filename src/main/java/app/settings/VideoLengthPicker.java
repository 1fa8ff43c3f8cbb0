package app.settings;

import android.content.Context;

import app.dialog.OptionDialog2;
import com.evlatra.cvr.settings.SettingsFragment;

import java.util.ArrayList;

/**
 * Video length dialog (mode 3) that stores the selected index as a string under the setting key.
 */
public final class VideoLengthPicker extends OptionDialog2 {

    public final SettingsFragment fragment;

    public final String key;

    public VideoLengthPicker(Context context, SettingsFragment fragment, String keyValue, ArrayList<String> keyValueList) {
        // The rows come from keyValueList, but the row index is stored, not the row's text.
        super(context, keyValueList, 3);
        this.fragment = fragment;
        this.key = keyValue;
    }

    @Override // app.dialog.OptionDialog2
    public void onItemSelected(int index) {
        // Written as decimal text, so index 2 is stored as "2".
        fragment.updateSetting(key, String.valueOf(index));
    }
}
