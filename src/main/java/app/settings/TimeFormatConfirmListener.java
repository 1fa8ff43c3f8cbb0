/*
 * Click handler for a 12-hour time dialog. It reads the period, hour and minute pickers and builds
 * an "hh:mm:00 period" string. It converts that string to 24-hour HH:mm:ss with English-locale
 * SimpleDateFormat, hands the result to TimeSyncFragment.syncTime, and dismisses the dialog.
 * formats supplies the period label indexed by the period picker's value, so its order must match
 * that picker.
 */
package app.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.evlatra.cvr.settings.TimeSyncFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class TimeFormatConfirmListener implements View.OnClickListener {

    public final String[] formats;
    public final NumberPicker periodPicker;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final TimeSyncFragment fragment;
    public final AlertDialog dialog;

    public TimeFormatConfirmListener(String[] format, NumberPicker numberPicker, NumberPicker numberPicker2, NumberPicker numberPicker3, TimeSyncFragment timeSyncFragment, AlertDialog alertDialog) {
        this.formats = format;
        this.periodPicker = numberPicker;
        this.hourPicker = numberPicker2;
        this.minutePicker = numberPicker3;
        this.fragment = timeSyncFragment;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String[] tmpFormat = this.formats;
        NumberPicker numberPicker = this.periodPicker;
        NumberPicker numberPicker2 = this.hourPicker;
        NumberPicker numberPicker3 = this.minutePicker;
        TimeSyncFragment timeSyncFragment = this.fragment;
        AlertDialog alertDialog = this.dialog;
        Intrinsics.checkNotNullParameter(tmpFormat, "$format");
        Intrinsics.checkNotNullParameter(timeSyncFragment, "this$0");
        String str = tmpFormat[numberPicker.getValue()];
        StringBuilder sb = new StringBuilder();
        // The hour is the picker value plus one, so value 0 becomes "01" and value 11 becomes
        // "12". Minutes are used as picked and zero-padded, so 5 becomes "05".
        String stringPlus = Intrinsics.stringPlus("", Integer.valueOf(numberPicker2.getValue() + 1));
        if (numberPicker2.getValue() + 1 < 10) {
            stringPlus = Intrinsics.stringPlus("0", stringPlus);
        }
        sb.append(stringPlus);
        sb.append(':');
        String stringPlus2 = Intrinsics.stringPlus("", Integer.valueOf(numberPicker3.getValue()));
        if (numberPicker3.getValue() < 10) {
            stringPlus2 = Intrinsics.stringPlus("0", stringPlus2);
        }
        sb.append(stringPlus2);
        // Seconds are always zero; "12:30:00 AM" parses to "00:30:00".
        sb.append(":00 ");
        sb.append(str);
        String str2 = sb.toString();
        // convert the 12-hour input to 24-hour time
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
            // The output uses the English locale, so digits stay ASCII. "01:05:00 PM" becomes
            // "13:05:00".
            str2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(simpleDateFormat.parse(str2));
            Intrinsics.checkNotNullExpressionValue(str2, "outputSdf.format(date)");
        } catch (Exception unused) {
            // Any parse failure passes an empty string to syncTime.
            str2 = "";
        }
        // syncTime is called and the dialog dismissed whether the conversion succeeded or not.
        timeSyncFragment.syncTime(str2);
        alertDialog.dismiss();
    }
}
