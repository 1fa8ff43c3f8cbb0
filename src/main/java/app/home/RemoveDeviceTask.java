/*
 * Coroutine body that deletes one camera from the saved connection history and from the in-memory
 * device list. It parses the JSON stored under KEY_STRING in the CONNECTED_DP_WIFI_HISTORY
 * preferences and removes the entry keyed by the camera's MAC. It writes the JSON back
 * synchronously with commit, then removes the item at index from the shared list and sets that
 * list on viewModel.deviceList. invoke copies the task and runs the body at once, and create makes
 * the same copy.
 */
package app.home;

import android.content.Context;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.functions.Function2;
import app.media.CameraModel;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import org.json.JSONObject;
import kotlin.ResultKt;

@DebugMetadata(c = "com.evlatra.cvr.home.HomeViewModel$removeDevice$1", f = "HomeViewModel.kt", l = {}, m = "invokeSuspend")
public final class RemoveDeviceTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HomeViewModel viewModel;
    // Shared reference to the caller's list. The removal below changes that list object in place
    // before it is set on deviceList.
    public final ObjectRef<ArrayList<CameraModel>> deviceList;
    // Position in the list of the camera to remove. It is used both to find the MAC and to remove
    // the item.
    public final int index;

    @Override
    public Object invoke(Object value, Object completion) {
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) completion;
        RemoveDeviceTask task = new RemoveDeviceTask(viewModel, deviceList, index, continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        JSONObject object;
        try {
            Context context = this.viewModel.application;
            Intrinsics.checkNotNullParameter(context, "context");
            String string = context.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).getString("KEY_STRING", "");
            // Stored text that is missing or cannot be parsed falls back to an empty object, so
            // the removal and write-back below still run.
            object = new JSONObject(string);
        } catch (Exception e1) {
            object = new JSONObject();
        }
        try {
            // Drop the device from the saved history and from the shown list
            ArrayList<CameraModel> devices = this.deviceList.element;
            String deviceId = null;
            if (devices != null) {
                // The index must be valid for the list. Otherwise get throws, the catch below
                // swallows it, and neither the history nor the list changes.
                CameraModel camera = devices.get(this.index);
                if (camera != null) {
                    deviceId = camera.mac;
                }
            }
            object.remove(deviceId);
            Context context = this.viewModel.application;
            String list = object.toString();
            Intrinsics.checkNotNullExpressionValue(list, "deviceList.toString()");
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(list, "list");
            // commit blocks until the preference file is written, so the shorter history is saved
            // before the list is updated.
            context.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).edit().putString("KEY_STRING", list).commit();
            ArrayList<CameraModel> updatedDevices = this.deviceList.element;
            if (updatedDevices != null) {
                int position = this.index;
                HomeViewModel viewModel = this.viewModel;
                // remove(int) removes by position, not by object, so the item at index is dropped
                // even if an equal camera appears elsewhere in the list.
                updatedDevices.remove(position);
                viewModel.deviceList.setValue(updatedDevices);
            }
        } catch (Exception e1) {
        }
        return Unit.INSTANCE;
    }

    public RemoveDeviceTask(HomeViewModel viewModel, ObjectRef<ArrayList<CameraModel>> deviceList, int index, Continuation<? super RemoveDeviceTask> completion) {
        super(2, (Continuation) completion);
        this.viewModel = viewModel;
        this.deviceList = deviceList;
        this.index = index;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RemoveDeviceTask(viewModel, deviceList, index, (Continuation) completion);
    }
}
