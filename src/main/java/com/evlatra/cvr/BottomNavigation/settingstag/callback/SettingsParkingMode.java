/*
 * Keeps the parking-mode switch of the settings list in step with the camera. The camera reports
 * and accepts this setting through its motion-detection get and set commands. Every path here acts
 * only on Novatek devices and does nothing on any other. Public entry points store the adapter and
 * the row's view holder for later callbacks, then either read the value or send a new one. Reads
 * use the AppPref "parking_mode" string when SettingsCmdUtils marks it initialised, and query the
 * camera otherwise.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolderWithSwitch;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsParkingMode {

    /**
     * Callbacks read these fields when they fire, so they act on the holder from the most recent
     * public call.
     */
    private SetRecyclerAdapter parent;
    private SetItemViewHolderWithSwitch itemViewHolder;


    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        getParkingMode();
    }

    /**
     * Checked becomes 1 and unchecked 0. The switch shows this requested value at once rather than
     * waiting for the camera.
     */
    public void triggerSwitch(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder, boolean checked) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        int index = checked ? 1 : 0;
        trackingParkingMode(index);
        setParkingMode(index);
        refreshSettingsValue(index);
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        getStatus();
    }
    /**
     * On a cache miss the switch stays as it is until newGetStatusTask's onDone sets it from the
     * camera's reply.
     */
    private void getStatus () {
        if (AppUtils.isNovatekDevice()) {
            if (SettingsCmdUtils.getInstance().isInitParkingModeParameter()) {
                try {
                    // A null or non-numeric cached string throws here. The exception is logged and
                    // the switch is left unchanged. Any non-zero value switches it on.
                    int value = Integer.valueOf(AppPref.getSettingsCmdParameter("parking_mode"));
                    CrashlyticsApi.cLogString("SettingsParkingMode", " GetParkingMode from cache " + value);
                    itemViewHolder.getSettingsSwitch().setChecked((value == 0)? false : true);
                } catch (Exception e) {
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            } else {
                newGetStatusTask().execute();
            }
        }
    }

    /**
     * Uses the same cache check as getStatus. On a miss, however, newGetParkingModeTask only
     * stores the reply, so the switch is not updated by this path.
     */
    private void getParkingMode() {
        if (AppUtils.isNovatekDevice()) {
            if (SettingsCmdUtils.getInstance().isInitParkingModeParameter()) {
                try {
                    int value = Integer.valueOf(AppPref.getSettingsCmdParameter("parking_mode"));
                    CrashlyticsApi.cLogString("SettingsParkingMode", " GetParkingMode from cache " + value);
                    itemViewHolder.getSettingsSwitch().setChecked((value == 0)? false : true);
                } catch (Exception e) {
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            } else {
                newGetParkingModeTask().execute();
            }
        }
    }

    /**
     * Devices other than Novatek send nothing, although triggerSwitch has already updated the
     * switch and tracked the value.
     */
    private void setParkingMode(int value) {

        String strValue = String.valueOf(value);
        CrashlyticsApi.cLogString("setParkingMode", " setParkingMode " + strValue);
        if (AppUtils.isNovatekDevice()) {
            newSetParkingModeTask().execute(strValue);
        }
    }

    private CommonGetTask newGetParkingModeTask() {
        // The motion-detection command is used for the parking-mode value.
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_MOTION_DET")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsParkingMode", " GetParkingModeTask done- " + value);
                AppPref.setSettingsCmdParameter("parking_mode", "" + value);
            }
        };
    }
    /* Action */
    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_MOTION_DET")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsParkingMode", " GetParkingModeTask done " + value);
                AppPref.setSettingsCmdParameter("parking_mode", "" + value);
                itemViewHolder.getSettingsSwitch().setChecked((value == 0)? false : true);
            }
        };
    }
    /**
     * Zero unchecks the switch and every other value checks it.
     */
    private void refreshSettingsValue(int value) {
        itemViewHolder.getSettingsSwitch().setChecked((value == 0)? false : true);
    }

    private CommonSetTask newSetParkingModeTask() {
        // On success the camera's result string, not the sent int, becomes the cached parking_mode
        // value.
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_MOTION_DET")) {
            @Override
            protected void onSuccess(String result) {
                AppPref.setSettingsCmdParameter("parking_mode", result);
            }
        };
    }

    /* Helper */
    private Context getContext() {
        // parent must already be set, which each public entry point does before any task is built.
        return parent.getContext();
    }

    /* trackingParkingMode */
    private void trackingParkingMode(int value) {
        // Called before the set task so the tracked value is the one requested, whatever the
        // camera answers.
        SettingsTracker.sendParkingMode("parking_mode", value);
    }
}
