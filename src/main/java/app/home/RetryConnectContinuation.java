/*
 * Continuation state for HomeViewModel.retryConnect. On resume, invokeSuspend saves the incoming
 * result, sets the label's top bit and calls the static function again with this object and null
 * as its middle argument, so the function can carry on from where it suspended.
 */
package app.home;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.evlatra.cvr.home.HomeViewModel", f = "HomeViewModel.kt", l = 163, m = "retryConnect")
public final class RetryConnectContinuation extends ContinuationImpl {
    public Object firstArg;
    public Object secondArg;
    public Object result;
    public int label;
    public final HomeViewModel viewModel;

    public RetryConnectContinuation(HomeViewModel viewModel, Continuation<? super RetryConnectContinuation> completion) {
        super((Continuation) completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the resume before re-entering the suspend function
        label |= 0x80000000;
        return HomeViewModel.retryConnect(viewModel, null, this);
    }
}
