/*
 * Reads and sets the forward collision warning level with Novatek command ids and shows it in a
 * settings row using speed-unit-specific labels. show() fetches speed unit and level together and
 * opens a picker dialog. showStatus() fills the status text from cached preferences when both are
 * initialized, and from the device otherwise. Applying a level first reads the recording
 * resolution and may show a warning, then sends SET_FCWS; a non-zero level also changes other
 * settings through the adapter. The adapter, holder and refresh flag are static, so every instance
 * shares them.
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

/**
 * FCWS
 */
public class SettingsForwardCollision {
    /**
     * Static, so the this-qualified assignments in show and showStatus overwrite these for all
     * instances, and callbacks of earlier tasks write to the most recently shown row.
     */
    private static SetRecyclerAdapter parent;
    private static SetItemViewHolder itemViewHolder;
    /**
     * One-shot flag set by updateValueStatus that makes the next getStatus skip the cache and
     * query the device.
     */
    private static boolean mInterlockBySpeedUnit = false;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder holder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) holder;
        getForwardCollision();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder holder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) holder;
        getStatus();
    }

    /**
     * Forces a device read even when both cached values are initialized; it needs parent and
     * itemViewHolder to have been set by an earlier show or showStatus.
     */
    public void updateValueStatus(){
        mInterlockBySpeedUnit = true;
        getStatus();
    }

    private void getStatus() {
        if (mInterlockBySpeedUnit) {
            mInterlockBySpeedUnit = false;
            // The flag is cleared before the task is created, so only this one call bypasses the
            // cache.
            newGetStatusTask().execute(getSpeedUnitId(), getForwardCollisionId());
        } else if (SettingsCmdUtils.getInstance().isInitSpeedUnitParameter() &&
                SettingsCmdUtils.getInstance().isInitForwardCollisionParameter()) {
            try {
                // A missing or non-numeric cache entry throws here; the catch logs it and no text
                // is set.
                int speedUnit = Integer.valueOf(AppPref.getSettingsCmdParameter("speed_unit"));
                CrashlyticsApi.cLogString("SettingsForwardCollision", " GetSpeedUnit from cache " + speedUnit);
                int forwardCollision = Integer.valueOf(AppPref.getSettingsCmdParameter("forward_collision"));
                CrashlyticsApi.cLogString("SettingsForwardCollision", " GetForwardCollision from cache " + forwardCollision);
                refreshSettingsValue(speedUnit, forwardCollision);
            } catch (Exception e) { CrashlyticsApi.cLogNonFatalException(e); }
        } else {
            newGetStatusTask().execute(getSpeedUnitId(), getForwardCollisionId());
        }
    }

    private void getForwardCollision() {
        // Both command ids go in one request, and the result map is keyed by those same id
        // strings.
        newGetAllSettingsTask().execute(getSpeedUnitId(), getForwardCollisionId());
    }

    private void popForwardCollision(int speedUnit, int forwardCollision) {
        newForwardCollisionDialog(speedUnit)
                .show(forwardCollision);
    }

    private void setForwardCollision(int forwardCollision) {
        // The resolution is queried first; the SET_FCWS command itself is sent from that task's
        // callback with the chosen level.
        newGetResolutionTask(String.valueOf(forwardCollision)).execute(getResolutionId());
    }

    private GetAllSettingsTask newGetAllSettingsTask() {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> settings) {
                try {
                    // If either entry is missing or non-numeric, Integer.valueOf throws and the
                    // empty catch drops the whole result, so no dialog opens.
                    int speedUnit = Integer.valueOf(settings.get(getSpeedUnitId()));
                    int  forwardCollision = Integer.valueOf(settings.get(getForwardCollisionId()));

                    CrashlyticsApi.cLogString("SettingsForwardCollision", " newGetAllSettingsTask done, speedUnit: " + speedUnit
                            + " , forwardCollision: " + forwardCollision);

                    // A negative value is not cached but is still passed on, where
                    // refreshSettingsValue ignores a negative level.
                    if (-1 < speedUnit) {
                        AppPref.setSettingsCmdParameter("speed_unit", speedUnit + "");
                    }
                    if (-1 < forwardCollision) {
                        AppPref.setSettingsCmdParameter("forward_collision", forwardCollision + "");
                    }
                    popForwardCollision(speedUnit, forwardCollision);
                } catch (Exception ignore) { }
            }
        };
    }

    private GetAllSettingsTask newGetStatusTask() {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> settings) {
                try {
                    int speedUnit = Integer.valueOf(settings.get(getSpeedUnitId()));
                    int forwardCollision = Integer.valueOf(settings.get(getForwardCollisionId()));

                    CrashlyticsApi.cLogString("SettingsForwardCollision", " newGetStatusTask done, speedUnit: " + speedUnit
                            + " , forwardCollision: " + forwardCollision);

                    if (-1 < speedUnit) {
                        AppPref.setSettingsCmdParameter("speed_unit", speedUnit + "");
                    }
                    if (-1 < forwardCollision) {
                        AppPref.setSettingsCmdParameter("forward_collision", forwardCollision + "");
                    }
                    refreshSettingsValue(speedUnit, forwardCollision);
                } catch (Exception ignore) { }
            }
        };
    }

    private GetAllSettingsTask newGetResolutionTask(final String finalValue) {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> resolutionParams) {
                try {
                    // Stays -1 when the resolution is missing or unparsable, which never triggers
                    // the warning below.
                    int resolution = -1;
                    try {
                        resolution = Integer.valueOf(resolutionParams.get(getResolutionId()));
                    } catch (Exception e) {
                        CrashlyticsApi.cLogNonFatalException(e);
                    }

                    // Resolution 0 on a model with the limitation only shows a warning dialog
                    // titled with the forward collision string; the set is sent either way.
                    if ((0 == resolution) && ModelUtils.hasResolutionLimitation()) {
                        HomeHandlerTool.showResolutionSwitchTo1080P30FpsDialog(getContext().getString(R.string.forward_collision));
                    }
                    CrashlyticsApi.cLogString("SettingsForwardCollision", " fcws: " + finalValue
                            + " , resolution: " + resolution);

                    newSetForwardCollisionTask().execute(finalValue);
                } catch (Exception ignore) { }
            }
        };
    }

    private AdasFlipPickerDialog newForwardCollisionDialog(final int speedUnit) {
        return new AdasFlipPickerDialog(getContext(), speedUnit, R.array.dialog_forward_collision) {
            @Override
            public void onApply(int forwardCollision) {
                trackingForwardCollision(speedUnit, forwardCollision);
                setForwardCollision(forwardCollision);
                // The row text updates immediately on apply, before the resolution query and set
                // command finish.
                refreshSettingsValue(speedUnit, forwardCollision);
            }
        };
    }

    private void refreshSettingsValue(int speedUnit, int forwardCollision) {
        String[] adasValueArray;
        // Any speed unit other than 1, including -1 from a failed read, selects the km/h labels.
        if (1 == speedUnit) {
            adasValueArray = getStringArray(R.array.adas_mph_value);
        } else {
            adasValueArray = getStringArray(R.array.adas_kmh_value);
        }

        // The level indexes the label array directly, so each array needs at least 11 entries for
        // levels 0 to 10; e.g. speed unit 1 and level 3 shows adas_mph_value[3], while levels
        // outside 0 to 10 leave the text unchanged.
        if ((0 <= forwardCollision) && (10 >= forwardCollision)) {
            itemViewHolder.getStatus().setText(adasValueArray[forwardCollision]);
        }
    }

    /**
     * Returns the command id as text, the key used both in the request and in the result map; ""
     * is returned if getId throws.
     */
    private String getSpeedUnitId() {
        try {
            int id = CommandNewNovatek.GET_SPEED_UNIT.getId();
            return String.valueOf(id);
        } catch (Exception ignore) { }
        return "";
    }

    private String getForwardCollisionId() {
        try {
            int id = CommandNewNovatek.GET_FCWS.getId();
            return String.valueOf(id);
        } catch (Exception ignore) { }
        return "";
    }

    private String getResolutionId() {
        try {
            int id = CommandNewNovatek.GET_RESOLUTION.getId();
            return String.valueOf(id);
        } catch (Exception ignore) { }
        return "";
    }

    private String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    private CommonSetTask newSetForwardCollisionTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_FCWS")) {
            @Override
            protected void onSuccess(String valueId) {
                AppPref.setSettingsCmdParameter("forward_collision", valueId);
                // Any level other than "0" sets auto display-off to never and refreshes the
                // resolution row through the adapter; for "0" only the cache is updated.
                if (!valueId.equals("0")) {
                    parent.setAutoDisplayOffToNever();
                    parent.updateResolutionStatus();
                }
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingForwardCollision(int adasSpeedUnit, int forwardCollision) {
        SettingsTracker.sendAdasKmhAndMphItem("forward_collision", adasSpeedUnit, forwardCollision);
    }

}
