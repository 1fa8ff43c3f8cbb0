package app.wifi.dialog;

import android.widget.Button;

/**
 * Mirrors the password validity reported by the view onto the OK button of the dialog.
 */
public final class ButtonEnableListener implements WifiPasswordItemView.OnEditListener {
    public final WifiPasswordDialog owner;

    public ButtonEnableListener(WifiPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPassEnabledChanged(boolean enabled) {
        Button okButton = owner.okButton;
        // Null until showCredentials has fetched the button, so earlier changes are dropped.
        if (okButton != null) {
            okButton.setEnabled(enabled);
        }
    }
}
