/*
 * Suspend-lambda body for the model-menu update. When resumed, it rethrows any failure passed in,
 * then posts a WifiQrDialogRunnable to the main thread after a 100 ms delay and finishes with
 * Unit.
 */
package app.wifi;

import android.os.Handler;
import android.os.Looper;

import com.evlatra.cvr.setup.ModelMenuFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlatra.cvr.setup.ModelMenuFragment$updateActionBar$1$1$1", f = "ModelMenuFragment.kt", l = {}, m = "invokeSuspend")
public final class ModelMenuUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ModelMenuFragment fragment;

    public ModelMenuUpdateCoroutine(ModelMenuFragment fragment, Continuation<? super ModelMenuUpdateCoroutine> completion) {
        super(2, (Continuation) completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // create builds a new instance bound to the same fragment with the given completion, as
        // the coroutine machinery requires each time it starts the lambda.
        return (Continuation<Unit>) (Continuation) new ModelMenuUpdateCoroutine(this.fragment, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);

        new Handler(Looper.getMainLooper()).postDelayed(new WifiQrDialogRunnable(this.fragment), 100);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // invoke builds a new instance and runs its body at once on the calling thread, returning
        // Unit without suspending.
        ModelMenuUpdateCoroutine coroutine = new ModelMenuUpdateCoroutine(this.fragment, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
