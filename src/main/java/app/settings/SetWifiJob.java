package app.settings;

import androidx.databinding.i_2;
import app.device.DeviceConfig;
import app.settings2.CommandBuilder;
import d8.Unit;
import f8.Continuation;
import h8.DebugMetadata;
import h8.SuspendLambda;
import app.functions.Function2;
import y8.Intrinsics;

/**
 * Coroutine body that pushes a new Wi-Fi SSID and password to the device, sending the password
 * alone when only it changed.
 */
@DebugMetadata(c = "com.evlatra.cvr.settings.SettingsViewModel$setWifi$1", f = "SettingsViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetWifiJob extends SuspendLambda implements Function2 {

    public final SettingsViewModel viewModel;
    public final String ssid;
    public final n8.f_2<String> ssidRef;
    public final String password;
    public final n8.f_2<String> passwordRef;

    public SetWifiJob(SettingsViewModel viewModel, String ssid, n8.f_2<String> ssidRef, String password, n8.f_2<String> passwordRef, Continuation<? super SetWifiJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.ssid = ssid;
        this.ssidRef = ssidRef;
        this.password = password;
        this.passwordRef = passwordRef;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        z2.d_2.C(result);
        i_2 ssidField = viewModel.settingValues.get("wifi_ssid");
        // A missing field reads as null, so the SSID counts as changed and both values are sent.
        String oldSsid = ssidField == null ? null : (String) ssidField.g;
        i_2 passwordField = viewModel.settingValues.get("wifi_password");
        String oldPassword = passwordField == null ? null : (String) passwordField.g;
        // An unchanged SSID sends only the password, and nothing at all if the password matches
        // too.
        boolean ssidUnchanged = Intrinsics.areEqual(oldSsid, ssid);
        if (ssidUnchanged) {
            if (!Intrinsics.areEqual(oldPassword, password)) {
                // '^' and '\' are sent percent-encoded
                boolean isEncodeRequired = t8.i_2.v(password, "^", false, 2) || t8.i_2.v(password, "\\", false, 2);
                String value = t8.g_2.t(password, "^", "%5E", false, 4);
                String passwordValue = t8.g_2.t(value, "\\", "%5C", false, 4);
                String passwordResult = SettingsViewModel.sendCommand(viewModel, passwordRef.b, null, passwordValue, isEncodeRequired, 2);
                // A reply of exactly "0" is accepted even when the validity check fails.
                if (CommandBuilder.INSTANCE.isResponseValid(passwordRef.b, CommandBuilder.INSTANCE.extractValue(passwordResult)) || Intrinsics.areEqual(passwordResult, "0")) {
                    // Local state is updated here only when device settings are off, so the stored
                    // password can differ from what the device accepted.
                    if (!DeviceConfig.INSTANCE.isSettingsEnabled()) {
                        viewModel.updateDpWifiInfo(ssid, password);
                        i_2<String> obj = viewModel.settingValues.get("wifi_password");
                        if (obj != null) {
                            obj.e(password);
                        }
                    }
                }
            }
        } else {
            boolean ssidNeedsEncode = t8.i_2.v(ssid, "^", false, 2) || t8.i_2.v(ssid, "\\", false, 2);
            String ssidValue = t8.g_2.t(ssid, "^", "%5E", false, 4);
            String ssidEncoded = t8.g_2.t(ssidValue, "\\", "%5C", false, 4);
            // Spaces are stripped only from the SSID sent and stored. For example "My Cam^" goes
            // out as "MyCam%5E".
            String ssidWithoutSpaces = t8.g_2.t(ssidEncoded, " ", "", false, 4);
            String ssidResult = SettingsViewModel.sendCommand(viewModel, ssidRef.b, null, ssidWithoutSpaces, ssidNeedsEncode, 2);
            if (CommandBuilder.INSTANCE.isResponseValid(ssidRef.b, CommandBuilder.INSTANCE.extractValue(ssidResult)) || Intrinsics.areEqual(ssidResult, "0")) {
                i_2<String> obj1 = viewModel.settingValues.get("wifi_ssid");
                if (obj1 != null) {
                    String plainSsid = t8.g_2.t(ssid, " ", "", false, 4);
                    obj1.e(plainSsid);
                }
                String passwordValue1 = t8.g_2.t(password, "^", "%5E", false, 4);
                String passwordValue2 = t8.g_2.t(passwordValue1, "\\", "%5C", false, 4);
                // The encode flag reused here comes from the SSID, so a password with '^' or '\'
                // under a plain SSID is sent with the flag false.
                String passwordResult = SettingsViewModel.sendCommand(viewModel, passwordRef.b, null, passwordValue2, ssidNeedsEncode, 2);
                if (CommandBuilder.INSTANCE.isResponseValid(passwordRef.b, CommandBuilder.INSTANCE.extractValue(passwordResult)) || Intrinsics.areEqual(passwordResult, "0")) {
                    // This runs after both commands succeed, and it runs whatever the
                    // settings-enabled flag is.
                    viewModel.updateDpWifiInfo(t8.g_2.t(ssid, " ", "", false, 4), password);
                    if (!DeviceConfig.INSTANCE.isSettingsEnabled()) {
                        i_2<String> obj2 = viewModel.settingValues.get("wifi_password");
                        if (obj2 != null) {
                            obj2.e(password);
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

    @Override
    public Object invoke(Object viewModelScope, Object continuation) {
        SetWifiJob job = new SetWifiJob(viewModel, ssid, ssidRef, password, passwordRef, (Continuation) continuation);
        // Runs the body directly on the new job and ignores its returned value.
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
