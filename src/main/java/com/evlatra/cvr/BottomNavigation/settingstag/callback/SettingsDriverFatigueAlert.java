/*
 * Manages the driver-fatigue-alert row: it reads the value from the cache or the device, shows it,
 * and lets the user change it through a dialog whose choice is sent over the wifi settings
 * command. It follows the same show/showStatus split as the other setting callbacks, with two
 * additions. A value of -1 hides the row's icon, status and subtitle. A successful non-zero set
 * asks the adapter to set auto display off to never. The adapter and view holder fields are shared
 * by every callback and must be set first by show or showStatus.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.DriverFatigueAlertDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsDriverFatigueAlert {

    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getDriverFatigueAlert();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getStatus();
    }

    /**
     * When the init flag is set, the cached string is parsed and a parse failure is only logged.
     * Otherwise the device is queried, and its answer is cached and shown.
     */
    private void getStatus() {
        if (SettingsCmdUtils.getInstance().isInitDriverFatigueAlertParameter()) {
            try {
                int driverFatigueAlert = Integer.valueOf(AppPref.getSettingsCmdParameter("driver_fatigue_alert"));
                CrashlyticsApi.cLogString("SettingsDriverFatigueAlert", " GetDriverFatigueAlert from cache " + driverFatigueAlert);
                refreshSettingsValue(driverFatigueAlert);
            } catch (Exception e) {
                CrashlyticsApi.cLogNonFatalException(e);
            }
        } else {
            newGetStatusTask().execute();
        }
    }

    /**
     * Always asks the device, so the dialog opens with the device's current value rather than a
     * cached one.
     */
    private void getDriverFatigueAlert() {
        newGetDriverFatigueAlertTask().execute();
    }

    private void popDriverFatigueAlert(int value) {
        newDriverFatigueAlertDialog().show(value);
    }

    /**
     * Sends the choice as a decimal string, so 3 becomes "3", which is the form onSuccess compares
     * against "0".
     */
    private void setDriverFatigueAlert(int value) {
        final String cmd = String.valueOf(value);
        CrashlyticsApi.cLogString("SettingsDriverFatigueAlert", " setDriverFatigueAlert " + value);
        newSetDriverFatigueAlertTask().execute(cmd);
    }

    // get task:
    private CommonGetTask newGetDriverFatigueAlertTask() {
        // Caches the value before the dialog opens; -1 is cached too and passed to the dialog
        // unchanged.
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_DRIVER_FATIGUE_ALERT")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsDriverFatigueAlert", " GetDriverFatigueAlertTask done- " + value);
                AppPref.setSettingsCmdParameter("driver_fatigue_alert", "" + value);
                popDriverFatigueAlert(value);
            }
        };
    }

    /**
     * Same query as newGetDriverFatigueAlertTask, but it ends in a row refresh instead of the
     * dialog.
     */
    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_DRIVER_FATIGUE_ALERT")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsDriverFatigueAlert", " GetDriverFatigueAlertTask done " + value);
                AppPref.setSettingsCmdParameter("driver_fatigue_alert", "" + value);
                refreshSettingsValue(value);
            }
        };
    }

    // set task:
    private CommonSetTask newSetDriverFatigueAlertTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_DRIVER_FATIGUE_ALERT")) {
            @Override
            protected void onSuccess(String cmd) {
                AppPref.setSettingsCmdParameter("driver_fatigue_alert", cmd);

                // Any stored value other than exactly "0" triggers the adapter call. This runs
                // only after a successful set, never on reads.
                if (!cmd.equals("0")) {
                    parent.setAutoDisplayOffToNever();
                }
            }
        };
    }

    // dialog:
    private DriverFatigueAlertDialog newDriverFatigueAlertDialog() {
        return new DriverFatigueAlertDialog(getContext()) {
            @Override
            public void onApply(int value) {
                // The row shows the choice at once, while the non-zero side effect waits for
                // onSuccess.
                trackingDriverFatigueAlert(value);
                setDriverFatigueAlert(value);
                refreshSettingsValue(value);
            }
        };
    }

    private void refreshSettingsValue(int driverFatigueAlert) {
        // -1 hides the icon, status and subtitle. Nothing in this class makes them visible again,
        // so a later valid value only updates hidden text.
        if (driverFatigueAlert != -1) {
            final String[] status = getStringArray(R.array.dialog_driver_fatigue_alert);

            // Values 0 to 4 map to entries 4 to 8, so 0 gives status[4]. Any other value except -1
            // leaves the row unchanged.
            if (driverFatigueAlert >= 0 && driverFatigueAlert <= 4) {
                itemViewHolder.getStatus().setText(status[4 + driverFatigueAlert]);
            }
        } else {
            itemViewHolder.getIcon().setVisibility(View.GONE);
            itemViewHolder.getStatus().setVisibility(View.GONE);
            itemViewHolder.getSubtitle().setVisibility(View.GONE);
        }
    }

    // get resources:
    private String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    // get parent context:
    private Context getContext() {
        return parent.getContext();
    }

    // tracking:
    private void trackingDriverFatigueAlert(int value) {
        SettingsTracker.sendDriverFatigueAlert("driver_fatigue_alert", value);
    }
}
