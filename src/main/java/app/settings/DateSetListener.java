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

/**
 * Turns the picked date into "yyyy-MM-dd" and sends it only if it parses.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final TimeSyncFragment fragment;

    public DateSetListener(TimeSyncFragment timeSyncFragment) {
        this.fragment = timeSyncFragment;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        TimeSyncFragment timeSyncFragment = this.fragment;
        Intrinsics.checkNotNullParameter(timeSyncFragment, "this$0");
        // DatePicker months are zero-based
        int i5 = i2 + 1;
        String year = Intrinsics.stringPlus("", Integer.valueOf(i));
        String month = Intrinsics.stringPlus("", Integer.valueOf(i5));
        // Zero padding keeps the fields fixed width. March 5 becomes "2024-03-05".
        if (i5 < 10) {
            month = Intrinsics.stringPlus("0", month);
        }
        String day = Intrinsics.stringPlus("", Integer.valueOf(i3));
        if (i3 < 10) {
            day = Intrinsics.stringPlus("0", day);
        }
        // The padded string is sent, not the round-tripped one. The parse only gates sending.
        String str3 = year + "-" + month + "-" + day;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formatted = "";
        try {
            Date parse = simpleDateFormat.parse(str3);
            Intrinsics.checkNotNullExpressionValue(parse, "{\n            sdf.parse(input)\n        }");
            formatted = simpleDateFormat.format(parse);
            Intrinsics.checkNotNullExpressionValue(formatted, "sdf.format(now)");
        } catch (ParseException unused) {
        }
        // A parse failure leaves the value empty and sends nothing.
        if (!Intrinsics.areEqual(formatted, "")) {
            TimeSyncViewModel timeSyncViewModel = timeSyncFragment.viewModel;
            if (timeSyncViewModel != null) {
                Intrinsics.checkNotNullParameter(str3, "date");
                BuildersKt.launch(ViewModelKt.getViewModelScope(timeSyncViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SetDateJob(timeSyncViewModel, str3, null));
            }
        }
    }
}
