/*
 * Static table of known device models and their firmware versions, filled once when the class
 * loads and read through lookups that return "-" for unlisted models.
 */
package com.evlatra.cvr;

import com.evlatra.cvr.device.DeviceModel;

import java.util.HashMap;
import java.util.Map;

public class DeviceMap {
	private static Map<DeviceModel, String> map;
	private static String EXTENSION = ".bin";

	static {
		addEntry(DeviceModel.DP200, "01.26");
		addEntry(DeviceModel.DP220, "01.09");
	}

	private static void addEntry(DeviceModel model, String firmware) {
		if(map == null) map = new HashMap<DeviceModel, String>();
		map.put(model, firmware);
	}

	/**
	 * Matches enum names exactly; an unknown or null name falls back to DP200.
	 */
	public static DeviceModel getDeviceModel(String name) {
		for(DeviceModel model : map.keySet()) {
			if(model.name().equals(name)) {
				return model;
			}
		}
		return DeviceModel.DP200;
	}

	public static String getFirmware(DeviceModel model) {
		// Listed models get their enum name plus ".bin", for example "DP220.bin".
		return map.containsKey(model) ?
				model.name() + EXTENSION : "-";
	}

	public static String getFirmwareVersion(DeviceModel model) {
		String version = map.get(model);
		return version == null ? "-" : version;
	}
}
