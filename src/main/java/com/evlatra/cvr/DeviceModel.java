/*
 * Supported device models, with one boolean check per model.
 */
package com.evlatra.cvr;

public enum DeviceModel {
	DP200,
	DP220;

	public boolean isDP200() {
		return equals(DP200);
	}

	public boolean isDP220() {
		return equals(DP220);
	}
}
