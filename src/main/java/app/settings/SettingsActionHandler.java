/*
 * Turns a tapped setting id into the matching picker, alert or navigation, and writes changed
 * values back to the fragment. onActionSelected switches on the id. Most branches return when the
 * fragment has no context, scan getSettingItems for the item with that id, and open a picker built
 * from its options and started at getIntSetting(id). power_save, time_sync and a newer firmware
 * navigate to other destinations instead, and ids without a case fall to a number picker.
 * onValueChanged first stores the value as a string through updateSetting, then resets auto
 * display off when hud or head_light_reminder is switched to 1.
 */
package app.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.core.os.BundleKt;
import androidx.databinding.ObservableField;
import androidx.navigation.fragment.NavHostFragment;

import app.browser.DialogClickListener;
import app.browser.DialogFactory;
import app.device.DeviceConfig;
import app.dialog.IndexPickerDialog;
import app.dialog.NumberPickerDialog;
import app.dialog.OptionDialog;
import app.dialog.OptionPickerDialog2;
import app.wifi.dialog.WifiPasswordDialog;
import app.media.ClockFormat;
import app.media.IndexItem;
import app.ui.quality.DateTimePicker;
import app.ui.quality.SegmentedButtons;
import app.ui.quality.WifiCredentialsView;
import app.dialog.WifiDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.SettingsFragment;
import com.evlatra.cvr.settings.data.SettingItem;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * Dispatches setting actions and value changes for a [SettingsFragment].
 */
public final class SettingsActionHandler implements SettingsFragment.SettingsCallback {
    /**
     * Screen whose setting items, stored values, view model and navigation controller every branch
     * works with.
     */
    public final SettingsFragment fragment;
    /**
     * Read only by the default branch, for picker titles; the other branches use the fragment's
     * own context, which is null once the fragment is detached.
     */
    public final Context context;

    public SettingsActionHandler(SettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Opens the editor for one setting. The item scans never break, so if more than one item
     * carried the same id, each match would open its own dialog. Branches that look up an item
     * show nothing when no item has the id.
     */
    @Override
    public void onActionSelected(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        switch (id) {
            case "video_length":
                SettingsFragment settingsFragment = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                Context context = settingsFragment.getContext();
                // A detached fragment has no context; returning here means no dialog is built.
                if (context == null) {
                    return;
                }
                for (SettingItem settingItem : settingsFragment.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem.getId(), id)) {
                        // The picker gets the item's option list and starts at the stored integer
                        // value from getIntSetting.
                        new VideoLengthPicker(context, settingsFragment, id, settingItem.getOptions()).showAt(settingsFragment.getIntSetting(id));
                    }
                }
                return;
            case "g_sensor":
                SettingsFragment settingsFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment2, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                Context context2 = settingsFragment2.getContext();
                if (context2 == null) {
                    return;
                }
                for (SettingItem settingItem2 : settingsFragment2.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem2.getId(), id)) {
                        // ChoiceListenerF opens through showPicker rather than showAt, again
                        // starting at the stored value.
                        ChoiceListenerF sensorPicker = new ChoiceListenerF(context2, settingsFragment2, id, settingItem2.getOptions());
                        sensorPicker.showPicker(settingsFragment2.getIntSetting(id));
                    }
                }
                return;
            // Tapping card_capacity opens nothing.
            case "card_capacity":
                return;
            // Formatting needs no item lookup: ProgressRefreshTask gets the context and fragment
            // and shows its own dialog.
            case "format_card":
                SettingsFragment settingsFragment3 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment3, "<this>");
                Context context3 = settingsFragment3.getContext();
                if (context3 == null) {
                    return;
                }
                new ProgressRefreshTask(context3, settingsFragment3).showDialog();
                return;
            // Same shape as format_card, but with ProgressRefreshTaskB.
            case "reset":
                SettingsFragment settingsFragment4 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment4, "<this>");
                Context context4 = settingsFragment4.getContext();
                if (context4 == null) {
                    return;
                }
                new ProgressRefreshTaskB(context4, settingsFragment4).showDialog();
                return;
            case "speed_unit":
                SettingsFragment settingsFragment6 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment6, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                for (SettingItem settingItem3 : settingsFragment6.getSettingItems()) {
                    // Here the context check sits inside the loop, so requireContext on the next
                    // line runs only after getContext returned non-null.
                    if (Intrinsics.areEqual(settingItem3.getId(), id) && settingsFragment6.getContext() != null) {
                        Context requireContext = settingsFragment6.requireContext();
                        new SettingOptionListener(settingsFragment6, id, requireContext, settingItem3.getOptions()).showAt(settingsFragment6.getIntSetting(id));
                    }
                }
                return;
            case "time_lapse":
                SettingsFragment settingsFragment7 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment7, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                for (SettingItem settingItem4 : settingsFragment7.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem4.getId(), id) && settingsFragment7.getContext() != null) {
                        Context requireContext2 = settingsFragment7.requireContext();
                        // TimeLapsePicker takes the fragment first and the context third, and
                        // opens through showPicker.
                        new TimeLapsePicker(settingsFragment7, id, requireContext2, settingItem4.getOptions()).showPicker(settingsFragment7.getIntSetting(id));
                    }
                }
                return;
            case "light_frequency":
                SettingsFragment settingsFragment8 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment8, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                for (SettingItem settingItem5 : settingsFragment8.getSettingItems()) {
                    // checkNotNull on the context cannot fail, since the condition already tested
                    // getContext for null.
                    if (settingsFragment8.getContext() != null && Intrinsics.areEqual(settingItem5.getId(), id)) {
                        Context context6 = settingsFragment8.getContext();
                        Intrinsics.checkNotNull(context6);
                        new ChoiceListenerE(settingsFragment8, id, context6, settingItem5.getOptions()).showAt(settingsFragment8.getIntSetting(id));
                    }
                }
                return;
            case "power_save":
                SettingsFragment settingsFragment9 = this.fragment;
                // Navigates only once the fragment has a view model; the current power_save value
                // travels in the bundle under the key power_save.
                if (settingsFragment9.viewModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("power_save", settingsFragment9.getIntSetting("power_save"));
                    Intrinsics.checkParameterIsNotNull(settingsFragment9, "$this$findNavController");
                    NavHostFragment.findNavController(settingsFragment9).navigate(R.id.nav_power_save, bundle, null);
                }
                return;
            case "exposure_value":
                SettingsFragment settingsFragment10 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment10, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                Context context7 = settingsFragment10.getContext();
                if (context7 == null) {
                    return;
                }
                for (SettingItem settingItem6 : settingsFragment10.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem6.getId(), id)) {
                        // Unlike the other pickers, ChipChoiceListener is not given the item's
                        // options; the matched item only decides whether it opens.
                        new ChipChoiceListener(context7, settingsFragment10, id).showAt(settingsFragment10.getIntSetting(id));
                    }
                }
                return;
            case "driver_fatigue_alert":
                SettingsFragment settingsFragment11 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment11, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                Context context8 = settingsFragment11.getContext();
                if (context8 == null) {
                    return;
                }
                for (SettingItem settingItem7 : settingsFragment11.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem7.getId(), id)) {
                        OptionDialog fatiguePicker = new ChoiceListenerD(context8, settingsFragment11, id, settingItem7.getOptions());
                        int fatigueSetting = settingsFragment11.getIntSetting(id);
                        // The dialog is shown first, and its content is then set to the stored
                        // value.
                        Dialog fatigueDialog = fatiguePicker.dialog;
                        if (fatigueDialog != null) {
                            fatigueDialog.show();
                        }
                        // content is cast to SegmentedButtons; when it is null the loop moves on
                        // without setting a position.
                        SegmentedButtons fatigueButtons = (SegmentedButtons) fatiguePicker.content;
                        if (fatigueButtons == null) {
                            continue;
                        }
                        fatigueButtons.setCurrentPosition(fatigueSetting);
                    }
                }
                return;
            case "auto_display_off":
                SettingsFragment settingsFragment12 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment12, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                Context context9 = settingsFragment12.getContext();
                if (context9 == null) {
                    return;
                }
                // Auto display off can't be changed while any of hud, lane_departure,
                // forward_collision, speed_alarm, head_light_reminder or driver_fatigue_alert
                // holds a nonzero value. For example, with lane_departure at 1 the user sees only
                // the explanatory alert, whose OK button dismisses it, and no picker opens.
                if (settingsFragment12.getIntSetting("hud") != 0 || settingsFragment12.getIntSetting("lane_departure") != 0 || settingsFragment12.getIntSetting("forward_collision") != 0 || settingsFragment12.getIntSetting("speed_alarm") != 0 || settingsFragment12.getIntSetting("head_light_reminder") != 0 || settingsFragment12.getIntSetting("driver_fatigue_alert") != 0) {
                    androidx.appcompat.app.AlertDialog createAlertDialog = DialogFactory.createAlertDialog(context9);
                    createAlertDialog.setMessage(context9.getResources().getString(R.string.auto_display_off_disable_msg));
                    createAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context9.getResources().getString(R.string.ok), DialogClickListener.DIALOG_DISMISS);
                    createAlertDialog.show();
                    return;
                }
                for (SettingItem settingItem8 : settingsFragment12.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem8.getId(), id)) {
                        // Reaching this point means all six features are 0, so WifiChoiceListenerA
                        // opens at the stored value.
                        new WifiChoiceListenerA(context9, settingsFragment12, id, settingItem8.getOptions()).showPicker(settingsFragment12.getIntSetting(id));
                    }
                }
                return;
            case "wifi_ssid":
                SettingsFragment settingsFragment13 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment13, "<this>");
                // Both credentials are read from the settings map before the context check. If
                // either field or its value is null, no dialog opens on either path below.
                ObservableField<String> ssidField = settingsFragment13.getSettingsMap().get("wifi_ssid");
                String ssid = ssidField == null ? null : ssidField.get();
                ObservableField<String> passwordField = settingsFragment13.getSettingsMap().get("wifi_password");
                String password = passwordField == null ? null : passwordField.get();
                if (settingsFragment13.getContext() == null) {
                    return;
                }
                // isSettingsEnabled chooses between two dialogs. WifiConnectHandler takes both
                // values as one WifiCredentials object, while SettingsAlertBuilder is filled field
                // by field below.
                if (DeviceConfig.INSTANCE.isSettingsEnabled()) {
                    Context requireContext3 = settingsFragment13.requireContext();
                    WifiPasswordDialog wifiDialog = new WifiConnectHandler(settingsFragment13, requireContext3);
                    if (ssid != null && password != null) {
                        wifiDialog.showCredentials(new WifiPasswordDialog.WifiCredentials(ssid, password));
                        return;
                    } else {
                        return;
                    }
                }
                Context requireContext4 = settingsFragment13.requireContext();
                WifiDialog passwordDialog = new SettingsAlertBuilder(settingsFragment13, requireContext4);
                if (ssid != null && password != null) {
                    Intrinsics.checkNotNullParameter(ssid, "ssid");
                    Intrinsics.checkNotNullParameter(password, "pass");
                    androidx.appcompat.app.AlertDialog alertDialog = passwordDialog.dialog;
                    if (alertDialog != null) {
                        alertDialog.show();
                    }
                    // The dialog is shown before its positive button is fetched, because
                    // AlertDialog.getButton returns null until the dialog has been created.
                    androidx.appcompat.app.AlertDialog alertDialog2 = passwordDialog.dialog;
                    passwordDialog.button = alertDialog2 != null ? alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE) : null;
                    // The edit view receives the SSID and then the password; a null view skips the
                    // fill.
                    WifiCredentialsView wifiCredentialsView = passwordDialog.editView;
                    if (wifiCredentialsView != null) {
                        wifiCredentialsView.setSsid(ssid);
                    }
                    WifiCredentialsView wifiCredentialsView2 = passwordDialog.editView;
                    if (wifiCredentialsView2 == null) {
                        return;
                    }
                    wifiCredentialsView2.setPass(password);
                    return;
                }
                return;
            case "display":
                SettingsFragment settingsFragment15 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment15, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                Context context11 = settingsFragment15.getContext();
                if (context11 == null) {
                    return;
                }
                for (SettingItem settingItem10 : settingsFragment15.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem10.getId(), id)) {
                        new ChoiceListenerC(context11, settingsFragment15, id, settingItem10.getOptions()).showAt(settingsFragment15.getIntSetting(id));
                    }
                }
                return;
            case "time_sync":
                SettingsFragment settingsFragment16 = this.fragment;
                // Navigates to the time sync screen with the view model's dateFormat and
                // timeFormat as decimal strings; for example, dateFormat 1 becomes "1".
                if (settingsFragment16.viewModel != null) {
                    Bundle bundle2 = new Bundle();
                    SettingsViewModel settingsViewModel = settingsFragment16.viewModel;
                    bundle2.putString("date_format", String.valueOf(settingsViewModel == null ? null : Integer.valueOf(settingsViewModel.dateFormat)));
                    SettingsViewModel settingsViewModel2 = settingsFragment16.viewModel;
                    bundle2.putString("time_format", String.valueOf(settingsViewModel2 != null ? Integer.valueOf(settingsViewModel2.timeFormat) : null));
                    Intrinsics.checkParameterIsNotNull(settingsFragment16, "$this$findNavController");
                    NavHostFragment.findNavController(settingsFragment16).navigate(R.id.nav_sync_time, bundle2, null);
                    return;
                }
                return;
            case "date_format":
                SettingsFragment settingsFragment17 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment17, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                // The label list is held in a Ref that DateTimeFormatListener receives. It is
                // filled only for the matching item, with three date orders followed by the 24HR
                // and AM/PM clock styles.
                Ref.ObjectRef formatsRef = new Ref.ObjectRef();
                formatsRef.element = new ArrayList();
                Context context14 = settingsFragment17.getContext();
                if (context14 == null) {
                    return;
                }
                for (SettingItem settingItem16 : settingsFragment17.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem16.getId(), id)) {
                        ((ArrayList) formatsRef.element).add("YYYY/MM/DD");
                        ((ArrayList) formatsRef.element).add("MM/DD/YYYY");
                        ((ArrayList) formatsRef.element).add("DD/MM/YYYY");
                        ((ArrayList) formatsRef.element).add("24HR");
                        ((ArrayList) formatsRef.element).add("AM/PM");
                        OptionDialog formatPicker = new DateTimeFormatListener(context14, formatsRef, settingsFragment17, id);
                        // For the vendor tested below, index i maps to ClockFormat(i / 2, i % 2),
                        // so 3 gives (1, 1). Other vendors flip the second value, so 3 gives (1,
                        // 0). Any value outside 0 to 4 gives (2, 1) for that vendor and (2, 0)
                        // otherwise.
                        int intSetting = settingsFragment17.getIntSetting(id);
                        // The setting index maps to a different date/time combination depending on the vendor
                        ClockFormat current = Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK")
                                ? intSetting != 0
                                ? intSetting != 1
                                ? intSetting != 2 ? intSetting != 3 ? intSetting != 4 ? new ClockFormat(2, 1) : new ClockFormat(2, 0) : new ClockFormat(1, 1)
                                : new ClockFormat(1, 0) : new ClockFormat(0, 1) : new ClockFormat(0, 0)
                                : intSetting != 0
                                ? intSetting != 1
                                ? intSetting != 2 ? intSetting != 3 ? intSetting != 4 ? new ClockFormat(2, 0) : new ClockFormat(2, 1) : new ClockFormat(1, 0)
                                : new ClockFormat(1, 1) : new ClockFormat(0, 0) : new ClockFormat(0, 1);
                        Dialog formatDialog = formatPicker.dialog;
                        if (formatDialog != null) {
                            formatDialog.show();
                        }
                        // The DateTimePicker is positioned after the dialog is shown; a null
                        // content skips to the next item.
                        DateTimePicker datePicker = (DateTimePicker) formatPicker.content;
                        if (datePicker == null) {
                            continue;
                        }
                        datePicker.setCurrentPosition(current);
                    }
                }
                return;
            case "volume":
                SettingsFragment settingsFragment18 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment18, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                Context context15 = settingsFragment18.getContext();
                if (context15 == null) {
                    return;
                }
                for (SettingItem settingItem12 : settingsFragment18.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem12.getId(), id)) {
                        // OptionSelectListener receives the whole SettingItem rather than just its
                        // options.
                        new OptionSelectListener(context15, settingItem12, settingsFragment18, id).showAt(settingsFragment18.getIntSetting(id));
                    }
                }
                return;
            case "delay_power_off":
                SettingsFragment settingsFragment19 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment19, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                Context context16 = settingsFragment19.getContext();
                if (context16 == null) {
                    return;
                }
                for (SettingItem settingItem13 : settingsFragment19.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem13.getId(), id)) {
                        // delay_power_off uses ChoiceListenerB through showPicker, in the same way
                        // as g_sensor.
                        new ChoiceListenerB(context16, settingsFragment19, id, settingItem13.getOptions()).showPicker(settingsFragment19.getIntSetting(id));
                    }
                }
                return;
            case "resolution":
                SettingsFragment settingsFragment20 = this.fragment;
                Intrinsics.checkNotNullParameter(settingsFragment20, "<this>");
                Intrinsics.checkNotNullParameter(id, "id");
                // optionsRef is filled only on the plain-option path below and reaches
                // LoadBalancePicker through the Ref.
                Ref.ObjectRef optionsRef = new Ref.ObjectRef();
                optionsRef.element = new ArrayList();
                for (SettingItem settingItem14 : settingsFragment20.getSettingItems()) {
                    if (Intrinsics.areEqual(settingItem14.getId(), id)) {
                        // The option list's toString text is searched case-sensitively for FPS;
                        // for example, a list containing "1080P 30FPS" matches and "1080p 30fps"
                        // does not. A match switches to the index-based ResolutionPicker, unless
                        // the active config allows partial resolution options.
                        String optionsText = settingItem14.getOptions().toString();
                        Intrinsics.checkNotNullExpressionValue(optionsText, "item.options.toString()");
                        if (StringsKt.contains(optionsText, "FPS", false) && !DeviceConfig.INSTANCE.getActiveConfig().getPartialResolutionOption()) {
                            // This inner loop rescans every item for the same id and builds the
                            // picker with the QHD and HDR support flags of the active config.
                            for (SettingItem settingItem15 : settingsFragment20.getSettingItems()) {
                                if (Intrinsics.areEqual(settingItem15.getId(), id) && settingsFragment20.getContext() != null) {
                                    Context context17 = settingsFragment20.getContext();
                                    Intrinsics.checkNotNull(context17);
                                    LoadBalanceHelper loadBalanceHelper = LoadBalanceHelper.INSTANCE;
                                    boolean supportQHD = DeviceConfig.INSTANCE.getActiveConfig().getSupportQHD();
                                    boolean supportHDR = DeviceConfig.INSTANCE.getActiveConfig().getSupportHDR();
                                    IndexPickerDialog resolutionPicker = new ResolutionPicker(settingsFragment20, id, context17, supportQHD, supportHDR);
                                    int resolutionSetting = settingsFragment20.getIntSetting(id);
                                    // needsLoadBalance decides the flag passed to showIndex, and
                                    // rangeFor turns the stored resolution value into the
                                    // IndexItem the picker starts at.
                                    boolean needsLoadBalance = loadBalanceHelper.needsLoadBalance(settingsFragment20);
                                    IndexItem rangeFor = loadBalanceHelper.rangeFor(resolutionSetting);
                                    if (needsLoadBalance) {
                                        resolutionPicker.showIndex(rangeFor, true);
                                        continue;
                                    }
                                    resolutionPicker.showIndex(rangeFor, false);
                                }
                            }
                            // Skips the plain-option path for this item once the index picker has
                            // been handled.
                            continue;
                        }
                        // Otherwise the item's options are copied into the list that
                        // LoadBalancePicker reads.
                        for (String option : settingItem14.getOptions()) {
                            ((ArrayList) optionsRef.element).add(option);
                        }
                        if (settingsFragment20.getContext() != null) {
                            Context context18 = settingsFragment20.getContext();
                            Intrinsics.checkNotNull(context18);
                            OptionPickerDialog2 optionPicker = new LoadBalancePicker(optionsRef, settingsFragment20, id, context18);
                            // The true flag is passed only when the active config needs load
                            // balancing and lane_departure or forward_collision is nonzero. For
                            // example, needLoadBalance with forward_collision at 1 gives
                            // selectPosition(current, true), while both alerts at 0 give false.
                            if (DeviceConfig.INSTANCE.getActiveConfig().getNeedLoadBalance() && (settingsFragment20.getIntSetting("lane_departure") != 0 || settingsFragment20.getIntSetting("forward_collision") != 0)) {
                                optionPicker.selectPosition(settingsFragment20.getIntSetting(id), true);
                                continue;
                            }
                            optionPicker.selectPosition(settingsFragment20.getIntSetting(id), false);
                        }
                    }
                }
                return;
            case "firmware_version":
                SettingsFragment settingsFragment21 = this.fragment;
                // When the browser is supported and selectedMode is 1, modelCode and
                // firmwareVersion are compared; otherwise model and version are. Both lines test
                // the same condition, so model and version always come from the same pair.
                String str9 = (!settingsFragment21.isBrowserSupported() || DeviceConfig.selectedMode != 1) ? DeviceConfig.model : DeviceConfig.modelCode;
                String version = (!settingsFragment21.isBrowserSupported() || DeviceConfig.selectedMode != 1) ? DeviceConfig.version : DeviceConfig.firmwareVersion;
                SettingsViewModel settingsViewModel3 = settingsFragment21.viewModel;
                // A newer firmware opens the upgrade screen with upgrade_model and product_name
                // when isDp230Series is false. A missing view model counts as not newer.
                if ((settingsViewModel3 == null ? false : settingsViewModel3.isFirmwareNewer(str9, version)) && !DeviceConfig.INSTANCE.isDp230Series()) {
                    Bundle n = BundleKt.bundleOf(new Pair<>("upgrade_model", str9));
                    n.putString("product_name", DeviceConfig.INSTANCE.getName());
                    Intrinsics.checkParameterIsNotNull(settingsFragment21, "$this$findNavController");
                    NavHostFragment.findNavController(settingsFragment21).navigate(R.id.nav_fw_upgrade, n, null);
                    return;
                }
                // Otherwise an alert shows the firmware_version string from the settings map as
                // its message, with an OK button that has no listener.
                ObservableField<String> firmwareField = settingsFragment21.getSettingsMap().get("firmware_version");
                String str10 = firmwareField == null ? null : firmwareField.get();
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment21.getContext());
                Context context19 = settingsFragment21.getContext();
                // Title and button text resolve to null when the fragment has no context.
                Resources resources = context19 == null ? null : context19.getResources();
                String title = resources == null ? null : resources.getString(R.string.upgraded_firmware);
                Context context20 = settingsFragment21.getContext();
                Resources resources2 = context20 == null ? null : context20.getResources();
                String okText = resources2 == null ? null : resources2.getString(R.string.ok);
                builder.setTitle(title).setMessage(str10).setPositiveButton(okText, null).show();
                return;
            // Any id without its own case opens a number picker. The title is chosen per item:
            // lane_departure and forward_collision get their own strings and every other id gets
            // the speed alarm string. It is computed for each item but used only for the one whose
            // id matches.
            default:
                SettingsFragment settingsFragment14 = this.fragment;
                Context context10 = this.context;
                Intrinsics.checkNotNullExpressionValue(context10, "context");
                Intrinsics.checkNotNullParameter(settingsFragment14, "<this>");
                Intrinsics.checkNotNullParameter(context10, "context");
                Intrinsics.checkNotNullParameter(id, "id");
                for (SettingItem settingItem9 : settingsFragment14.getSettingItems()) {
                    Ref.ObjectRef titleRef = new Ref.ObjectRef();
                    String id2 = settingItem9.getId();
                    Resources resources3;
                    int titleRes;
                    if (Intrinsics.areEqual(id2, "lane_departure")) {
                        resources3 = context10.getResources();
                        titleRes = R.string.lane_departure;
                    } else if (Intrinsics.areEqual(id2, "forward_collision")) {
                        resources3 = context10.getResources();
                        titleRes = R.string.forward_collision;
                    } else {
                        resources3 = context10.getResources();
                        titleRes = R.string.speed_alarm;
                    }
                    String string = resources3.getString(titleRes);
                    Intrinsics.checkNotNullExpressionValue(string, "when (item.id) {\n       \u2026_alarm)\n                }");
                    titleRef.element = string;
                    if (Intrinsics.areEqual(settingItem9.getId(), id)) {
                        // The picker is built with the title Ref and the item's options, then
                        // shown before its starting value is set.
                        NumberPickerDialog numberPickerDialog = new SettingsOptionAdapter(context10, titleRef, settingsFragment14, id, settingItem9.getOptions());
                        int value = settingsFragment14.getIntSetting(id);
                        Dialog pickerDialog = numberPickerDialog.dialog;
                        if (pickerDialog != null) {
                            pickerDialog.show();
                        }
                        // Out-of-range values start in the middle of the picker's range
                        IntRange range = numberPickerDialog.optionRange;
                        // For example, with an option range of 0 to 10 and a stored 15, the picker
                        // starts at (0 + 10) / 2 = 5; a stored 7 is kept as it is.
                        int min = range.getFirst();
                        if (min > value || value > range.getLast()) {
                            value = (min + range.getLast()) / 2;
                        }
                        // selectedIndex is updated before the null check, so it holds the value
                        // even when no NumberPicker view exists.
                        numberPickerDialog.selectedIndex = value;
                        NumberPicker numberPicker = numberPickerDialog.picker;
                        if (numberPicker == null) {
                            continue;
                        }
                        numberPicker.setValue(value);
                    }
                }
                return;
        }
    }

    /**
     * Stores every change first, as the decimal string of value, then applies side effects for a
     * few ids.
     */
    @Override
    public void onValueChanged(String id, int value) {
        Intrinsics.checkNotNullParameter(id, "id");
        fragment.updateSetting(id, String.valueOf(value));
        int hashCode = id.hashCode();
        // Each hash match is confirmed with equals, so only exact ids reach the side effects; any
        // other id returns after the update.
        if (hashCode == 103671) {
            // Turning hud on resets auto display off; the auto_display_off branch likewise refuses
            // to open while hud is nonzero.
            if (id.equals("hud") && value == 1) {
                fragment.resetAutoDisplayOff();
                return;
            }
            return;
        }
        if (hashCode != 1385607935) {
            if (hashCode == 1795045818 && id.equals("head_light_reminder")) {
                // The same reset runs when head_light_reminder is switched to 1; switching it to 0
                // changes nothing else.
                if (value == 1) {
                    fragment.resetAutoDisplayOff();
                    return;
                }
                return;
            }
            return;
        }
        id.equals("video_stamp");
    }
}
