/*
 * Continuation state for HomeViewModel.startSyncTime. When resumed, invokeSuspend keeps the
 * incoming result, sets the label's top bit and re-enters the static function with this object,
 * letting the function continue from the step it had reached.
 */
package app.home;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.evlatra.cvr.home.HomeViewModel", f = "HomeViewModel.kt", l = {273, 274}, m = "startSyncTime")
public final class SyncTimeContinuation extends ContinuationImpl {
    public Object firstArg;
    public Object result;
    public int label;
    public final HomeViewModel viewModel;

    public SyncTimeContinuation(HomeViewModel viewModel, Continuation<? super SyncTimeContinuation> completion) {
        super((Continuation) completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the resume before re-entering the suspend function
        label |= 0x80000000;
        return HomeViewModel.startSyncTime(viewModel, this);
    }
}
