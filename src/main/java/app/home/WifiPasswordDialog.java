/*
 * Dialog that carries the fragment, SSID and password for a camera connection on top of
 * BaseAlertDialog. DeviceItemClickListener sets its title and fields and then shows it.
 */
package app.home;

import android.content.Context;

import app.wifi.dialog.BaseAlertDialog;
import kotlin.jvm.internal.Intrinsics;
import com.evlatra.cvr.home.HomeFragment;

public final class WifiPasswordDialog extends BaseAlertDialog {
    public final HomeFragment fragment;
    public final String ssid;
    public final String pass;

    public WifiPasswordDialog(HomeFragment fragment, String ssid, String pass, Context context) {
        super(context);
        this.fragment = fragment;
        this.ssid = ssid;
        this.pass = pass;
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
    }
}
