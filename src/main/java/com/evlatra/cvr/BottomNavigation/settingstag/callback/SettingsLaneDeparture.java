/*
 * Drives the lane departure warning row of the settings list. It reads the current speed unit and
 * lane departure level from the device through a combined get task, or from cached preferences,
 * and shows the level as a speed label. Tapping the row fetches both values again and opens a
 * picker. Applying a choice first queries the recording resolution, and that callback then sends
 * the new level. The adapter and view holder are kept in static fields, so whichever instance last
 * called show or showStatus decides which row every later callback writes to.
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
import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

import java.util.HashMap;

public class SettingsLaneDeparture {

    /**
     * Static, so shared by all instances; getContext dereferences it, which means show or
     * showStatus must run before any other method.
     */
    private static SetRecyclerAdapter parent;
    private static SetItemViewHolder itemViewHolder;
    /**
     * One-shot flag: when set, the next getStatus skips the cache and asks the device, then clears
     * itself.
     */
    private static boolean mInterlockBySpeedUnit = false;

    /**
     * Always fetches both values from the device rather than the cache, so the picker opens with
     * the device's current level.
     */
    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {

        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;

        getLaneDeparture();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;

        getStatus();
    }

    /**
     * Forces the next status read to bypass the cache; it reuses the holder and adapter stored by
     * the previous show or showStatus call.
     */
    public void updateValueStatus(){
        mInterlockBySpeedUnit = true;
        getStatus();
    }

    private void getStatus() {

        // The flag is cleared before the task starts, so only this one call bypasses the cache.
        if(mInterlockBySpeedUnit){
            mInterlockBySpeedUnit = false;
            newGetStatusTask().execute(getSpeedUnitId(), getLaneDepartureId());
        }
        else if(SettingsCmdUtils.getInstance().isInitSpeedUnitParameter() && SettingsCmdUtils.getInstance().isInitLaneDepartureParameter()){

            try{
                // A value that is missing or not numeric throws here; it is logged as non-fatal
                // and the label keeps its old text.
                int speedUnit = Integer.valueOf(AppPref.getSettingsCmdParameter("speed_unit"));
                CrashlyticsApi.cLogString("SettingsLaneDeparture", " GetSpeedUnit from cache " + speedUnit);
                int key = Integer.valueOf(AppPref.getSettingsCmdParameter("lane_departure"));
                CrashlyticsApi.cLogString("SettingsLaneDeparture", " GetLaneDeparture from cache " + key);
                refreshSettingsValue(speedUnit, key);
            }catch (Exception e){
                CrashlyticsApi.cLogNonFatalException(e);
            }
        }else
            newGetStatusTask().execute(getSpeedUnitId(), getLaneDepartureId());

    }

    private void getLaneDeparture() {
        newGetAllSettingsTask().execute(getSpeedUnitId(), getLaneDepartureId());
    }

    private void popLaneDeparture(int speedUnitVal, int laneDepartureVal) {
        newLaneDepartureDialog(speedUnitVal).show(laneDepartureVal);
    }

    /**
     * The level is not sent directly: the resolution query runs first, and its callback sends
     * SET_LDWS, so the resolution notice always comes before the set command.
     */
    private void setLaneDeparture(int key) {
        String setLdwsPos = String.valueOf(key);
        newGetResolutionTask(setLdwsPos).execute(getResolutionId());
    }

    private GetAllSettingsTask newGetAllSettingsTask() {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> map) {
                try {
                    // If either id is absent from the map or is not numeric, parsing throws and
                    // the catch ends the callback, so no dialog opens.
                    int speedUnitVal = Integer.valueOf(map.get(getSpeedUnitId()));
                    int laneDepartureVal = Integer.valueOf(map.get(getLaneDepartureId()));
                    CrashlyticsApi.cLogString("SettingsLaneDeparture", " newGetAllSettingsTask done, speedUnit: " + speedUnitVal + " , laneDeparture: "+laneDepartureVal);

                    // Only non-negative values are cached, but the picker still opens with
                    // whatever values were parsed, including negative ones.
                    if(speedUnitVal > -1)
                        AppPref.setSettingsCmdParameter("speed_unit", ""+speedUnitVal);
                    if(laneDepartureVal > -1)
                        AppPref.setSettingsCmdParameter("lane_departure", ""+laneDepartureVal);

                    popLaneDeparture(speedUnitVal, laneDepartureVal);

                }catch (Exception e){ /* empty */ }
            }
        };
    }

    private GetAllSettingsTask newGetStatusTask() {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> map) {
                try {
                    int speedUnitVal = Integer.valueOf(map.get(getSpeedUnitId()));
                    int laneDepartureVal = Integer.valueOf(map.get(getLaneDepartureId()));
                    CrashlyticsApi.cLogString("SettingsLaneDeparture", " newGetStatusTask done, speedUnit: " + speedUnitVal + " , laneDeparture: " + laneDepartureVal);

                    if(speedUnitVal > -1)
                        AppPref.setSettingsCmdParameter("speed_unit", "" + speedUnitVal);
                    if(laneDepartureVal > -1)
                        AppPref.setSettingsCmdParameter("lane_departure", "" + laneDepartureVal);

                    refreshSettingsValue(speedUnitVal, laneDepartureVal);

                }catch (Exception e){ /* empty */ }
            }
        };
    }

    private GetAllSettingsTask newGetResolutionTask(String setLdwsPos) {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> map) {
                try {
                    // Stays -1 if the resolution can't be read, so the set command is still sent.
                    int resolution = -1;
                    try {
                        resolution = Integer.valueOf(map.get(getResolutionId()));
                    } catch (Exception e) {
                        CrashlyticsApi.cLogNonFatalException(e);
                    }
                    // A resolution of 0 on a model with a resolution limitation shows the
                    // switch-to-1080p30 dialog, labelled with this setting's name; the level is
                    // sent either way.
                    if(resolution == 0 && ModelUtils.hasResolutionLimitation())
                        HomeHandlerTool.showResolutionSwitchTo1080P30FpsDialog(getContext().getString(R.string.lane_departure));

                    CrashlyticsApi.cLogString("SettingsLaneDeparture", " ldws: " + setLdwsPos + " , resolution: " + resolution);
                    newSetLaneDepartureTask().execute(setLdwsPos);
                }catch (Exception e){ /* empty */ }

            }
        };
    }

    /**
     * The speed unit is captured so the label refresh after apply uses the same unit the picker
     * showed.
     */
    private AdasFlipPickerDialog newLaneDepartureDialog(final int speedUnitVal) {
        return new AdasFlipPickerDialog(getContext(), speedUnitVal, R.array.dialog_lane_departure) {
            @Override
            public void onApply(int key) {
                trackingLaneDeparture(speedUnitVal, key);
                setLaneDeparture(key);
                // The label is updated at once, before the device confirms the set.
                refreshSettingsValue(speedUnitVal, key);
            }
        };
    }

    /**
     * A speed unit of 1 picks the mph labels and any other value, including -1, picks km/h; for
     * example, unit 1 with key 3 shows adas_mph_value[3].
     */
    private void refreshSettingsValue(int speedUnitVal, int key) {
        String[] stringArray = speedUnitVal == 1 ? getStringArray(R.array.adas_mph_value) : getStringArray(R.array.adas_kmh_value);

        // Keys outside 0..10 leave the label unchanged, so both arrays need at least 11 entries.
        if(key >=0 && key <=10)
            itemViewHolder.getStatus().setText(stringArray[key]);
    }

    /**
     * The command id becomes the string key used both as a task argument and for map lookups; if
     * reading it throws, an empty string is used instead.
     */
    private String getSpeedUnitId() {
        try{
            return String.valueOf(CommandNewNovatek.GET_SPEED_UNIT.getId());
        }catch (Exception e){
            return "";
        }
    }

    private String getLaneDepartureId() {
        try{
            return String.valueOf(CommandNewNovatek.GET_LDWS.getId());
        }catch (Exception e){
            return "";
        }
    }

    private String getResolutionId() {
        try{
            return String.valueOf(CommandNewNovatek.GET_RESOLUTION.getId());
        }catch (Exception e){
            return "";
        }
    }

    private String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    /**
     * The device's confirmed value is cached; any value other than "0" makes the adapter set auto
     * display off to never and refresh the resolution row.
     */
    private CommonSetTask newSetLaneDepartureTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_LDWS")) {
            @Override
            protected void onSuccess(String cmdValue) {
                AppPref.setSettingsCmdParameter("lane_departure", cmdValue);

                if(!cmdValue.equals("0")) {
                    parent.setAutoDisplayOffToNever();
                    parent.updateResolutionStatus();
                }
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingLaneDeparture(int speedUnitVal, int key) {
        SettingsTracker.sendAdasKmhAndMphItem("lane_departure", speedUnitVal, key);
    }

}
