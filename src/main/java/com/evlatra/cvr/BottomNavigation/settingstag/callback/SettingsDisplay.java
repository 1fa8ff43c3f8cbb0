/*
 * Handles the display row of the settings list with a single wifi command set and no device-family
 * branch. showStatus reads the cached value when its init flag is set and otherwise asks the
 * device. show always asks the device and opens a dialog with the answer. Choosing in the dialog
 * tracks, sends and displays the new value, and a successful set updates the cache.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.DisplayDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsDisplay {

    private SetRecyclerAdapter parent;
    /**
     * Both fields are overwritten on each show or showStatus call and read later by the task and
     * dialog callbacks.
     */
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getDisplay();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getStatus();
    }

    /**
     * A cached value that fails to parse is logged and the row is left as it was; no device query
     * follows.
     */
    private void getStatus() {
        if (SettingsCmdUtils.getInstance().isInitDisplayParameter()) {
            try {
                int display = Integer.valueOf(AppPref.getSettingsCmdParameter("display"));
                CrashlyticsApi.cLogString("SettingsDisplay", " GetDisplay from cache " + display);
                refreshSettingsValue(display);
            } catch (Exception e) {
                CrashlyticsApi.cLogNonFatalException(e);
            }
        } else {
            newGetStatusTask().execute();
        }
    }

    /**
     * Skips the cache, so the dialog always starts from the device's current value.
     */
    private void getDisplay() {
        newGetDisplayTask().execute();
    }

    private void popDisplay(int value) {
        newDisplayDialog().show(value);
    }

    private void setDisplay(int value) {
        final String cmd = String.valueOf(value);
        CrashlyticsApi.cLogString("SettingsDisplay", " setDisplay " + cmd);
        newSetDisplayTask().execute(cmd);
    }

    // get task:
    private CommonGetTask newGetDisplayTask() {
        // Caches the fetched value before opening the dialog with it.
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_DISPLAY")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsDisplay", " GetDisplayTask done- " + value);
                AppPref.setSettingsCmdParameter("display", "" + value);
                popDisplay(value);
            }
        };
    }

    /**
     * Twin of newGetDisplayTask that refreshes the row instead of opening the dialog.
     */
    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_DISPLAY")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsDisplay", " GetDisplayTask done " + value);
                AppPref.setSettingsCmdParameter("display", "" + value);
                refreshSettingsValue(value);
            }
        };
    }

    // set task:
    private CommonSetTask newSetDisplayTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_DISPLAY")) {
            @Override
            protected void onSuccess(String cmd) {
                // Stores the sent string as is; a failed set leaves the cache untouched.
                AppPref.setSettingsCmdParameter("display", cmd);
            }
        };
    }

    // dialog:
    private DisplayDialog newDisplayDialog() {
        return new DisplayDialog(getContext()) {
            @Override
            public void onApply(int value) {
                // The row is updated straight away, not in onSuccess, so it shows the choice
                // whatever the set task's outcome.
                trackingDisplay(value);
                setDisplay(value);
                refreshSettingsValue(value);
            }
        };
    }

    private void refreshSettingsValue(int display) {
        final String[] status = getStringArray(R.array.dialog_display);

        // Values 0 to 2 map to array entries 4 to 6, so 2 gives status[6]; anything else keeps the
        // current text. Unlike the delay-power-off row, line breaks are not stripped here.
        if (display >= 0 && display <= 2) {
            itemViewHolder.getStatus().setText(status[4 + display]);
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
    private void trackingDisplay(int value) {
        SettingsTracker.sendDisplay("display", value);
    }
}
