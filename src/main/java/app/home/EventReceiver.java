/*
 * Receives broadcasts with the action "Event" for a host fragment and dispatches on their "action"
 * string extra. Camera connection changes, password results, card and battery warnings and
 * emergency recording start and end each lead to a host callback, a dialog, navigation or a static
 * flag. Intents with another action or without the extra are ignored, as are unknown values. Card
 * errors and slow cards go through the host's format dialog, while full storage and low battery
 * build their own alert dialogs.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.evlatra.cvr.R;

import app.browser.DialogClickListener;
import app.settings2.SettingsFlags;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class EventReceiver extends BroadcastReceiver {
    /**
     * The fragment that every branch calls into or takes its context from.
     */
    public final BaseFragment host;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is dropped without logging.
        if (intent != null && Intrinsics.areEqual(intent.getAction(), "Event")) {
            String action = intent.getStringExtra("action");
            // Logged before the null check, so an intent without the extra logs "onReceive null".
            Log.d(this.host.logTag, Intrinsics.stringPlus("onReceive ", action));
            if (action != null) {
                // A String switch matches with equals, so action names are case-sensitive and must
                // match exactly.
                switch (action) {
                    // Update failure and success report false and true respectively to the
                    // password-update callback.
                    case "ACTION_PW_UPDATE_FAIL":
                        this.host.onPasswordUpdateResult(false);
                        break;
                    case "ACTION_PW_UPDATE_SUCCESS":
                        this.host.onPasswordUpdateResult(true);
                        break;
                    case "ACTION_SUB_CAMERA_ONLINE":
                        this.host.onSubCamOnline();
                        break;
                    case "ACTION_CAMERA_DISCONNECT":
                        this.host.navigateToHomeWithDisconnect();
                        break;
                    case "ACTION_SUB_CAMERA_OFFLINE":
                        this.host.onSubCamOffline();
                        break;
                    case "ACTION_CARD_ERROR": {
                        BaseFragment baseFragment = this.host;
                        Objects.requireNonNull(baseFragment);
                        Context hostContext = this.host.getContext();
                        // Write errors always pass alert mode 0, unlike slow cards; the message is
                        // null when the fragment has no context.
                        BaseFragment.showFormatDialog(baseFragment, 0,
                                hostContext != null ? hostContext.getString(R.string.sd_card_status_write_error) : null);
                        break;
                    }
                    case "ACTION_CARD_SLOW": {
                        // The shared format flag is set before the dialog, so it stays set even if
                        // no dialog can be shown.
                        SettingsFlags.cardNeedsFormat = true;
                        BaseFragment baseFragment = this.host;
                        int alertMode = baseFragment.alertMode;
                        Context hostContext = baseFragment.getContext();
                        // Slow cards pass the host's current alertMode instead of a fixed mode.
                        BaseFragment.showFormatDialog(baseFragment, alertMode,
                                hostContext != null ? hostContext.getString(R.string.sd_card_status_slow_card) : null);
                        break;
                    }
                    case "ACTION_CARD_FULL": {
                        Fragment fragment = this.host;
                        Context hostContext = fragment.getContext();
                        AlertDialog.Builder builder;
                        // Without a context no builder is made, and every later step is skipped,
                        // so no dialog appears.
                        if (hostContext == null) {
                            builder = null;
                        } else {
                            builder = new AlertDialog.Builder(hostContext, R.style.AppAlertDialog);
                        }
                        if (builder != null) {
                            // The context is fetched again for each string, and each fetch is
                            // null-checked on its own.
                            Context titleContext = fragment.getContext();
                            builder.setTitle(titleContext == null ? null
                                    : titleContext.getString(R.string.sd_card_status_full_storage));
                        }
                        if (builder != null) {
                            Context messageContext = fragment.getContext();
                            builder.setMessage(messageContext == null ? null
                                    : messageContext.getString(R.string.msg_format_sdcard));
                        }
                        if (builder != null) {
                            Context buttonContext = fragment.getContext();
                            // A missing context leaves the button text null, while the listener is
                            // still attached.
                            builder.setPositiveButton(buttonContext != null ? buttonContext.getString(R.string.ok) : null,
                                    DialogClickListener.CARD_FULL_OK);
                        }
                        if (builder != null) {
                            builder.show();
                        }
                        break;
                    }
                    case "ACTION_SUB_CAMERA_CARD_NEED_FORMAT":
                        // Marks the card for formatting before the host is told, the same flag a
                        // slow card sets.
                        SettingsFlags.cardNeedsFormat = true;
                        this.host.onSubCamCardNeedsFormat();
                        break;
                    case "SOCKET_DISCONNECTED": {
                        BaseFragment baseFragment = this.host;
                        Intrinsics.checkNotNullParameter(baseFragment, "$this$findNavController");
                        // Returns to the home destination by id, with no arguments or navigation
                        // options.
                        NavHostFragment.findNavController(baseFragment).navigate(R.id.nav_home, null, null);
                        break;
                    }
                    case "ACTION_BATTERY_STATUS": {
                        String batteryStatus = intent.getStringExtra("battery_status");
                        // A battery status without its battery_status extra is dropped without
                        // calling the host.
                        if (batteryStatus != null) {
                            this.host.onBatteryStatus(batteryStatus);
                        }
                        break;
                    }
                    case "ACTION_LOW_BATTERY": {
                        Fragment fragment = this.host;
                        Context hostContext = fragment.getContext();
                        AlertDialog.Builder builder;
                        if (hostContext == null) {
                            builder = null;
                        } else {
                            builder = new AlertDialog.Builder(hostContext, R.style.AppAlertDialog);
                        }
                        if (builder != null) {
                            // This dialog has a message but no title, unlike the full-storage one.
                            Context messageContext = fragment.getContext();
                            builder.setMessage(messageContext == null ? null
                                    : messageContext.getString(R.string.battery_is_low));
                        }
                        if (builder != null) {
                            Context buttonContext = fragment.getContext();
                            builder.setPositiveButton(buttonContext != null ? buttonContext.getString(R.string.ok) : null,
                                    DialogClickListener.LOW_BATTERY_OK);
                        }
                        if (builder != null) {
                            builder.show();
                        }
                        break;
                    }
                    case "EMR_BEGIN":
                        // timeCheckEnabled is static, so one value is shared by every
                        // BaseFragment; EMR_END only clears it again.
                        BaseFragment.timeCheckEnabled = true;
                        this.host.showEmergencyDialog();
                        break;
                    case "EMR_END":
                        BaseFragment.timeCheckEnabled = false;
                        break;
                    case "ACTION_SUB_CAMERA_SOCKET_CONNECTED":
                        // Sets the flag that BrowserFragment and SettingsFragment read.
                        BaseFragment.subCamOnline = true;
                        break;
                    case "SOCKET_CONNECTED":
                        this.host.onSocketConnected();
                        break;
                    case "StopRec":
                        this.host.onRecordingStopped();
                        break;
                    // Unknown actions are ignored after the log line above.
                    default:
                        break;
                }
            }
        }
    }

    public EventReceiver(BaseFragment baseFragment) {
        this.host = baseFragment;
    }
}
