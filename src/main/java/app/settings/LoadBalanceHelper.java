/*
 * Maps a position to an IndexItem pair that depends on the device model, and decides whether load
 * balancing applies to a settings fragment.
 */
package app.settings;

import com.evlatra.cvr.settings.SettingsFragment;

import app.device.DeviceConfig;
import app.media.IndexItem;

import kotlin.jvm.internal.Intrinsics;

public final class LoadBalanceHelper {
    public static final LoadBalanceHelper INSTANCE = new LoadBalanceHelper();

    public final IndexItem rangeFor(int index) {
        DeviceConfig config = DeviceConfig.INSTANCE;
        // The six-way table is used unless the model is DP5540 or DP5541 and supportsNewResolution
        // also holds. For example, index 3 gives (1,1) here but (2,1) in the shorter table, and
        // any index outside a table falls through to (2,1).
        if (!Intrinsics.areEqual(DeviceConfig.model, "DP5540") && !Intrinsics.areEqual(DeviceConfig.model, "DP5541") || !config.supportsNewResolution()) {
            return index != 0 ? index != 1 ? index != 2 ? index != 3 ? index != 4 ? new IndexItem(2, 1) : new IndexItem(2, 0) : new IndexItem(1, 1) : new IndexItem(1, 0) : new IndexItem(0, 1) : new IndexItem(0, 0);
        }
        return index != 0 ? index != 1 ? index != 2 ? new IndexItem(2, 1) : new IndexItem(1, 1) : new IndexItem(1, 0) : new IndexItem(0, 1);
    }

    public final boolean needsLoadBalance(SettingsFragment fragment) {
        // True only when the active config needs load balancing and at least one of lane_departure
        // or forward_collision is non-zero.
        return DeviceConfig.INSTANCE.getActiveConfig().getNeedLoadBalance() && (fragment.getIntSetting("lane_departure") != 0 || fragment.getIntSetting("forward_collision") != 0);
    }
}
