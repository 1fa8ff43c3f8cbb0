package app.wifi.dialog;

import android.widget.Button;

import app.ui.quality.WifiCredentialsView;

/**
 * Mirrors the password validity reported by the view onto the OK button of the dialog.
 */
public final class ButtonEnableListener implements WifiCredentialsView.OnEditListener {
    public final WifiPasswordDialog owner;

    public ButtonEnableListener(WifiPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        Button okButton = owner.okButton;
        // Null until showCredentials has fetched the button, which then applies the current state.
        if (okButton != null) {
            okButton.setEnabled(enabled);
        }
    }
}
