/*
 * Switches the shared DeviceConfig.selectedMode between 0 and 1 from a spinner choice. When the
 * mode really changes, it navigates to the browser destination again so that screen is rebuilt.
 */
package app.browser;

import android.view.View;
import android.widget.AdapterView;

import androidx.navigation.fragment.NavHostFragment;

import app.device.DeviceConfig;
import com.evlatra.cvr.R;
import com.evlatra.cvr.browser.BrowserFragment;

public final class BrowserSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final BrowserFragment fragment;

    public BrowserSpinnerListener(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Only a real change of mode reloads the browser.
        int newMode = 1;
        // Position 0 asks for mode 0 and any other position asks for mode 1. The early returns
        // skip the reload unless the stored mode holds the opposite value.
        if (i == 0) {
            DeviceConfig config = DeviceConfig.INSTANCE;
            if (DeviceConfig.selectedMode != 1) {
                return;
            }
            newMode = 0;
        } else {
            DeviceConfig config = DeviceConfig.INSTANCE;
            if (DeviceConfig.selectedMode != 0) {
                return;
            }
        }
        // Example: with selectedMode 1, position 0 stores 0 and reloads. With selectedMode 0,
        // position 0 returns above and nothing is reloaded.
        DeviceConfig.selectedMode = newMode;
        BrowserFragment browserFragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(browserFragment, "$this$findNavController");
        NavHostFragment.findNavController(browserFragment).navigate(R.id.nav_browser, null, null);
    }
}
