/*
 * Drives the loop recording switch row, where a checked switch stands for device value 0 and an
 * unchecked one for 1. Toggling the switch tracks the change, sends SET_LOOP_REC and sets the
 * switch to match. showStatus reads the cached value when it has been initialised, or queries
 * GET_LOOP_REC. Device commands are sent only on models using the new command set.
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
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsLoopRecord {

    private SetRecyclerAdapter parent;
    private SetItemViewHolderWithSwitch itemViewHolder;

    public void triggerSwitch(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder, boolean isChecked){
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;

        // Inverts the switch into the device value: checked gives 0 and unchecked gives 1,
        // matching the key == 0 test used when reading.
        int togValue = !isChecked? 1 : 0;
        trackingLoopRecord(togValue);
        setLoopRecord(togValue);
        // Sets the switch to the state it was toggled to, even on models where no command is sent.
        refreshSettingsValue(togValue);
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;

        getStatus();
    }

    private void getStatus() {
        // On other models the switch keeps whatever state it already shows.
        if(ModelUtils.isNewCommandSet()){
            if(SettingsCmdUtils.getInstance().isInitLoopRecordParameter()){
                try{
                    int key = Integer.valueOf(AppPref.getSettingsCmdParameter("loop_record"));
                    CrashlyticsApi.cLogString("SettingsLoopRecord", " GetLoopRecord from cache " + key);

                    // Parse failures skip this line, so the switch keeps its previous state.
                    itemViewHolder.getSettingsSwitch().setChecked(key == 0);

                }catch (Exception e){
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            }else
                newGetStatusTask().execute();
        }
    }

    private void setLoopRecord(int key) {
        String keyStr = String.valueOf(key);
        CrashlyticsApi.cLogString("SettingsLoopRecord", " setLoopRecord " + keyStr);

        if(ModelUtils.isNewCommandSet())
            newSetLoopRecordTask().execute(keyStr);
    }

    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_LOOP_REC")) {
            @Override
            public void onDone(int result) {
                CrashlyticsApi.cLogString("SettingsLoopRecord", " GetLoopRecordTask done " + result);
                // Any result, including a negative one, is cached; the switch is checked only for
                // 0.
                AppPref.setSettingsCmdParameter("loop_record", ""+result);
                itemViewHolder.getSettingsSwitch().setChecked(result == 0);
            }
        };
    }

    private void refreshSettingsValue(int key) {
        itemViewHolder.getSettingsSwitch().setChecked(key == 0);
    }

    private CommonSetTask newSetLoopRecordTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_LOOP_REC")) {
            @Override
            protected void onSuccess(String cmdValue) {
                // Caches the value string passed to onSuccess, so the cache reflects what the set
                // task reports rather than the toggle.
                AppPref.setSettingsCmdParameter("loop_record", cmdValue);
            }
        };
    }

    /**
     * Relies on parent having been set by triggerSwitch or showStatus.
     */
    private Context getContext() {
        return parent.getContext();
    }

    private void trackingLoopRecord(int togValue) {
        SettingsTracker.sendLoopRecord("loop_record", togValue);
    }
}
