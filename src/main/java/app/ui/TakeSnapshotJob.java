/*
 * Coroutine body that takes a snapshot on the current camera and, when secondaryIp is not the
 * empty string, takes a second one with selectedMode set to 1. All sends happen under the
 * DeviceConfig class lock, and the work is bracketed by loadingState true and then false, both
 * posted from the IO thread.
 */
package app.ui;

import app.device.DeviceConfig;
import kotlin.jvm.functions.Function2;
import app.settings2.CommandBuilder;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

@DebugMetadata(m = "invokeSuspend", c = "com.evlatra.cvr.liveview.LiveViewViewModel$takeSnapShot$1", f = "LiveViewViewModel.kt", l = {})
public final class TakeSnapshotJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LiveViewViewModel viewModel;

    public TakeSnapshotJob(LiveViewViewModel viewModel, Continuation<? super TakeSnapshotJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        viewModel.loadingState.postValue(Boolean.TRUE);
        // Held on DeviceConfig, as the sub camera's card format does, so neither switches the
        // other's target camera midway.
        synchronized (DeviceConfig.class) {
            // Goes to whichever camera the current selectedMode targets. Both jobs shown restore
            // the mode to 0 before releasing the lock.
            LiveViewViewModel.sendDefaultCommand(viewModel, CommandBuilder.INSTANCE.build("SNAPSHOT"), null, 2);
            if (!Intrinsics.areEqual(DeviceConfig.secondaryIp, "")) {
                DeviceConfig.selectedMode = 1;
                LiveViewViewModel.sendDefaultCommand(viewModel, CommandBuilder.INSTANCE.build("SNAPSHOT"), null, 2);
                // Resetting to 0 makes the first camera the target again for any later command.
                DeviceConfig.selectedMode = 0;
            }
        }
        this.viewModel.loadingState.postValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        TakeSnapshotJob takeSnapshotJob = new TakeSnapshotJob(this.viewModel, continuation);
        Unit unit = Unit.INSTANCE;
        // Runs the body straight away on the calling thread and returns Unit, without suspending.
        takeSnapshotJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new TakeSnapshotJob(this.viewModel, (Continuation) continuation);
    }
}
