/*
 * Wi-Fi dialog built on the given context that keeps a reference to the settings fragment that
 * owns it.
 */
package app.settings;

import android.content.Context;

import app.dialog.WifiDialog;

import com.evlatra.cvr.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsAlertBuilder extends WifiDialog {
    public final SettingsFragment fragment;

    public SettingsAlertBuilder(SettingsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
    }
}
