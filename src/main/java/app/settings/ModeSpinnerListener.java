/*
 * Keeps the shared DeviceConfig.selectedMode in step with a two-position mode spinner: position 0
 * means mode 0 and any other position means mode 1. It flips the value and navigates to the
 * settings destination only when the chosen position differs from the stored mode, so the screen
 * is rebuilt for the new mode.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import androidx.navigation.fragment.NavHostFragment;

import app.device.DeviceConfig;

import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the selected mode from the spinner position and reloads the settings screen
 * when the mode changes.
 */
public final class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SettingsFragment fragment;

    public ModeSpinnerListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        SettingsFragment settingsFragment;
        // Picking the position that already matches the stored mode returns early, so no
        // navigation happens.
        if (i == 0) {
            if (DeviceConfig.selectedMode == 1) {
                settingsFragment = this.fragment;
                DeviceConfig.selectedMode = 0;
            } else {
                return;
            }
        } else if (DeviceConfig.selectedMode == 0) {
            settingsFragment = this.fragment;
            DeviceConfig.selectedMode = 1;
        } else {
            return;
        }
        Intrinsics.checkParameterIsNotNull(settingsFragment, "$this$findNavController");
        NavHostFragment.findNavController(settingsFragment).navigate(R.id.nav_settings, null, null);
    }
}
