/*
 * Drives the firmware row of the settings list. It reads the camera's firmware version, either
 * from a cached preference or from a device task, and compares it with the latest version stored
 * in preferences for the device model. The status path writes the version into the row. The tap
 * path either switches the main activity to an instant-upgrade screen or shows the current version
 * in a dialog. apply() starts a chain of tasks (prepare upload, upload the model's firmware file
 * to /SYSTEM/, an extra upload for DP230, then upgrade) that ends by finishing the activity. The
 * parent and itemViewHolder fields set on entry are read later by every asynchronous callback.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetFirmwareVersionTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.UpgradeFirmwareTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.UploadFirmwareTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.UploadTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetFirmwareVersionTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppActivity;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.device.DeviceModelUtils;
import com.evlatra.cvr.dialog.PopDialog;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

//region || SettingsUpgradeFirmware ||
public class SettingsUpgradeFirmware {

    /**
     * Set to false by show and true by showStatus, and read only when the version arrives in
     * checkFirmwareVersion. If both calls run before a task completes, the later call decides
     * which branch runs.
     */
    private boolean mIsShowStatus = false;
    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;


    /**
     * Tap path: a newer firmware leads to the instant-upgrade screen, otherwise a dialog shows the
     * current version.
     */
    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder iVH) {
        mIsShowStatus = false;
        this.parent = parent;
        this.itemViewHolder  = (SetItemViewHolder) iVH;
        getFirmwareVersion();
    }

    /**
     * Status path: it only updates the row's status text and colour.
     */
    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder iVH) {
        mIsShowStatus = true;
        this.parent = parent;
        this.itemViewHolder  = (SetItemViewHolder) iVH;
        getFirmwareVersion();
    }

    /**
     * Only parent is set here because the upload chain never touches the row. On devices that are
     * not Novatek, nothing runs.
     */
    public void apply(SetRecyclerAdapter parent) {
        this.parent = parent;
        notifyToUploadFirmware();
    }

    // tasks ===================================================================

    private void getFirmwareVersion() {

        // On a Novatek device with the parameter flagged as initialised, the cached "fw_version"
        // is used, and a null or empty cache ends here with nothing shown. Otherwise the device is
        // queried and the callback fills that cache. Altek devices are always queried and never
        // cached.
        if(AppUtils.isNovatekDevice()) {
            if (SettingsCmdUtils.getInstance().isInitFwVersionParameter()) {
                String fwVersion = AppPref.getSettingsCmdParameter("fw_version");
                if (fwVersion != null && !fwVersion.equals("")) {
                    CrashlyticsApi.cLogString("SettingsUpgradeFirmware", " GetFirmwareVersion from cache " + fwVersion);
                    checkFirmwareVersion(fwVersion);
                }
            } else {
                newGetFirmwareVersionTask().execute();
            }
        } else if(AppUtils.isAltekDevice()) {
            CrashlyticsApi.cLogString("newGetFirmwareVersionTaskAltek", " executing");
            newGetFirmwareVersionTaskAltek().execute();
        }
    }

    /**
     * Both paths compare the same two strings. Only the tap path acts on the result by setting
     * upgrade flags, switching screens or showing a dialog.
     */
    private void checkFirmwareVersion(String fwVersion) {
        String serverEACHeader = getLatestFirmwareVersion();
        if (mIsShowStatus) {
            boolean hasNew = hasLatestFirmware(fwVersion, serverEACHeader);
            refreshSettingsValue(fwVersion, hasNew);
        } else {
            if (hasLatestFirmware(fwVersion, serverEACHeader)) {
                // On Germany devices, the tap path does nothing when newer firmware exists.
                if (!AppUtils.isGermanyDevice()) {
                    // If the connected host is at NOVATEK_IP, the main-camera upgrade flag is set,
                    // otherwise the sub-camera flag is set.
                    if (AppUtils.getHostIP().equals(app.device.AppConst.NOVATEK_IP)){
                        AppPref.setInstantUpgrade(getContext(), true);
                    }else{
                        AppPref.setSubCamInstantUpgrade(getContext(), true);
                    }
                    AppUtils.getMainActivity().switchToFwUpgradingFigure();
                }
            } else {
                // Any exception from formatting the version is swallowed, so a version that cannot
                // be formatted shows no dialog.
                try {
                    popFirmwareVersion(MathUtils.getDoubleDigitVersion(fwVersion));
                } catch (Exception e) {
                }
            }
        }
    }

    private void popFirmwareVersion(String fwVersion) {
        newPopDialog().show(fwVersion);
    }

    /**
     * Returns false when the local string fails the version check. A server string that fails the
     * check becomes -1 through numberOf before the comparison.
     */
    private boolean hasLatestFirmware(String fwVersion, String latestFwVersion) {
        if (!RegexUtils.isVersion(fwVersion)) return false;
        int local = numberOf(fwVersion);
        int server = numberOf(latestFwVersion);
        return (server > local);
    }

    /**
     * Germany devices use the fixed GMVersion. Others read the preference keyed by the model's
     * toString(), and use the sub-camera model only when a dual cam has its sub camera connected
     * and the current action targets it.
     */
    private String getLatestFirmwareVersion() {
        if(AppUtils.isGermanyDevice()){
            return AppUtils.GMVersion;
        }else {
            DeviceModel deviceModel = null;
            if (AppUtils.isDualCam() && AppUtils.isSubCamConnected() && MultiAction.isSubCam()) {
                deviceModel = AppUtils.getDualCam().getSubCamModel();
            } else {
                deviceModel = AppApplication.getInstance().getDeviceModel();
            }
            return AppPref.getKeepFwVerInAppFromFirebase(deviceModel.toString());
        }
    }

    /**
     * The firmware file name depends on the chip family, and is null for devices that are neither
     * Novatek nor Altek.
     */
    private String getLatestFirmware() {
        DeviceModel deviceModel = AppApplication.getInstance().getDeviceModel();

        if(AppUtils.isNovatekDevice()) {
            return DeviceModelUtils.getFirmware(deviceModel);
        } else if(AppUtils.isAltekDevice()) {
            return DeviceModelUtils.getFirmwareAltek(deviceModel);
        }else
            return null;
    }

    private void notifyToUploadFirmware() {
        if(AppUtils.isNovatekDevice()) {
            newUploadFirmwareTask().execute();
        }
    }

    /**
     * The firmware file for the main device model is uploaded into the /SYSTEM/ folder.
     */
    private void uploadFirmware() {
        String folder = "/SYSTEM/";
        String file = getLatestFirmware();
        uploadTask(folder, file);
    }

    private void uploadTask(String folder, String file) {
        newUploadTask().execute(folder, file);
    }

    private void upgradeFirmware() {
        if(AppUtils.isNovatekDevice()) {
            newUpgradeFirmwareTask().execute();
        }
    }

    /**
     * A single leading V or v is stripped before formatting, so "V1.2" and "1.2" display the same.
     * The "->" target is read for the main device model even when the comparison used the
     * sub-camera model.
     */
    private void refreshSettingsValue(String fwVersion, boolean hasNew) {
        if (fwVersion.startsWith("V") || fwVersion.startsWith("v")) {
            fwVersion = fwVersion.substring(1);
        }
        if (hasNew){
            String fwAppVersion;
            fwAppVersion = AppPref.getKeepFwVerInAppFromFirebase(AppApplication.getInstance().getDeviceModel().toString());
            itemViewHolder
                    .getStatus()
                    .setText(MathUtils.getDoubleDigitVersion(fwVersion) + "->" + fwAppVersion);
        }else {
            itemViewHolder
                    .getStatus()
                    .setText(MathUtils.getDoubleDigitVersion(fwVersion));
        }

        // The red colour is applied only when newer firmware exists. No other colour is set here.
        if (hasNew) {
            itemViewHolder.getStatus().setTextColor(getActivity().getResources().getColor(R.color.fab_material_red_900));
        }
    }
    // ui utils ================================================================

    private PopDialog newPopDialog() {
        return new PopDialog(getContext(), R.array.dialog_upgraded_firmware);
    }

    // customized tasks ========================================================

    private GetFirmwareVersionTask newGetFirmwareVersionTask() {
        // A null result is ignored. A non-null version is stored under the key the cache path
        // reads before the comparison runs.
        return new GetFirmwareVersionTask(getContext()) {
            @Override
            public void onDone(String fwVersion) {
                if (fwVersion != null) {
                    CrashlyticsApi.cLogString("SettingsUpgradeFirmware", " GetFirmwareVersionTask done- " + fwVersion);
                    AppPref.setSettingsCmdParameter("fw_version", fwVersion);
                    checkFirmwareVersion(fwVersion);
                }
            }
        };
    }

    private GetFirmwareVersionTaskAltek newGetFirmwareVersionTaskAltek() {
        return new GetFirmwareVersionTaskAltek(getContext()) {
            @Override
            public void onDone(String fwVersion) {
                if (fwVersion != null) {
                    checkFirmwareVersion(fwVersion);
                }
            }
        };
    }

    private UploadFirmwareTask newUploadFirmwareTask() {
        return new UploadFirmwareTask(getContext()) {
            @Override
            public void onDone() {
                uploadFirmware();
            }
        };
    }

    /**
     * After the main upload, a DP230 uploads a second file to /SYSTEM/, chosen by the Germany
     * check, before upgrading. Other models go straight to the upgrade.
     */
    private UploadTask newUploadTask() {
        return new UploadTask(getContext(), R.array.dialog_uploading_firmware) {
            @Override
            public void onDone() {
                DeviceModel deviceModel = AppApplication.getInstance().getDeviceModel();
                if(deviceModel.isDP230()){
                    if (AppUtils.isGermanyDevice()){
                        newUploadFTVTask().execute("/SYSTEM/","DP230EU.bin");
                    }else {
                        newUploadFTVTask().execute("/SYSTEM/", "DP230FTV.bin");
                    }
                } else {
                    upgradeFirmware();
                }
            }
        };
    }

    private UploadTask newUploadFTVTask() {
        return new UploadTask(getContext(), R.array.dialog_uploading_firmware) {
            @Override
            public void onDone() {
                upgradeFirmware();
            }
        };
    }

    /**
     * Finishing the hosting activity is the last step of the apply() chain.
     */
    private UpgradeFirmwareTask newUpgradeFirmwareTask() {
        return new UpgradeFirmwareTask(getContext()) {
            @Override
            public void onDone() {
                parent.getActivity().finish();
            }
        };
    }

    // utils ===================================================================

    private int numberOf(String version) {
        // Strings that fail the version check map to -1 instead of being parsed.
        return (RegexUtils.isVersion(version)) ? MathUtils.getVersion(version) : -1;
    }

    private Context getContext() {
        return parent.getContext();
    }

    private AppActivity getActivity() {
        return (AppActivity) getContext();
    }

    // trackers ================================================================

    private void trackingTaskPressed() {
        SettingsTracker.sendFwUpgrade("firmware_upgrade");
    }


}
//endregion
