/*
 * Handles the volume setting for both firmware families. It builds the selectable level lists,
 * reads the current level from the device or an AppPref cache, opens a level dialog and writes the
 * chosen level back. The entry points store the adapter and row, then either fetch the level and
 * open the dialog or only refresh the row's text. Levels are listed highest first, so an applied
 * dialog value goes through inverseForFirmware unless isVolumeDialogSlipped is true. Novatek
 * levels are cached under "volume" and Altek levels under "altek_volume".
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.VolumeDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetVolumeTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetVolumeTaskAltek;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.MinMax;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

// Adjust the volume
public class SettingsVolume {

    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;
    /**
     * Eight labels, from "7" down to "0" (see buildValues).
     */
    private String[] valuesNovatek = buildValues(0, 7, 1);
    /**
     * Six labels, from "5" down to "0".
     */
    private String[] valuesAltek = buildValues(0, 5, 1);
    /**
     * Field initialisers run in declaration order, so the value arrays exist before these ranges
     * are built from them.
     */
    private MinMax rangeNovatek = new MinMax(valuesNovatek);
    private MinMax rangeAltek = new MinMax(valuesAltek);
    /**
     * Read when a choice is applied. When true the dialog's value is sent unchanged; when false it
     * passes through inverseForFirmware first.
     */
    public boolean isVolumeDialogSlipped = false;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getVolume();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder viewHolder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) viewHolder;
        getStatus();
    }

    // Builds the values from max down to min, without ".0"
    private String[] buildValues(float min, float max, float step) {
        StringBuilder values = new StringBuilder();
        // Counts down from max while max stays at or above min. For example, (0, 7, 1) appends
        // "7.0,", "6.0," and so on down to "0.0,".
        while (max >= min) {
            values.append(max);
            values.append(",");
            max -= step;
        }
        // Removing ".0" gives "7,6,5,4,3,2,1,0,", and split drops the trailing empty piece,
        // leaving eight entries. A fractional step such as 0.5 keeps labels like "6.5". If min
        // exceeds max, the result is a single empty string.
        String responce = values.toString().replaceAll("\\.0", "");
        return responce.split(",");
    }

    /**
     * Maps a position in the descending list to the level shown there, as length - position - 1.
     * On Novatek (8 entries), position 0 gives 7 and position 5 gives 2. Applying it twice returns
     * the original value.
     */
    public int inverseForFirmware(int currentValue) {
        int maximum = 0;
        if (AppUtils.isNovatekDevice()) {
            maximum = valuesNovatek.length;
        } else if (AppUtils.isAltekDevice()) {
            maximum = valuesAltek.length;
        }
        return maximum - currentValue - 1;
    }

    public String[] getValuesNovatek() {
        return valuesNovatek;
    }

    public String[] getValuesAltek() {
        return valuesAltek;
    }

    public MinMax getRangeNovatek() {
        return rangeNovatek;
    }

    public MinMax getRangeAltek() {
        return rangeAltek;
    }

    // determine the status of Volume
    private void getStatus() {
        if (AppUtils.isNovatekDevice()) {
            if (SettingsCmdUtils.getInstance().isInitVolumeParameter()) {
                try {
                    // A missing or non-numeric cached value makes Integer.valueOf throw. It is
                    // logged as non-fatal and the row keeps its old text.
                    int volume = Integer.valueOf(AppPref.getSettingsCmdParameter("volume"));
                    CrashlyticsApi.cLogString("SettingsVolume", " GetVolume from cache " + volume);

                    refreshSettingsValue(volume);
                } catch (Exception ex) {
                    CrashlyticsApi.cLogNonFatalException(ex);
                }
            } else {
                newGetStatusTask().execute();
            }
        } else if (AppUtils.isAltekDevice()) {
            if (SettingsAltekCmdUtils.getInstance().isInitVolumeParameter()) {
                try {
                    // Handled the same way as the Novatek branch, but under the separate Altek
                    // key.
                    int volume = Integer.valueOf(AppPref.getSettingsAltekCmdParameter("altek_volume"));
                    CrashlyticsApi.cLogString("SettingsVolume", " GetVolumeTaskAltek from cache " + volume);

                    refreshSettingsValue(volume);
                } catch (Exception ex) {
                    CrashlyticsApi.cLogNonFatalException(ex);
                }
            } else {
                newGetStatusTaskAltek().execute();
            }
        }
    }

    // Fetches the current volume, then shows the dialog
    private void getVolume() {
        if (AppUtils.isNovatekDevice()) {
            newGetVolumeTask().execute();
        } else if (AppUtils.isAltekDevice()) {
            newGetVolumeTaskAltek().execute();
        }
    }

    private void popVolume(int currentValue) {
        newVolumeDialog().show(currentValue);
    }

    private void setVolume(int value) {
        String volume = String.valueOf(value);
        CrashlyticsApi.cLogString("SettingsVolume", " setVolume " + volume);

        if (AppUtils.isNovatekDevice()) {
            newSetVolumeTask().execute(volume);
        } else if (AppUtils.isAltekDevice()) {
            newSetVolumeTaskAltek().execute(volume);
        }
    }

    private CommonGetTask newGetVolumeTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_VOLUME")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVolume", " GetVolumeTask done- " + value);
                // Caches the level read just before the dialog opens, so a later status read can
                // skip the request.
                AppPref.setSettingsCmdParameter("volume", "" + value);

                // Passes the device level unchanged to the dialog.
                popVolume(value);
            }
        };
    }

    private GetVolumeTaskAltek newGetVolumeTaskAltek() {
        return new GetVolumeTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVolume", " GetVolumeTaskAltek done- " + value);
                AppPref.setSettingsAltekCmdParameter("altek_volume", "" + value);

                popVolume(value);
            }
        };
    }

    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_VOLUME")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVolume", " GetVolumeTask done " + value);
                AppPref.setSettingsCmdParameter("volume", "" + value);

                // Status reads only update the row text and never open the dialog.
                refreshSettingsValue(value);
            }
        };
    }

    private GetVolumeTaskAltek newGetStatusTaskAltek() {
        return new GetVolumeTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString("SettingsVolume", " GetVolumeTaskAltek done " + value);
                AppPref.setSettingsAltekCmdParameter("altek_volume", "" + value);

                refreshSettingsValue(value);
            }
        };
    }

    private VolumeDialog newVolumeDialog() {
        // Passing this gives the dialog access to the value lists, the ranges and
        // isVolumeDialogSlipped.
        return new VolumeDialog(getContext(), this) {
            @Override
            public void onApply(int value) {
                // Records the raw dialog value before any conversion.
                trackingVolume(value);
                if (isVolumeDialogSlipped) {
                    setVolume(value);
                    refreshSettingsValue(value);
                } else {
                    // Both the device and the row get the converted level. For example, Novatek
                    // position 1 sends and shows 6.
                    setVolume(inverseForFirmware(value));
                    refreshSettingsValue(inverseForFirmware(value));
                }
            }
        };
    }

    private void refreshSettingsValue(int value) {
        // Shows the level as plain digits, with no label lookup.
        itemViewHolder.getStatus().setText("" + value);
    }

    private CommonSetTask newSetVolumeTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_VOLUME")) {
            @Override
            protected void onSuccess(String value) {
                // Writes the sent string back to the Novatek cache only after the set succeeds.
                AppPref.setSettingsCmdParameter("volume", value);
            }
        };
    }

    private SetVolumeTaskAltek newSetVolumeTaskAltek() {
        // No callback is overridden, so within this class "altek_volume" changes only through the
        // Altek read tasks.
        return new SetVolumeTaskAltek(getContext());
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingVolume(int value) {
        SettingsTracker.sendVolume("volume", value);
    }
}
