/*
 * Enumerates the supported device models plus an EMPTY placeholder, with one identity check per
 * model. The auto-sync check combines two of those checks with a stored app preference.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.application.AppPref;

public enum DeviceModel {

    DP5540,
    DP50,
    DP200,
    DP130,
    DP220,
    DP230,
    DP5550,
    DP520,
    DP550,
    DP5531,
    DP5522,
    DP200A,
    DP220A,
    DP620,

    /**
     * DeviceModelUtils.get returns EMPTY for any name it cannot match, so EMPTY stands for no
     * recognised model.
     */
    EMPTY;

    public boolean isDP5540() {
        return equals(DP5540);
    }

    public boolean isDP50() {
        return equals(DP50);
    }

    public boolean isDP200() {
        return equals(DP200);
    }

    public boolean isDP130() {
        return equals(DP130);
    }

    public boolean isDP220() {
        return equals(DP220);
    }

    public boolean isDP230() {
        return equals(DP230);
    }

    public boolean isDP5550() {
        return equals(DP5550);
    }

    public boolean isDP520() {
        return equals(DP520);
    }

    public boolean isDP550() {
        return equals(DP550);
    }

    public boolean isDP5531() {
        return equals(DP5531);
    }

    public boolean isDP200A() {
        return equals(DP200A);
    }

    public boolean isDP220A() {
        return equals(DP220A);
    }

    public boolean isDP620() {
        return equals(DP620);
    }

    public boolean isEmpty() {
        return equals(EMPTY);
    }

    /**
     * @return true if ALTEK model
     */
    private boolean isAltekModel() {
        // Only DP200A and DP220A count here, and DeviceModelUtils also leaves exactly these two
        // out of its map.
        return isDP200A() || isDP220A();
    }

    public boolean isNeedToAutoSyncTimeNovatekModel() {
        // True only for a non-EMPTY model other than DP200A and DP220A while the auto-sync
        // preference is on, so DP130 with the preference off gives false. Short-circuiting means
        // the preference is read only for those other models.
        return !isEmpty() && !isAltekModel() && AppPref.getAppAutoSync();
    }
}
