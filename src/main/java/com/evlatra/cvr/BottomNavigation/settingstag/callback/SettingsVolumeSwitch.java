/*
 * Presents volume as an on/off switch and checks no device family. GET_VOLUME and SET_VOLUME go
 * through the shared Wi-Fi command tasks that the Novatek branches of the other settings items
 * use. The entry points store the adapter and switch row, then do one of three things: fetch the
 * level to open a VolumeSwitchDialog, refresh the switch from the cache or the device, or write 1
 * or 0 from the toggle. Any non-zero level shows as checked. Levels are cached under
 * "volume_switch", a key separate from the one SettingsVolume uses for the same command.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolderWithSwitch;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.VolumeSwitchDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

// Adjust the volume -> Switch
public class SettingsVolumeSwitch {

    private SetRecyclerAdapter parent;
    /**
     * Every update path dereferences this holder. A row of another type makes the cast in the
     * entry points throw ClassCastException.
     */
    private SetItemViewHolderWithSwitch itemViewHolder;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        getVolume();
    }
    // Applies the switch state as volume 1 or 0
    public void triggerSwitch(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder, boolean enable) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        // On maps to 1 and off to 0, and the switch is set from that value without waiting for a
        // reply.
        int volume = enable ? 1 : 0;
        trackingVolume(volume);
        setVolume(volume);
        refreshSettingsValue(volume);
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        getStatus();
    }

    // determine the status of VolumeSwitch
    private void getStatus() {
        // Once the parameter is loaded, the cached string is used. A missing or non-numeric value
        // makes Integer.valueOf throw; this is logged as non-fatal and the switch stays as it was.
        if(SettingsCmdUtils.getInstance().isInitVolumeSwitchParameter()) {
            try {
                int volume = Integer.valueOf(AppPref.getSettingsCmdParameter("volume_switch"));
                CrashlyticsApi.cLogString("SettingsVolumeSwitch", " GetVolume from cache " + volume);

                itemViewHolder.getSettingsSwitch().setChecked(volume != 0);
            } catch (Exception ex) {
                CrashlyticsApi.cLogNonFatalException(ex);
            }
        } else {
            newGetStatusTask().execute();
        }
    }

    // Fetches the current volume, then shows the dialog
    private void getVolume() {
        newGetVolumeTask().execute();
    }

    private void popVolume(int currentValue) {
        newVolomeDialog().show(currentValue);
    }
    private void setVolume(int value) {
        String volume = String.valueOf(value);
        CrashlyticsApi.cLogString("SettingsVolumeSwitch", " setVolume " + volume);
        newSetVolumeTask().execute(volume);
    }

    private CommonGetTask newGetVolumeTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_VOLUME")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVolumeSwitch", " GetVolumeTask done- " + value);
                // Caching on read lets a later getStatus take the cached path.
                AppPref.setSettingsCmdParameter("volume_switch", ""+value);

                // Passes the raw level unchanged to the dialog.
                popVolume(value);
            }
        };
    }

    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_VOLUME")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVolumeSwitch", " GetVolumeTask done " + value);
                AppPref.setSettingsCmdParameter("volume_switch", ""+value);

                itemViewHolder.getSettingsSwitch().setChecked(value != 0);
            }
        };
    }

    private VolumeSwitchDialog newVolomeDialog() {
        return new VolumeSwitchDialog(getContext()) {
            @Override
            public void onApply(int value) {
                // Follows the same order as the toggle: track, send, then set the switch.
                trackingVolume(value);
                setVolume(value);
                refreshSettingsValue(value);
            }
        };
    }

    private void refreshSettingsValue(int value) {
        itemViewHolder.getSettingsSwitch().setChecked(value != 0);
    }

    private CommonSetTask newSetVolumeTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_VOLUME")) {
            @Override
            protected void onSuccess(String value) {
                // The cache is updated only after the set succeeds.
                AppPref.setSettingsCmdParameter("volume_switch", value);
            }
        };
    }

    private Context getContext() { return parent.getContext(); }
    private void trackingVolume(int value){
        // Reported under the "volume" name, the same one SettingsVolume uses, so both settings
        // share this tracking key.
        SettingsTracker.sendVolume("volume", value);
    }
}
