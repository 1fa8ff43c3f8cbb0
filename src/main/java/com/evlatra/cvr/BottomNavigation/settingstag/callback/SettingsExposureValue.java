/*
 * Shows and changes the camera's exposure setting for one row of the settings list, talking to
 * either a Novatek or an Altek device as reported by AppUtils. show() reads the current value from
 * the device and opens a picker dialog, while showStatus() only fills the row's status text.
 * showStatus() reads from the cached preference when the matching init flag is set, and from the
 * device otherwise. Both paths end in refreshSettingsValue, which works on a picker key from 0 to
 * 8. Novatek values are used as keys directly, while Altek device indexes are translated to and
 * from keys by the two half-step mapping methods.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.ExposureValueDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetExposureValueTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetExposureValueTaskAltek;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsExposureValue {
    /**
     * Set by show and showStatus before any task starts; task callbacks read these fields when
     * they complete, so a later call with another row changes where an earlier result is written.
     */
    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder holder) {
        this.parent = parent;
        // The cast assumes the holder is a SetItemViewHolder; any other holder type throws
        // ClassCastException here.
        this.itemViewHolder = (SetItemViewHolder) holder;
        getExposureValue();
    }

    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder holder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) holder;
        getStatus();
    }

    private void getStatus() {
        if (AppUtils.isNovatekDevice()) {
            // When the cached value is initialized the device is not queried at all, so the text
            // shows whatever was last written to the preference.
            if (SettingsCmdUtils.getInstance().isInitExposureValueParameter()) {
                try {
                    // Integer.valueOf throws NumberFormatException for a missing or non-numeric
                    // cache entry; the catch only logs it and leaves the status text unchanged.
                    int exposureValue = Integer.valueOf(AppPref.getSettingsCmdParameter("exposure_value"));
                    CrashlyticsApi.cLogString("SettingsExposureValue", " GetExposureValue from cache " + exposureValue);
                    refreshSettingsValue(exposureValue);
                } catch (Exception e) { CrashlyticsApi.cLogNonFatalException(e); }
            } else {
                newGetStatusTask().execute();
            }
        } else if (AppUtils.isAltekDevice()) {
            if (SettingsAltekCmdUtils.getInstance().isInitExposureValueParameter()) {
                try {
                    int exposureValue = Integer.valueOf(AppPref.getSettingsAltekCmdParameter("altek_exposure_value"));
                    CrashlyticsApi.cLogString("SettingsExposureValue", " GetExposureValueTaskAltek from cache " + exposureValue);
                    // The Altek cache holds the raw device index, so it is converted to a picker
                    // key before display, e.g. cached index 3 becomes key 0 and shows "2.0".
                    refreshSettingsValue(convertIndexToPickByHalfStep(exposureValue));
                } catch (Exception e) { CrashlyticsApi.cLogNonFatalException(e); }
            } else {
                newGetStatusTaskAltek().execute();
            }
        }
    }

    /**
     * Always reads from the device rather than the cache, so the dialog opens at the camera's
     * current value; on a device that is neither Novatek nor Altek nothing happens.
     */
    private void getExposureValue() {
        if (AppUtils.isNovatekDevice()) {
            newGetExposureValueTask().execute();
        } else if (AppUtils.isAltekDevice()) {
            newGetExposureValueTaskAltek().execute();
        }
    }

    private void popExposureValue(int exposureValue) {
        newExposureValueDialog()
                .show(exposureValue);
    }

    private void setExposureValue(int exposureValue) {
        CrashlyticsApi.cLogString("SettingsExposureValue", " setExposureValue " + exposureValue);
        if (AppUtils.isNovatekDevice()) {
            String exposureValueText = String.valueOf(exposureValue);
            newSetExposureValueTask().execute(exposureValueText);
        } else if (AppUtils.isAltekDevice()) {
            // The picked key is converted back to the Altek index before sending, e.g. key 8
            // becomes index 4.
            String exposureValueText = String.valueOf(convertPickToIndexByHalfStep(exposureValue));
            newSetExposureValueTaskAltek().execute(exposureValueText);
        }
    }

    private CommonGetTask newGetExposureValueTask() {
        // Sends the same command as newGetStatusTask; this variant opens the dialog instead of
        // only updating the status text, and both cache the result first.
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_EXPOSURE_VALUE")) {
            @Override
            public void onDone(int valueId) {
                CrashlyticsApi.cLogString("SettingsExposureValue", " GetExposureValueTask done- " + valueId);
                AppPref.setSettingsCmdParameter("exposure_value", "" + valueId);
                popExposureValue(valueId);
            }
        };
    }

    private GetExposureValueTaskAltek newGetExposureValueTaskAltek() {
        return new GetExposureValueTaskAltek(getContext()) {
            @Override
            public void onDone(int index) {
                CrashlyticsApi.cLogString("SettingsExposureValue", " GetExposureValueTaskAltek done- " + index);
                // Stores the raw device index, not the picker key, which is the form getStatus
                // converts on its cache path.
                AppPref.setSettingsAltekCmdParameter("altek_exposure_value", index + "");
                int exposureValKey = convertIndexToPickByHalfStep(index);
                popExposureValue(exposureValKey);
            }
        };
    }

    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_EXPOSURE_VALUE")) {
            @Override
            public void onDone(int valueId) {
                CrashlyticsApi.cLogString("SettingsExposureValue", " GetExposureValueTask done " + valueId);
                AppPref.setSettingsCmdParameter("exposure_value", "" + valueId);
                refreshSettingsValue(valueId);
            }
        };
    }

    private GetExposureValueTaskAltek newGetStatusTaskAltek() {
        return new GetExposureValueTaskAltek(getContext()) {
            @Override
            public void onDone(int index) {
                CrashlyticsApi.cLogString("SettingsExposureValue", " GetExposureValueTaskAltek done " + index);
                AppPref.setSettingsAltekCmdParameter("altek_exposure_value", index + "");
                int exposureValKey = convertIndexToPickByHalfStep(index);
                refreshSettingsValue(exposureValKey);
            }
        };
    }

    private ExposureValueDialog newExposureValueDialog() {
        return new ExposureValueDialog(getContext()) {
            @Override
            public void onApply(int exposureValue) {
                // On apply the value is tracked, sent and shown in that order; the status text
                // changes at once without waiting for the device to confirm the set.
                trackingExposure(exposureValue);
                setExposureValue(exposureValue);
                refreshSettingsValue(exposureValue);
            }
        };
    }

    private void refreshSettingsValue(int exposureValue) {
        // Keys outside 0 to 8 are ignored and the previous text stays.
        if((0 <= exposureValue) && (8 >= exposureValue)){
            // Each key is a half step down from +2.0: key 0 shows "2.0", key 4 shows "0.0", key 8
            // shows "-2.0", and key 5 gives 2.0 - 2.5 = "-0.5".
            double value = 2.0 - (exposureValue*0.5);
            itemViewHolder.getStatus().setText(value + "");
        }
    }

    private CommonSetTask newSetExposureValueTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_EXPOSURE_VALUE")) {
            @Override
            protected void onSuccess(String valueId) {
                // Caches the string that was sent, so the next showStatus shows the new value
                // without a device query.
                AppPref.setSettingsCmdParameter("exposure_value", valueId);
            }
        };
    }

    private SetExposureValueTaskAltek newSetExposureValueTaskAltek() {
        // No completion callback is overridden here, so after an Altek set this class does nothing
        // beyond what onApply already did.
        return new SetExposureValueTaskAltek(getContext());
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingExposure(int value) {
        SettingsTracker.sendExposure("exposure", value);
    }

    // Altek
    private int convertIndexToPickByHalfStep(int index) {
        // Maps an Altek device index to a picker key: index 4 gives key 8 and index 3 gives key 0;
        // any index not listed, such as 0, falls through to key 4, which displays "0.0".
        if (4 == index) {
            return 8;
        } else if (8 == index) {
            return 7;
        } else if (2 == index) {
            return 6;
        } else if (6 == index) {
            return 5;
        } else if (5 == index) {
            return 3;
        } else if (1 == index) {
            return 2;
        } else if (7 == index) {
            return 1;
        } else if (3 == index) {
            return 0;
        }
        return 4;
    }

    /**
     * Inverse of convertIndexToPickByHalfStep for keys 0 to 8; key 4 has no branch and yields
     * index 0, which maps back to key 4, so each key in range survives a round trip.
     */
    private int convertPickToIndexByHalfStep(int pickKey) {
        if (8 == pickKey) {
            return 4;
        } else if (7 == pickKey) {
            return 8;
        } else if (6 == pickKey) {
            return 2;
        } else if (5 == pickKey) {
            return 6;
        } else if (3 == pickKey) {
            return 5;
        } else if (2 == pickKey) {
            return 1;
        } else if (1 == pickKey) {
            return 7;
        } else if (0 == pickKey) {
            return 3;
        }
        return 0;
    }
}
