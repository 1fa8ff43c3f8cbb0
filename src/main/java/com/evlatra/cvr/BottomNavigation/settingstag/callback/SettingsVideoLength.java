/*
 * Drives the video-length row of the settings list. show() always queries the camera and opens a
 * dialog preset to the returned option. showStatus() uses the cached preference when it is flagged
 * as initialised, otherwise it queries the camera, and in both cases it only updates the row text.
 * Choosing an option in the dialog tracks it, sends the set command and updates the row at once
 * without waiting for the device. Novatek devices use the generic get and set tasks with Wi-Fi
 * commands, while Altek devices use dedicated tasks, and each family caches its value under its
 * own preference key.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.VideoLengthDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetVideoLengthTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetVideoLengthTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

//region || SettingsVideoLength ||
public class SettingsVideoLength {
    /**
     * Set on each show or showStatus call and read by the asynchronous callbacks, so the latest
     * call decides which row they update.
     */
    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder iVH) {
        this.parent = parent;
        this.itemViewHolder  = (SetItemViewHolder) iVH;
        getVideoLength();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder iVH) {
        this.parent = parent;
        this.itemViewHolder  = (SetItemViewHolder) iVH;
        getStatus();
    }

    // tasks ===================================================================

    private void getStatus() {

        // The cached string is parsed with Integer.valueOf. A null or non-numeric value throws and
        // is logged as non-fatal, leaving the row unchanged with no fallback query to the device.
        if(AppUtils.isNovatekDevice()) {
            if (SettingsCmdUtils.getInstance().isInitVideoLengthParameter()) {
                try {
                    String videoLengthString = AppPref.getSettingsCmdParameter("video_length");
                    int videoLength = Integer.valueOf(videoLengthString);
                    CrashlyticsApi.cLogString("SettingsVideoLength", " GetVideoLength from cache " + videoLength);
                    refreshSettingsValue(videoLength);
                } catch (Exception e) {
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            } else {
                newGetStatusTask().execute();
            }
        } else if(AppUtils.isAltekDevice()) {
            // The Altek branch follows the same rules, but with its own init flag and the
            // "altek_video_length" key.
            if (SettingsAltekCmdUtils.getInstance().isInitVideoLengthParameter()) {
                try {
                    String videoLengthString = AppPref.getSettingsAltekCmdParameter("altek_video_length");
                    int videoLength = Integer.valueOf(videoLengthString);
                    CrashlyticsApi.cLogString("SettingsVideoLength", " GetVideoLengthTaskAltek from cache " + videoLength);
                    refreshSettingsValue(videoLength);
                } catch (Exception e) {
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            } else {
                newGetStatusTaskAltek().execute();
            }
        }
    }

    /**
     * The tap path ignores the cache. Each query result is stored and then opens the dialog.
     */
    private void getVideoLength() {
        if(AppUtils.isNovatekDevice()) {
            newGetVideoLengthTask().execute();
        } else if(AppUtils.isAltekDevice()) {
            newGetVideoLengthTaskAltek().execute();
        }
    }

    private void popVideoLength(int videoLength) {
        newVideoLengthDialog().show(videoLength);
    }

    /**
     * The option index is sent as a decimal string, so option 2 is sent as "2". Only the Novatek
     * task writes the value back to the cache, and only on success.
     */
    private void setVideoLength(int videoLength) {
        String value = String.valueOf(videoLength);
        CrashlyticsApi.cLogString("SettingsVideoLength", " setVideoLength " + value);
        if(AppUtils.isNovatekDevice()) {
            newSetVideoLengthTask().execute(value);
        } else if(AppUtils.isAltekDevice()) {
            newSetVideoLengthTaskAltek().execute(value);
        }
    }

    // customized tasks ========================================================

    private CommonGetTask newGetVideoLengthTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_VIDEO_LENGTH")) {
            @Override
            public void onDone(int videoLength) {
                CrashlyticsApi.cLogString("SettingsVideoLength", " GetVideoLengthTask done- " + videoLength);
                AppPref.setSettingsCmdParameter("video_length", "" + videoLength);
                popVideoLength(videoLength);
            }
        };
    }

    private GetVideoLengthTaskAltek newGetVideoLengthTaskAltek() {
        return new GetVideoLengthTaskAltek(getContext()) {
            @Override
            public void onDone(int videoLength) {
                CrashlyticsApi.cLogString("SettingsVideoLength", " GetVideoLengthTaskAltek done- " + videoLength);
                AppPref.setSettingsAltekCmdParameter("altek_video_length", "" + videoLength);
                popVideoLength(videoLength);
            }
        };
    }

    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_VIDEO_LENGTH")) {
            @Override
            public void onDone(int videoLength) {
                CrashlyticsApi.cLogString("SettingsVideoLength", " GetVideoLengthTask done " + videoLength);
                AppPref.setSettingsCmdParameter("video_length", "" + videoLength);
                refreshSettingsValue(videoLength);
            }
        };
    }

    private GetVideoLengthTaskAltek newGetStatusTaskAltek() {
        return new GetVideoLengthTaskAltek(getContext()) {
            @Override
            public void onDone(int videoLength) {
                CrashlyticsApi.cLogString("SettingsVideoLength", " GetVideoLengthTaskAltek done " + videoLength);
                AppPref.setSettingsAltekCmdParameter("altek_video_length", "" + videoLength);
                refreshSettingsValue(videoLength);
            }
        };
    }

    /**
     * The row is refreshed with the chosen option right after the set task starts, before the
     * device answers.
     */
    private VideoLengthDialog newVideoLengthDialog() {
        return new VideoLengthDialog(getContext()) {
            @Override
            public void onApply(int newOption) {
                trackingVideoLength(newOption);
                setVideoLength(newOption);
                refreshSettingsValue(newOption);
            }
        };
    }

    /**
     * Options 0 to 2 map to array entries 4 to 6, so option 1 shows entry 5 with newline
     * characters removed. Any other value leaves the text unchanged.
     */
    private void refreshSettingsValue(int videoLengthOption) {
        String[] videoLengthStrings = getStringArray(R.array.dialog_video_length);
        if (videoLengthOption >= 0 && videoLengthOption <= 2) {
            itemViewHolder
                    .getStatus()
                    .setText(videoLengthStrings[videoLengthOption + 4].replaceAll("\\n", ""));
        }
    }

    private CommonSetTask newSetVideoLengthTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_VIDEO_LENGTH")) {
            @Override
            protected void onSuccess(String videoLengthString) {
                AppPref.setSettingsCmdParameter("video_length", videoLengthString);
            }
        };
    }

    /**
     * This task has no callback, so the Altek cache is not updated after a set.
     */
    private SetVideoLengthTaskAltek newSetVideoLengthTaskAltek() {
        return new SetVideoLengthTaskAltek(getContext());
    }


    // utils ===================================================================

    private Context getContext() {
        return parent.getContext();
    }

    // trackers ================================================================

    private void trackingVideoLength(int videoLength) {
        // The tracker receives the raw option index, not the displayed label.
        SettingsTracker.sendVideoLength("video_length", videoLength);
    }

    // utilities ===============================================================

    private String[] getStringArray(int resourceID) {
        return getContext().getResources().getStringArray(resourceID);
    }
}
//endregion
