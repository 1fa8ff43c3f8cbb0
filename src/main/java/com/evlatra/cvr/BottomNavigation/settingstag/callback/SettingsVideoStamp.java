/*
 * Turns the date and time stamp on recorded video on or off for two camera firmware families,
 * picked by the AppUtils device checks. Each public entry point stores the adapter and casts the
 * row to the holder that family uses: a switch row for Novatek and a menu row for Altek. It then
 * reads or writes the value through a task whose callbacks update that row. Reads and the switch
 * toggle also tell the adapter whether to show the date/time format item. Novatek values are
 * cached in AppPref under "video_stamp", while the Altek path here queries the device every time.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolderWithSwitch;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.VideoStampDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetVideoStampTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetVideoStampTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

// enable or disable the features of the system time display
public class SettingsVideoStamp {

    /**
     * Provides the Context for every task and dialog, so one of the entry points must set it
     * before any of them is built.
     */
    private SetRecyclerAdapter parent;
    /**
     * Set only on Altek devices, and only the Altek branches read it.
     */
    private SetItemViewHolder itemViewHolderWithMenu;
    /**
     * Set only on Novatek devices. The Novatek branches dereference it, so the holder passed in
     * must match the device family.
     */
    private SetItemViewHolderWithSwitch itemViewHolderWithSwitch;
    /**
     * Records the row before getVideoStamp so that the task callbacks can reach the adapter and
     * holder. The callbacks read these fields when they run.
     */
    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        // A holder of the wrong type makes this cast throw ClassCastException. On a device of
        // neither family no holder is stored, and the later calls do nothing.
        if(AppUtils.isNovatekDevice()) {
            this.itemViewHolderWithSwitch = (SetItemViewHolderWithSwitch) viewHolder;
        } else if(AppUtils.isAltekDevice()) {
            this.itemViewHolderWithMenu = (SetItemViewHolder) viewHolder;
        }
        getVideoStamp();
    }
    // Applies the switch state and shows or hides the date/time format item
    public void triggerSwitch(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder, boolean enable) {
        this.parent = parent;
        if(AppUtils.isNovatekDevice()) {
            this.itemViewHolderWithSwitch = (SetItemViewHolderWithSwitch) viewHolder;
        } else if(AppUtils.isAltekDevice()) {
            this.itemViewHolderWithMenu = (SetItemViewHolder) viewHolder;
        }
        int stamp = enable ? 1 : 0;
        trackingVideoStamp(stamp);
        setVideoStamp(stamp);
        // The row and the format item are updated from the requested value, not from a reply from
        // the device.
        refreshSettingsValue(stamp);
        parent.showDateTimeFormat(stamp != 0);
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        if(AppUtils.isNovatekDevice()) {
            this.itemViewHolderWithSwitch = (SetItemViewHolderWithSwitch) viewHolder;
        } else if(AppUtils.isAltekDevice()) {
            this.itemViewHolderWithMenu = (SetItemViewHolder) viewHolder;
        }
        getStatus();
    }

    private void getStatus() {
        if(AppUtils.isNovatekDevice()) {
            // Once the parameter counts as loaded, the cached string is used instead of asking the
            // device.
            if(SettingsCmdUtils.getInstance().isInitVideoStampParameter()) {
                try {
                    // A missing or non-numeric cached value makes Integer.valueOf throw. The
                    // exception is logged as non-fatal and the row is left unchanged.
                    int stamp = Integer.valueOf(AppPref.getSettingsCmdParameter("video_stamp"));
                    CrashlyticsApi.cLogString("SettingsVideoStamp", " GetVideoStamp from cache " + stamp);

                    parent.showDateTimeFormat(stamp != 0);
                    itemViewHolderWithSwitch.getSettingsSwitch().setChecked(stamp != 0);
                } catch (Exception ex) {
                    CrashlyticsApi.cLogNonFatalException(ex);
                }
            } else {
                newGetStatusTask().execute();
            }
        } else if(AppUtils.isAltekDevice()) {
            // Altek has no cache check, so every status refresh sends a request.
            newGetStatusTaskAltek().execute();
        }
    }

    // Fetches the current value, then shows the dialog
    private void getVideoStamp() {
        if(AppUtils.isNovatekDevice()) {
            newGetVideoStampTask().execute();
        } else if(AppUtils.isAltekDevice()) {
            newGetVideoStampTaskAltek().execute();
        }
    }

    private void popVideoStamp(int currentValue) { newVideoStampDialog().show(currentValue); }
    private void setVideoStamp(int value) {
        String stamp = String.valueOf(value);
        CrashlyticsApi.cLogString("SettingsVideoStamp", " setVideoStamp " + stamp);
        if(AppUtils.isNovatekDevice()) {
            // On success the Novatek set task writes the sent string back into the cache, which
            // keeps getStatus in step.
            newSetVideoStampTask().execute(stamp);
        } else if(AppUtils.isAltekDevice()) {
            newSetVideoStampTaskAltek().execute(stamp);
        }
    }

    private CommonGetTask newGetVideoStampTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_VIDEO_STAMP")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVideoStamp", " GetVideoStampTask done- " + value);
                AppPref.setSettingsCmdParameter("video_stamp", ""+value);

                // Any non-zero value counts as on, so 2 shows the format item just like 1.
                parent.showDateTimeFormat(value != 0);
                popVideoStamp(value);
            }
        };
    }

    private GetVideoStampTaskAltek newGetVideoStampTaskAltek() {
        return new GetVideoStampTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVideoStamp", " GetVideoStampTaskAltek done- " + value);
                
                // Unlike the Novatek read, the Altek value is not cached here.
                parent.showDateTimeFormat(value != 0);
                popVideoStamp(value);
            }
        };
    }

    // determine the status of DateTimeFormat
    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_VIDEO_STAMP")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVideoStamp", " GetVideoStampTask done " + value);
                AppPref.setSettingsCmdParameter("video_stamp", ""+value);

                parent.showDateTimeFormat(value != 0);
                // A status read updates only the switch and never opens the dialog.
                itemViewHolderWithSwitch.getSettingsSwitch().setChecked(value != 0);
            }
        };
    }

    private GetVideoStampTaskAltek newGetStatusTaskAltek() {
        return new GetVideoStampTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVideoStamp", " GetVideoStampTaskAltek done " + value);
                
                parent.showDateTimeFormat(value != 0);
                // Altek rows show a text label, so the value goes through refreshSettingsValue
                // rather than a switch.
                refreshSettingsValue(value);
            }
        };
    }

    // Choose video stamp option
    private VideoStampDialog newVideoStampDialog() {
        return new VideoStampDialog(getContext()) {
            @Override
            public void onApply(int value) {
                // The choice is tracked, sent to the device, and then shown on the row.
                trackingVideoStamp(value);
                setVideoStamp(value);
                refreshSettingsValue(value);
            }
        };
    }

    private void refreshSettingsValue(int value) {
        if(AppUtils.isNovatekDevice()) {
            itemViewHolderWithSwitch.getSettingsSwitch().setChecked(value != 0);
        } else if(AppUtils.isAltekDevice()) {
            String[] settings = getStringArray(R.array.dialog_video_stamp_altek);
            // The label is read at offset value + 5 in the Altek string array, with newline
            // characters removed. For example, value 0 reads entry 5 and value 1 reads entry 6.
            // The array must have at least value + 6 entries or this throws.
            itemViewHolderWithMenu.getStatus().setText(settings[value+5].replaceAll("\\n", ""));
        }
    }

    private String[] getStringArray(int id) { return getContext().getResources().getStringArray(id); }
    private CommonSetTask newSetVideoStampTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_VIDEO_STAMP")) {
            @Override
            protected void onSuccess(String value) {
                AppPref.setSettingsCmdParameter("video_stamp", value);
            }
        };
    }

    private SetVideoStampTaskAltek newSetVideoStampTaskAltek() {
        // Built with only the Context and no overridden callback, so this class does not update
        // any cache after an Altek write.
        return new SetVideoStampTaskAltek(getContext());
    }

    private Context getContext() { return parent.getContext(); }

    private void trackingVideoStamp(int value){
        SettingsTracker.sendVideoStamp("video_stamp", value);
    }

}
