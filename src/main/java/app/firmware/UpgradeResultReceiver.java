/*
 * Receives broadcasts with the action Event for FirmwareUpgradeFragment and hands the upgrade
 * result, carried in the action extra, to the fragment's view model as success or failure.
 */
package app.firmware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlatra.cvr.firmware.FirmwareUpgradeFragment;

import kotlin.jvm.internal.Intrinsics;

public final class UpgradeResultReceiver extends BroadcastReceiver {

    public final FirmwareUpgradeFragment fragment;

    public UpgradeResultReceiver(FirmwareUpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other intent actions, other extra values, and a fragment without a view model are all
        // ignored.
        if (intent != null && Intrinsics.areEqual(intent.getAction(), "Event")) {
            String action = intent.getStringExtra("action");
            Log.d("DP_LOG", Intrinsics.stringPlus("onReceive ", action));
            if (Intrinsics.areEqual(action, "ACTION_FW_UPGRADE_SUCCESS")) {
                FirmwareUpgradeViewModel viewModel = this.fragment.viewModel;
                if (viewModel != null) {
                    viewModel.onUpgradeSuccess();
                }
            } else if (Intrinsics.areEqual(action, "ACTION_FW_UPGRADE_FAIL")) {
                FirmwareUpgradeViewModel viewModel = this.fragment.viewModel;
                if (viewModel != null) {
                    viewModel.onUpgradeFailed();
                }
            }
        }
    }
}
