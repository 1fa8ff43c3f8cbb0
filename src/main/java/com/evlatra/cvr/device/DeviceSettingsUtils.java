/*
 * Chooses the settings class for a device model by reflection and removes named entries from a
 * settings set. get resolves the model through the Altek lookup when AppUtils reports such a
 * device, otherwise through the general lookup, then builds the matching class or falls back to
 * DeviceSettingsEmpty.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.enumeration.Settings;
import com.evlatra.cvr.utility.AppUtils;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Set;

public class DeviceSettingsUtils {

    public static DeviceSettings get(String model, boolean isWifi) {
        DeviceModel deviceModel;
        if (AppUtils.isAltekDevice())
            deviceModel = DeviceModelUtils.getDeviceModelAltek(model);
        else
            deviceModel = DeviceModelUtils.get(model);
        try {
            String name;
            if (!deviceModel.isEmpty()) {
                // For a model whose name() is X this loads com.evlatra.cvr.device.DeviceSettingsX,
                // which must have a public constructor taking one boolean.
                name = "com.evlatra.cvr.device.DeviceSettings" + deviceModel.name();
                Class<?> clazz = Class.forName(name);
                Constructor<?> constructor = clazz.getConstructor(boolean.class);
                return (DeviceSettings) constructor.newInstance(isWifi);
            }
        } catch (Exception e) {
        }
        // Reached when the model is empty or any reflection step throws, such as a missing class
        // or no boolean constructor.
        return new DeviceSettingsEmpty();
    }

    public static void remove(Set<DeviceSettings.Entry> set, Settings name) {
        Iterator<DeviceSettings.Entry> iterator = set.iterator();
        while (iterator.hasNext()) {
            DeviceSettings.Entry entry = iterator.next();
            if (entry.name.equals(name)) {
                // Breaking right after removing keeps the iterator from advancing over a modified
                // set, and stops at the first entry whose name matches.
                set.remove(entry);
                break;
            }
        }
    }

}
