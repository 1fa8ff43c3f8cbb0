/*
 * Groups the device models of a main and a sub camera, fixed at construction, with the sub
 * camera's IP address and two sync flags. The flags start false and change only through their
 * setters.
 */
package com.evlatra.cvr.data;

import com.evlatra.cvr.device.DeviceModel;

public class DualCam {

    private DeviceModel mainCamModel;
    private DeviceModel subCamModel;
    private String mainCamPid;
    private String subCamPid;
    /**
     * Starts as an empty string rather than null, and resetSubCamIP sets it back to that empty
     * string.
     */
    private String subCamIP = "";
    private boolean needSyncMainCam;
    private boolean needSyncSubCam;

    public DualCam(DeviceModel mainCamModel, DeviceModel subCamModel) {

        this.mainCamModel = mainCamModel;
        this.subCamModel = subCamModel;
    }

    public DeviceModel getMainCamModel() {

        return mainCamModel;
    }

    public DeviceModel getSubCamModel() {

        return subCamModel;
    }

    public void setSubCamIP(String ip) {

        subCamIP = ip;
    }

    public String getSubCamIP() {

        return subCamIP;
    }

    public boolean isNeedSyncMainCam(){
        return needSyncMainCam;
    }

    public void setNeedSyncMainCam(boolean bool) {

        this.needSyncMainCam = bool;
    }

    public boolean isNeedSyncSubCam(){
        return needSyncSubCam;
    }

    public void setNeedSyncSubCam(boolean bool) {

        this.needSyncSubCam = bool;
    }

    public void resetSubCamIP() {

        setSubCamIP("");
    }
}
