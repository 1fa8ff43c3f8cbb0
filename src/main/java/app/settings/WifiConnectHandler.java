/*
 * Password dialog whose confirm step saves the entered Wi-Fi credentials through the settings
 * fragment and shows a wait dialog. This happens only when the fragment reports browser support;
 * otherwise confirming does nothing.
 */
package app.settings;

import android.app.ProgressDialog;
import android.content.Context;

import app.wifi.dialog.WifiPasswordDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.SettingsFragment;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class WifiConnectHandler extends WifiPasswordDialog {
    public final SettingsFragment fragment;

    @Override
    public void onConfirm(WifiPasswordDialog.WifiCredentials credentials) {
        SettingsFragment fragment = this.fragment;
        String ssid = credentials.ssid;
        String password = credentials.password;
        Objects.requireNonNull(fragment);
        Intrinsics.checkNotNullParameter(ssid, "ssid");
        Intrinsics.checkNotNullParameter(password, "password");
        if (fragment.isBrowserSupported()) {
            fragment.saveWifiCredentials(ssid, password);
            // The new dialog is stored on the fragment, replacing any earlier reference held
            // there.
            ProgressDialog dialog = fragment.progressDialog = new ProgressDialog(fragment.getContext(), R.style.AppAlertDialog);
            Context context = fragment.getContext();
            // With no context, the message is set to null.
            dialog.setMessage(context == null ? null : context.getString(R.string.please_wait));
            ProgressDialog progressDialog = fragment.progressDialog;
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    public WifiConnectHandler(SettingsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
    }
}
