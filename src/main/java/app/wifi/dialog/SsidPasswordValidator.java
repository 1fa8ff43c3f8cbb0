/*
 * Decides from the typed password whether it is acceptable and stores that result on the
 * credentials view.
 */
package app.wifi.dialog;

import app.ui.quality.WifiCredentialsView;
import kotlin.jvm.internal.Intrinsics;

public final class SsidPasswordValidator implements FilteredEditText.OnTextListener {
    public final WifiCredentialsView wifiInput;

    public SsidPasswordValidator(WifiCredentialsView wifiInput) {
        this.wifiInput = wifiInput;
    }

    @Override
    public void onTextChanged(CharSequence text) {
        WifiCredentialsView wifiInput = this.wifiInput;
        boolean passLength = false;

        boolean invalid = false;
        if (text.length() == 0) {
            invalid = true;
        }

        // The length must be 8 to 12 inclusive: 7 characters fails, 12 passes, 13 fails.
        if (!invalid && 8  <= text.length() && text.length() <= 12) {
            boolean unusual = false;

            // For the ALTEK vendor, a caret or backslash rejects the password even when its length
            // fits.
            if (Intrinsics.areEqual(wifiInput.getVendor(), "ALTEK") && (kotlin.text.StringsKt.contains(text, "^", false) || kotlin.text.StringsKt.contains(text, "\\", false))) {
                unusual = true;
            }

            if (!unusual) {
                passLength = true;
            }
        }

        // The flag is stored before applyEnabledState runs, so that call sees the new result.
        wifiInput.passEnabled = passLength;
        WifiCredentialsView.applyEnabledState(this.wifiInput);
    }
}
