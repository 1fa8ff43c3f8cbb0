/*
 * Connects to a camera over HTTP, asks it for its device info with the GET_DEVICE home command,
 * and records the result in app state before reporting back through abstract callbacks.
 * onExecuting picks the target address, and launchTask sends the work to the main-camera or
 * sub-camera path depending on whether that address equals the main-camera IP. Both paths parse
 * the reply into a key/value map with RegexUtils.getInfo, resolve a DeviceModel into drivePro and
 * return a TaskStatus. onExecuted then turns that status into onConnect, onUnsupport, the
 * invalid-PID dialog or onReconnect.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.AltekClient;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.device.DeviceModelUtils;
import com.evlatra.cvr.dialog.AskWithCancelDialog;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply the three callbacks below. drivePro and client are written during the work
 * step and read by onExecuted, so they carry state from the worker step to the result step.
 */
public abstract class LaunchTask extends HttpCommandTask {    //for Novatek HTTP
    public static final String TAG = LaunchTask.class.getSimpleName();
    //key
    private static final String KEY_DUAL_CAM = "WirelessDualCam";
    private static final String KEY_PID = "PID";
    private static final String KEY_MODEL_NAME = "ModelName";
    private static final String KEY_VERSION = "Version";
    private static final String KEY_SSID = "SSID";
    private static final String KEY_LIVEVIEW = "Liveview";
    private static final String KEY_WO = "WO";

    private static final String KEY_STATUS = "Status";

    //data
    private DeviceModel drivePro = DeviceModel.EMPTY;
    /**
     * Only its ssid is read, and only when the status is skipped, to name the network passed to
     * onUnsupport.
     */
    private AltekClient client = new AltekClient();
    /**
     * Starts as the main-camera address. A first parameter to onExecuting replaces it, and
     * isMainCam compares against the same constant to choose between main and sub-camera handling.
     */
    private String mIP = app.device.AppConst.NOVATEK_IP;
    /**
     * Called for every outcome that is neither skipped, finished nor an unsupported PID, including
     * cancellation.
     */
    public abstract void onReconnect();
    public abstract void onUnsupport(final String ssid);
    /**
     * Receives drivePro only when the status is finished, so it is a model that
     * DeviceModelUtils.exist accepted.
     */
    public abstract void onConnect(DeviceModel drivePro);

    //==============================================================================================

    public LaunchTask(Context context) {
        // Passes the launch dialog array to the base task.
        super(context, R.array.dialog_launch);
    }

    /**
     * This variant passes a main-thread flag instead of a dialog resource.
     */
    public LaunchTask(Context context, boolean isMainThread) {
        super(context, isMainThread);
    }
    //==============================================================================================



    @Override
    protected TaskStatus onExecuting(String... parameter) {
        ToolUtils.sleep(0);
        // Only the first parameter is used. Any address other than the main-camera constant sends
        // launchTask down launchSubCam.
        if(parameter.length>0)
            mIP = parameter[0];
        return launchTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        // While the main activity is paused, nothing is delivered: no callback, no dialog and no
        // analytics event.
        if(SingleAction.isMainActivityPaused())return;
        if(status.isSkipped()) {
            Analytics.analyzeSocketConnection(false, "Novatek");
            onUnsupport(client.ssid());
        }
        else if(status.isFinished()) {
            Analytics.analyzeSocketConnection(true, "Novatek");
            onConnect(drivePro);
        }
        else {
            // Every remaining status, such as FAILED, NOT_SUPPORT or the CANCELED passed by
            // onCanceled, counts as a failed connection. Only NOT_SUPPORTED_PID_DEVICE shows the
            // dialog instead of asking to reconnect.
            Analytics.analyzeSocketConnection(false, "Novatek");
            if (status.isNotSupportedPidDevice()){
                showInvalidPidDialog();
            } else
                onReconnect();
        }
    }


    @Override
    protected void onCanceled() {
        // Cancellation reuses the result path, so listeners get onReconnect unless the activity is
        // paused.
        onExecuted(TaskStatus.CANCELED);
    }

    //==============================================================================================
    private TaskStatus launchTask() {
        if (isMainCam(mIP))
            return launchTask_Novatek();
        else
            return launchSubCam();
    }

    private TaskStatus launchTask_Novatek() {
        // Upgrade flags and the title are cleared before the request, so a failed or rejected
        // launch leaves defaults rather than values from a camera connected earlier.
        resetDeviceFeature();
        resetDeviceTitle();

        Command command = AppUtils.getHomeWifiCommand("GET_DEVICE");

        if(command==null)
            return TaskStatus.NOT_SUPPORT;

        String xml = getTask(command, mIP);
        Map<String,String> infoMap= RegexUtils.getInfo(xml);

        // The PID check runs before any app state is written. A camera with an unsupported PID
        // therefore leaves the product name and stored PID unchanged.
        if( CmdUtils.isLaunchTask(infoMap) ) {
            if (!isSupportedPid(getModelPID(infoMap))){
                // The name, PID and version are joined with ", " into a single analytics value.
                Analytics.analyzeInvalidPid(getModelName(infoMap) + ", "+ getModelPID(infoMap)+ ", "+ getFirmwareVersion(infoMap));
                return TaskStatus.NOT_SUPPORTED_PID_DEVICE;
            }

            String modelPID = getModelPID(infoMap);
            String modelName = getModelName(infoMap);
            String firmwareVer = getFirmwareVersion(infoMap);
            AppApplication.getInstance().setProductName(modelName);
            MultiAction.setPid(modelPID);
            drivePro = getDeviceModel(infoMap);                                       //DeviceModel drivePro;  初始狀態為 DeviceModel.EMPTY
            // An unknown model falls through to FAILED, but the product name and PID set just
            // above stay in place.
            if( DeviceModelUtils.exist( drivePro )) {
                setDeviceFeature(infoMap);
                setDeviceTitle(infoMap);

                ModelUtils.checkNeedtoDeleteTempFile(modelName, firmwareVer);

                AppUtils.setCurFwVersion(firmwareVer);
                // An empty string is stored when the Liveview or WO key is missing.
                MultiAction.setLiveViewType(getLiveViewType(infoMap));
                MultiAction.setWo(getWo(infoMap));


                // In dual-cam mode, daily-user stats are sent under DP620 rather than under the
                // resolved model.
                boolean isDualCam = isDualCamMode(infoMap);
                SingleAction.setDualCamMode(isDualCam);
                if (isDualCam) {
                    AppUtils.sendDailyActiveUsersOfMainActivity(DeviceModel.DP620);
                } else {
                    AppUtils.sendDailyActiveUsersOfMainActivity(drivePro);
                }
                Log.d(TAG, "isDualCam: " + isDualCam);

                return TaskStatus.FINISHED;
            }
        }else if (infoMap.containsKey(KEY_STATUS)){
            Analytics.analyzeLaunchFailed(infoMap.get(KEY_STATUS));
        }


        return TaskStatus.FAILED;
    }

    /**
     * Unlike the main path, this one resets no flags or title and writes no product name, PID or
     * live-view settings. On success it updates only the feature flags, the sub-camera firmware
     * version and the stored sub-camera JSON.
     */
    private TaskStatus launchSubCam(){

        Command command = AppUtils.getHomeWifiCommand("GET_DEVICE");
        if(command==null)
            return TaskStatus.NOT_SUPPORT;

        if (mIP == ""){
            return TaskStatus.FAILED;
        }

        String xml = getTask(command, mIP);
        // An empty reply fails before it is parsed.
        if (xml.length() ==0){
            return TaskStatus.FAILED;
        }

        Map<String,String> infoMap= RegexUtils.getInfo(xml);

        // drivePro is assigned before validation, so after a rejected reply it can still hold the
        // model read from that reply.
        drivePro = getDeviceModel(infoMap);

        if( !CmdUtils.isLaunchTask(infoMap) ) {
            return TaskStatus.FAILED;
        }

        // No invalid-PID analytics are sent here, unlike on the main path.
        if (!isSupportedPid(getModelPID(infoMap))){
            return TaskStatus.NOT_SUPPORTED_PID_DEVICE;
        }

        if(! DeviceModelUtils.exist( drivePro )){
            return TaskStatus.FAILED;
        }

        setDeviceFeature(infoMap);

        AppUtils.setSubCamFwVersion(getFirmwareVersion(infoMap));

        final String ssid = getSubCamSSID(infoMap);
        String product = drivePro.name();
        String fwVer = getFirmwareVersion(infoMap);

        updateSubCamInfo(ssid, product, fwVer);

        CrashlyticsApi.cLogString("SubCam", drivePro.toString());
        return TaskStatus.FINISHED;
    }

    /**
     * Builds the lookup name from the PID when that key is present, so a PID of "123" looks up
     * "DP123". Otherwise it uses ModelName, or the EMPTY model's name when that key is missing
     * too.
     */
    private DeviceModel getDeviceModel(Map<String,String> infoMap ){
        String modelName;
        String pid = getModelPID(infoMap);
        if( pid != "")
            modelName = "DP"+pid;
        else
            modelName = getModelName(infoMap);
        return DeviceModelUtils.get( modelName );
    }

    private void setDeviceTitle(Map<String,String> infoMap){
         // With no SSID key, the fallback is the stored app name. On the main path that is the
         // default label just written by resetDeviceTitle, so the title stays at the default.
         final String wifiSsid = getWifiSsid(infoMap);
            AppPref.setAppName(getContext(), wifiSsid);
    }

    private void resetDeviceTitle() {
        final String defaultAppName = AppUtils.getLabel(getContext());
        AppPref.setAppName(getContext(), defaultAppName);
    }

    /**
     * Decides whether an instant firmware upgrade should be offered for the camera being launched,
     * and records the latest known version.
     */
    private void setDeviceFeature( Map<String,String> map ){




        final String firmwareVer = getFirmwareVersion(map);

        // A missing Version key yields the default "9.9.9", which matches neither prefix and
        // clears the flag.
        if (firmwareVer.startsWith("49") || firmwareVer.startsWith("50")){
            AppUtils.setGermanyDevice(true);
        }else{
            AppUtils.setGermanyDevice(false);
        }

        // The latest version is read from preferences keyed by the model's enum name.
        final String firmwareLatestVer = getLatestFirmwareVersion(drivePro.name());

        // Returns early unless the stored latest version is strictly newer and a firmware file for
        // the model is cached. On the main path the instant version then stays at the "0.0.0" set
        // by resetDeviceFeature.
        if(!hasLatestFirmware(firmwareVer, firmwareLatestVer) || !FileUtils.isFwFileInCache(drivePro.toString()))
            return;

        boolean isUnlockUpgradeAnn = AppUtils.isUnlockFwUpgradingAnnouncement();
        Log.i("FwUpgrading", "setDeviceFeature, isUnlockFwUpgradingAnnouncement: " + isUnlockUpgradeAnn);
        Log.i("FwUpgrading", "setDeviceFeature, isGermanyDevice: " + AppUtils.isGermanyDevice());
        // The flag is set for whichever camera is being launched, chosen by checking mIP again.
        if(isUnlockUpgradeAnn && !AppUtils.isGermanyDevice()){
            if (isMainCam(mIP)){
                AppPref.setInstantUpgrade(getContext(), true);
            }else{
                AppPref.setSubCamInstantUpgrade(getContext(), true);
            }
        }
        // For these devices the main-camera instant-upgrade flag always ends up false. The
        // sub-camera flag is not touched here.
        if (AppUtils.isGermanyDevice()){
            AppPref.setInstantUpgrade(getContext(), false);
        }

        // Reached whenever the early return was passed, even if the announcement is locked.
        AppPref.setInstantVersion(getContext(), firmwareLatestVer);
    }

    /**
     * Called only from the main-camera path.
     */
    private void resetDeviceFeature(){
        AppPref.setInstantUpgrade(getContext(), false);
        AppPref.setSubCamInstantUpgrade(getContext(), false);
        AppPref.setInstantVersion(getContext(), "0.0.0");
    }

    private void showInvalidPidDialog(){
        // Posts to the main looper so the dialog is built and shown on the UI thread, whatever
        // thread the caller runs on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AskWithCancelDialog dialog = invalidPidDialog();
                dialog.show();
            }
        });
    }

    /**
     * A current version that does not parse as a version never counts as outdated. An unparsable
     * latest version becomes -1 in numberOf before the strict comparison.
     */
    private boolean hasLatestFirmware(String firmwareVer, String firmwareLatestVer){
        if(!RegexUtils.isVersion(firmwareVer))
            return false;

        int fwNumber=numberOf(firmwareVer);
        int fwLatestNumber=numberOf(firmwareLatestVer);
        return fwLatestNumber > fwNumber;

    }

    /**
     * Exact string membership, so the "" returned for a missing PID key matches only if the set
     * holds an empty string.
     */
    private boolean isSupportedPid(String curPid) {
        return AppConst.SUPPORTED_PIDS.contains(curPid);
    }

    /**
     * Uses -1 as the marker for text that RegexUtils.isVersion rejects.
     */
    private int numberOf(String version ){
        return RegexUtils.isVersion(version)? MathUtils.getVersion(version) : -1;
    }

    private String getLatestFirmwareVersion(String modelName) {
        return AppPref.getKeepFwVerInAppFromFirebase(modelName);
    }

    private String defaultModelName(){
        return DeviceModel.EMPTY.name();
    }

    private String defaultWifiSsid(){
        return AppPref.getAppName(getContext());
    }

    private String getModelName(Map<String, String> map){
        return map.containsKey(KEY_MODEL_NAME) ? map.get(KEY_MODEL_NAME) : defaultModelName() ;
    }
    private String getFirmwareVersion(Map<String, String> map){
        // A missing Version key yields "9.9.9". That value is what the prefix test and
        // hasLatestFirmware then see.
        return map.containsKey(KEY_VERSION)? map.get(KEY_VERSION) : "9.9.9";
    }
    private String getWifiSsid(Map<String, String> map){
        return map.containsKey(KEY_SSID )? map.get(KEY_SSID ) : defaultWifiSsid();
    }
    private String getModelPID(Map<String, String> map){
        // Returns "" when the PID key is missing. Both getDeviceModel and isSupportedPid receive
        // that value.
        return map.containsKey(KEY_PID )? map.get(KEY_PID ) : "";
    }

    private String getLiveViewType (Map<String, String> map){
        return map.containsKey(KEY_LIVEVIEW) ? map.get(KEY_LIVEVIEW) : "";
    }

    private String getWo(Map<String, String> map){
        return map.containsKey(KEY_WO)? map.get(KEY_WO) : "";
    }
    //==============================================================================================
    private AskWithCancelDialog invalidPidDialog()
    {
        // Apply switches the main activity to the user-feedback screen. Cancel opens a market
        // details view for this app's own package name.
        return new AskWithCancelDialog(AppUtils.getMainActivity(), R.array.dialog_not_supported_pid)
        {
            // user apply
            @Override
            public void onApply()
            {
                AppUtils.getMainActivity().switchToUserFeedbackFigure();
            }
            // user cancel
            @Override
            public void onCancel()
            {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse("market://details?id=" + AppUtils.getMainActivity().getPackageName()));
                AppUtils.getMainActivity().startActivity(in);
            }
        };
    }
    //==============================================================================================
    private boolean isDualCamMode( Map<String, String> map){
        // Only the exact value "1" means dual-cam. Any other value, or a missing key, means single
        // camera.
        if( map.containsKey(KEY_DUAL_CAM))
            return map.get(KEY_DUAL_CAM).equals("1");
        else
            return false;
    }

    private String getSubCamSSID(Map<String, String> map){
        return getWifiSsid(map);
    }
    //==============================================================================================
    private boolean isMainCam(String url){
        // Exact string equality with the main-camera constant. Every other address is treated as a
        // sub-camera.
        return url.equals(app.device.AppConst.NOVATEK_IP);
    }

    private void updateSubCamInfo(String ssid, String product, String fwVer){

        try {
            // The stored info is cleared first, so if building the JSON throws, the stored value
            // is left empty rather than describing a camera connected earlier.
            AppPref.setConnectedSubCamInfo("");

            JSONObject json = new JSONObject();
            json.put("DP_MODEL", product);
            json.put("DP_WIFI_SSID", ssid);
            json.put("DP_FW_VER", fwVer);

            AppPref.setConnectedSubCamInfo(json.toString());

        } catch (Exception e) {

        }
    }
    //==============================================================================================
}
