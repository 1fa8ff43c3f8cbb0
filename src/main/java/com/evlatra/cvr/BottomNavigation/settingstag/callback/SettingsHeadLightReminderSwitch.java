/*
 * Keeps a head-light reminder switch row in step with the device. A device value of -1 marks the
 * feature as unsupported, which hides the row's icon, status, subtitle and switch. triggerSwitch
 * sends 1 or 0, records the choice for tracking and sets the switch at once. showStatus reads the
 * cached "head_light_reminder" value once SettingsCmdUtils reports it initialised, or else queries
 * the device and caches the reply, including -1. After a successful set of any value other than
 * "0", the adapter sets auto display-off to never.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;
import android.view.View;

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

public class SettingsHeadLightReminderSwitch {

    private SetRecyclerAdapter parent;
    private SetItemViewHolderWithSwitch itemViewHolder;

    /**
     * The switch is updated locally and the command is only started here. The UNSUPPORTED check is
     * not applied on this path.
     */
    public void triggerSwitch(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder, boolean isOn) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        int option = isOn ? ONCE_CC_ON : ONCE_CC_OFF;
        trackingHeadLightReminder(option);
        setHeadLightReminder(option);
        refreshSettingsValue(option);
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        getStatus();
    }

    private void getStatus() {
        boolean isInitDone = SettingsCmdUtils.getInstance().isInitHeadLightReminderParameter();

        if (isInitDone) {
            try {
                String value = AppPref.getSettingsCmdParameter("head_light_reminder");
                // A missing or non-numeric cached value throws. The exception is logged and the
                // row stays as it is.
                int option = Integer.valueOf(value);
                CrashlyticsApi.cLogString(TAG, " GetHeadLightReminderSwitch" + FROM_CACHE + option);
                // A value of -1 hides the four views. No code in this class makes them visible
                // again, so showing them is left to the holder's other users. Any other value is
                // shown as the switch state: 0 is off, and everything else is on.
                if (option != UNSUPPORTED) {
                    boolean isOn = (option != ONCE_CC_OFF);
                    itemViewHolder.getSettingsSwitch()
                            .setChecked(isOn);
                } else {
                    itemViewHolder.getIcon().setVisibility(View.GONE);
                    itemViewHolder.getStatus().setVisibility(View.GONE);
                    itemViewHolder.getSubtitle().setVisibility(View.GONE);
                    itemViewHolder.getSettingsSwitch().setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                CrashlyticsApi.cLogNonFatalException(ex);
            }

        } else {
            newGetStatusTask().execute();
        }
    }

    private void setHeadLightReminder(int option) {
        String cmd = String.valueOf(option);
        CrashlyticsApi.cLogString(TAG, " setHeadLightReminder " + cmd);
        newSetHeadLightReminderTask().execute(cmd);
    }

    private CommonGetTask newGetStatusTask() {
        Command cmd = AppUtils.getSettingsWifiCommand("GET_HEADLIGHT_REMINDER");

        return new CommonGetTask(getContext(), cmd) {

            @Override
            public void onDone(int option) {
                CrashlyticsApi.cLogString(TAG, " GetHeadLightReminderTask done " + option);
                // The raw reply, even -1, is cached before the views are touched, so later
                // showStatus calls apply the same choice from the cache.
                AppPref.setSettingsCmdParameter("head_light_reminder", String.valueOf(option));

                if (option != UNSUPPORTED) {
                    boolean isOn = (option != ONCE_CC_OFF);
                    itemViewHolder.getSettingsSwitch()
                            .setChecked(isOn);
                } else {
                    itemViewHolder.getIcon().setVisibility(View.GONE);
                    itemViewHolder.getStatus().setVisibility(View.GONE);
                    itemViewHolder.getSubtitle().setVisibility(View.GONE);
                    itemViewHolder.getSettingsSwitch().setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Used only after a user toggle, so it sets the switch state without checking for UNSUPPORTED.
     */
    private void refreshSettingsValue(int option) {
        boolean isOn = (option != ONCE_CC_OFF);
        itemViewHolder.getSettingsSwitch()
                .setChecked(isOn);
    }

    private CommonSetTask newSetHeadLightReminderTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_HEADLIGHT_REMINDER")) {

            @Override
            protected void onSuccess(String cmd) {
                AppPref.setSettingsCmdParameter("head_light_reminder", cmd);

                // The check is "not 0", not "equals 1". Since triggerSwitch only sends "0" or "1",
                // only the on value reaches this call.
                if (!cmd.equals(String.valueOf(ONCE_CC_OFF))) {
                    parent.setAutoDisplayOffToNever();
                }
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingHeadLightReminder(int option) {
        // The tracking key "headlight_reminder" is spelled differently from the cache key
        // "head_light_reminder".
        SettingsTracker.sendHeadLightReminder("headlight_reminder", option);
    }

    private static final String TAG = "SettingsHeadLightReminderSwitch";
    private static final String FROM_CACHE = " from cache ";
    /**
     * Device value that hides the row. 0 and 1 are the off and on values exchanged with the
     * device.
     */
    private static final int UNSUPPORTED = -1;
    private static final int ONCE_CC_OFF = 0;
    private static final int ONCE_CC_ON = 1;
}
