/*
 * A Runnable for FirmwareSyncFragment that performs one of two navigations, chosen by kind. Kind 0
 * routes onward from the sync screen: to the welcome screen until the EULA flag is set, then home
 * when the fragment reports Wi-Fi history, otherwise to the model menu. Any other kind is a
 * fallback that goes home only while modelsReady still has no value.
 */
package app.firmware;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;

import com.evlatra.cvr.R;
import com.evlatra.cvr.firmware.FirmwareSyncFragment;

public final class FragmentNavigationTask implements Runnable {
    public final int kind;
    public final FirmwareSyncFragment fragment;

    public FragmentNavigationTask(FirmwareSyncFragment firmwareSyncFragment, int kind) {
        this.kind = kind;
        this.fragment = firmwareSyncFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                FirmwareSyncFragment firmwareSyncFragment = this.fragment;
                // A detached fragment has no context, so the task does nothing rather than let
                // requireContext throw.
                if (firmwareSyncFragment.getContext() != null) {
                    Context requireContext = firmwareSyncFragment.requireContext();
                    String acceptedEula = "EULA_ACCEPT";
                    String keyBoolean = "KEY_BOOLEAN";
                    // Read from EULA_ACCEPT under KEY_BOOLEAN; an absent flag counts as not
                    // accepted.
                    if (!requireContext.getSharedPreferences(acceptedEula, Context.MODE_PRIVATE).getBoolean(keyBoolean, false))
                        NavHostFragment.findNavController(firmwareSyncFragment).navigate(R.id.nav_welcome, null);
                    else if (firmwareSyncFragment.hasWifiHistory())
                        NavHostFragment.findNavController(firmwareSyncFragment).navigate(R.id.nav_home, null);
                    else
                        NavHostFragment.findNavController(firmwareSyncFragment).navigate(R.id.nav_model_menu, null);
                }
                break;
            }
            default: {
                FirmwareSyncFragment firmwareSyncFragment = this.fragment;
                FirmwareSyncViewModel viewModel = firmwareSyncFragment.viewModel;
                Boolean ready;
                LiveData liveData;
                // A missing view model also yields null, so it too leads home.
                if (viewModel != null && (liveData = viewModel.modelsReady) != null) {
                    ready = (Boolean) liveData.getValue();
                } else {
                    ready = null;
                }

                // Leave for home only when the sync has produced no result yet
                if (ready == null && firmwareSyncFragment.getContext() != null) {
                    NavHostFragment.findNavController(firmwareSyncFragment).navigate(R.id.nav_home, null);
                }
                break;
            }
        }
    }
}
