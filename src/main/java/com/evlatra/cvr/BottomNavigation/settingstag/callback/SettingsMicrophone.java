/*
 * Backs the microphone row of the settings list, whose switch reflects and changes the camera's
 * microphone setting over Wi-Fi. Each public entry point first stores the adapter and the row's
 * view holder, then starts one of three paths. show reads the value from the camera and opens a
 * MicrophoneDialog. showStatus refreshes the switch, from the AppPref cache when it is marked
 * initialised or from the camera otherwise. triggerSwitch sends a new value. Novatek and Altek
 * cameras use separate tasks and cache keys, and on any other device these paths do nothing.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolderWithSwitch;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.MicrophoneDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetVoiceRecordTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetVoiceRecordTaskAltek;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsMicrophone {

    /**
     * Every public entry point overwrites both fields, and task and dialog callbacks read them
     * only when they fire, so a callback that finishes after a later call updates the holder
     * passed most recently.
     */
    private SetRecyclerAdapter parent;
    private SetItemViewHolderWithSwitch itemViewHolder;

    /**
     * Always queries the camera rather than the cache, so the dialog opens only when the get
     * task's onDone fires.
     */
    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        getMicrophone();
    }

    /**
     * Checked maps to 1 and unchecked to 0. The switch is then set from this requested value, not
     * from the camera's reply.
     */
    public void triggerSwitch(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder, boolean checked) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        int index = checked ? 1 : 0;
        trackingMicrophone(index);
        setMicrophone(index);
        refreshSettingsValue(index);
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        getStatus();
    }
    /**
     * The cache is read only when the vendor's utility reports the parameter as initialised;
     * otherwise the switch waits for the camera's answer.
     */
    private void getStatus () {
        if (AppUtils.isNovatekDevice()) {
            if (SettingsCmdUtils.getInstance().isInitMicrophoneParameter()) {
                try {
                    // A null or non-numeric cached string makes Integer.valueOf throw. The
                    // exception is logged and the switch keeps its current state. Any non-zero
                    // value, such as 2, turns the switch on.
                    int value = Integer.valueOf(AppPref.getSettingsCmdParameter("microphone"));
                    CrashlyticsApi.cLogString("SettingsMicrophone", " GetMicrophone from cache " + value);
                    itemViewHolder.getSettingsSwitch().setChecked((value == 0)? false : true);
                } catch (Exception e) {
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            } else {
                // On this path the switch changes only inside newGetStatusTask's onDone, after the
                // camera replies.
                newGetStatusTask().execute();
            }

        } else if (AppUtils.isAltekDevice()) {
            if (SettingsAltekCmdUtils.getInstance().isInitMicrophoneParameter()) {
                try {
                    int value = Integer.valueOf(AppPref.getSettingsAltekCmdParameter("altek_microphone"));
                    CrashlyticsApi.cLogString("SettingsMicrophone", " GetVoiceRecordTaskAltek done " + value);
                    itemViewHolder.getSettingsSwitch().setChecked((value == 0)? false : true);
                } catch (Exception e) {
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            } else {
                newGetStatusTaskAltek().execute();
            }
        }
    }

    /* Action */
    private void getMicrophone() {
        // Unlike getStatus, this path has no cache check.
        if (AppUtils.isNovatekDevice()) {
            newGetMicrophoneTask().execute();
        } else if (AppUtils.isAltekDevice()) {
            newGetMicrophoneTaskAltek().execute();
        }
    }

    /**
     * A new dialog is built on each call, starting from the value just read from the camera.
     */
    private void popMicrophone(int value) {
        newMicrophoneDialog().show(value);
    }

    /**
     * The int is sent as its decimal string, for example 1 becomes "1".
     */
    private void setMicrophone(int value) {
        String strValue = String.valueOf(value);
        CrashlyticsApi.cLogString("SettingsMicrophone", " setMicrophone " + strValue);
        if (AppUtils.isNovatekDevice()) {
            newSetMicrophoneTask().execute(strValue);
        } else if (AppUtils.isAltekDevice()) {
            newSetMicrophoneTaskAltek().execute(strValue);
        }
    }

    private CommonGetTask newGetMicrophoneTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_MICROPHONE")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsMicrophone", " GetMicrophoneTask done- " + value);
                // The reply is cached before the dialog opens, so the cache matches the value the
                // dialog starts from.
                AppPref.setSettingsCmdParameter("microphone", "" + value);
                popMicrophone(value);
            }
        };
    }
    private GetVoiceRecordTaskAltek newGetMicrophoneTaskAltek() {
        return new GetVoiceRecordTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsMicrophone", " GetVoiceRecordTaskAltek done- " +  value);
                AppPref.setSettingsAltekCmdParameter("altek_microphone", "" + value);
                popMicrophone(value);
            }
        };
    }
    /* Action */
    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_MICROPHONE")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsMicrophone", " GetMicrophoneTask done " + value);
                AppPref.setSettingsCmdParameter("microphone", "" + value);
                itemViewHolder.getSettingsSwitch().setChecked((value == 0)? false : true);
            }
        };
    }
    private GetVoiceRecordTaskAltek newGetStatusTaskAltek() {
        return new GetVoiceRecordTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsMicrophone", " GetVoiceRecordTaskAltek done " +  value);
                AppPref.setSettingsAltekCmdParameter("altek_microphone", "" + value);
                itemViewHolder.getSettingsSwitch().setChecked((value == 0)? false : true);
            }
        };
    }

    /**
     * onApply repeats triggerSwitch's steps in the same order, using the value chosen in the
     * dialog.
     */
    private MicrophoneDialog newMicrophoneDialog() {
        return new MicrophoneDialog(getContext()) {
            @Override
            public void onApply(int value) {
                trackingMicrophone(value);
                setMicrophone(value);
                refreshSettingsValue(value);
            }
        };
    }

    private void refreshSettingsValue(int value) {
        itemViewHolder.getSettingsSwitch().setChecked((value == 0)? false : true);
    }

    /**
     * On success the cache takes the camera's result string, not the int that was sent.
     */
    private CommonSetTask newSetMicrophoneTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_MICROPHONE")) {
            @Override
            protected void onSuccess(String result) {
                AppPref.setSettingsCmdParameter("microphone", result);
            }
        };
    }
    /**
     * No callback is overridden here, so this class writes no cache entry after an Altek set.
     */
    private SetVoiceRecordTaskAltek newSetMicrophoneTaskAltek() {
        return new SetVoiceRecordTaskAltek(getContext());
    }

    /* Helper */
    private Context getContext() {
        // Throws a NullPointerException if called before a public entry point has set parent;
        // every task and dialog constructor here gets its context through this method.
        return parent.getContext();
    }

    /* trackingMicrophone */
    private void trackingMicrophone(int value) {
        // Reports the value that is about to be sent, before the set task runs.
        SettingsTracker.sendMicrophone("microphone", value);
    }
}
