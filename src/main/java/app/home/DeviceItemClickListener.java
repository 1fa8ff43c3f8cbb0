/*
 * Click handler that starts a connection to a saved camera from the home list, using a mode chosen
 * at construction. Each mode loads the password saved for the camera's MAC into fragment.password
 * and records the camera model under dpModel in Analytics. Mode 0 picks the connection type by
 * model: DP220A and DP200A connect with ALTEK. Other models connect with NOVATEK directly when the
 * ALWAYS_DIRECTTO_WIFI_SETTINGS flag is set, and otherwise through a password dialog. Every other
 * mode connects straight away with NOVATEK.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.home.HomeFragment;

import app.media.CameraModel;
import app.net.Analytics;
import app.wifi.dialog.BaseAlertDialog;
import app.ui.quality.WifiCredentialsView;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceItemClickListener implements View.OnClickListener {
    /**
     * 0 selects the model-dependent flow. Every other value, 1 included, runs the same direct
     * NOVATEK connection.
     */
    public final int mode;
    public final HomeFragment fragment;
    public final CameraModel info;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    HomeFragment fragment = this.fragment;
                    CameraModel info = this.info;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(info, "$info");
                    // The password is stored on the fragment, not only in a local, and is read
                    // back from there for connectToCamera or for the dialog below.
                    fragment.password = fragment.getSavedPassword(info.mac);
                    String model = info.model;
                    // Example: model DP200A makes the expression 1 and takes the ALTEK branch. Any
                    // other model, or a null one, makes it 0.
                    if ((!Intrinsics.areEqual(model, "DP220A") && !Intrinsics.areEqual(model, "DP200A") ? 0 : 1) != 0) {
                        fragment.connectToCamera(info.ssid, fragment.password, "ALTEK");
                    } else {
                        Context context = fragment.getContext();
                        boolean directToWifi;
                        SharedPreferences sharedPreferences;
                        // A missing context counts as the flag being off, which leads to the
                        // dialog branch. That branch checks the context again and, if it is still
                        // missing, shows nothing, so no connection starts.
                        if (context != null
                                && (sharedPreferences = context.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE))
                                != null) {
                            directToWifi = sharedPreferences.getBoolean("KEY_BOOLEAN", false);
                        } else {
                            directToWifi = false;
                        }
                        // WifiNetworkCallback sets this flag once its callback count reaches 3.
                        // From then on, mode 0 connects without asking for a password.
                        if (directToWifi) {
                            fragment.connectToCamera(info.ssid, fragment.password, "NOVATEK");
                        } else {
                            // Ask for the Wi-Fi password before connecting
                            String ssid = info.ssid;
                            String password = fragment.password;
                            if (fragment.getContext() != null) {
                                Context dialogContext = fragment.requireContext();
                                // WifiPasswordDialog keeps the fragment, SSID and password. The
                                // title, fields and show call below act on the BaseAlertDialog's
                                // dialog and contentView, and each step is skipped when its target
                                // is null.
                                BaseAlertDialog dialog = new WifiPasswordDialog(fragment, ssid, password, dialogContext);
                                Intrinsics.checkNotNullParameter(ssid, "ssid");
                                Intrinsics.checkNotNullParameter(password, "pass");
                                AlertDialog alertDialog;
                                String string;
                                // The title depends on whether a password is already saved. An
                                // empty one gets the please_enter_wifi_password resource,
                                // formatted with the fixed argument shown. A non-empty one gets
                                // the fixed literal title.
                                if (Intrinsics.areEqual(password, "")) {
                                    alertDialog = dialog.dialog;
                                    if (alertDialog != null) {
                                        string = dialog.context.getResources()
                                                .getString(R.string.please_enter_wifi_password, "12345678");
                                        alertDialog.setTitle(string);
                                    }
                                } else {
                                    alertDialog = dialog.dialog;
                                    if (alertDialog != null) {
                                        string = "\u5c07\u9023\u7dda\u81f3";
                                        alertDialog.setTitle(string);
                                    }
                                }
                                AlertDialog alertDialog2 = dialog.dialog;
                                if (alertDialog2 != null) {
                                    alertDialog2.getButton(-1);
                                }
                                WifiCredentialsView contentView = dialog.contentView;
                                if (contentView != null) {
                                    contentView.setSsid(ssid);
                                }
                                WifiCredentialsView contentView2 = dialog.contentView;
                                if (contentView2 != null) {
                                    contentView2.setPass(password);
                                }
                                Dialog shownDialog = dialog.dialog;
                                if (shownDialog != null) {
                                    // Showing the dialog does not start a connection; this branch
                                    // never calls connectToCamera itself.
                                    shownDialog.show();
                                }
                            }
                        }
                    }
                    // This follows the whole if/else, so the model is recorded on every mode-0
                    // path, including the dialog path and the path that does nothing.
                    Analytics.INSTANCE.putValue("dpModel", info.model);
                    return;
                }
            case 1:
                {
                    HomeFragment fragment = this.fragment;
                    CameraModel info = this.info;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(info, "$info");
                    String password = fragment.password = fragment.getSavedPassword(info.mac);
                    fragment.connectToCamera(info.ssid, password, "NOVATEK");
                    Analytics.INSTANCE.putValue("dpModel", info.model);
                    return;
                }
            default:
                {
                    HomeFragment fragment = this.fragment;
                    CameraModel info = this.info;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(info, "$info");
                    String password = fragment.password = fragment.getSavedPassword(info.mac);
                    fragment.connectToCamera(info.ssid, password, "NOVATEK");
                    Analytics.INSTANCE.putValue("dpModel", info.model);
                    return;
                }
        }
    }

    public DeviceItemClickListener(HomeFragment fragment, CameraModel info, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.info = info;
    }
}
