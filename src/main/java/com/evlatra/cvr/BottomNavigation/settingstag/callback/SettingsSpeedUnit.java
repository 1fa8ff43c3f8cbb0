/*
 * Shows and changes the speed unit setting for one settings row. Tapping the row queries
 * GET_SPEED_UNIT, caches the result in AppPref and opens a SpeedUnitDialog at that unit. Applying
 * a choice sends SET_SPEED_UNIT and updates the row text right away. Once the device confirms, the
 * value is stored and the adapter is told to update the ADAS unit. Binding the row uses the cached
 * unit when SettingsCmdUtils marks it initialised, and otherwise queries the device.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.SpeedUnitDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsSpeedUnit {

    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter adapter, RecyclerView.ViewHolder holder){
        parent = adapter;
        itemViewHolder = (SetItemViewHolder) holder;
        getSpeedUnit();
    }

    public void showStatus(SetRecyclerAdapter adapter, RecyclerView.ViewHolder holder){
        parent = adapter;
        itemViewHolder = (SetItemViewHolder) holder;
        getStatus();
    }

    /**
     * A cached value that fails to parse is logged as a non-fatal exception and the row text is
     * left unchanged.
     */
    private void getStatus() {
        if(SettingsCmdUtils.getInstance().isInitSpeedUnitParameter()){
            try {
                final int getSpeedUnit = Integer.valueOf(AppPref.getSettingsCmdParameter("speed_unit"));
                CrashlyticsApi.cLogString("SettingsSpeedUnit", " GetSpeedUnit from cache " + getSpeedUnit);
                refreshSettingsValue(getSpeedUnit);
            }catch (Exception e){
                CrashlyticsApi.cLogNonFatalException(e);
            }
        }else{
            newGetStatusTask().execute();
        }
    }


    private void getSpeedUnit() {
        newGetSpeedUnitTask().execute();
    }

    private void popSpeedUnit(final int unit) {
        newSpeedUnitDialog().show(unit);
    }

    private void setSpeedUnit(int pos) {
        final String posString = String.valueOf(pos);
        CrashlyticsApi.cLogString("SettingsSpeedUnit", " setUnit " + posString);
        newSetSpeedUnitTask().execute(posString);
    }

    /**
     * Unlike the status task, this one opens the picker with the unit it read instead of
     * refreshing the row.
     */
    private CommonGetTask newGetSpeedUnitTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_SPEED_UNIT")) {
            @Override
            public void onDone(final int result) {

                CrashlyticsApi.cLogString("SettingsSpeedUnit", " GetSpeedUnitTask done- " + result);
                // The result is cached whatever its value, including negative ones, although
                // refreshSettingsValue only displays 0 or 1.
                AppPref.setSettingsCmdParameter("speed_unit", "" + result);

                popSpeedUnit(result);
            }
        };
    }

    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_SPEED_UNIT")) {
            @Override
            public void onDone(final int result) {

                CrashlyticsApi.cLogString("SettingsSpeedUnit", " GetSpeedUnitTask done " + result);
                AppPref.setSettingsCmdParameter("speed_unit", "" + result);

                refreshSettingsValue(result);
            }
        };
    }

    private SpeedUnitDialog newSpeedUnitDialog() {
        return new SpeedUnitDialog(getContext()) {
            @Override
            public void onApply(int setPos) {
                trackingSpeedUnit(setPos);
                setSpeedUnit(setPos);

                refreshSettingsValue(setPos);
            }
        };
    }

    /**
     * Only unit positions 0 and 1 are shown, taken from entries 4 and 5 of the dialog_speed_unit
     * array: 0 shows entry 4 and 1 shows entry 5. Other values leave the text as it was.
     */
    private void refreshSettingsValue(int setPos){
        final String statusArray[] = getStringArray(R.array.dialog_speed_unit);

        if (setPos >= 0 && setPos <= 1)
            itemViewHolder.getStatus().setText(statusArray[setPos + 4]);
    }
    private String[] getStringArray(int resId){
        return getContext().getResources().getStringArray(resId);
    }

    private CommonSetTask newSetSpeedUnitTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_SPEED_UNIT")) {
            @Override
            protected void onSuccess(String value) {
                AppPref.setSettingsCmdParameter("speed_unit", value);
                parent.updateADASUnitBySpeedUnit();
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }
    private void trackingSpeedUnit(int index) {
        SettingsTracker.sendSpeedUnit("speed_unit", index);
    }
}
