/*
 * Continuation state for HomeViewModel.startCheckSDCardStatus. When that suspend function is
 * resumed, invokeSuspend stores the incoming result, marks the label and calls the static function
 * again with this same object, so the function can continue from the point it had reached rather
 * than start over.
 */
package app.home;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.evlatra.cvr.home.HomeViewModel", f = "HomeViewModel.kt", l = {265, 268}, m = "startCheckSDCardStatus")
public final class CheckSdCardStatusContinuation extends ContinuationImpl {
    public Object firstArg;
    public Object result;
    public int label;
    public final HomeViewModel viewModel;

    public CheckSdCardStatusContinuation(HomeViewModel viewModel, Continuation<? super CheckSdCardStatusContinuation> completion) {
        super((Continuation) completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the resume before re-entering the suspend function
        label |= 0x80000000;
        return HomeViewModel.startCheckSDCardStatus(viewModel, this);
    }
}
