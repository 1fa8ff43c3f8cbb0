/*
 * Answers feature questions about the connected dashcam from the DeviceModel held by
 * AppApplication. Most checks are fixed lists of model predicates, and the sub-camera answers are
 * constants. checkNeedtoDeleteTempFile sets a flag through AppUtils.setIsNeedDeleteTempFile, and
 * needDeleteTmpFile reads it back through AppUtils.isNeedDeleteTempFile.
 */
package com.evlatra.cvr.utility;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.enumeration.MultiAction;

/**
 * Utility class for Model.
 */
public class ModelUtils {

    public static boolean isNewCommandSet() {
        return (MultiAction.isDP550ModulePID5531() ||
                MultiAction.isDP10ModulePID5540() ||
                MultiAction.isDP250ModulePID5550() ||
                MultiAction.isDPModulePID5522()
        );
    }

    public static String getProductName() {
        return AppApplication.getInstance().getProductName();
    }

    public static DeviceModel getSubCamModel() {
        return DeviceModel.DP5540;
    }

    public static String getSubCamProductName() {
        return "DP10";
    }

    public static boolean hasPanelModel() {
        // False for DP50 and DP5540; every other model reports a panel.
        return AppApplication.getInstance().getDeviceModel().isDP50() == false &&
                AppApplication.getInstance().getDeviceModel().isDP5540() == false
                ;
    }

    public static boolean hasRearLen() {
        // DP550 & DP520 & DP5531 support 2nd lens.
        return AppApplication.getInstance().getDeviceModel().isDP550() ||
                AppApplication.getInstance().getDeviceModel().isDP520() ||
                AppApplication.getInstance().getDeviceModel().isDP5531();
    }

    public static boolean playTmpVideo() {
        DeviceModel deviceModel = AppApplication.getInstance().getDeviceModel();
        boolean playTmpVideo = true;
        // Dual-cam setups always play the temporary video; single-cam DP520, DP550, DP5531 and
        // DP5550 do not.
        if (AppUtils.isDualCam()) {
            playTmpVideo = true;
        }else {
            playTmpVideo = !(deviceModel.isDP520() ||
                             deviceModel.isDP550() ||
                             deviceModel.isDP5531() ||
                             deviceModel.isDP5550());
        }
        return playTmpVideo;
    }

    public static boolean supportEditTimeZone() {
        return supportEditTimeZone(AppApplication.getInstance().getDeviceModel());
    }

    public static boolean supportEditTimeZone(DeviceModel deviceModel) {
        // Lists the models that cannot edit the time zone; any model not listed, including new
        // ones, returns true.
        return deviceModel.isDP50() == false &&
                deviceModel.isDP130() == false &&
                deviceModel.isDP200() == false &&
                deviceModel.isDP5540() == false &&
                deviceModel.isDP200A() == false
                ;
    }

    public static boolean hasResolutionLimitation() {
        return AppApplication.getInstance().getDeviceModel().isDP5531();
    }

    /**
     * Uses the same single-model test as hasResolutionLimitation, so both answers change together.
     */
    public static boolean notSupport720P60FPS() {
        return AppApplication.getInstance().getDeviceModel().isDP5531();
    }

    public static boolean needDeleteTmpFile() {
        return AppUtils.isNeedDeleteTempFile();
    }

    /**
     * This method only ever sets the flag to true and never clears it. Unknown product names leave
     * it untouched.
     */
    public static void checkNeedtoDeleteTempFile(String productName, String gloVer) {
        if (productName.equals("DP130")) {
            // DP130 needs a global version at or above "1.9", compared by the codes
            // MathUtils.getVersion returns.
            if (hasTmpFile(gloVer, "1.9")) {
                AppUtils.setIsNeedDeleteTempFile(true);
            }
        } else if (productName.equals("DP230")) {
            // DP230 uses threshold "1.11", or "49.11" when AppUtils.isGermanyDevice() is true.
            if(!AppUtils.isGermanyDevice()) {
                if (hasTmpFile(gloVer, "1.11")) {
                    AppUtils.setIsNeedDeleteTempFile(true);
                }
            }
            else{
                if (hasTmpFile(gloVer, "49.11")) {
                    AppUtils.setIsNeedDeleteTempFile(true);
                }
            }
        } else if (productName.equals("DP250")) {
            // DP250 and DP10 set the flag regardless of version.
            AppUtils.setIsNeedDeleteTempFile(true);
        }else if (productName.equals("DP10")) {
            AppUtils.setIsNeedDeleteTempFile(true);
        }
    }

    private static boolean hasTmpFile(String gloVer, String fwVer) {
        return numberOf(gloVer) >= numberOf(fwVer);
    }

    private static int numberOf(String version) {
        // A string that isn't a dotted version of one- or two-digit parts, such as "v1.9" or null,
        // yields -1. It then passes hasTmpFile only if the threshold's code is -1 or less.
        int versionCode = -1;
        if (RegexUtils.isVersion(version)) {
            versionCode = MathUtils.getVersion(version);
        }
        return versionCode;
    }
}
