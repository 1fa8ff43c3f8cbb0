/*
 * Date-picker callback that turns the chosen day into a zero-padded yyyy-MM-dd string. When that
 * string parses, it launches a SetDateJob on the IO dispatcher in the view-model scope of the
 * fragment's TimeSyncViewModel. The job, not this listener, sends the date to the device and
 * updates the view model's state. Nothing is launched if parsing fails or the fragment has no view
 * model.
 */
package app.settings;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evlatra.cvr.settings.TimeSyncFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.ViewModelKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final TimeSyncFragment fragment;

    public DateSetListener(TimeSyncFragment timeSyncFragment) {
        this.fragment = timeSyncFragment;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        TimeSyncFragment timeSyncFragment = this.fragment;
        Intrinsics.checkNotNullParameter(timeSyncFragment, "this$0");
        // DatePicker months are zero-based
        int month1Based = month + 1;
        // Month and day below 10 get a leading zero, so picker month index 2 and day 5 become "03"
        // and "05". The year is used exactly as given.
        String yearText = Intrinsics.stringPlus("", Integer.valueOf(year));
        String monthText = Intrinsics.stringPlus("", Integer.valueOf(month1Based));
        if (month1Based < 10) {
            monthText = Intrinsics.stringPlus("0", monthText);
        }
        String dayText = Intrinsics.stringPlus("", Integer.valueOf(dayOfMonth));
        if (dayOfMonth < 10) {
            dayText = Intrinsics.stringPlus("0", dayText);
        }
        String date = yearText + "-" + monthText + "-" + dayText;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // formatted stays empty when parse throws, and that empty value is what blocks the launch
        // below. On success, the job receives the built date string, not the reformatted one.
        String formatted = "";
        try {
            Date parse = simpleDateFormat.parse(date);
            Intrinsics.checkNotNullExpressionValue(parse, "{\n            sdf.parse(input)\n        }");
            formatted = simpleDateFormat.format(parse);
            Intrinsics.checkNotNullExpressionValue(formatted, "sdf.format(now)");
        } catch (ParseException unused) {
        }
        if (!Intrinsics.areEqual(formatted, "")) {
            TimeSyncViewModel timeSyncViewModel = timeSyncFragment.viewModel;
            if (timeSyncViewModel != null) {
                Intrinsics.checkNotNullParameter(date, "date");
                BuildersKt.launch(ViewModelKt.getViewModelScope(timeSyncViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SetDateJob(timeSyncViewModel, date, null));
            }
        }
    }
}
