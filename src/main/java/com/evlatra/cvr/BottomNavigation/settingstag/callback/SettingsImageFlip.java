/*
 * Keeps an image-flip switch row in step with the device. triggerSwitch turns the switch state
 * into 1 or 0, records it for tracking, sends it and sets the switch without waiting for a reply.
 * showStatus sets the switch from the cached "image_flip" value once SettingsCmdUtils reports it
 * initialised, or else queries the device and caches the answer first. A value counts as on when
 * it is anything other than 0.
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

public class SettingsImageFlip {

    private SetRecyclerAdapter parent;
    private SetItemViewHolderWithSwitch itemViewHolder;

    /**
     * Also stores the adapter and holder, which the set task's callback and getContext need.
     */
    public void triggerSwitch(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder, boolean isOn) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        int option = isOn ? ONCE_CC_ON : ONCE_CC_OFF;
        trackingImageFlip(option);
        setImageFlip(option);
        refreshSettingsValue(option);
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolderWithSwitch) viewHolder;
        getStatus();
    }

    /**
     * Any nonzero option sets the switch on. For example, option 1 gives true.
     */
    private void refreshSettingsValue(int option) {
        boolean isOn = (option != ONCE_CC_OFF);
        itemViewHolder.getSettingsSwitch()
                .setChecked(isOn);
    }

    private void getStatus() {
        boolean isInitDone = SettingsCmdUtils.getInstance().isInitImageFlipParameter();

        if (isInitDone) {
            try {
                String value = AppPref.getSettingsCmdParameter("image_flip");
                // A missing or non-numeric cached value throws. The exception is only logged and
                // the switch keeps its state.
                int option = Integer.valueOf(value);
                CrashlyticsApi.cLogString(TAG, " GetImageFlip" + FROM_CACHE + option);
                boolean isOn = (option != ONCE_CC_OFF);
                itemViewHolder.getSettingsSwitch()
                        .setChecked(isOn);

            } catch (Exception ex) {
                CrashlyticsApi.cLogNonFatalException(ex);
            }

        } else {
            // On a cache miss the device is queried. Its onDone fills the cache so later calls
            // skip the query.
            newGetStatusTask().execute();
        }
    }

    private void setImageFlip(int option) {
        String cmd = String.valueOf(option);
        CrashlyticsApi.cLogString(TAG, " setImageFlip " + cmd);
        newSetTask().execute(cmd);
    }

    private CommonGetTask newGetStatusTask() {
        Command cmd = AppUtils.getSettingsWifiCommand("GET_IMAGE_FLIP");

        return new CommonGetTask(getContext(), cmd) {

            @Override
            public void onDone(int option) {
                CrashlyticsApi.cLogString(TAG, " GetImageFlip done " + option);
                AppPref.setSettingsCmdParameter("image_flip", String.valueOf(option));

                boolean isOn = (option != ONCE_CC_OFF);
                itemViewHolder.getSettingsSwitch()
                        .setChecked(isOn);
            }
        };
    }

    private CommonSetTask newSetTask() {
        // On success the cache takes the sent "0" or "1". If the set does not succeed, the switch
        // keeps the state triggerSwitch already gave it.
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_IMAGE_FLIP")) {

            @Override
            protected void onSuccess(String cmd) {
                AppPref.setSettingsCmdParameter("image_flip", cmd);
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingImageFlip(int option) {
        // Reports the raw option, 0 or 1, under the key "image_flip".
        SettingsTracker.sendImageFlip("image_flip", option);
    }

    private static final String TAG = "SettingsImageFlip";
    private static final String FROM_CACHE = " from cache ";
    private static final int ONCE_CC_OFF = 0;
    private static final int ONCE_CC_ON = 1;
}
