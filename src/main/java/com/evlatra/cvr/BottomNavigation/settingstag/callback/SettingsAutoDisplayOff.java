/*
 * Drives the auto-display-off settings row for Novatek and Altek devices, picked by the AppUtils
 * checks. It reads the current value from the camera or a cached preference, shows it as the row's
 * status text, and lets the user choose a new value in a dialog that sends it back to the device.
 * show queries the device and opens the dialog, while showStatus only refreshes the row text,
 * using the cache when the parameter is marked initialised. The adapter and view holder sit in
 * static fields, so show or showStatus must run before any other call, because getContext reads
 * the adapter. Index 3 is handled as the "never" case throughout.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.AutoDisplayOffDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetAutoDisplayOffTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetAutoDisplayOffTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.dialog.PopDialog;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsAutoDisplayOff {
    private static final String TAG = "SettingsAutoDisplayOff";
    /**
     * Static, so every instance shares the adapter and holder from the most recent show or
     * showStatus call on any instance.
     */
    private static SetRecyclerAdapter parent;
    private static SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        parent = adapter;
        itemViewHolder = (SetItemViewHolder) viewHolder;
        getAutoDisplayOff();
    }

    public void showStatus(SetRecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        parent = adapter;
        itemViewHolder = (SetItemViewHolder) viewHolder;
        getStatus();
    }

    /**
     * Acts only on Novatek devices: it caches "3" and relabels the row, and Altek devices are left
     * untouched. A prior show or showStatus must have set parent, since the refresh reads
     * resources through it.
     */
    public void setStatusToNever() {
        if (AppUtils.isNovatekDevice()) {
            AppPref.setSettingsCmdParameter("auto_display_off", "3");
            refreshSettingsValue(3);
        }
    }

    /**
     * On a cache hit, a stored value that is null or not numeric makes Integer.valueOf throw. That
     * exception is logged as non-fatal and the row text stays as it was.
     */
    private void getStatus() {
        int indexOfStatus;
        if (AppUtils.isNovatekDevice()) {
            if(SettingsCmdUtils.getInstance().isInitAutoDisplayOffParameter()){
                try{
                    String value = AppPref.getSettingsCmdParameter("auto_display_off");
                    indexOfStatus = Integer.valueOf(value);
                    CrashlyticsApi.cLogString(TAG, " GetAutoDisplayOff from cache " + indexOfStatus);
                    refreshSettingsValue(indexOfStatus);
                }catch (Exception e){
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            }else{
                // When the cache is not initialised, the device is asked instead, and
                // newGetStatusTask writes the reply into the cache and refreshes the row.
                newGetStatusTask().execute();
            }
        } else if (AppUtils.isAltekDevice()) {
            if(SettingsAltekCmdUtils.getInstance().isInitAutoDisplayOffParameter()){
                try{
                    String value = AppPref.getSettingsAltekCmdParameter("altek_auto_display_off");
                    indexOfStatus = Integer.valueOf(value);
                    CrashlyticsApi.cLogString(TAG, " GetAutoDisplayOffTaskAltek from cache " + indexOfStatus);
                    refreshSettingsValue(indexOfStatus);
                }catch (Exception e){
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            }else{
                newGetStatusTaskAltek().execute();
            }
        }
    }

    /**
     * If neither device check matches, no task runs and no dialog appears.
     */
    private void getAutoDisplayOff() {
        if (AppUtils.isNovatekDevice()) {
            newGetAutoDisplayOffTask().execute();
        } else if (AppUtils.isAltekDevice()) {
            newGetAutoDisplayOffTaskAltek().execute();
        }
    }

    private void popAutoDisplayOff(int autoDisplayOff) {
        newAutoDisplayOffDialog().show(autoDisplayOff);
    }

    /**
     * The index is sent as its decimal string, so 1 becomes "1". On Novatek the cache is updated
     * only when the set task reports success.
     */
    private void setAutoDisplayOff(int autoDisplayOff) {
        String value = String.valueOf(autoDisplayOff);
        CrashlyticsApi.cLogString(TAG, " setAutoDisplayOff " + value);

        if (AppUtils.isNovatekDevice()) {
            newSetAutoDisplayOffTask().execute(value);
        } else if (AppUtils.isAltekDevice()) {
            newSetAutoDisplayOffTaskAltek().execute(value);
        }
    }

    private CommonGetTask newGetAutoDisplayOffTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_AUTO_DISPLAY_OFF")) {
            @Override
            public void onDone(int indexOfStatus) {
                Log.i(TAG, "GetAutoDisplayOffTask, position: " + indexOfStatus);
                // A reply of 3 shows a fixed information dialog instead of the picker, and this
                // path does not write 3 to the cache.
                if (indexOfStatus == 3) {
                    new PopDialog(getContext(), R.array.auto_display_off_disable).show();
                } else {
                    CrashlyticsApi.cLogString(TAG, " GetAutoDisplayOffTask done- " + indexOfStatus);
                    AppPref.setSettingsCmdParameter("auto_display_off", indexOfStatus + "");
                    popAutoDisplayOff(indexOfStatus);
                }
            }
        };
    }

    /**
     * Unlike the Novatek path, every returned value, including 3, is cached and opens the picker.
     */
    private GetAutoDisplayOffTaskAltek newGetAutoDisplayOffTaskAltek() {
        return new GetAutoDisplayOffTaskAltek(getContext()) {
            @Override
            public void onDone(int indexOfStatus) {
                CrashlyticsApi.cLogString(TAG, " GetAutoDisplayOffTaskAltek done- " + indexOfStatus);
                AppPref.setSettingsAltekCmdParameter("altek_auto_display_off", indexOfStatus + "");
                popAutoDisplayOff(indexOfStatus);
            }
        };
    }

    /**
     * The status-only variants send the same device query but refresh the row text instead of
     * opening a dialog.
     */
    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_AUTO_DISPLAY_OFF")) {
            @Override
            public void onDone(int indexOfStatus) {
                CrashlyticsApi.cLogString(TAG, " GetAutoDisplayOffTask done " + indexOfStatus);
                AppPref.setSettingsCmdParameter("auto_display_off", indexOfStatus + "");
                refreshSettingsValue(indexOfStatus);
            }
        };
    }

    private GetAutoDisplayOffTaskAltek newGetStatusTaskAltek() {
        return new GetAutoDisplayOffTaskAltek(getContext()) {
            @Override
            public void onDone(int indexOfStatus) {
                CrashlyticsApi.cLogString(TAG, " GetAutoDisplayOffTaskAltek done " + indexOfStatus);
                AppPref.setSettingsAltekCmdParameter("altek_auto_display_off", indexOfStatus + "");
                refreshSettingsValue(indexOfStatus);
            }
        };
    }

    private AutoDisplayOffDialog newAutoDisplayOffDialog() {
        return new AutoDisplayOffDialog(getContext()) {
            @Override
            public void onApply(int indexOfStatus) {
                trackingAutoDisplayOff(indexOfStatus);
                setAutoDisplayOff(indexOfStatus);
                refreshSettingsValue(indexOfStatus);
            }
        };
    }

    /**
     * Maps the index to a label by offset. Index 3 reads entry 4 of the "never" array, and 0, 1
     * and 2 read entries 4, 5 and 6 of the normal array. Values above 3 leave the text unchanged.
     * Newlines are stripped so the label stays on one line.
     */
    private void refreshSettingsValue(int indexOfStatus) {
        if (indexOfStatus == 3) {
            String[] status = getStringArray(R.array.dialog_auto_display_off_never);
            // The null checks let this run before a row is bound, for example from
            // setStatusToNever.
            if (itemViewHolder != null) {
                if (itemViewHolder.getStatus() != null) {
                    itemViewHolder.getStatus().setText(status[(indexOfStatus + 1)].replaceAll("\\n", ""));
                }
            }
        } else if (indexOfStatus <= 2) {
            String[] status = getStringArray(R.array.dialog_auto_display_off);
            if (itemViewHolder != null) {
                if (itemViewHolder.getStatus() != null) {
                    itemViewHolder.getStatus().setText(status[indexOfStatus + 4].replaceAll("\\n", ""));
                }
            }
        }
    }

    private String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    private CommonSetTask newSetAutoDisplayOffTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_AUTO_DISPLAY_OFF")) {
            @Override
            protected void onSuccess(String value) {
                AppPref.setSettingsCmdParameter("auto_display_off", value);
            }
        };
    }

    private SetAutoDisplayOffTaskAltek newSetAutoDisplayOffTaskAltek() {
        return new SetAutoDisplayOffTaskAltek(getContext());
    }

    /**
     * parent must already be set by show or showStatus, otherwise dereferencing it throws
     * NullPointerException.
     */
    private Context getContext() {
        return parent.getContext();
    }

    private void trackingAutoDisplayOff(int indexOfStatus){
        SettingsTracker.sendAutoDisplayOff("auto_display_off", indexOfStatus);
    }
}
