/*
 * Forwards enabled-state changes reported by a WifiCredentialsView to the owning WifiDialog's
 * button, and does nothing while that button is null.
 */
package app.dialog;

import android.widget.Button;

import app.ui.quality.WifiCredentialsView;

public final class EnabledListener implements WifiCredentialsView.OnEditListener {

    public final WifiDialog host;

    public EnabledListener(WifiDialog wifiDialog) {
        this.host = wifiDialog;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        Button button = this.host.button;
        if (button != null) {
            button.setEnabled(enabled);
        }
    }
}
