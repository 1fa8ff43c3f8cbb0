/*
 * Coroutine body that saves a device's Wi-Fi password into the connection history kept in shared
 * preferences. If no password is passed in, it first asks the device through the view model. For
 * NOVATEK it takes the value from the parsed status map's "String" entry. For other vendors it
 * gives up on replies that contain "Exception", are empty, or are shorter than 8 characters. It
 * then stores the password in the history entry whose key matches the connected BSSID.
 */
package app.home;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.device.DeviceConfig;
import app.settings2.CommandBuilder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@DebugMetadata(c = "com.evlatra.cvr.home.HomeViewModel$updateWifiPassword$1", f = "HomeViewModel.kt", l = {}, m = "invokeSuspend")
public final class WifiPasswordUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String password;
    public final HomeViewModel viewModel;

    // Arity 2 matches the two-argument invoke below.
    public WifiPasswordUpdate(String v, HomeViewModel vm0, Continuation<? super WifiPasswordUpdate> continuation) {
        super(2, (Continuation) continuation);
        password = v;
        viewModel = vm0;
    }

    @Override
    public Object invoke(Object coroutineScope, Object continuation) {
        // Each call runs a new instance that carries the same password and view model, and starts
        // it with Unit as its result.
        return new WifiPasswordUpdate(password, viewModel, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new WifiPasswordUpdate(password, viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume result before any work is done.
        ResultKt.throwOnFailure(result);
        String newPassword = this.password;
        if (Intrinsics.areEqual(newPassword, "")) {
            // No password given: read the current one from the device
            newPassword = viewModel.executeCmd(CommandBuilder.INSTANCE.build("wifi_password", DeviceConfig.vendor, viewModel.usesNewCmdSet()), "0", "");
            if (Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK")) {
                Map<String, String> statusMap = viewModel.parseStatusMap(newPassword);
                // A status map that does not report success ends the run and nothing is written.
                if (!viewModel.isSuccess(statusMap)) {
                    return Unit.INSTANCE;
                }
                newPassword = String.valueOf(statusMap.get("String"));
            } else {
                boolean valid = !StringsKt.contains(newPassword, "Exception", false) && !Intrinsics.areEqual(newPassword, "");
                // For example, a 7-character reply such as "abc1234" fails the length check, so
                // the method returns without saving.
                if (!valid || newPassword.length() < 8) {
                    return Unit.INSTANCE;
                }
            }
        }
        try {
            Context context = viewModel.application;
            // The history is a JSON object keyed by BSSID, with one entry object per device.
            String history = context.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).getString("KEY_STRING", "");
            JSONObject dpList = new JSONObject(history);
            String connectedBssid = viewModel.getConnectedBssid();
            Iterator<String> keys = dpList.keys();
            // Store the password in the history entry of the connected device
            while (keys.hasNext()) {
                String next = keys.next();
                if (Intrinsics.areEqual(connectedBssid, next)) {
                    // The entry is parsed again from its string form, so it can be edited as a
                    // fresh JSONObject.
                    String entryString = dpList.get(next).toString();
                    JSONObject entry = new JSONObject(entryString);
                    entry.put("DP_WIFI_PASSWORD", newPassword);
                    dpList.put(connectedBssid, entry);
                    Context saveContext = viewModel.application;
                    String list = dpList.toString();
                    // commit() writes synchronously and replaces the whole stored history string.
                    saveContext.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).edit().putString("KEY_STRING", list).commit();
                }
            }
        } catch (Exception unused) {
        }
        return Unit.INSTANCE;
    }
}
