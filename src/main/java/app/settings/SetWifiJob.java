/*
 * Coroutine body that pushes a Wi-Fi SSID and password to the device through
 * SettingsViewModel.sendCommand, using the command strings held in ssidRef and passwordRef, and
 * mirrors accepted values into settingValues. It compares the new values with those already
 * stored. If the SSID is unchanged and the password has changed, only the password is sent. If the
 * SSID has changed, the SSID is sent first and the password only after the SSID is accepted. If
 * both are identical, nothing is sent. A reply counts as accepted when CommandBuilder validates
 * the parsed response or the raw reply is "0". updateDpWifiInfo also runs on success, under
 * conditions that differ per branch.
 */
package app.settings;

import androidx.databinding.ObservableField;
import app.device.DeviceConfig;
import app.settings2.CommandBuilder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.evlatra.cvr.settings.SettingsViewModel$setWifi$1", f = "SettingsViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetWifiJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SettingsViewModel viewModel;
    public final String ssid;
    public final Ref.ObjectRef<String> ssidRef;
    public final String password;
    public final Ref.ObjectRef<String> passwordRef;

    public SetWifiJob(SettingsViewModel viewModel, String ssid, Ref.ObjectRef<String> ssidRef, String password, Ref.ObjectRef<String> passwordRef, Continuation<? super SetWifiJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.ssid = ssid;
        this.ssidRef = ssidRef;
        this.password = password;
        this.passwordRef = passwordRef;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ObservableField<String> ssidField = viewModel.settingValues.get("wifi_ssid");
        String oldSsid = ssidField == null ? null : (String) ssidField.get();
        ObservableField<String> passwordField = viewModel.settingValues.get("wifi_password");
        String oldPassword = passwordField == null ? null : (String) passwordField.get();
        // A missing wifi_ssid entry reads as null, which differs from any non-null ssid and so
        // takes the SSID branch.
        boolean ssidUnchanged = Intrinsics.areEqual(oldSsid, ssid);
        if (ssidUnchanged) {
            if (!Intrinsics.areEqual(oldPassword, password)) {
                // '^' and '\' are sent percent-encoded
                boolean isEncodeRequired = StringsKt.contains(password, "^", false) || StringsKt.contains(password, "\\", false);
                // Each caret is replaced with %5E, then each backslash with %5C. For example, a^b
                // is sent as a%5Eb, with true passed to sendCommand as the encode flag.
                String value = StringsKt.replace(password, "^", "%5E", false);
                String passwordValue = StringsKt.replace(value, "\\", "%5C", false);
                String passwordResult = viewModel.sendCommand(passwordRef.element, "", passwordValue, isEncodeRequired);
                if (CommandBuilder.INSTANCE.isResponseValid(passwordRef.element, CommandBuilder.INSTANCE.parseResponse(passwordResult)) || Intrinsics.areEqual(passwordResult, "0")) {
                    // In this branch, both updateDpWifiInfo and the local wifi_password update run
                    // only when DeviceConfig.isSettingsEnabled() returns false.
                    if (!DeviceConfig.INSTANCE.isSettingsEnabled()) {
                        viewModel.updateDpWifiInfo(ssid, password);
                        ObservableField<String> obj = viewModel.settingValues.get("wifi_password");
                        if (obj != null) {
                            obj.set(password);
                        }
                    }
                }
            }
        } else {
            boolean ssidNeedsEncode = StringsKt.contains(ssid, "^", false) || StringsKt.contains(ssid, "\\", false);
            String ssidValue = StringsKt.replace(ssid, "^", "%5E", false);
            String ssidEncoded = StringsKt.replace(ssidValue, "\\", "%5C", false);
            // Spaces are stripped after encoding, so "My Net" is sent as "MyNet". The value stored
            // in wifi_ssid also drops spaces but keeps the unencoded characters.
            String ssidWithoutSpaces = StringsKt.replace(ssidEncoded, " ", "", false);
            String ssidResult = viewModel.sendCommand(ssidRef.element, "", ssidWithoutSpaces, ssidNeedsEncode);
            if (CommandBuilder.INSTANCE.isResponseValid(ssidRef.element, CommandBuilder.INSTANCE.parseResponse(ssidResult)) || Intrinsics.areEqual(ssidResult, "0")) {
                ObservableField<String> obj1 = viewModel.settingValues.get("wifi_ssid");
                if (obj1 != null) {
                    String plainSsid = StringsKt.replace(ssid, " ", "", false);
                    obj1.set(plainSsid);
                }
                String passwordValue1 = StringsKt.replace(password, "^", "%5E", false);
                String passwordValue2 = StringsKt.replace(passwordValue1, "\\", "%5C", false);
                // The encode flag here comes from the password itself.
                boolean passwordNeedsEncode = StringsKt.contains(password, "^", false) || StringsKt.contains(password, "\\", false);
                // This runs only after the SSID reply is accepted; a rejected SSID leaves the
                // password unsent and the stored password unchanged.
                String passwordResult = viewModel.sendCommand(passwordRef.element, "", passwordValue2, passwordNeedsEncode);
                if (CommandBuilder.INSTANCE.isResponseValid(passwordRef.element, CommandBuilder.INSTANCE.parseResponse(passwordResult)) || Intrinsics.areEqual(passwordResult, "0")) {
                    // Here updateDpWifiInfo runs on any accepted password regardless of
                    // isSettingsEnabled; only the wifi_password update is gated by it.
                    viewModel.updateDpWifiInfo(StringsKt.replace(ssid, " ", "", false), password);
                    if (!DeviceConfig.INSTANCE.isSettingsEnabled()) {
                        ObservableField<String> obj2 = viewModel.settingValues.get("wifi_password");
                        if (obj2 != null) {
                            obj2.set(password);
                        }
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object viewModelScope, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetWifiJob(viewModel, ssid, ssidRef, password, passwordRef, (Continuation) continuation);
    }

    // invoke runs a new job synchronously on the calling thread and returns Unit.
    @Override
    public Object invoke(Object viewModelScope, Object continuation) {
        SetWifiJob job = new SetWifiJob(viewModel, ssid, ssidRef, password, passwordRef, (Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
