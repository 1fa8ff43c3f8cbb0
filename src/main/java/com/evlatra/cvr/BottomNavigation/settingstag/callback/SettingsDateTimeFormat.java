/*
 * Manages the date and time format settings row for Novatek and Altek devices. It reads the two
 * format indexes from the camera or from cached preferences, shows them as one label, and lets the
 * user choose new ones in a dialog. show queries the device and opens the dialog with the result,
 * while showStatus only refreshes the label, using the cache only when both the date and time
 * parameters are marked initialised. Applying a choice tracks it, sends both values to the device,
 * stores them as app preferences and updates the label. show or showStatus must run first to set
 * the adapter and holder that other calls rely on.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.DateTimeFormatDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetDateTimeFormatTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.SetDateTimeFormatTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetDateTimeTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetDateTimeTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.DateTime;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsDateTimeFormat {
    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;
    /**
     * These hold the last values sent, as the strings passed to the set tasks.
     */
    private String date;
    private String time;

    public void show(SetRecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        parent = adapter;
        itemViewHolder = (SetItemViewHolder) viewHolder;
        getDateTimeFormat();
    }

    public void showStatus(SetRecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        parent = adapter;
        itemViewHolder = (SetItemViewHolder) viewHolder;
        getStatus();
    }

    /**
     * Does nothing until a row with layout and view is bound. Hiding sets GONE plus zero width and
     * height so the row takes no space, and showing restores WRAP_CONTENT height and MATCH_PARENT
     * width. The visibility change is posted to the main activity's UI thread, but the layout
     * params change directly on the calling thread.
     */
    public void setVisible(boolean enable){
        if(itemViewHolder != null){
            if(itemViewHolder.getItemLayout() != null && itemViewHolder.getItemView() != null) {
                setVisibility(enable);

                if (enable) {
                    itemViewHolder.getItemLayout().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    itemViewHolder.getItemLayout().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    itemViewHolder.getItemLayout().getLayoutParams().height = 0;
                    itemViewHolder.getItemLayout().getLayoutParams().width = 0;
                }
            }
        }
    }

    private void setVisibility(boolean enable){
        if(enable){
            AppUtils.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    itemViewHolder.getItemView().setVisibility(View.VISIBLE);
                }
            });
        }else {
            AppUtils.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    itemViewHolder.getItemView().setVisibility(View.GONE);
                }
            });
        }
    }

    private void getStatus() {
        if (AppUtils.isNovatekDevice()) {
            // Both flags must be set. If only one is initialised, the device is queried for both
            // formats.
            boolean isInit = SettingsCmdUtils.getInstance().isInitDateFormatParameter() && SettingsCmdUtils.getInstance().isInitTimeFormatParameter();
            if (isInit) {
                try{
                    // A null or non-numeric cached value throws here; it is logged as non-fatal
                    // and the label is left unchanged.
                    int dateFormat = Integer.valueOf(AppPref.getSettingsCmdParameter("date_format"));
                    int timeFormat = Integer.valueOf(AppPref.getSettingsCmdParameter("time_format"));
                    CrashlyticsApi.cLogString(SettingsDateTimeFormat.class.getSimpleName(), " GetDateTimeFormat from cache, DateFormat: " + dateFormat + " , TimeFormat: " + timeFormat);
                    refreshSettingsValue(new DateTime(dateFormat, timeFormat));
                }catch (Exception e){
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            } else {
                newGetStatusTask().execute();
            }
        } else if (AppUtils.isAltekDevice()) {
            boolean isInit = SettingsAltekCmdUtils.getInstance().isInitDateFormatParameter() && SettingsAltekCmdUtils.getInstance().isInitTimeFormatParameter();
            if(isInit){
                try{
                    int dateFormat = Integer.valueOf(AppPref.getSettingsAltekCmdParameter("altek_date_format"));
                    int timeFormat = Integer.valueOf(AppPref.getSettingsAltekCmdParameter("altek_time_format"));
                    CrashlyticsApi.cLogString(SettingsDateTimeFormat.class.getSimpleName(), " GetDateTimeFormat from cache, DateFormat: " + dateFormat + " , TimeFormat: " + timeFormat);
                    refreshSettingsValue(new DateTime(dateFormat, timeFormat));
                }catch (Exception e){
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            }else {
                newGetStatusTaskAltek().execute();
            }
        }
    }

    /**
     * When neither device type matches, no task runs and no dialog is shown.
     */
    private void getDateTimeFormat() {
        if (AppUtils.isNovatekDevice()) {
            newGetDateTimeFormatTask().execute();
        } else if (AppUtils.isAltekDevice()) {
            newGetDateTimeFormatTaskAltek().execute();
        }
    }

    private void popDateTimeFormat(DateTime dateTime) {
        newDateTimeFormatDialog().show(dateTime);
    }

    private Context getContext() {
        return parent.getContext();
    }

    /**
     * The date index is reported under "date_format" and the time index under "24_hour_time".
     */
    private void trackingDateTimeFormat(DateTime dateTime){
        SettingsTracker.sendDateFormat("date_format", dateTime.date);
        SettingsTracker.sendTimeFormat("24_hour_time", dateTime.time);
    }

    /**
     * Both values are kept as strings and sent date first, so DateTime(2, 1) sends "2" then "1".
     */
    private void setDateTimeFormat(DateTime dateTime) {
        date = String.valueOf(dateTime.date);
        time = String.valueOf(dateTime.time);
        CrashlyticsApi.cLogString(SettingsDateTimeFormat.class.getSimpleName(), " setDateTimeFormat " + date + ", " + time);

        if (AppUtils.isNovatekDevice()) {
            newSetDateTimeFormatTask().execute(date, time);
        } else if (AppUtils.isAltekDevice()) {
            newSetDateTimeFormatTaskAltek().execute(date, time);
        }
    }

    /**
     * Also stores the choice in app preferences through the context. This is separate from the
     * device-parameter cache that getStatus reads.
     */
    private void appDateTimeFormat(DateTime dateTime) {
        AppPref.setDateFormat(getContext(), dateTime.date);
        AppPref.setTimeFormat(getContext(), dateTime.time);
    }

    /**
     * Unlike the auto-display-off flow, the fetched formats are not cached here; they only seed
     * the dialog.
     */
    private GetDateTimeFormatTask newGetDateTimeFormatTask() {
        return new GetDateTimeFormatTask(getContext()) {
            @Override
            public void onDone(DateTime dateTime) {
                CrashlyticsApi.cLogString(SettingsDateTimeFormat.class.getSimpleName(), " GetDateTimeFormatTask done- " + dateTime);
                popDateTimeFormat(dateTime);
            }
        };
    }

    private GetDateTimeTaskAltek newGetDateTimeFormatTaskAltek() {
        return new GetDateTimeTaskAltek(getContext()) {
            @Override
            public void onDone(DateTime dateTime) {
                CrashlyticsApi.cLogString(SettingsDateTimeFormat.class.getSimpleName(), " GetDateTimeTaskAltek done- " + dateTime);
                popDateTimeFormat(dateTime);
            }
        };
    }

    private GetDateTimeFormatTask newGetStatusTask() {
        return new GetDateTimeFormatTask(getContext()) {
            @Override
            public void onDone(DateTime dateTime) {
                CrashlyticsApi.cLogString(SettingsDateTimeFormat.class.getSimpleName(), " GetDateTimeFormatTask done " + dateTime);
                refreshSettingsValue(dateTime);
            }
        };
    }

    private GetDateTimeTaskAltek newGetStatusTaskAltek() {
        return new GetDateTimeTaskAltek(getContext()) {
            @Override
            public void onDone(DateTime dateTime) {
                CrashlyticsApi.cLogString(SettingsDateTimeFormat.class.getSimpleName(), " GetDateTimeTaskAltek done " + dateTime);
                refreshSettingsValue(dateTime);
            }
        };
    }

    private DateTimeFormatDialog newDateTimeFormatDialog() {
        return new DateTimeFormatDialog(getContext()) {
            @Override
            public void onApply(DateTime value) {
                trackingDateTimeFormat(value);
                setDateTimeFormat(value);
                appDateTimeFormat(value);
                refreshSettingsValue(value);
            }
        };
    }

    /**
     * The label is the date text, a space, then the time text from one array. Date 0 to 2 picks
     * entries 4 to 6 and time 0 to 1 picks entries 7 to 8, so date 1 with time 0 joins entries 5
     * and 7. Out-of-range values leave the label as is. A bound holder with a status view is
     * required.
     */
    private void refreshSettingsValue(DateTime dateTime) {
        String[] formatItems = getStringArray(R.array.dialog_date_time);
        if (dateTime.date >= 0 && dateTime.date <= 2) {
            if (dateTime.time >= 0 && dateTime.time <= 1) {
                itemViewHolder.getStatus().setText(formatItems[dateTime.date + 4] + " " + formatItems[dateTime.time + 7]);
            }
        }
    }

    private String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    private SetDateTimeFormatTask newSetDateTimeFormatTask() {
        return new SetDateTimeFormatTask(getContext());
    }

    /**
     * The Altek set result is ignored here, so neither the cache nor the label depends on it.
     */
    private SetDateTimeTaskAltek newSetDateTimeFormatTaskAltek() {
        return new SetDateTimeTaskAltek(getContext()){
            @Override
            protected TaskStatus onExecuting(String... values) {
                return super.onExecuting(values);
            }

            @Override
            public void onDone(boolean value) {

            }
        };
    }
}
