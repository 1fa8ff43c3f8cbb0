/*
 * Shows and changes the camera's speed alarm setting for one row of the settings list, whose
 * displayed text depends on both the speed alarm and the speed unit. Tapping the row fetches both
 * values from the device in one GetAllSettingsTask, caches them in AppPref and opens a flip picker
 * seeded with them. Applying a choice sends SET_SPEED_ALARM and rewrites the row text at once.
 * Binding the row reads the cached pair when both are marked initialised, and otherwise fetches
 * it. The adapter and view holder are static, so every instance shares the row most recently
 * passed to show or showStatus.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.AdasFlipPickerDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetAllSettingsTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.CommandNewNovatek;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

import java.util.HashMap;

public class SettingsSpeedAlarm {

    private static SetRecyclerAdapter parent;
    private static SetItemViewHolder itemViewHolder;
    /**
     * One-shot flag set by updateValueStatus; getStatus clears it and skips the cache for that
     * single call.
     */
    private static boolean mInterlockBySpeedUnit = false;

    /**
     * Fetches fresh unit and alarm values and opens the picker from the task callback rather than
     * from the cache, so the dialog always starts from what the device reports.
     */
    public void show(SetRecyclerAdapter adapter, RecyclerView.ViewHolder holder) {
        parent = adapter;
        itemViewHolder = (SetItemViewHolder) holder;
        getSpeedAlarm();
    }

    public void showStatus(SetRecyclerAdapter adapter, RecyclerView.ViewHolder holder) {
        parent = adapter;
        itemViewHolder = (SetItemViewHolder) holder;
        getStatus();
    }

    /**
     * Forces the status refresh to query the device instead of the cache; it reuses the view
     * holder from the last show or showStatus call, so one of those must have run first.
     */
    public void updateValueStatus() {
        mInterlockBySpeedUnit = true;
        getStatus();
    }

    private void getStatus(){
        // The flag is cleared before the query is started, so only this one call bypasses the
        // cache.
        if(mInterlockBySpeedUnit){
            mInterlockBySpeedUnit = false;
            newGetStatusTask().execute(getSpeedUnitId(), getSpeedAlarmId());
        }else {
            try {
                // Both parameters must be cached because the row text needs the unit to pick its
                // value list; a cached string that does not parse throws and is only logged.
                if (SettingsCmdUtils.getInstance().isInitSpeedUnitParameter() &&
                        SettingsCmdUtils.getInstance().isInitSpeedAlarmParameter()) {
                    final int getSpeedUnit = Integer.valueOf(AppPref.getSettingsCmdParameter("speed_unit"));
                    CrashlyticsApi.cLogString("SettingsSpeedAlarm", " GetSpeedUnit from cache " + getSpeedUnit);
                    final int getSpeedAlarm = Integer.valueOf(AppPref.getSettingsCmdParameter("speed_alarm"));
                    CrashlyticsApi.cLogString("SettingsSpeedAlarm", " GetSpeedAlarm from cache " + getSpeedAlarm);

                    refreshSettingsValue(getSpeedUnit, getSpeedAlarm);
                } else {
                    newGetStatusTask().execute(getSpeedUnitId(), getSpeedAlarmId());
                }
            }catch (Exception e){
                CrashlyticsApi.cLogNonFatalException(e);
            }
        }
    }

    private void getSpeedAlarm() {
        newGetAllSettingsTask().execute(getSpeedUnitId(), getSpeedAlarmId());
    }

    private void popSpeedAlarm(final int unit, final int alarm) {
        newSpeedAlarmDialog(unit).show(alarm);
    }

    private void setSpeedAlarm(int pos) {
        final String posString = String.valueOf(pos);
        CrashlyticsApi.cLogString("SettingsSpeedAlarm", " setPos: " + posString);
        newSetSpeedAlarmTask().execute(posString);
    }

    /**
     * The callback looks up both values by command id; a missing or non-numeric entry makes the
     * parse throw, and the catch ends the callback without caching or opening the picker. Values
     * of -1 or below are not cached but are still passed to the picker.
     */
    private GetAllSettingsTask newGetAllSettingsTask() {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> hash) {
                try {
                    final int getSpeedUnit = Integer.valueOf(hash.get(getSpeedUnitId()));
                    final int getSpeedAlarm = Integer.valueOf(hash.get(getSpeedAlarmId()));

                    CrashlyticsApi.cLogString("SettingsSpeedAlarm", " newGetAllSettingsTask done, speedUnit: "
                            + getSpeedUnit + " , speedAlarm: " + getSpeedAlarm);

                    if (getSpeedUnit > -1) AppPref.setSettingsCmdParameter("speed_unit", "" + getSpeedUnit);
                    if (getSpeedAlarm > -1) AppPref.setSettingsCmdParameter("speed_alarm", "" + getSpeedAlarm);

                    popSpeedAlarm(getSpeedUnit, getSpeedAlarm);

                }catch (Exception e){}
            }
        };
    }

    private GetAllSettingsTask newGetStatusTask() {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> hash) {
                try {
                    final int getSpeedUnit = Integer.valueOf(hash.get(getSpeedUnitId()));
                    final int getSpeedAlarm = Integer.valueOf(hash.get(getSpeedAlarmId()));

                    CrashlyticsApi.cLogString("SettingsSpeedAlarm", " newGetStatusTask done, speedUnit: "
                            + getSpeedUnit + " , speedAlarm: " + getSpeedAlarm);

                    if (getSpeedUnit > -1) AppPref.setSettingsCmdParameter("speed_unit", "" + getSpeedUnit);
                    if (getSpeedAlarm > -1) AppPref.setSettingsCmdParameter("speed_alarm", "" + getSpeedAlarm);

                    refreshSettingsValue(getSpeedUnit, getSpeedAlarm);
                }catch (Exception e){}
            }
        };
    }

    /**
     * Applying records the choice for analytics, sends it to the device and updates the row
     * immediately, before the set task reports success.
     */
    private AdasFlipPickerDialog newSpeedAlarmDialog(final int unit) {
        return new AdasFlipPickerDialog(getContext(), unit, R.array.dialog_speed_alarm) {
            @Override
            public void onApply(int setPos) {
                trackingSpeedAlarm(unit, setPos);
                setSpeedAlarm(setPos);

                refreshSettingsValue(unit, setPos);
            }
        };
    }

    /**
     * Picks the mph list when unit is 1 and the km/h list for any other unit, then shows the entry
     * at setPos; positions outside 0..10 leave the text unchanged. For example, unit 0 with setPos
     * 3 shows the fourth km/h entry.
     */
    private void refreshSettingsValue(int unit, int setPos){
        final String speedUnit[] = (unit == 1) ?
                getStringArray(R.array.adas_mph_value):
                getStringArray(R.array.adas_kmh_value);

        if (setPos >= 0 && setPos <= 10)
            itemViewHolder.getStatus().setText(speedUnit[setPos]);
    }
    /**
     * Returns the command id as a string key into the GetAllSettingsTask result map, or an empty
     * string if reading the id throws.
     */
    private String getSpeedUnitId() {
        try {
            return String.valueOf(CommandNewNovatek.GET_SPEED_UNIT.getId());
        }catch (Exception e){
            return "";
        }
    }

    private String getSpeedAlarmId() {
        try {
            return String.valueOf(CommandNewNovatek.GET_SPEED_ALARM.getId());
        }catch (Exception e){
            return "";
        }
    }

    private String[] getStringArray(int resId){
        return getContext().getResources().getStringArray(resId);
    }


    /**
     * On success, caches the value the device confirmed and, for any value other than "0", asks
     * the adapter to set auto display off to never.
     */
    private CommonSetTask newSetSpeedAlarmTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_SPEED_ALARM")) {
            @Override
            protected void onSuccess(String value) {
                AppPref.setSettingsCmdParameter("speed_alarm", value);
                if (!value.equals("0")) parent.setAutoDisplayOffToNever();
            }
        };
    }

    /**
     * Every task and dialog here takes its Context from the adapter stored by show or showStatus.
     */
    private Context getContext() {
        return parent.getContext();
    }

    private void trackingSpeedAlarm(int unit, int value) {
        SettingsTracker.sendAdasKmhAndMphItem("speed_alarm", unit, value);
    }
}
