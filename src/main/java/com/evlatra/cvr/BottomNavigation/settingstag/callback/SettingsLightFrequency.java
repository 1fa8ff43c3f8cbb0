/*
 * Drives the light frequency row of the settings list, and does nothing unless the device is a
 * Novatek one. Tapping the row reads GET_FREQUENCY from the device, caches it and opens a picker
 * at that value. showStatus uses the cached value when it has been initialised and queries the
 * device otherwise. Applying a choice updates the label at once and sends SET_FREQUENCY, caching
 * the value the device returns on success. Unlike the lane departure handler, the adapter and
 * holder are per-instance fields.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.LightFrequencyDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsLightFrequency {

    /**
     * Set by show or showStatus; getContext dereferences it, so those calls must come first.
     */
    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;

        getLightFrequency();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;

        getStatus();
    }

    private void getStatus() {
        // On other devices the label is left untouched and no command is sent.
        if(AppUtils.isNovatekDevice()){
            if(SettingsCmdUtils.getInstance().isInitLightFrequencyParameter()){
                try{
                    int key = Integer.valueOf(AppPref.getSettingsCmdParameter("light_frequency"));
                    CrashlyticsApi.cLogString("SettingsLightFrequency", " GetLightFrequency from cache " + key);
                    refreshSettingsValue(key);
                }catch (Exception e){
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            }else
                newGetStatusTask().execute();
        }
    }

    private void getLightFrequency() {
        if(AppUtils.isNovatekDevice())
            newGetLightFrequencyTask().execute();
    }

    private void popLightFrequency(int key) {
        newLightFrequencyDialog().show(key);
    }

    private void setLightFrequency(int key) {
        String keyStr = String.valueOf(key);
        CrashlyticsApi.cLogString("SettingsLightFrequency", " setLightFrequency " + keyStr);

        if(AppUtils.isNovatekDevice())
            newSetLightFrequencyTask().execute(keyStr);
    }

    private CommonGetTask newGetLightFrequencyTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_FREQUENCY")) {
            @Override
            public void onDone(int result) {
                CrashlyticsApi.cLogString("SettingsLightFrequency", " GetLightFrequencyTask done- " + result);
                // The raw result is cached without any range check, then the picker opens at that
                // key.
                AppPref.setSettingsCmdParameter("light_frequency", ""+result);
                popLightFrequency(result);
            }
        };
    }

    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_FREQUENCY")) {
            @Override
            public void onDone(int result) {
                CrashlyticsApi.cLogString("SettingsLightFrequency", " GetLightFrequencyTask done " + result);
                AppPref.setSettingsCmdParameter("light_frequency", ""+result);
                refreshSettingsValue(result);
            }
        };
    }

    private LightFrequencyDialog newLightFrequencyDialog() {
        return new LightFrequencyDialog(getContext()) {
            @Override
            public void onApply(int key) {
                trackingLightFrequency(key);
                setLightFrequency(key);
                // The label changes before the set command completes, showing the chosen value
                // optimistically.
                refreshSettingsValue(key);
            }
        };
    }

    /**
     * Only keys 0 and 1 are displayed; they map to entries 4 and 5 of the dialog array with
     * newlines removed, so key 1 shows stringArray[5]. Other keys leave the label unchanged.
     */
    private void refreshSettingsValue(int key) {
        String[] stringArray = getStringArray(R.array.dialog_light_freq);
        if(key >=0 && key <=1)
            itemViewHolder.getStatus().setText(stringArray[key + 4].replaceAll("\\n", ""));
    }

    private CommonSetTask newSetLightFrequencyTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_FREQUENCY")) {
            @Override
            protected void onSuccess(String cmdValue) {
                // Caches the value string passed to onSuccess, not the key chosen in the dialog.
                AppPref.setSettingsCmdParameter("light_frequency", cmdValue);
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingLightFrequency(int key) {
        SettingsTracker.sendLightFrequency("light_frequency", key);
    }

    private String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

}
