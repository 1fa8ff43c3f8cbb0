/*
 * Keeps a HUD on/off switch row in step with the device. triggerSwitch turns the switch state into
 * 1 or 0, records it for tracking, sends the value and sets the switch straight away. showStatus
 * sets the switch from the cached "hud" value once SettingsCmdUtils reports the parameter
 * initialised, or else queries the device and caches the answer. A value counts as on when it is
 * anything other than 0. Turning the HUD on also has the adapter set auto display-off to never.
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
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsHUD {

    private SetRecyclerAdapter parent;
    private SetItemViewHolderWithSwitch itemViewHolder;

    /**
     * Stores the adapter and holder for the async callbacks. The switch is set before the device
     * confirms the change.
     */
    public void triggerSwitch(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder, boolean isOn) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        int option = isOn ? ONCE_CC_ON : ONCE_CC_OFF;
        trackingHud(option);
        setHUD(option);
        refreshSettingsValue(option);
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        getStatus();
    }

    private void getStatus() {
        boolean isInitDone = SettingsCmdUtils.getInstance().isInitHudParameter();

        if (isInitDone) {
            try {
                String value = AppPref.getSettingsCmdParameter("hud");
                // A missing or non-numeric cached value throws. The exception is only logged and
                // the switch keeps its current state.
                int option = Integer.valueOf(value);
                CrashlyticsApi.cLogString(TAG, " GetHUD" + FROM_CACHE + option);
                // Any nonzero value shows as on, for example 2.
                boolean isOn = (option != ONCE_CC_OFF);
                itemViewHolder.getSettingsSwitch()
                        .setChecked(isOn);

            } catch (Exception ex) {
                CrashlyticsApi.cLogNonFatalException(ex);
            }

        } else {
            newGetStatusTask().execute();
        }
    }

    private void setHUD(int option) {
        String cmd = String.valueOf(option);
        CrashlyticsApi.cLogString(TAG, " setHUD " + cmd);
        newSetHUDTask().execute(cmd);
    }

    private CommonGetTask newGetStatusTask() {
        Command cmd = AppUtils.getSettingsWifiCommand("GET_HUD");

        return new CommonGetTask(getContext(), cmd) {

            @Override
            public void onDone(int option) {
                CrashlyticsApi.cLogString(TAG, " GetHUDTask done " + option);
                AppPref.setSettingsCmdParameter("hud", String.valueOf(option));

                // The same nonzero-is-on rule is applied to the fresh value, after caching it so
                // the next showStatus reads from the cache.
                boolean isOn = (option != ONCE_CC_OFF);
                itemViewHolder.getSettingsSwitch()
                        .setChecked(isOn);
            }
        };
    }

    private void refreshSettingsValue(int option) {
        boolean isOn = (option != ONCE_CC_OFF);
        itemViewHolder.getSettingsSwitch()
                .setChecked(isOn);
    }

    private CommonSetTask newSetHUDTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_HUD")) {

            @Override
            protected void onSuccess(String cmd) {
                // The cache takes the sent string, "0" or "1".
                AppPref.setSettingsCmdParameter("hud", cmd);

                // Only the on value triggers the display change. Switching the HUD off leaves the
                // auto display-off setting as it is.
                if (cmd.equals(String.valueOf(ONCE_CC_ON))) {
                    parent.setAutoDisplayOffToNever();
                }
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingHud(int option) {
        SettingsTracker.sendHud("hud", option);
    }

    private static final String TAG = "SettingsHUD";
    private static final String FROM_CACHE = " from cache ";
    /**
     * Raw values exchanged with the device: 0 for off and 1 for on.
     */
    private static final int ONCE_CC_OFF = 0;
    private static final int ONCE_CC_ON = 1;
}
