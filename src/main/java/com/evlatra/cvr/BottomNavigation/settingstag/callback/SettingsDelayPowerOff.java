/*
 * Drives the delay-power-off row of the settings list: it reads the current value from the camera
 * or from a cached preference, shows it as the row's text, and lets the user pick a new value in a
 * dialog that is then sent back. Each entry point chooses a command path by device family, Novatek
 * or Altek, and does nothing for any other family. show always fetches a fresh value and opens the
 * dialog. showStatus prefers the cached value and only queries the device when the cache is not
 * yet initialised. Both store the adapter and view holder in fields that every later callback
 * reads, so one of them must run first.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.DelayPowerOffDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetDelayPowerOffTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetDelayPowerOffTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsDelayPowerOff {

    /**
     * Source of the Context for tasks, dialogs and resources; it is set by show or showStatus and
     * never cleared.
     */
    private SetRecyclerAdapter parent;
    /**
     * Row whose status text gets rewritten. Callbacks read this field when they fire, so a later
     * show call with another holder sends pending results to that holder.
     */
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getDelayPowerOff();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getStatus();
    }

    /**
     * Cache-first read. Each device family has its own preference key and init flag. When the flag
     * is unset, the device is queried and onDone caches and shows the answer.
     */
    private void getStatus() {
        if (AppUtils.isNovatekDevice()) {
            if (SettingsCmdUtils.getInstance().isInitDelayPowerOffParameter()) {
                try {
                    // If the stored string does not parse as an int, the exception is logged and
                    // the row keeps its old text.
                    int delayPowerOff = Integer.valueOf(AppPref.getSettingsCmdParameter("delay_power_off"));
                    CrashlyticsApi.cLogString("SettingsDelayPowerOff", " GetDelayPowerOff from cache " + delayPowerOff);
                    refreshSettingsValue(delayPowerOff);
                } catch (Exception e) {
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            } else {
                newGetStatusTask().execute();
            }
        } else if (AppUtils.isAltekDevice()) {
            if (SettingsAltekCmdUtils.getInstance().isInitDelayPowerOffParameter()) {
                try {
                    int delayPowerOff = Integer.valueOf(AppPref.getSettingsAltekCmdParameter("altek_delay_power_off"));
                    CrashlyticsApi.cLogString("SettingsDelayPowerOff", " GetDelayPowerOffTaskAltek done " + delayPowerOff);
                    refreshSettingsValue(delayPowerOff);
                } catch (Exception e) {
                    CrashlyticsApi.cLogNonFatalException(e);
                }
            } else {
                newGetStatusTaskAltek().execute();
            }
        }
    }

    /**
     * Always queries the device and ignores the cache, so the dialog opens preselected with the
     * device's current value.
     */
    private void getDelayPowerOff() {
        if (AppUtils.isNovatekDevice()) {
            newGetDelayPowerOffTask().execute();
        } else if (AppUtils.isAltekDevice()) {
            newGetDelayPowerOffTaskAltek().execute();
        }
    }

    private void popDelayPowerOff(int value) {
        newDelayPowerOffDialog().show(value);
    }

    /**
     * The value travels as its decimal string, so 2 becomes "2"; onSuccess stores that same string
     * verbatim.
     */
    private void setDelayPowerOff(int value) {
        final String cmd = String.valueOf(value);
        CrashlyticsApi.cLogString("SettingsDelayPowerOff", " setDelayPowerOff " + cmd);
        if (AppUtils.isNovatekDevice()) {
            newSetDelayPowerOffTask().execute(cmd);
        } else if (AppUtils.isAltekDevice()) {
            newSetDelayPowerOffTaskAltek().execute(cmd);
        }
    }

    // get task:
    private CommonGetTask newGetDelayPowerOffTask() {
        // The dialog opens from onDone, so it appears only once the get task delivers a value; the
        // value is cached before the dialog opens.
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_DELAY_POWER_OFF")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsDelayPowerOff", " GetDelayPowerOffTask done- " + value);
                AppPref.setSettingsCmdParameter("delay_power_off", "" + value);
                popDelayPowerOff(value);
            }
        };
    }

    private GetDelayPowerOffTaskAltek newGetDelayPowerOffTaskAltek() {
        return new GetDelayPowerOffTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsDelayPowerOff", " GetDelayPowerOffTaskAltek done- " + value);
                AppPref.setSettingsAltekCmdParameter("altek_delay_power_off", "" + value);
                popDelayPowerOff(value);
            }
        };
    }

    /**
     * Sends the same command as newGetDelayPowerOffTask and differs only in updating the row
     * instead of opening the dialog.
     */
    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_DELAY_POWER_OFF")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsDelayPowerOff", " GetDelayPowerOffTask done " + value);
                AppPref.setSettingsCmdParameter("delay_power_off", "" + value);
                refreshSettingsValue(value);
            }
        };
    }

    private GetDelayPowerOffTaskAltek newGetStatusTaskAltek() {
        return new GetDelayPowerOffTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsDelayPowerOff", " GetDelayPowerOffTaskAltek done " + value);
                AppPref.setSettingsAltekCmdParameter("altek_delay_power_off", "" + value);
                refreshSettingsValue(value);
            }
        };
    }

    // set task:
    private CommonSetTask newSetDelayPowerOffTask() {
        // The cache changes only when the task reports success, so a failed set leaves the stored
        // value alone.
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_DELAY_POWER_OFF")) {
            @Override
            protected void onSuccess(String cmd) {
                AppPref.setSettingsCmdParameter("delay_power_off", cmd);
            }
        };
    }

    private SetDelayPowerOffTaskAltek newSetDelayPowerOffTaskAltek() {
        // No callback is attached here, so this path updates no cached preference.
        return new SetDelayPowerOffTaskAltek(getContext());
    }

    // dialog:
    private DelayPowerOffDialog newDelayPowerOffDialog() {
        // onApply runs tracking, then the set task, then the row text. The refresh is not tied to
        // onSuccess, so the row shows the pick even if the set never succeeds.
        return new DelayPowerOffDialog(getContext()) {
            @Override
            public void onApply(int value) {
                trackingDelayPowerOff(value);
                setDelayPowerOff(value);
                refreshSettingsValue(value);
            }
        };
    }

    /**
     * Only 0 to 2 are shown, read from index 4 onward of the array: 1 maps to status[5]. Any other
     * value leaves the text unchanged.
     */
    private void refreshSettingsValue(int delayPowerOff) {
        final String[] status = getStringArray(R.array.dialog_delay_power_off);

        if (delayPowerOff >= 0 && delayPowerOff <= 2) {
            String value = status[4 + delayPowerOff];
            // The regex removes newline characters, so an entry that contains line breaks shows on
            // a single line.
            value = value.replaceAll("\\n", "");
            itemViewHolder.getStatus().setText(value);
        }
    }

    // get resources:
    private String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    // get parent context:
    private Context getContext() {
        // Throws if called before show or showStatus, because parent is still null.
        return parent.getContext();
    }

    // tracking:
    private void trackingDelayPowerOff(int value) {
        SettingsTracker.sendDelayPowerOff("delay_power_off", value);
    }
}
