/*
 * Click handler shared by two picker dialogs, with the path chosen by type. Type 0 reads hour and
 * minute pickers, pads each to two digits, and passes "HH:mm:00" to TimeSyncFragment.syncTime. Any
 * other type reads an hour-offset picker and a quarter-hour picker, builds a signed "+hh:mm"
 * offset, and launches SetTimeZoneJob on the IO dispatcher in the TimeSyncViewModel scope. Both
 * paths dismiss the dialog afterwards.
 */
package app.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.evlatra.cvr.settings.TimeSyncFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.ViewModelKt;

public final class TimePickerConfirmListener implements View.OnClickListener {

    /**
     * Zero selects the clock-time path; every other value selects the time-zone path.
     */
    public final int type;

    public final NumberPicker firstPicker;
    public final NumberPicker secondPicker;
    public final TimeSyncFragment fragment;
    public final AlertDialog dialog;

    public TimePickerConfirmListener(NumberPicker numberPicker, NumberPicker numberPicker2, TimeSyncFragment timeSyncFragment, AlertDialog alertDialog, int i) {
        this.type = i;
        this.firstPicker = numberPicker;
        this.secondPicker = numberPicker2;
        this.fragment = timeSyncFragment;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch(this.type) {
        case 0:
            NumberPicker numberPicker = this.firstPicker;
            NumberPicker numberPicker2 = this.secondPicker;
            TimeSyncFragment timeSyncFragment = this.fragment;
            AlertDialog alertDialog = this.dialog;
            Intrinsics.checkNotNullParameter(timeSyncFragment, "this$0");
            String stringPlus = Intrinsics.stringPlus("", Integer.valueOf(numberPicker.getValue()));
            if (numberPicker.getValue() < 10) {
                stringPlus = Intrinsics.stringPlus("0", stringPlus);
            }
            String stringPlus2 = Intrinsics.stringPlus("", Integer.valueOf(numberPicker2.getValue()));
            if (numberPicker2.getValue() < 10) {
                stringPlus2 = Intrinsics.stringPlus("0", stringPlus2);
            }
            // Hour 9 and minute 7 give "09:07:00"; the picker values are used as they are, with no
            // offset added.
            timeSyncFragment.syncTime(stringPlus + ':' + stringPlus2 + ":00");
            alertDialog.dismiss();
            return;
        default:
            NumberPicker numberPicker3 = this.firstPicker;
            NumberPicker numberPicker4 = this.secondPicker;
            TimeSyncFragment timeSyncFragment2 = this.fragment;
            AlertDialog alertDialog2 = this.dialog;
            Intrinsics.checkNotNullParameter(timeSyncFragment2, "this$0");
            // time zone offset: hours relative to 12, minutes in 15-minute steps
            int value = numberPicker3.getValue() - 12;
            int value2 = numberPicker4.getValue() * 15;
            // A zero offset counts as positive, so picker values 12 and 0 give "+00:00". Values 7
            // and 2 give -5 and 30, producing "-05:30", and values 17 and 3 give "+05:45".
            String str = value < 0 ? "-" : "+";
            String stringPlus3 = Intrinsics.stringPlus("", Integer.valueOf(Math.abs(value)));
            if (Math.abs(value) < 10) {
                stringPlus3 = Intrinsics.stringPlus("0", Integer.valueOf(Math.abs(value)));
            }
            String stringPlus4 = Intrinsics.stringPlus("", Integer.valueOf(value2));
            if (value2 < 10) {
                stringPlus4 = Intrinsics.stringPlus("0", stringPlus4);
            }
            String str2 = str + stringPlus3 + ':' + stringPlus4;
            TimeSyncViewModel timeSyncViewModel = timeSyncFragment2.viewModel;
            // Without a view model no job is launched, but the dialog is still dismissed.
            if (timeSyncViewModel != null) {
                Intrinsics.checkNotNullParameter(str2, "value");
                BuildersKt.launch(ViewModelKt.getViewModelScope(timeSyncViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SetTimeZoneJob(timeSyncViewModel, str2, null));
            }
            alertDialog2.dismiss();
            return;
        }
    }
}
