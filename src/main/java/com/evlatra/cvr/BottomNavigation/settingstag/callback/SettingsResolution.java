package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.ResolutionDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.ResolutionDialogWithFPS;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetAllSettingsTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetResolutionTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetResolutionTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.ResolutionFps;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.enumeration.CommandNewNovatek;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

import java.util.HashMap;

/**
 * The Settings Resolution class
 */
public class SettingsResolution {
    private final static String TAG = "SettingsResolution";
    /**
     * Static, so every instance shares the last adapter and holder passed to show or showStatus;
     * task callbacks write to whichever holder was bound most recently.
     */
    private static SetRecyclerAdapter parent;
    private static SetItemViewHolder itemViewHolder;
    /**
     * Set by updateValueStatus to make the next getStatus skip the cached resolution and query the
     * device again; getStatus clears it on first use.
     */
    private static boolean mInterlockByAdas = false;

    /**
     * The Constructor
     */
    public SettingsResolution() {
    }

    /**
     * Handles an event
     *
     * @param item the recycler view adapter instance
     * @param holder the item of view holder
     */
    public void show(SetRecyclerAdapter item, RecyclerView.ViewHolder holder) {
        parent = item;
        itemViewHolder = (SetItemViewHolder) holder;
        getResolution();
    }

    /**
     * Handles an event
     *
     * @param item the recycler view adapter instance
     * @param holder the item of view holder
     */
    public void showStatus(SetRecyclerAdapter item, RecyclerView.ViewHolder holder) {
        parent = item;
        itemViewHolder = (SetItemViewHolder) holder;
        getStatus();
    }

    /**
     * Updates the settings value
     */
    public void updateValueStatus() {
        // Only Novatek models with a resolution limitation are re-queried; for other devices this
        // call does nothing.
        if (AppUtils.isNovatekDevice() && ModelUtils.hasResolutionLimitation()) {
            mInterlockByAdas = true;
            getStatus();
        }
    }

    /**
     * Gets cvr status
     */
    private void getStatus() {
        if (AppUtils.isNovatekDevice()) {
            if (mInterlockByAdas) {
                // Cleared before the query starts so only one refresh bypasses the cache.
                mInterlockByAdas = false;

                // if novatek and has resolution limitation => need to limit resolution
                if (ModelUtils.hasResolutionLimitation()) {
                    // Resolution limitation => needs to use multi get commands
                    newGetMultiSettingsTask().execute(getResolutionId(), getFCWSId(), getLDWSId());
                } else {
                    newGetStatusTask().execute();
                }
            } else if (SettingsCmdUtils.getInstance().isInitResolutionParameter()){
                // Get it from cache
                try {
                    // The cached value is a position in the device's resolution list. A missing or
                    // non-numeric preference throws, so the status text keeps its old value.
                    int resolution = Integer.valueOf(AppPref.getSettingsCmdParameter("resolution"));
                    CrashlyticsApi.cLogString(TAG, " GetResolution from cache " + resolution);

                    // New-command-set models store a combined resolution/fps position, which must
                    // be split into a ResolutionFps pair before display.
                    if(ModelUtils.isNewCommandSet() && !AppUtils.isGermanyDevice()) {
                        refreshSettingsValue(getResolutionFpsIndex(resolution));
                    } else {
                        refreshSettingsValue(resolution);
                    }
                } catch (Exception ex) {
                    CrashlyticsApi.cLogNonFatalException(ex);
                }
            } else {
                if (ModelUtils.hasResolutionLimitation()) {
                    // Resolution limitation => needs to use multi get commands
                    newGetMultiSettingsTask().execute(getResolutionId(), getFCWSId(), getLDWSId());
                } else {
                    newGetStatusTask().execute();
                }

            }
        } else if (AppUtils.isAltekDevice()) {
            // Altek caches under its own key and always displays the raw position, with no fps
            // split.
            if (SettingsAltekCmdUtils.getInstance().isInitResolutionParameter()){
                try {
                    int altekResolution = Integer.valueOf(AppPref.getSettingsAltekCmdParameter("altek_resolution"));
                    CrashlyticsApi.cLogString(TAG, " GetResolutionTaskAltek from cache " + altekResolution);
                    refreshSettingsValue(altekResolution);
                } catch (Exception ex) {
                    // do nothing
                }
            } else {
                newGetStatusTaskAltek().execute();
            }
        }
    }

    /**
     * Gets the video resolution
     */
    private void getResolution() {
        if (AppUtils.isNovatekDevice()) {
            if (ModelUtils.hasResolutionLimitation()) {
                // Resolution limitation => needs to use multi get commands
                getResolutionWithLimitation().execute(getResolutionId(), getFCWSId(), getLDWSId());
            } else {
                newGetResolutionTask().execute();
            }
        } else if (AppUtils.isAltekDevice()) {
            newGetResolutionTaskAltek().execute();
        }
    }

    /**
     * Pops resolution
     *
     * @param resolution the video resolution
     */
    private void popResolution(int resolution) {
        // The fps dialog is used only for Novatek new-command-set models that are not Germany
        // devices; every other case uses the plain list dialog with the raw position.
        if (ModelUtils.isNewCommandSet() && AppUtils.isNovatekDevice() && !AppUtils.isGermanyDevice()) {
            newResolutionDialogWithFPS().show(getResolutionFpsIndex(resolution));
        } else {
            newResolutionDialog().show(resolution);
        }
    }

    /**
     * Pops resolution for models with resolution limitation
     *
     * @param resolution the video resolution
     * @param fcws The Forward Collision Warning System
     * @param ldws the Lane Departure Warning System
     */
    private void popResolutionForDp(int resolution, int fcws, int ldws) {
        // Always uses the fps dialog, whatever the command set, and passes the current FCWS and
        // LDWS values to it.
        newResolutionDialogWithFPS(fcws, ldws).show(getResolutionFpsIndex(resolution));
    }

    /**
     * Sets video resolution
     *
     * @param resolution the video resolution
     */
    private void setResolution(int resolution) {
        String value = String.valueOf(resolution);
        CrashlyticsApi.cLogString(TAG, " setResolution " + value);

        if (AppUtils.isNovatekDevice()) {
            newSetResolutionTask().execute(value);
        } else if (AppUtils.isAltekDevice()) {
            newSetResolutionTaskAltek().execute(value);
        }
    }

    /**
     * Sets video resolution
     *
     * @param resolution the video resolution
     */
    private void setResolution(ResolutionFps resolution) {
        // The ResolutionFps pair is sent to the device as one combined position, e.g. resolution 1
        // with fps 0 becomes "2" on new-command-set models.
        String value = String.valueOf(getResolutionFpsPos(resolution));
        CrashlyticsApi.cLogString(TAG, " setResolution " + value);

        if (AppUtils.isNovatekDevice()) {
            newSetResolutionTask().execute(value);
        } else if (AppUtils.isAltekDevice()) {
            newSetResolutionTaskAltek().execute(value);
        }
    }

    /**
     * Creates the common get task
     *
     * @return a new common get task
     */
    private CommonGetTask newGetResolutionTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_RESOLUTION")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString(TAG, " GetResolutionTask done- " + value);
                AppPref.setSettingsCmdParameter("resolution", "" + value);
                popResolution(value);
            }
        };
    }

    /**
     * Creates the get more Settings command task
     *
     * @return a new get all settings task
     */
    private GetAllSettingsTask getResolutionWithLimitation(){
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> cmdValues) {
                try {
                    // A missing key gives a null string, and Integer.valueOf throws on it, so the
                    // dialog is not shown at all.
                    int resolution = Integer.valueOf(cmdValues.get(getResolutionId()));
                    int fcws = Integer.valueOf(cmdValues.get(getFCWSId()));
                    int ldws = Integer.valueOf(cmdValues.get(getLDWSId()));

                    CrashlyticsApi.cLogString(TAG, " GetResolutionTask done- "
                            + ", resolution: " + resolution
                            + " , " + "FCWS: " + fcws + " , " + "LDWS: " + ldws);

                    // Negative values are not cached, but they are still passed on to the dialog
                    // below.
                    if (resolution > -1) {
                        AppPref.setSettingsCmdParameter("resolution", "" + resolution);
                    }

                    if (fcws > -1) {
                        AppPref.setSettingsCmdParameter("forward_collision", "" + fcws);
                    }

                    if (ldws > -1) {
                        AppPref.setSettingsCmdParameter("lane_departure", "" + ldws);
                    }

                    popResolutionForDp(resolution, fcws, ldws);
                }catch(Exception ex) {
                    // do nothing
                }
            }
        };
    }

    /**
     * Creates the Altek get resolution task
     *
     * @return a new Altek get resolution task
     */
    private GetResolutionTaskAltek newGetResolutionTaskAltek() {
        return new GetResolutionTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString(TAG, " GetResolutionTaskAltek done- " + value);
                AppPref.setSettingsAltekCmdParameter("altek_resolution", "" + value);
                popResolution(value);
            }
        };
    }

    /**
     * Creates the common get status task
     *
     * @return a new common get task
     */
    private CommonGetTask newGetStatusTask() {
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_RESOLUTION")) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString(TAG, " GetResolutionTask done " + value);
                AppPref.setSettingsCmdParameter("resolution", "" + value);
                if (ModelUtils.isNewCommandSet() && !AppUtils.isGermanyDevice()) {
                    refreshSettingsValue(getResolutionFpsIndex(value));
                } else {
                    refreshSettingsValue(value);
                }
            }
        };
    }

    /**
     * Creates the get more Settings command task
     *
     * @return a new get all settings task
     */
    private GetAllSettingsTask newGetMultiSettingsTask() {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> cmdValues) {
                try {
                    int resolution = Integer.valueOf(cmdValues.get(getResolutionId()));
                    int fcws = Integer.valueOf(cmdValues.get(getFCWSId()));
                    int ldws = Integer.valueOf(cmdValues.get(getLDWSId()));

                    CrashlyticsApi.cLogString(TAG, " GetStatusTaskForDp done , " + "resolution: " + resolution
                            + " , " + "FCWS: " + fcws + " , " + "LDWS: " + ldws);

                    if (resolution > -1) {
                        AppPref.setSettingsCmdParameter("resolution", "" + resolution);
                    }

                    if (fcws > -1) {
                        AppPref.setSettingsCmdParameter("forward_collision", "" + fcws);
                    }

                    if (ldws > -1) {
                        AppPref.setSettingsCmdParameter("lane_departure", "" + ldws);
                    }

                    // Always converts through the fps mapping, even on models that are not
                    // new-command-set, in which case the result is (0, 0).
                    refreshSettingsValue(getResolutionFpsIndex(resolution));

                }catch(Exception ex) {
                    // do nothing
                }
            }
        };
    }


    /**
     * Creates the Altek get status task
     *
     * @return a new Altek get status task
     */
    private GetResolutionTaskAltek newGetStatusTaskAltek() {
        return new GetResolutionTaskAltek(getContext()) {
            @Override
            public void onDone(int value) {
                CrashlyticsApi.cLogString(TAG, " GetResolutionTaskAltek done " + value);
                AppPref.setSettingsAltekCmdParameter("altek_resolution", "" + value);
                refreshSettingsValue(value);
            }
        };
    }

    /**
     * Creates the resolution dialog instance
     *
     * @return a new resolution dialog
     */
    private ResolutionDialog newResolutionDialog() {
        return new ResolutionDialog(getContext(), getResolutions()) {
            @Override
            public void onApply(int value) {
                trackingResolution(value);
                setResolution(value);
                // The label is updated at once from the chosen value, without waiting for the set
                // task to succeed.
                refreshSettingsValue(value);
            }
        };
    }

    /**
     * Creates the resolution dialog instance
     *
     * @return a new resolution dialog
     */
    private ResolutionDialogWithFPS newResolutionDialogWithFPS() {
        return new ResolutionDialogWithFPS(getContext()) {
            @Override
            public void onApply(ResolutionFps value) {
                trackingResolution(value);
                setResolution(value);
                refreshSettingsValue(value);
            }
        };
    }

    /**
     * Creates the resolution dialog instance
     *
     * @return a new resolution dialog
     */
    private ResolutionDialogWithFPS newResolutionDialogWithFPS(int fcws, int ldws) {
        return new ResolutionDialogWithFPS(getContext(), fcws, ldws) {
            @Override
            public void onApply(ResolutionFps value) {
                trackingResolution(value);
                setResolution(value);
                refreshSettingsValue(value);
            }
        };
    }

    /**
     * Refreshes settings value
     *
     * @param value the settings value
     */
    private void refreshSettingsValue(int value) {
        String[] resolutions = getResolutions();
        // Positions past the end of the array leave the current text as it is; a negative value
        // would throw.
        if (resolutions.length > value) {
            // Entries may contain line breaks for the dialog layout, which are removed for the
            // one-line status.
            itemViewHolder.getStatus().setText(resolutions[value].replaceAll("\\n", ""));
        }
    }

    /**
     * Refreshes settings value
     *
     * @param value the settings value
     */
    private void refreshSettingsValue(ResolutionFps value) {
        String[] resolutions = getStringArray(R.array.dialog_resolution_with_fps);
        // Only indices 0 and 1 are accepted for each field. Resolution names are read from entries
        // 4 and 5 of the array and fps names from entries 6 and 7, e.g. (1, 0) shows entries 5 and
        // 6.
        if (value.resolution >= 0 && value.resolution <= 1 && value.fps >= 0 && value.fps <= 1) {
            itemViewHolder.getStatus().setText(resolutions[value.resolution + 4] + "/" + resolutions[value.fps + 6]);
        }
    }

    /**
     * Creates the common set task
     *
     * @return a new common set task
     */
    private CommonSetTask newSetResolutionTask() {
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_RESOLUTION")) {
            @Override
            protected void onSuccess(String value) {
                // The preference cache is updated only after the device confirms, so a failed set
                // leaves the old value cached.
                AppPref.setSettingsCmdParameter("resolution", value);
            }
        };
    }

    /**
     * Creates the Altek set resolution task
     *
     * @return a new Altek set resolution task
     */
    private SetResolutionTaskAltek newSetResolutionTaskAltek() {
        return new SetResolutionTaskAltek(getContext());
    }

    /**
     * Gets the resolution names of the connected device model
     *
     * @return the resolution names
     */
    public String[] getResolutions() {
        DeviceModel deviceModel = AppApplication.getInstance().getDeviceModel();

        // The DP520 and DP550 lists apply only on Novatek devices; every other case falls back to
        // the DP200 list.
        if (deviceModel.isDP520() && AppUtils.isNovatekDevice()) {
            return getStringArray(R.array.resolutions_dp520);
        } else if (deviceModel.isDP550() && AppUtils.isNovatekDevice()) {
            return getStringArray(R.array.resolutions_dp550);
        }

        return getStringArray(R.array.resolutions_dp200);
    }

    /**
     * Gets the string array
     */
    private String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    /**
     * Gets the context instance
     *
     * @return the context instance
     */
    private Context getContext() {
        // Requires show or showStatus to have run first, otherwise parent is null.
        return parent.getContext();
    }

    /**
     * Sends the resolution
     *
     * @param value the resolution
     */
    private void trackingResolution(int value) {
        SettingsTracker.sendResolution("resolution", value);
    }

    /**
     * Sends the resolution
     *
     * @param value the resolution
     */
    private void trackingResolution(ResolutionFps value) {
        SettingsTracker.sendResolution("resolution", getResolutionFpsPos(value));
    }

    /**
     * Gets the resolution index for a resolution and fps pair
     *
     * @param value the resolution and fps
     * @return the resolution index
     */
    private int getResolutionFpsPos(ResolutionFps value) {
        int pos = 0;
        // When 720P at 60 fps is not supported, the pair (1, 0) is missing. Positions run (0,0)=0,
        // (0,1)=1, (1,1)=2, and any pair without a position maps to 0.
        if (ModelUtils.notSupport720P60FPS()) {
            if (value.resolution == 0 && value.fps == 0) {
                pos = 0;
            } else if (value.resolution == 0 && value.fps == 1) {
                pos = 1;
            } else if (value.resolution == 1 && value.fps == 1) {
                pos = 2;
            }
        } else if (ModelUtils.isNewCommandSet()) {
            if (value.resolution == 0 && value.fps == 0) {
                pos = 0;
            } else if (value.resolution == 0 && value.fps == 1) {
                pos = 1;
            } else if (value.resolution == 1 && value.fps == 0) {
                pos = 2;
            } else if (value.resolution == 1 && value.fps == 1) {
                pos = 3;
            }
        }

        return pos;
    }

    /**
     * Gets resolution and fps
     *
     * @param value the resolution index
     * @return the resolution and fps
     */
    private ResolutionFps getResolutionFpsIndex(int value) {
        // Unknown positions, and models that match neither branch, fall back to (0, 0). This is
        // the inverse of getResolutionFpsPos.
        ResolutionFps fps = new ResolutionFps(0, 0);
        if (ModelUtils.notSupport720P60FPS()) {
            switch (value) {
                case 0:
                    fps = new ResolutionFps(0, 0);
                    break;
                case 1:
                    fps = new ResolutionFps(0, 1);
                    break;
                case 2:
                    fps = new ResolutionFps(1, 1);
                    break;
                default:
                    break;
            }
        } else if (ModelUtils.isNewCommandSet()) {
            switch (value) {
                case 0:
                    fps = new ResolutionFps(0, 0);
                    break;
                case 1:
                    fps = new ResolutionFps(0, 1);
                    break;
                case 2:
                    fps = new ResolutionFps(1, 0);
                    break;
                case 3:
                    fps = new ResolutionFps(1, 1);
                    break;
            }
        }
        return fps;
    }

    private String getResolutionId() {
        // If the id cannot be read, an empty key is returned, so the map lookup finds nothing and
        // parsing fails in the callbacks.
        try {
            return String.valueOf(CommandNewNovatek.GET_RESOLUTION.getId());
        } catch (Exception ex) {
            return "";
        }
    }

    private String getFCWSId() {
        try {
            return String.valueOf(CommandNewNovatek.GET_FCWS.getId());
        } catch (Exception ex) {
            return "";
        }
    }

    private String getLDWSId() {
        try {
            return String.valueOf(CommandNewNovatek.GET_LDWS.getId());
        } catch (Exception ex) {
            return "";
        }
    }
}
