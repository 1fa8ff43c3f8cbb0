/*
 * Reacts to each navigation destination change in the main activity. The feedback destination
 * checks the network first. Live-view destinations may warn about cellular data when streaming
 * over RTSP, and the live-view tutorial switches itself off in preferences. Every change is then
 * reported to the view model and clears the toolbar title.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.evlatra.cvr.R;
import com.evlatra.cvr.home.MainActivity;

import app.device.DeviceConfig;
import app.browser.DialogClickListener;
import app.settings2.WifiNetworkUtils;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationListener implements NavController.OnDestinationChangedListener {
    public final MainActivity activity;

    @Override
    public final void onDestinationChanged(NavController navController, NavDestination destination, Bundle bundle) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(destination, "destination");
        MainViewModel cameraViewModel;
        // Feedback needs internet: without Wi-Fi a prompt is shown, and with Wi-Fi plus cellular
        // the process is bound to the mobile network.
        if (destination.getId() == R.id.nav_feedback) {
            if (!WifiNetworkUtils.isWifiConnected(mainActivity)) {
                String str;
                Resources resources = mainActivity.getResources();
                if (resources == null) {
                    str = null;
                } else {
                    str = resources.getString(R.string.dialog_share_message);
                }
                // Built with the activity's default dialog theme rather than AppAlertDialog, and
                // given only a positive button.
                AlertDialog dialog = new AlertDialog.Builder(mainActivity).create();
                dialog.setMessage(str);
                // Loaded with no theme, so theme attributes in the drawable are not resolved.
                Drawable drawable = mainActivity.getResources().getDrawable(R.drawable.ic_tab_sharelink_lightgrey, null);
                dialog.setIcon(drawable);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, mainActivity.getResources().getString(R.string.yes), DialogClickListener.MAIN_NOOP_A);
                // Touching outside does not close it, but back still does because it stays
                // cancelable.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.show();
            } else if (WifiNetworkUtils.hasCellularTransport(mainActivity)) {
                WifiNetworkUtils.bindToNetworkType(mainActivity, ConnectivityManager.TYPE_MOBILE);
            }
        }
        int destinationId = destination.getId();
        // Three live-view destinations share the cellular check below.
        if (destinationId == R.id.nav_liveview_tutorial || destinationId == R.id.nav_liveview || destinationId == R.id.nav_dualcam_liveview) {
            DeviceConfig deviceConfig = DeviceConfig.INSTANCE;
            // The warning only shows for RTSP with both Wi-Fi and mobile networks; because the
            // tutorial handling is the else branch, the tutorial is not switched off while the
            // warning is shown.
            if (Intrinsics.areEqual(DeviceConfig.protocol, "rtsp") && WifiNetworkUtils.hasWifiAndMobileNetwork(mainActivity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                String str2 = null;
                builder.setMessage(R.string.turnoffcellular);
                Resources resources2 = mainActivity.getResources();
                if (resources2 != null) {
                    str2 = resources2.getString(R.string.ok);
                }
                builder.setPositiveButton(str2, DialogClickListener.MAIN_NOOP_B);
                // Not cancelable, so it closes only through its OK button.
                builder.setCancelable(false);
                builder.show();
            } else if (destination.getId() == R.id.nav_liveview_tutorial) {
                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("apppref", Context.MODE_PRIVATE);
                // Stores false in the private "apppref" file, written asynchronously by apply, and
                // hides the live-view menu entry in the same step.
                sharedPreferences.edit().putBoolean("LIVE_VIEW_TUTORIAL_ENABLE", false).apply();
                mainActivity.setLiveViewMenuVisible(false);
            }
        }
        destinationId = destination.getId();
        cameraViewModel = mainActivity.viewModel;
        // With no view model the destination is simply not reported.
        if (cameraViewModel != null) {
            cameraViewModel.onNavigationItem(destinationId);
        }
        TextView textView2 = mainActivity.toolbarTitle;
        if (textView2 != null) {
            // Cleared on every change, whatever the destination.
            textView2.setText("");
        }
    }

    public NavigationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
