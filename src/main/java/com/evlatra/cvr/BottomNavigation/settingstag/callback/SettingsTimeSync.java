/*
 * Starts a clock sync with the connected camera when its settings row is tapped, choosing the path
 * by device family. Novatek devices hand over to a time sync screen in the main activity. Altek
 * devices run an AltekSetSyncTask with AppConst.RTC_CHECK, first setting the time zone through
 * AltekTimeZoneTask when the model supports it. When the Altek sync finishes, a finish dialog
 * appears on success and the app's sync flag in AppPref is set to true.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetSyncTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekTimeZoneTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.SyncTask;
import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetVoiceRecordTaskAltek;
import com.evlatra.cvr.application.AppActivity;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

public class SettingsTimeSync {

    private SetRecyclerAdapter parent;
    private int syncPosition;
    private Boolean isSync = false;
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter adapter, RecyclerView.ViewHolder holder) {
        parent = adapter;
        itemViewHolder = (SetItemViewHolder) holder;
        setTimeSync(1);
    }

    private boolean isSyncWithDevice() {
        return AppPref.getAppSync(getContext());
    }

    /**
     * The event is tracked before the device check, so it is sent even for a device that is
     * neither Novatek nor Altek, where nothing else happens.
     */
    private void setTimeSync(int pos) {
        final String posString = String.valueOf(pos);
        CrashlyticsApi.cLogString("SettingsTimeSync", " setTimeSync");

        trackingTimeSync();

        if (AppUtils.isNovatekDevice()) {
            AppUtils.getMainActivity().switchToTimeSyncFragment();
        } else if (AppUtils.isAltekDevice()) {
            if (ModelUtils.supportEditTimeZone()) {
                syncWithTimeZoneThenRTC();
            } else {
                syncWithPhone();
            }
        }
    }

    /**
     * The sync flag is stored as true after the task ends whether or not result is true; only the
     * finish dialog depends on result.
     */
    private void syncWithPhone(){
        new AltekSetSyncTask(getContext(), false) {
            @Override
            public void onSyncAndGetWifiStatusTaskAllDone(boolean all) {}

            @Override
            public void onSyncTaskDone(boolean result, boolean isDone) {
                if (result) {
                    HomeHandlerTool.showSyncTimeFinishDialog();
                }
                syncWithDevice(true);
            }
        }.execute(AppConst.RTC_CHECK);
    }


    /**
     * The phone sync starts only from the time zone task's completion callback, so the two tasks
     * run one after the other rather than at the same time.
     */
    private void syncWithTimeZoneThenRTC(){
        new AltekTimeZoneTask(getContext()) {
            @Override
            public void onDoneExecute(){
                syncWithPhone();
            }
        }.execute();
    }

    private SyncTask newSyncTask() {
        return new SyncTask(getContext()) {
            @Override
            public void onDone(boolean result) {
                if (result) {
                    HomeHandlerTool.showSyncTimeFinishDialog();
                }
                syncWithDevice(result);
            }
        };
    }
    /**
     * Writes the app sync flag through AppPref, using the Context taken from the adapter.
     */
    private void syncWithDevice(boolean value) {
        AppPref.setAppSync(getContext(), value);
    }

    private String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }
    private SetVoiceRecordTaskAltek newSetMicrophoneTaskAltek() {
        return new SetVoiceRecordTaskAltek(getContext());
    }

    private Context getContext() {
        return parent.getContext();
    }
    private AppActivity getActivity() {
        return (AppActivity) getContext();
    }

    private void trackingTimeSync() {
        SettingsTracker.sendTimeSync("time_synchronized");
    }
}
