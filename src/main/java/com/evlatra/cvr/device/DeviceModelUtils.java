/*
 * Keeps a static map from models to firmware versions read from app preferences, filled when the
 * class loads. Its key set drives both name-to-model lookups and which firmware file names are
 * produced.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.utility.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceModelUtils {

    /**
     * Keys are every model except EMPTY, DP200A and DP220A, so key-based lookups never find those
     * three.
     */
    private static Map<DeviceModel, String> map = new HashMap<>();

    static {
        setHashMapFwVer();
    }

    /**
     * Assigned after the static block has run; this works because setHashMapFwVer never reads it.
     */
    private static String EXTENSION = ".bin";

    private static void addEntry(final DeviceModel model, final String fwVer) {
        map.put(model, fwVer);
    }

    /**
     * Public, so values can be refreshed; put overwrites each existing key, keeping one entry per
     * model.
     */
    public static void setHashMapFwVer() {
        for (DeviceModel model : DeviceModel.values()) {
            if ((model != DeviceModel.EMPTY)) {
                if (model != DeviceModel.DP200A && model != DeviceModel.DP220A)
                    addEntry(model, AppPref.getKeepFwVerInAppFromFirebase(model.name()));
            }
        }
    }

    /**
     * Matches exact enum names among the map keys only, so "DP200A", unknown names and null all
     * give EMPTY.
     */
    public static DeviceModel get(final String name) {

        for (DeviceModel deviceModel : map.keySet()) {
            if (deviceModel.name().equals(name)) {
                return deviceModel;
            }
        }

        return DeviceModel.EMPTY;
    }

    public static DeviceModel getDeviceModelAltek(final String name) {

        // A null name throws NullPointerException here. "DP220" becomes DP220A, a mapped name such
        // as "DP200" returns that constant, and anything else falls back to DP200A.
        if (name.equals("DP220"))
            return DeviceModel.DP220A;

        for (DeviceModel deviceModel : map.keySet()) {
            if (deviceModel.name().equals(name)) {
                return deviceModel;
            }
        }

        return DeviceModel.DP200A;
    }

    public static boolean exist(final DeviceModel model) {
        // A null model also counts as existing, because EMPTY.equals(null) is false.
        return !DeviceModel.EMPTY.equals(model);
    }

    public static String getFirmware(final DeviceModel model) {
        // DP230 on a German device gets "DP230SEU.bin" even without a map entry; mapped models get
        // names like "FWDP130.bin"; unmapped ones such as DP200A get "".
        if (model.isDP230()) {
            if (AppUtils.isGermanyDevice()) {
                return model.name() + "SEU" + EXTENSION;
            } else if (map.containsKey(model)) {
                return "FW" + model.name() + EXTENSION;
            }
        } else if (map.containsKey(model)) {
            return "FW" + model.name() + EXTENSION;
        }
        return "";
    }

    public static String getFirmwareAltek(final DeviceModel model) {
        // Mapped models give, for example, "DP50.bin"; DP200A, DP220A and EMPTY, having no key,
        // give "-".
        return map.containsKey(model)
                ? model.name() + EXTENSION
                : "-";
    }
}
