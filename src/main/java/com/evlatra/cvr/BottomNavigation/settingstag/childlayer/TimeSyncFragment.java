/*
 * Shows the connected device's time zone, date and time, and lets the user change each one through
 * picker dialogs; it also has an app-side auto-sync switch stored in AppPref. On each resume with
 * a live socket, initChildren binds the views and starts the reads. The time zone is read first
 * when the model supports editing it, then the date, and the date reply starts the time read. Each
 * dialog turns the picked values into fixed text ('+05:30', 'yyyy-MM-dd', 'HH:mm:ss') and sends it
 * with a CommonSetTask, whose success callback rewrites the matching status TextView. The status
 * texts are also shared state: the dialogs parse them back to preselect their pickers, so the
 * display formats written by the callbacks and the parsing in the dialogs must stay in step.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.childlayer;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.Colors;
import com.evlatra.cvr.data.MinMax;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.fragment.BaseFragment;
import com.evlatra.cvr.task.NovatekGetDateTask;
import com.evlatra.cvr.task.NovatekGetTimeTask;
import com.evlatra.cvr.task.NovatekGetTimeZoneTask;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.NumberPickerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeSyncFragment extends BaseFragment {
    /**
     * Inflated root view; every other view field is looked up from it in initChildren and stays
     * null until then, which is why the async callbacks check their target for null.
     */
    private LinearLayout mRoot = null;
    private LinearLayout mAutoSyncDetailsLayout = null;
    private LinearLayout mTimeZoneLayout = null;
    private LinearLayout mDateLayout = null;
    private LinearLayout mTimeLayout = null;
    private LinearLayout mDividerBetweenTimeZoneAndDate = null;
    private SwitchCompat mAutoSyncSwitcher = null;
    /**
     * The three status texts are written by the get and set callbacks and read back by the dialogs
     * to preselect pickers, so their text layout is the contract between both sides.
     */
    private TextView mTimeZoneStatus = null;
    private TextView mDateStatus = null;
    private TextView mTimeStatus = null;
    private TextView mDateTitle = null;
    private TextView mTimeTitle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = (LinearLayout) inflater.inflate(R.layout.fragment_time_sync, container, false);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Views are bound and values fetched only with a live socket; otherwise the screen hands
        // back to the settings view at once and none of the view fields are assigned.
        if (isSocketConnected()) {
            initChildren();
        } else {
            getAliveMainActivity().
                    switchToSettingsFigure();
        }
    }

    public void onBackBtnDown() {
        // Sets the SingleAction flag first, then returns to the settings view the same way
        // onResume does when there is no connection.
        SingleAction.setIgnoreStopRecording(true);
        getAliveMainActivity().
                switchToSettingsFigure();
    }

    /**
     * Runs on every onResume, so each return to this screen re-binds the views, re-registers the
     * listeners and reads all values from the device again.
     */
    private void initChildren() {
        mAutoSyncSwitcher = (SwitchCompat) mRoot
                .findViewById(R.id.auto_sync_switcher);
        mTimeZoneStatus = (TextView) mRoot.findViewById(R.id.time_zone_status);
        mDateStatus = (TextView) mRoot.findViewById(R.id.date_status);
        mTimeStatus = (TextView) mRoot.findViewById(R.id.time_status);
        mDateTitle = (TextView) mRoot.findViewById(R.id.date_title);
        mTimeTitle = (TextView) mRoot.findViewById(R.id.time_title);

        // Both titles come from one shared string resource split on '/', see getDateTitle and
        // getTimeTitle.
        mDateTitle.setText(getDateTitle());
        mTimeTitle.setText(getTimeTitle());


        mTimeZoneLayout = (LinearLayout) mRoot.findViewById(R.id.time_zone_layout);
        mDateLayout = (LinearLayout) mRoot.findViewById(R.id.date_layout);
        mTimeLayout = (LinearLayout) mRoot.findViewById(R.id.time_layout);
        mDividerBetweenTimeZoneAndDate = (LinearLayout) mRoot
                .findViewById(R.id.divider_between_time_zone_and_date);

        // The time zone row and its divider are shown or hidden together; when they are hidden,
        // the time zone is also not fetched further down.
        if (ModelUtils.supportEditTimeZone()) {
            mTimeZoneLayout.setVisibility(View.VISIBLE);
            mDividerBetweenTimeZoneAndDate.setVisibility(View.VISIBLE);
        } else {
            mTimeZoneLayout.setVisibility(View.GONE);
            mDividerBetweenTimeZoneAndDate.setVisibility(View.GONE);
        }

        mTimeZoneLayout.setOnClickListener(onClickListener);
        mDateLayout.setOnClickListener(onClickListener);
        mTimeLayout.setOnClickListener(onClickListener);

        mAutoSyncDetailsLayout = (LinearLayout) mRoot.findViewById(R.id.auto_sync_details_layout);
        mAutoSyncSwitcher.setChecked(AppPref.getAppAutoSync());
        mAutoSyncSwitcher.setOnCheckedChangeListener(onAutoSyncSwitcherListener);
        // The details layout is the inverse of the switch: it is hidden while auto-sync is on and
        // shown while it is off, and the switch listener keeps this rule on later changes.
        mAutoSyncDetailsLayout.setVisibility(AppPref.getAppAutoSync() ? View.GONE : View.VISIBLE);

        if (ModelUtils.supportEditTimeZone()) {
            // The time zone read runs only when supported; the date read always runs here, and its
            // completion starts the time read (see newGetDateTask).
            newGetTimeZoneTask().execute();
        }
        newGetDateTask().execute();
    }

    /**
     * These BaseFragment hooks do nothing on this screen.
     */
    @Override
    protected void readyToSyncTimeForNovatek(boolean reSync) {

    }

    @Override
    protected void syncTimeDoneForNovatek(boolean reSync) {

    }

    @Override
    protected void onGetWifiSsidPassTaskDoneForNovatek() {


    }

    /**
     * The time zone text is sent exactly as built by showTimeZoneDialog, without the parse check
     * that date and time text get.
     */
    private void setCustomizedTimeZoneTask(String customizedTimeZone) {
        newSetTimeZoneTask().execute(customizedTimeZone);
    }

    private void setCustomizedDateTask(String customizedDate) {
        // Round-trips the text through SimpleDateFormat; an empty result means it did not parse,
        // and then nothing is sent to the device.
        customizedDate = getCustomizedDate(customizedDate);
        if (customizedDate.equals("")) {
            return;
        }
        newSetDateTask().execute(customizedDate);
    }

    private void setCustomizedTimeTask(String customizedTime) {
        // Also catches the empty string that convert12HrTo24Hr returns when its parse fails, so a
        // bad 12-hour pick sends nothing.
        customizedTime = getCustomizedTime(customizedTime);
        if (customizedTime.equals("")) {
            return;
        }
        newSetTimeTask().execute(customizedTime);
    }

    /**
     * Two columns: a signed hour offset and quarter-hour minutes. OK builds the offset text and
     * sends it, while Cancel only closes the dialog because its listener is null.
     */
    private void showTimeZoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getCxt());
        builder.setView(R.layout.dialog_two_column_picker);

        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.show();
        final NumberPicker hrsNumberPicker = (NumberPicker) dialog
                .findViewById(R.id.first_number_picker_in_two_column);
        final NumberPicker minsNumberPicker = (NumberPicker) dialog
                .findViewById(R.id.second_number_picker_in_two_column);

        // The positive listener is replaced after show() because getButton only returns a button
        // once the dialog is shown. This handler bypasses the builder's automatic dismiss, hence
        // the explicit dismiss call below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Hour index 0 stands for UTC-12, minute index steps by 15 minutes
                        int hrs = hrsNumberPicker.getValue() - 12;
                        // Worked example: hour index 17 and minute index 2 give hrs 5 and mins 30.
                        int mins = minsNumberPicker.getValue() * 15;

                        String hrsSign = "";
                        // Zero takes '+', so hour index 12 produces '+00:00' and not '00:00'.
                        if (hrs >= 0) {
                            hrsSign = "+";
                        } else {
                            hrsSign = "-";
                        }

                        String hrsPrefix = "" + Math.abs(hrs);
                        if (Math.abs(hrs) < 10) {
                            hrsPrefix = "0" + Math.abs(hrs);
                        }

                        String minsPrefix = "" + mins;
                        if (mins < 10) {
                            minsPrefix = "0" + mins;
                        }
                        // Example results: '+05:30' for indexes 17 and 2, and '-12:45' for hour
                        // index 0 with minute index 3.
                        String customizedTimeZone = hrsSign + hrsPrefix + ":" + minsPrefix;

                        setCustomizedTimeZoneTask(customizedTimeZone);

                        dialog.dismiss();
                    }
                });

        // Gives 27 labels from '-12' to '+14' with '00' in the middle, so picker index i maps back
        // to offset i - 12 in the OK handler.
        String[] hrsFormattedValues = buildValuesWithSign(-12f, 14f, 1f);
        MinMax hrsMinMax = new MinMax(hrsFormattedValues);
        hrsNumberPicker.setMinValue(hrsMinMax.min);
        hrsNumberPicker.setMaxValue(hrsMinMax.max);
        hrsNumberPicker.setDisplayedValues(hrsFormattedValues);
        NumberPickerUtils.setAppStyle(hrsNumberPicker, new Colors(Color.BLACK, Color.LTGRAY));

        // Gives the four labels '00', '15', '30' and '45'; the OK handler multiplies the index by
        // 15 to get minutes.
        String[] minsFormattedValues = buildValuesWithoutSign(0f, 45f, 15f);
        MinMax minsMinMax = new MinMax(minsFormattedValues);
        minsNumberPicker.setMinValue(minsMinMax.min);
        minsNumberPicker.setMaxValue(minsMinMax.max);
        minsNumberPicker.setDisplayedValues(minsFormattedValues);
        NumberPickerUtils.setAppStyle(minsNumberPicker, new Colors(Color.BLACK, Color.LTGRAY));


        // Preselects the pickers from the shown offset: '+05:30' splits into '+05' and '30',
        // giving indexes 17 and 2, and the '00:00' display used for zero maps to index 12. Parse
        // failures are swallowed and the pickers keep their first values.
        if (mTimeZoneStatus != null && mTimeZoneStatus.getText() != null &&
                mTimeZoneStatus.getText().toString() != null && mTimeZoneStatus.getText()
                .toString().contains(":")) {
            String timeZone[] = mTimeZoneStatus.getText().toString().split(":");
            if (timeZone.length >= 2) {
                try {
                    hrsNumberPicker.setValue(Integer.valueOf(timeZone[0]) + 12);
                    minsNumberPicker.setValue(Integer.valueOf(timeZone[1]) / 15);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Opens on today's date from the phone clock and then tries to move to the date currently
     * shown in mDateStatus.
     */
    private void showDatePickerDialog() {
        final Calendar c = new GregorianCalendar();
        DatePickerDialog dialog = new DatePickerDialog(getCxt(),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based; adding 1 gives the calendar month, so
                        // index 2 becomes 3 and is padded to '03'.
                        monthOfYear = monthOfYear + 1;

                        String yearPrefix = "" + year;

                        String monthPrefix = "" + monthOfYear;
                        if (monthOfYear < 10) {
                            monthPrefix = "0" + monthOfYear;
                        }

                        String dayPrefix = "" + dayOfMonth;
                        if (dayOfMonth < 10) {
                            dayPrefix = "0" + dayOfMonth;
                        }
                        // The result has the 'yyyy-MM-dd' shape that getCustomizedDate parses.
                        String customizedDate = yearPrefix + "-" + monthPrefix + "-" + dayPrefix;

                        setCustomizedDateTask(customizedDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        // Each getter returns '' when the status text does not fit the date_format layout, so
        // Integer.valueOf throws and the dialog keeps today's date. The month is shifted back to
        // zero-based for updateDate.
        try {
            dialog.updateDate(Integer.valueOf(getYearMappingDateFormat()),
                    Integer.valueOf(getMonthMappingDateFormat()) - 1,
                    Integer.valueOf(getDayMappingDateFormat()));
        } catch (Exception e) {
        }

        dialog.show();
    }

    /**
     * 24-hour dialog: hours 00 to 23 and minutes 00 to 59; seconds are always sent as '00'.
     */
    private void show24HrFormatTimePickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getCxt());
        builder.setView(R.layout.dialog_two_column_picker);

        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.show();
        final NumberPicker hrsNumberPicker = (NumberPicker) dialog
                .findViewById(R.id.first_number_picker_in_two_column);
        final NumberPicker minsNumberPicker = (NumberPicker) dialog
                .findViewById(R.id.second_number_picker_in_two_column);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Picker values equal the displayed numbers here because both label lists
                        // start at 0 with step 1.
                        String hrsPrefix = "" + hrsNumberPicker.getValue();
                        if (hrsNumberPicker.getValue() < 10) {
                            hrsPrefix = "0" + hrsNumberPicker.getValue();
                        }

                        String minsPrefix = "" + minsNumberPicker.getValue();
                        if (minsNumberPicker.getValue() < 10) {
                            minsPrefix = "0" + minsNumberPicker.getValue();
                        }
                        // Example: hour 9 and minute 5 give '09:05:00'.
                        String customizedTime = hrsPrefix + ":" + minsPrefix + ":" + "00";

                        setCustomizedTimeTask(customizedTime);

                        dialog.dismiss();
                    }
                });

        String[] hrsFormattedValues = buildValuesWithoutSign(0f, 23f, 1f);
        MinMax hrsMinMax = new MinMax(hrsFormattedValues);
        hrsNumberPicker.setMinValue(hrsMinMax.min);
        hrsNumberPicker.setMaxValue(hrsMinMax.max);
        hrsNumberPicker.setDisplayedValues(hrsFormattedValues);
        NumberPickerUtils.setAppStyle(hrsNumberPicker, new Colors(Color.BLACK, Color.LTGRAY));

        String[] minsFormattedValues = buildValuesWithoutSign(0f, 59f, 1f);
        MinMax minsMinMax = new MinMax(minsFormattedValues);
        minsNumberPicker.setMinValue(minsMinMax.min);
        minsNumberPicker.setMaxValue(minsMinMax.max);
        minsNumberPicker.setDisplayedValues(minsFormattedValues);
        NumberPickerUtils.setAppStyle(minsNumberPicker, new Colors(Color.BLACK, Color.LTGRAY));

        // In 24-hour mode the status is 'HH:mm' (see newGetTimeTask), so its two parts set the
        // pickers directly.
        if (mTimeStatus != null && mTimeStatus.getText() != null &&
                mTimeStatus.getText().toString() != null && mTimeStatus.getText()
                .toString().contains(":")) {
            String time[] = mTimeStatus.getText().toString().split(":");
            if (time.length >= 2) {
                try {
                    hrsNumberPicker.setValue(Integer.valueOf(time[0]));
                    minsNumberPicker.setValue(Integer.valueOf(time[1]));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 12-hour dialog with AM/PM, hour and minute columns; the pick is converted to 24-hour text
     * before sending, so the device receives 'HH:mm:ss' in both modes.
     */
    private void show12HrFormatTimePickerDialog() {
        final String format[] = new String[]{"AM", "PM"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getCxt());
        builder.setView(R.layout.dialog_three_column_picker);

        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.show();
        final NumberPicker formatNumberPicker = (NumberPicker) dialog
                .findViewById(R.id.first_number_picker_in_three_column);
        final NumberPicker hrsNumberPicker = (NumberPicker) dialog
                .findViewById(R.id.second_number_picker_in_three_column);
        final NumberPicker minsNumberPicker = (NumberPicker) dialog
                .findViewById(R.id.third_number_picker_in_three_column);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String formatPostfix = format[formatNumberPicker
                                .getValue()];

                        // Hour labels are '01' to '12' at indexes 0 to 11, so the hour is the
                        // index plus one.
                        String hrsPrefix = "" + (hrsNumberPicker.getValue() + 1);
                        if (hrsNumberPicker.getValue() + 1 < 10) {
                            hrsPrefix = "0" + (hrsNumberPicker.getValue() + 1);
                        }

                        String minsPrefix = "" + minsNumberPicker.getValue();
                        if (minsNumberPicker.getValue() < 10) {
                            minsPrefix = "0" + minsNumberPicker.getValue();
                        }

                        String customizedTime = hrsPrefix + ":" + minsPrefix + ":" + "00" + " "
                                + formatPostfix;

                        // Example: PM, hour index 11 and minute 5 give '12:05:00 PM', then
                        // '12:05:00'; AM with the same picks gives '00:05:00'. A failed parse
                        // yields '', and setCustomizedTimeTask then sends nothing.
                        customizedTime = convert12HrTo24Hr(customizedTime);

                        setCustomizedTimeTask(customizedTime);

                        dialog.dismiss();
                    }
                });

        // Format column indexes match the array: 0 is AM and 1 is PM.
        MinMax formatMinMax = new MinMax(format);
        formatNumberPicker.setMinValue(formatMinMax.min);
        formatNumberPicker.setMaxValue(formatMinMax.max);
        formatNumberPicker.setDisplayedValues(format);
        NumberPickerUtils.setAppStyle(formatNumberPicker, new Colors(Color.BLACK, Color.LTGRAY));

        String[] hrsFormattedValues = buildValuesWithoutSign(1f, 12f, 1f);
        MinMax hrsMinMax = new MinMax(hrsFormattedValues);
        hrsNumberPicker.setMinValue(hrsMinMax.min);
        hrsNumberPicker.setMaxValue(hrsMinMax.max);
        hrsNumberPicker.setDisplayedValues(hrsFormattedValues);
        NumberPickerUtils.setAppStyle(hrsNumberPicker, new Colors(Color.BLACK, Color.LTGRAY));

        String[] minsFormattedValues = buildValuesWithoutSign(0f, 59f, 1f);
        MinMax minsMinMax = new MinMax(minsFormattedValues);
        minsNumberPicker.setMinValue(minsMinMax.min);
        minsNumberPicker.setMaxValue(minsMinMax.max);
        minsNumberPicker.setDisplayedValues(minsFormattedValues);
        NumberPickerUtils.setAppStyle(minsNumberPicker, new Colors(Color.BLACK, Color.LTGRAY));

        // The 12-hour status looks like 'hh:mm AM'. It is split on the space and then on ':', and
        // one is subtracted from the hour to get its index. Any marker other than 'AM' selects PM.
        if (mTimeStatus != null && mTimeStatus.getText() != null &&
                mTimeStatus.getText().toString() != null && mTimeStatus.getText()
                .toString().contains(" ")) {
            String time[] = mTimeStatus.getText().toString().split(" ");
            if (time.length >= 2) {
                String hrsMins[] = null;
                if (time[0].contains(":")) {
                    hrsMins = time[0].split(":");
                    if (hrsMins.length >= 2) {
                        formatNumberPicker.setValue(time[1].equals("AM") ? 0 : 1);
                        try {
                            hrsNumberPicker.setValue(Integer.valueOf(hrsMins[0]) - 1);
                            minsNumberPicker.setValue(Integer.valueOf(hrsMins[1]));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Only stores the preference and toggles the details layout; it sends nothing to the device.
     */
    private CompoundButton.OnCheckedChangeListener onAutoSyncSwitcherListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppPref.setAppAutoSync(isChecked);
            if (mAutoSyncDetailsLayout != null) {
                mAutoSyncDetailsLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        }
    };

    private boolean is24HrFormat() {
        // '0' in the time_format settings parameter means 24-hour; any other value selects the
        // 12-hour dialog and display.
        return AppPref.getSettingsCmdParameter("time_format").equals("0");
    }

    /**
     * One listener serves the three rows and dispatches by view identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.equals(mTimeZoneLayout)) {
                showTimeZoneDialog();
            } else if (view.equals(mDateLayout)) {
                showDatePickerDialog();
            } else if (view.equals(mTimeLayout)) {
                if (is24HrFormat()) {
                    show24HrFormatTimePickerDialog();
                } else {
                    show12HrFormatTimePickerDialog();
                }
            }
        }
    };

    /**
     * Parses and re-formats with the same pattern, so the output is normalized 'yyyy-MM-dd', and
     * returns '' on a parse failure. SimpleDateFormat is lenient by default, so out-of-range
     * fields roll over instead of failing.
     */
    private String getCustomizedDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Date parsed = null;
        try {
            parsed = format.parse(date);
        } catch (ParseException e) {
            return "";
        }
        return format.format(parsed);
    }

    /**
     * Same round trip for 'HH:mm:ss'; for example '9:5:0' becomes '09:05:00', and text that does
     * not parse returns ''.
     */
    private String getCustomizedTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);

        Date parsed = null;
        try {
            parsed = format.parse(time);
        } catch (ParseException e) {
            return "";
        }
        return format.format(parsed);
    }

    /**
     * Uses the part before the first '/' of the shared resource, with all spaces removed.
     */
    private String getDateTitle() {
        String dates[] = getResources().getString(R.string.settings_entry_date_time_format)
                .split("/");
        String dateTitle = dates[0].replaceAll(" ", "");
        return dateTitle;
    }

    /**
     * Uses the second '/'-separated part with spaces removed; the resource must contain a '/' or
     * indexing dates[1] throws.
     */
    private String getTimeTitle() {
        String dates[] = getResources().getString(R.string.settings_entry_date_time_format)
                .split("/");
        String timeTitle = dates[1].replaceAll(" ", "");
        return timeTitle;
    }

    /**
     * Takes 'y-m-d' text from the device, pads a single-digit month and day, and reorders by
     * date_format: '0' keeps year-month-day, '1' gives month-day-year and '2' gives
     * day-month-year. Example: month '3' and day '7' in format '2' give '07-03-' followed by the
     * year. Malformed input or any other format value returns ''.
     */
    private String convertToDateFormat(String date) {
        String converted = "";
        String yearPrefix = "";
        String monthPrefix = "";
        String dayPrefix = "";
        try {
            String dates[] = date.split("-");
            yearPrefix = dates[0];
            if (dates[1].length() == 1) {
                monthPrefix = "0" + dates[1];
            } else {
                monthPrefix = dates[1];
            }
            if (dates[2].length() == 1) {
                dayPrefix = "0" + dates[2];
            } else {
                dayPrefix = dates[2];
            }
            if (AppPref.getSettingsCmdParameter("date_format").equals("0")) {
                converted = yearPrefix + "-" + monthPrefix + "-" + dayPrefix;
            } else if (AppPref.getSettingsCmdParameter("date_format").equals("1")) {
                converted = monthPrefix + "-" + dayPrefix + "-" + yearPrefix;
            } else if (AppPref.getSettingsCmdParameter("date_format").equals("2")) {
                converted = dayPrefix + "-" + monthPrefix + "-" + yearPrefix;
            }
        } catch (Exception e) {
        }
        return converted;
    }

    /**
     * Example: '13:05:00' becomes '01:05:00 PM'. The English locale fixes the AM and PM marker
     * text that the 12-hour parsing elsewhere compares against. Returns '' when parsing fails.
     */
    private String convert24HrTo12Hr(String time) {
        String converted = "";
        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
            Date _24HourDt = _24HourSDF.parse(time);
            converted = _12HourSDF.format(_24HourDt);
        } catch (Exception e) {
        }
        return converted;
    }

    /**
     * Inverse of convert24HrTo12Hr: '12:05:00 AM' becomes '00:05:00' and '01:05:00 PM' becomes
     * '13:05:00'; returns '' on failure.
     */
    private String convert12HrTo24Hr(String time) {
        String converted = "";
        try {
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
            Date _12HourDt = _12HourSDF.parse(time);
            converted = _24HourSDF.format(_12HourDt);
        } catch (Exception e) {
        }
        return converted;
    }

    /**
     * Reads the year back from the shown date by undoing convertToDateFormat: it takes index 0 for
     * format '0' and index 2 for formats '1' and '2'. Returns '' on failure or an unknown format.
     */
    private String getYearMappingDateFormat() {
        String yearPrefix = "";
        try {
            String dates[] = mDateStatus.getText().toString().split("-");
            if (AppPref.getSettingsCmdParameter("date_format").equals("0")) {
                yearPrefix = dates[0];
            } else if (AppPref.getSettingsCmdParameter("date_format").equals("1")) {
                yearPrefix = dates[2];
            } else if (AppPref.getSettingsCmdParameter("date_format").equals("2")) {
                yearPrefix = dates[2];
            }
        } catch (Exception e) {
        }
        return yearPrefix;
    }

    /**
     * The month sits at index 1 for formats '0' and '2' and at index 0 for format '1'; returns ''
     * otherwise.
     */
    private String getMonthMappingDateFormat() {
        String monthPrefix = "";
        try {
            String dates[] = mDateStatus.getText().toString().split("-");
            if (AppPref.getSettingsCmdParameter("date_format").equals("0")) {
                monthPrefix = dates[1];
            } else if (AppPref.getSettingsCmdParameter("date_format").equals("1")) {
                monthPrefix = dates[0];
            } else if (AppPref.getSettingsCmdParameter("date_format").equals("2")) {
                monthPrefix = dates[1];
            }
        } catch (Exception e) {
        }
        return monthPrefix;
    }

    /**
     * The day sits at index 2 for format '0', at index 1 for '1' and at index 0 for '2'; returns
     * '' otherwise.
     */
    private String getDayMappingDateFormat() {
        String dayPrefix = "";
        try {
            String dates[] = mDateStatus.getText().toString().split("-");
            if (AppPref.getSettingsCmdParameter("date_format").equals("0")) {
                dayPrefix = dates[2];
            } else if (AppPref.getSettingsCmdParameter("date_format").equals("1")) {
                dayPrefix = dates[1];
            } else if (AppPref.getSettingsCmdParameter("date_format").equals("2")) {
                dayPrefix = dates[0];
            }
        } catch (Exception e) {
        }
        return dayPrefix;
    }

    /**
     * Builds picker labels from start to end inclusive. Each value gets '+' above zero, '-' below
     * and no sign at zero, plus a leading '0' under 10. The float text is then stripped of '.0',
     * so -5 becomes '-05' and 14 becomes '+14'. The trailing comma leaves no empty label because
     * split drops trailing empty strings.
     */
    private String[] buildValuesWithSign(float start, float end, float interval) {
        StringBuilder sb = new StringBuilder();
        for (float i = start; i <= end; i += interval) {
            if (i > 0f) {
                sb.append("+");
            } else if (i < 0f) {
                sb.append("-");
            }
            if (Math.abs(i) < 10f) {
                sb.append("0");
                sb.append(Math.abs(i));
                sb.append(",");
            } else {
                sb.append(Math.abs(i));
                sb.append(",");
            }
        }
        String values = sb.toString().replaceAll("\\.0", "");
        return values.split(",");
    }

    /**
     * Unsigned variant: (0, 45, 15) gives '00', '15', '30', '45', and (1, 12, 1) gives '01' to
     * '12'. Values must be whole numbers for the '.0' strip to leave plain labels.
     */
    private String[] buildValuesWithoutSign(float start, float end, float interval) {
        StringBuilder sb = new StringBuilder();
        for (float i = start; i <= end; i += interval) {
            if (i < 10f) {
                sb.append("0");
                sb.append(i);
                sb.append(",");
            } else {
                sb.append(i);
                sb.append(",");
            }
        }
        String values = sb.toString().replaceAll("\\.0", "");
        return values.split(",");
    }

    /**
     * On success it shows the parameter the task passes back, with '+00:00' shown as '00:00' like
     * the read path; failure leaves the old text in place.
     */
    private CommonSetTask newSetTimeZoneTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_TIME_ZONE")) {
            @Override
            protected void onFailedOrCanceled() {

            }

            @Override
            protected void onSuccess(String settingsCmdParameter) {
                if (mTimeZoneStatus != null) {
                    if (settingsCmdParameter.equals("+00:00")) {
                        mTimeZoneStatus.setText("00:00");
                    } else {
                        mTimeZoneStatus.setText(settingsCmdParameter);
                    }
                }
            }
        };
    }

    private CommonSetTask newSetDateTask() {
        // On success the returned date goes through convertToDateFormat, the same as in the read
        // path, so the date picker can parse it back.
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_DATE")) {
            @Override
            protected void onFailedOrCanceled() {

            }

            @Override
            protected void onSuccess(String settingsCmdParameter) {
                if (mDateStatus != null) {
                    mDateStatus.setText(convertToDateFormat(settingsCmdParameter));
                }
            }
        };
    }

    private CommonSetTask newSetTimeTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_TIME")) {
            @Override
            protected void onFailedOrCanceled() {

            }

            // Rebuilds the status text in the current time_format, matching newGetTimeTask so that
            // the dialogs can parse it back; seconds are dropped in both modes.
            @Override
            protected void onSuccess(String settingsCmdParameter) {
                if (mTimeStatus != null) {
                    if (is24HrFormat()) {
                        // 24-hour mode: the parts are padded, so '9:5:00' shows as '09:05'.
                        if (settingsCmdParameter.contains(":")) {
                            String time[] = settingsCmdParameter.split(":");
                            if (time.length >= 2) {
                                String hrsPrefix = time[0];
                                if (time[0].length() == 1) {
                                    hrsPrefix = "0" + time[0];
                                }
                                String minsPrefix = time[1];
                                if (time[1].length() == 1) {
                                    minsPrefix = "0" + time[1];
                                }
                                mTimeStatus.setText(hrsPrefix + ":" + minsPrefix);
                            }
                        }
                    } else {
                        // 12-hour mode: the time is converted first. A failed conversion gives '',
                        // which has no space, so the status text stays unchanged.
                        settingsCmdParameter = convert24HrTo12Hr(settingsCmdParameter);
                        if (settingsCmdParameter.contains(" ")) {
                            String time[] = settingsCmdParameter.split(" ");
                            if (time.length >= 2) {
                                String hrsMins[] = null;
                                if (time[0].contains(":")) {
                                    hrsMins = time[0].split(":");
                                    if (hrsMins.length >= 2) {
                                        String hrsPostfix = hrsMins[0];
                                        if (hrsMins[0].length() == 1) {
                                            hrsPostfix = "0" + hrsMins[0];
                                        }
                                        String minsPrefix = hrsMins[1];
                                        if (hrsMins[1].length() == 1) {
                                            minsPrefix = "0" + hrsMins[1];
                                        }
                                        mTimeStatus.setText(hrsPostfix + ":" + minsPrefix + " "
                                                + time[1]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Uses the same '+00:00' to '00:00' display rule as the set task.
     */
    private NovatekGetTimeZoneTask newGetTimeZoneTask() {
        return new NovatekGetTimeZoneTask(getCxt()) {
            @Override
            public void onDone(final String timeZone) {
                if (mTimeZoneStatus != null) {
                    if (timeZone.equals("+00:00")) {
                        mTimeZoneStatus.setText("00:00");
                    } else {
                        mTimeZoneStatus.setText(timeZone);
                    }
                }
            }
        };
    }

    /**
     * Shows the date reply and only then starts the time read, so the two device reads run one
     * after the other.
     */
    private NovatekGetDateTask newGetDateTask() {
        return new NovatekGetDateTask(getCxt()) {
            @Override
            public void onDone(final String date) {
                if (mDateStatus != null) {
                    mDateStatus.setText(convertToDateFormat(date));
                }
                newGetTimeTask().execute();
            }
        };
    }

    /**
     * The display is 'HH:mm' in 24-hour mode and 'hh:mm AM' or 'hh:mm PM' in 12-hour mode, the
     * shapes both time dialogs parse to preselect their pickers.
     */
    private NovatekGetTimeTask newGetTimeTask() {
        return new NovatekGetTimeTask(getCxt()) {
            @Override
            public void onDone(final String time) {
                if (mTimeStatus != null) {
                    if (is24HrFormat()) {
                        if (time.contains(":")) {
                            String times[] = time.split(":");
                            if (times.length >= 2) {
                                String hrsPrefix = times[0];
                                if (times[0].length() == 1) {
                                    hrsPrefix = "0" + times[0];
                                }
                                String minsPrefix = times[1];
                                if (times[1].length() == 1) {
                                    minsPrefix = "0" + times[1];
                                }
                                mTimeStatus.setText(hrsPrefix + ":" + minsPrefix);
                            }
                        }
                    } else {
                        String timeInfo = convert24HrTo12Hr(time);
                        if (timeInfo.contains(" ")) {
                            String times[] = timeInfo.split(" ");
                            if (times.length >= 2) {
                                String hrsMins[] = null;
                                if (times[0].contains(":")) {
                                    hrsMins = times[0].split(":");
                                    if (hrsMins.length >= 2) {
                                        String hrsPrefix = hrsMins[0];
                                        if (hrsMins[0].length() == 1) {
                                            hrsPrefix = "0" + hrsMins[0];
                                        }
                                        String minsPrefix = hrsMins[1];
                                        if (hrsMins[1].length() == 1) {
                                            minsPrefix = "0" + hrsMins[1];
                                        }
                                        mTimeStatus.setText(hrsPrefix + ":" + minsPrefix + " "
                                                + times[1]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    }
}
