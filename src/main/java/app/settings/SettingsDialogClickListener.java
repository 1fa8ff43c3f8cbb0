/*
 * One DialogInterface.OnClickListener serves many dialogs: each constructor records a kind code
 * and a target. onClick switches on the kind, casts the target back to the matching type, applies
 * the choice and in most cases dismisses the dialog. Picker dialogs read the current position from
 * their view and hand it to their own callback, and Wi-Fi dialogs collect an SSID and password
 * with built-in defaults. Two fragment cases open system settings screens. The number-picker case
 * can show a second, non-cancelable warning whose OK button is itself a kind 0 listener that
 * forces the resolution setting to index 1.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.device.DeviceConfig;
import app.dialog.IndexPickerDialog;
import app.dialog.NumberPickerDialog;
import app.dialog.NumberPickerDialog2;
import app.dialog.OptionDialog;
import app.dialog.OptionDialog2;
import app.dialog.OptionPickerDialog;
import app.dialog.OptionPickerDialog2;
import app.dialog.TapPreviewDialog;
import app.dialog.WifiDialog;
import app.home.ApplyWifiModeTask;
import app.media.ClockFormat;
import app.media.IndexItem;
import app.net.Analytics;
import app.ui.quality.ChoicePanel;
import app.ui.quality.DateTimePicker;
import app.ui.quality.LabelButtonRow;
import app.ui.quality.ResolutionFpsSelector;
import app.ui.quality.SegmentedButtons;
import app.ui.quality.WifiCredentialsView;
import app.wifi.dialog.BaseAlertDialog;
import app.wifi.dialog.WifiPasswordDialog;
import com.evlatra.cvr.R;
import com.evlatra.cvr.home.HomeFragment;
import com.evlatra.cvr.settings.SettingsFragment;
import com.evlatra.cvr.setup.ModelMenuFragment;
import com.evlatra.cvr.setup.WifiListFragment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
   /**
    * Branch selector set only in the constructors; the value 22, and any value without its own
    * case, lands in the default branch.
    */
   public final int kind;
   /**
    * Each branch casts this to the type its kind expects, so pairing a kind with another type
    * throws ClassCastException on click.
    */
   public final Object target;

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      int kind = this.kind;
      // Fallback credentials used when the credentials view is missing or returns null for a
      // field.
      String password = "12345678";
      String ssid = "DrivePro";
      // Stays null when no context or resources are reachable, which leaves the warning's OK
      // button without text.
      String okText = null;
      switch (kind) {
         // Runs as the OK button of the warning shown in case 1. It moves resolution to option
         // index 1, the same index whose label that warning quotes.
         case 0: {
            SettingsFragment fragment = (SettingsFragment) this.target;
            fragment.updateSetting("resolution", "1");
            return;
         }
         case 1: {
            NumberPickerDialog dialog = (NumberPickerDialog) this.target;
            // The index is stored as a string. 0 is treated as off, so any other index also
            // restarts the automatic display-off behaviour.
            int selected = dialog.selectedIndex;
            // The target must really be a SettingsOptionAdapter, since the fragment and key are
            // read from that subclass.
            SettingsOptionAdapter adapter = (SettingsOptionAdapter) dialog;
            adapter.fragment.updateSetting(adapter.settingKey, String.valueOf(selected));
            if (selected != 0) {
               adapter.fragment.resetAutoDisplayOff();
            }

            DeviceConfig deviceConfig = DeviceConfig.INSTANCE;
            // ADAS features force a lower resolution on load-balanced models
            if (deviceConfig.getActiveConfig().getNeedLoadBalance() && selected != 0) {
               SettingsFragment fragment = adapter.fragment;
               String key = adapter.settingKey;
               // The warning applies only when lane_departure or forward_collision is switched on
               // while resolution is at index 0. For example, forward_collision set to 1 at
               // resolution 0 shows it, and at resolution 1 does not.
               if ((Intrinsics.areEqual(key, "lane_departure") || Intrinsics.areEqual(key, "forward_collision"))
                       && fragment.getIntSetting("resolution") == 0) {
                  Resources resources;
                  int stringId;
                  String featureName;
                  // The feature label falls back to null when the fragment has no context, and the
                  // formatted message then receives that null as its first argument.
                  if (Intrinsics.areEqual(key, "lane_departure")) {
                     Context context = fragment.getContext();
                     if (context != null) {
                        resources = context.getResources();
                        if (resources != null) {
                           stringId = R.string.lane_departure;
                           featureName = resources.getString(stringId);
                        } else {
                           featureName = null;
                        }
                     } else {
                        featureName = null;
                     }
                  } else {
                     Context context = fragment.getContext();
                     if (context != null) {
                        resources = context.getResources();
                        if (resources != null) {
                           stringId = R.string.forward_collision;
                           featureName = resources.getString(stringId);
                        } else {
                           featureName = null;
                        }
                     } else {
                        featureName = null;
                     }
                  }

                  // Index 1 of the active model's resolution options is the lower resolution named
                  // in the message; the list needs at least two entries or get throws.
                  Object option = deviceConfig.getActiveConfig().getResolutionOptions().get(1);
                  String lowerResolution = (String) option;
                  AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                  Context context = fragment.getContext();
                  Resources messageResources;
                  String message;
                  if (context != null && (messageResources = context.getResources()) != null) {
                     message = messageResources.getString(R.string.enable_adas_then_resolution_switch_to_lower_resolution,
                             featureName, lowerResolution);
                  } else {
                     message = null;
                  }

                  AlertDialog.Builder messageBuilder = builder.setMessage(message);
                  Context okContext = fragment.getContext();
                  if (okContext != null) {
                     Resources okResources = okContext.getResources();
                     if (okResources != null) {
                        okText = okResources.getString(R.string.ok);
                     }
                  }

                  // The warning is non-cancelable and has only an OK button, so closing it always
                  // goes through the kind 0 listener and changes the resolution.
                  messageBuilder.setPositiveButton(okText, new SettingsDialogClickListener(fragment)).setCancelable(false).show();
               }
            }

            // The picker dialog is dismissed whether or not the warning was shown.
            dialogInterface.dismiss();
            return;
         }
         case 2: {
            OptionPickerDialog dialog = (OptionPickerDialog) this.target;
            ChoicePanel picker = dialog.picker;
            if (picker != null) {
               // The picked position is applied only when the picker view exists; the dialog still
               // closes either way.
               dialog.setPosition(picker.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 3: {
            OptionDialog dialog = (OptionDialog) this.target;
            // The dialog's generic content is treated as a DateTimePicker here; a null current
            // position leaves the item unchanged.
            DateTimePicker picker = (DateTimePicker) dialog.content;
            if (picker != null) {
               ClockFormat currentPosition = picker.getCurrentPosition();
               if (currentPosition != null) {
                  dialog.setItem(currentPosition);
               }
            }

            dialogInterface.dismiss();
            return;
         }
         case 4: {
            OptionPickerDialog dialog = (OptionPickerDialog) this.target;
            ChoicePanel picker = dialog.picker;
            if (picker != null) {
               dialog.setPosition(picker.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 5: {
            OptionDialog2 dialog = (OptionDialog2) this.target;
            LabelButtonRow picker = dialog.picker;
            if (picker != null) {
               dialog.onItemSelected(picker.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 6: {
            OptionDialog dialog = (OptionDialog) this.target;
            // The same generic content as in case 3 is read as SegmentedButtons instead; the
            // Void-marker constructor selects this case.
            SegmentedButtons buttons = (SegmentedButtons) dialog.content;
            if (buttons != null) {
               dialog.onOptionSelected(buttons.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 7: {
            WifiDialog dialog = (WifiDialog) this.target;
            // The entered SSID and password replace the defaults one field at a time. Both are
            // then saved through the fragment held by the dialog, which must be a
            // SettingsAlertBuilder.
            WifiCredentialsView ssidView = dialog.editView;
            if (ssidView != null) {
               String enteredSsid = ssidView.getSsid();
               if (enteredSsid != null) {
                  ssid = enteredSsid;
               }
            }

            WifiCredentialsView passView = dialog.editView;
            if (passView != null) {
               String enteredPass = passView.getPass();
               if (enteredPass != null) {
                  password = enteredPass;
               }
            }

            ((SettingsAlertBuilder) dialog).fragment.saveWifiCredentials(ssid, password);
            dialogInterface.dismiss();
            return;
         }
         case 8: {
            NumberPickerDialog2 dialog = (NumberPickerDialog2) this.target;
            // No view is read; the dialog's own stored value is passed back to its callback.
            dialog.onSelected(dialog.value);
            dialogInterface.dismiss();
            return;
         }
         case 9: {
            TapPreviewDialog dialog = (TapPreviewDialog) this.target;
            // The dialog reports its result itself; this branch only triggers it and closes the
            // dialog.
            dialog.onDialogResult();
            dialogInterface.dismiss();
            return;
         }
         case 10: {
            OptionDialog2 dialog = (OptionDialog2) this.target;
            LabelButtonRow picker = dialog.picker;
            if (picker != null) {
               dialog.onItemSelected(picker.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 11: {
            OptionPickerDialog dialog = (OptionPickerDialog) this.target;
            ChoicePanel picker = dialog.picker;
            if (picker != null) {
               dialog.setPosition(picker.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 12: {
            OptionPickerDialog2 dialog = (OptionPickerDialog2) this.target;
            LabelButtonRow picker = dialog.picker;
            if (picker != null) {
               dialog.onOptionSelected(picker.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 13: {
            IndexPickerDialog dialog = (IndexPickerDialog) this.target;
            ResolutionFpsSelector selector = dialog.view;
            if (selector != null) {
               IndexItem currentPosition = selector.getCurrentPosition();
               if (currentPosition != null) {
                  dialog.onIndexSelected(currentPosition);
               }
            }

            dialogInterface.dismiss();
            return;
         }
         case 14: {
            TapPreviewDialog dialog = (TapPreviewDialog) this.target;
            dialog.onDialogResult();
            dialogInterface.dismiss();
            return;
         }
         case 15: {
            OptionDialog2 dialog = (OptionDialog2) this.target;
            LabelButtonRow picker = dialog.picker;
            if (picker != null) {
               dialog.onItemSelected(picker.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 16: {
            OptionPickerDialog dialog = (OptionPickerDialog) this.target;
            ChoicePanel picker = dialog.picker;
            if (picker != null) {
               dialog.setPosition(picker.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 17: {
            OptionDialog2 dialog = (OptionDialog2) this.target;
            LabelButtonRow picker = dialog.picker;
            if (picker != null) {
               dialog.onItemSelected(picker.getCurrentPosition());
            }

            dialogInterface.dismiss();
            return;
         }
         case 18: {
            NumberPickerDialog2 dialog = (NumberPickerDialog2) this.target;
            dialog.onSelected(dialog.value);
            dialogInterface.dismiss();
            return;
         }
         case 19: {
            Fragment fragment = (ModelMenuFragment) this.target;
            try {
               // requireActivity throws if the fragment is detached. That exception and any other
               // are swallowed, so a failure just leaves the screen as it is.
               Context context = fragment.requireActivity();
               // The flag is written before the settings screen opens, so it is set even if
               // starting the activity fails.
               context.getSharedPreferences("HAS_ASK_LOCATION_PERMISSION", Context.MODE_PRIVATE).edit()
                       .putBoolean("KEY_BOOLEAN", true).apply();
               // Opens this app's details page in system settings, identified by a package URI
               // built from the activity's package name.
               Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                       Uri.fromParts("package", fragment.requireActivity().getPackageName(), null));
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               fragment.startActivity(intent);
            } catch (Exception ignored) {
            }
            return;
         }
         case 20: {
            Fragment fragment = (WifiListFragment) this.target;
            // Not wrapped in try, so a missing settings activity throws out of onClick; this
            // branch does not dismiss the dialog.
            fragment.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            return;
         }
         case 21: {
            BaseAlertDialog dialog = (BaseAlertDialog) this.target;
            var ssidView = dialog.contentView;
            if (ssidView != null) {
               String enteredSsid = ssidView.getSsid();
               if (enteredSsid != null) {
                  ssid = enteredSsid;
               }
            }

            var passView = dialog.contentView;
            if (passView != null) {
               // The result is discarded; the credentials sent below come from the
               // home WifiPasswordDialog's own fields, not from this view.
               passView.getPass();
            }

            app.home.WifiPasswordDialog modelDialog = (app.home.WifiPasswordDialog) dialog;
            // Records the entered SSID, or the default when none was entered, as an analytics
            // value under dpModel.
            Analytics.INSTANCE.putValue("dpModel", ssid);
            HomeFragment homeFragment = modelDialog.fragment;
            // The task is launched on the home fragment's scope and runs asynchronously, using the
            // SSID and password fields of the home dialog. The dialog is dismissed without waiting
            // for the task.
            BuildersKt.launch(homeFragment.getModeratorScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApplyWifiModeTask(homeFragment, modelDialog.ssid, modelDialog.pass, null));
            dialogInterface.dismiss();
            return;
         }
         default: {
            // Reached for kind 22 from the WifiPasswordDialog constructor; the credentials go back
            // to the dialog's own confirm callback, wrapped as one value.
            WifiPasswordDialog dialog = (WifiPasswordDialog) this.target;
            var ssidView = dialog.wifiInput;
            if (ssidView != null) {
               String enteredSsid = ssidView.getSsid();
               if (enteredSsid != null) {
                  ssid = enteredSsid;
               }
            }

            var passView = dialog.wifiInput;
            if (passView != null) {
               String enteredPass = passView.getPass();
               if (enteredPass != null) {
                  password = enteredPass;
               }
            }

            dialog.onConfirm(new WifiPasswordDialog.WifiCredentials(ssid, password));
            dialogInterface.dismiss();
            return;
         }
      }
   }

   /**
    * Used for the OK button of the resolution warning built in case 1.
    */
   public SettingsDialogClickListener(SettingsFragment target) {
      this.kind = 0;
      this.target = target;
   }

   /**
    * Each constructor pins one kind to one target type. Overloads that take a Void marker exist
    * only to pick a second kind for the same type.
    */
   public SettingsDialogClickListener(ModelMenuFragment target) {
      this.kind = 19;
      this.target = target;
   }

   public SettingsDialogClickListener(WifiListFragment target) {
      this.kind = 20;
      this.target = target;
   }

   public SettingsDialogClickListener(NumberPickerDialog target) {
      this.kind = 1;
      this.target = target;
   }

   public SettingsDialogClickListener(OptionPickerDialog target) {
      this.kind = 2;
      this.target = target;
   }

   public SettingsDialogClickListener(OptionDialog target) {
      this.kind = 3;
      this.target = target;
   }

   /**
    * The marker only selects kind 6 instead of 3 for the same dialog type; a Void argument can
    * only be null.
    */
   public SettingsDialogClickListener(OptionDialog target, Void marker) {
      this.kind = 6;
      this.target = target;
   }

   public SettingsDialogClickListener(OptionDialog2 target) {
      this.kind = 5;
      this.target = target;
   }

   public SettingsDialogClickListener(WifiDialog target) {
      this.kind = 7;
      this.target = target;
   }

   public SettingsDialogClickListener(NumberPickerDialog2 target) {
      this.kind = 8;
      this.target = target;
   }

   /**
    * Selects kind 18, which runs the same stored-value callback as kind 8.
    */
   public SettingsDialogClickListener(NumberPickerDialog2 target, Void marker) {
      this.kind = 18;
      this.target = target;
   }

   public SettingsDialogClickListener(TapPreviewDialog target) {
      this.kind = 9;
      this.target = target;
   }

   /**
    * Selects kind 14, which triggers the same dialog result as kind 9.
    */
   public SettingsDialogClickListener(TapPreviewDialog target, Void marker) {
      this.kind = 14;
      this.target = target;
   }

   public SettingsDialogClickListener(OptionPickerDialog2 target) {
      this.kind = 12;
      this.target = target;
   }

   public SettingsDialogClickListener(IndexPickerDialog target) {
      this.kind = 13;
      this.target = target;
   }

   public SettingsDialogClickListener(BaseAlertDialog target) {
      this.kind = 21;
      this.target = target;
   }

   public SettingsDialogClickListener(WifiPasswordDialog target) {
      this.kind = 22;
      this.target = target;
   }
}
