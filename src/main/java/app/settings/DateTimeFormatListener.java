/*
 * Option dialog that handles a chosen ClockFormat in two steps. First, if the fragment has a
 * SettingsViewModel, it launches SetDateTimeCoroutine on the IO dispatcher in that view model's
 * scope, passing set commands for date_format and time_format and the two format indices as
 * strings. Then, whether or not a view model exists, it folds the two indices into one option code
 * from "0" to "5" and writes it into the fragment's settings map under the key given at
 * construction. The device write runs asynchronously, so the local value is set without waiting
 * for the command to finish.
 */
package app.settings;

import android.content.Context;

import androidx.databinding.ObservableField;
import app.dialog.OptionDialog;
import app.media.ClockFormat;
import app.device.DeviceConfig;
import com.evlatra.cvr.settings.SettingsFragment;
import androidx.lifecycle.ViewModelKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.ArrayList;
import java.util.Objects;

public final class DateTimeFormatListener extends OptionDialog {

    public final SettingsFragment fragment;

    public final String key;

    public DateTimeFormatListener(Context context, Ref.ObjectRef<ArrayList<String>> objectRef, SettingsFragment fragment, String str) {
        super(context, objectRef.element, 0);
        this.fragment = fragment;
        this.key = str;
    }

    @Override // app.dialog.OptionDialog
    public final void setItem(ClockFormat clockFormat) {
        String str;
        SettingsFragment settingsFragment = this.fragment;
        String dateFormat = String.valueOf(clockFormat.dateFormat);
        String timeFormat = String.valueOf(clockFormat.timeFormat);
        Objects.requireNonNull(settingsFragment);
        Intrinsics.checkNotNullParameter(dateFormat, "dateFormat");
        Intrinsics.checkNotNullParameter(timeFormat, "timeFormat");
        SettingsViewModel settingsViewModel = settingsFragment.viewModel;
        if (settingsViewModel != null) {
            Ref.ObjectRef objectRef = new Ref.ObjectRef<>();
            objectRef.element = settingsViewModel.buildSetCommand("date_format");
            Ref.ObjectRef objectRef2 = new Ref.ObjectRef<>();
            objectRef2.element = settingsViewModel.buildSetCommand("time_format");
            BuildersKt.launch(ViewModelKt.getViewModelScope(settingsViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SetDateTimeCoroutine(settingsViewModel, objectRef, dateFormat, objectRef2, timeFormat, null));
        }
        // The date index picks a pair of codes (0 gives 0/1, 1 gives 2/3, any other value gives
        // 4/5), and the time index picks within the pair. For the vendor checked first, time index
        // 0 takes the lower code, so date 1 with time 0 gives "2". For other vendors, time index 1
        // takes the lower code, so the same input gives "3".
        int dateIndex = clockFormat.dateFormat;
        int timeIndex = clockFormat.timeFormat;
        // one option index for each combination of date and time format
        if (Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK")) {
            if (dateIndex == 0) {
                if (timeIndex == 0) {
                    str = "0";
                } else {
                    str = "1";
                }
            } else if (dateIndex == 1) {
                if (timeIndex == 0) {
                    str = "2";
                } else {
                    str = "3";
                }
            } else if (timeIndex == 0) {
                str = "4";
            } else {
                str = "5";
            }
        } else if (dateIndex == 0) {
            if (timeIndex == 1) {
                str = "0";
            } else {
                str = "1";
            }
        } else if (dateIndex == 1) {
            if (timeIndex == 1) {
                str = "2";
            } else {
                str = "3";
            }
        } else if (timeIndex == 1) {
            str = "4";
        } else {
            str = "5";
        }
        // This only updates an entry already in the map; if the key has no entry, nothing is
        // written locally.
        ObservableField<String> settingsValue = settingsFragment.getSettingsMap().get(this.key);
        if (settingsValue != null) {
            settingsValue.set(str);
        }
    }
}
