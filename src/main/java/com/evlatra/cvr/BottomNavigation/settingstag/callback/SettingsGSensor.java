/*
 * Runs one G-sensor row of the settings list for two device families, picked by the AppUtils
 * device checks. If a device is neither family, every path here does nothing. show asks the device
 * for its current value, caches it in AppPref and opens a GSensorDialog with that value selected.
 * Applying the dialog sends the new value and rewrites the row text. showStatus fills only the row
 * text, from the cache once the family's settings utility reports the parameter initialised, or
 * else from a device query. Both entry points store the adapter and holder that later callbacks
 * and getContext depend on, so one must run first.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.GSensorDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetGSensorTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetGSensorTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsGSensor {

    /**
     * Supplies the Context for every task and dialog. It stays null until show or showStatus runs,
     * and each call replaces it, so later callbacks use the most recent adapter and holder.
     */
    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getGSensor();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getStatus();
    }

    /**
     * The two families keep their values under separate cache keys, "g_sensor" and
     * "altek_g_sensor". A missing or non-numeric cached value makes Integer.valueOf throw. That
     * exception is only logged: the status text stays as it was and no device query follows.
     */
    private void getStatus() {
        if (AppUtils.isNovatekDevice()) {
            boolean isInitDone = SettingsCmdUtils.getInstance().isInitGSensorParameter();

            if (isInitDone) {
                try {
                    String value = AppPref.getSettingsCmdParameter("g_sensor");
                    int option = Integer.valueOf(value);
                    CrashlyticsApi.cLogString(TAG, " GetGSensor" + FROM_CACHE + option);
                    refreshSettingsValue(option);

                } catch (Exception ex) {
                    CrashlyticsApi.cLogNonFatalException(ex);
                }

            } else {
                // On a cache miss the device is queried. The task's onDone writes the cache and
                // then updates the text, so later calls take the cache branch.
                newGetStatusTask().execute();
            }
        } else if (AppUtils.isAltekDevice()) {
            boolean isInitDone = SettingsAltekCmdUtils.getInstance().isInitGSensorParameter();

            if (isInitDone) {
                try {
                    String value = AppPref.getSettingsAltekCmdParameter("altek_g_sensor");
                    int option = Integer.valueOf(value);
                    CrashlyticsApi.cLogString(TAG, " GetGSensorTaskAltek" + FROM_CACHE + option);
                    refreshSettingsValue(option);

                } catch (Exception ex) {
                    CrashlyticsApi.cLogNonFatalException(ex);
                }

            } else {
                newGetStatusTaskAltek().execute();
            }
        }
    }

    /**
     * Always asks the device and never reads the cache, so the dialog opens on the value the
     * device reports now.
     */
    private void getGSensor() {
        if (AppUtils.isNovatekDevice()) {
            newGetGSensorTask().execute();
        } else if (AppUtils.isAltekDevice()) {
            newGetGSensorTaskAltek().execute();
        }
    }

    private void popGSensor(int option) {
        newGSensorDialog().show(option);
    }

    private void setGSensor(int option) {
        // The option is sent as a plain decimal string, for example 2 becomes "2".
        String cmd = String.valueOf(option);
        CrashlyticsApi.cLogString(TAG, " setGSensor " + cmd);

        if (AppUtils.isNovatekDevice()) {
            newSetGSensorTask().execute(cmd);
        } else if (AppUtils.isAltekDevice()) {
            newSetGSensorTaskAltek().execute(cmd);
        }
    }

    /**
     * Uses the same command as newGetStatusTask. Only onDone differs: this one opens the dialog
     * instead of updating the row text.
     */
    private CommonGetTask newGetGSensorTask() {
        Command cmd = AppUtils.getSettingsWifiCommand("GET_G_SENSOR");

        return new CommonGetTask(getContext(), cmd) {

            @Override
            public void onDone(int option) {
                CrashlyticsApi.cLogString(TAG, " GetGSensorTask done- " + option);
                AppPref.setSettingsCmdParameter("g_sensor", String.valueOf(option));
                popGSensor(option);
            }
        };
    }

    private GetGSensorTaskAltek newGetGSensorTaskAltek() {

        return new GetGSensorTaskAltek(getContext()) {

            @Override
            public void onDone(int option) {
                CrashlyticsApi.cLogString(TAG, " GetGSensorTaskAltek done- " + option);
                AppPref.setSettingsAltekCmdParameter("altek_g_sensor", String.valueOf(option));
                popGSensor(option);
            }
        };
    }

    private CommonGetTask newGetStatusTask() {
        Command cmd = AppUtils.getSettingsWifiCommand("GET_G_SENSOR");

        return new CommonGetTask(getContext(), cmd) {

            @Override
            public void onDone(int option) {
                CrashlyticsApi.cLogString(TAG, " GetGSensorTask done " + option);
                AppPref.setSettingsCmdParameter("g_sensor", String.valueOf(option));
                refreshSettingsValue(option);
            }
        };
    }

    private GetGSensorTaskAltek newGetStatusTaskAltek() {

        return new GetGSensorTaskAltek(getContext()) {

            @Override
            public void onDone(int option) {
                CrashlyticsApi.cLogString(TAG, " GetGSensorTaskAltek done " + option);
                AppPref.setSettingsAltekCmdParameter("altek_g_sensor", String.valueOf(option));
                refreshSettingsValue(option);
            }
        };
    }


    /**
     * onApply runs in this order: track the choice, start the set task, then update the row text.
     * Because the set task runs asynchronously, the row shows the new value before the device has
     * answered.
     */
    private GSensorDialog newGSensorDialog() {
        return new GSensorDialog(getContext()) {

            @Override
            public void onApply(int option) {
                trackingGSensor(option);
                setGSensor(option);
                refreshSettingsValue(option);
            }
        };
    }

    /**
     * The array is read at offset 4. Option 2 maps to index 4 + 2 = 6. Options outside 0..3 leave
     * the text unchanged, and the array needs at least eight entries.
     */
    private void refreshSettingsValue(int option) {
        String[] gSensorValue = getStringArray(R.array.dialog_g_sensor);

        // status texts follow the first four entries of the array
        final int OFFSET = 4;
        if (option >= 0 && option <= 3) {
            itemViewHolder.getStatus().setText(gSensorValue[OFFSET + option]);
        }
    }

    private String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    private CommonSetTask newSetGSensorTask() {
        // The cache stores exactly the string that was sent, so after a successful set it holds
        // the option just written.
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_G_SENSOR")) {

            @Override
            protected void onSuccess(String cmd) {
                AppPref.setSettingsCmdParameter("g_sensor", cmd);
            }
        };
    }

    /**
     * Used as is, with no callback added here, unlike the other family's set task.
     */
    private SetGSensorTaskAltek newSetGSensorTaskAltek() {
        return new SetGSensorTaskAltek(getContext());
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingGSensor(int option) {
        SettingsTracker.sendGSensor("g_sensor", option);
    }

    /**
     * Prefix for every log line in this class.
     */
    private static final String TAG = "SettingsGSensor";
    private static final String FROM_CACHE = " from cache ";
}
