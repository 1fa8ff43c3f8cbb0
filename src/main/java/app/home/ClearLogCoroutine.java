/*
 * Runs as a Kotlin suspend lambda that removes the view model's log file from the app cache
 * directory once it is more than a day old. A failed delete is only logged and any exception is
 * swallowed, so the body always returns Unit.
 */
package app.home;

import android.util.Log;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.evlatra.cvr.home.BaseViewModel$clearLog$1", f = "BaseViewModel.kt", l = {}, m = "invokeSuspend")
public final class ClearLogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseViewModel viewModel;

    @Override
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Builds a fresh instance bound to the same view model and runs its body at once; the
        // scope argument is not used.
        ClearLogCoroutine clearLogCoroutine = new ClearLogCoroutine(this.viewModel, continuation);
        Unit unit = Unit.INSTANCE;
        clearLogCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure passed in on resumption is rethrown before the file is touched.
        ResultKt.throwOnFailure(obj);
        try {
            // Delete the cached log file once it is older than one day
            File file = new File(this.viewModel.application.getCacheDir(), this.viewModel.logFileName);
            // 86400000 ms is 24 × 60 × 60 × 1000, one day; a file last modified 25 hours ago is
            // deleted and one modified 23 hours ago is kept.
            if (file.exists() && System.currentTimeMillis() - file.lastModified() > 86400000 && !file.delete()) {
                Log.d("DP", "Fail to delete file");
            }
        } catch (Exception unused) {
        }
        return Unit.INSTANCE;
    }

    public ClearLogCoroutine(BaseViewModel baseViewModel, Continuation<? super ClearLogCoroutine> continuation) {
        // Arity 2 matches the scope and continuation arguments of invoke.
        super(2, (Continuation) continuation);
        this.viewModel = baseViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Gives the coroutine machinery a new instance for each start, sharing only the view
        // model.
        return (Continuation<Unit>) (Continuation) new ClearLogCoroutine(this.viewModel, (Continuation) continuation);
    }
}
