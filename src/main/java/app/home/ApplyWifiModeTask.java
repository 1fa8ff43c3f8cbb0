/*
 * Coroutine body that asks the home view model to connect to a camera's Wi-Fi with the SSID and
 * password it was built with, using the "NOVATEK" connection type. invoke ignores the scope, makes
 * a fresh task with the same fragment, SSID and password, and runs its body at once on the calling
 * thread before returning Unit. create makes the same copy.
 */
package app.home;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.evlatra.cvr.home.HomeFragment;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.ResultKt;

@DebugMetadata(c = "com.evlatra.cvr.home.HomeFragment$showWifiDialog$dialog$1$onApply$1", f = "HomeFragment.kt", l = {}, m = "invokeSuspend")
public final class ApplyWifiModeTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HomeFragment fragment;
    public final String ssid;
    public final String pass;

    @Override
    public Object invoke(Object value, Object completion) {
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) completion;
        ApplyWifiModeTask task = new ApplyWifiModeTask(fragment, ssid, pass, continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The view model is read when the body runs, not when the task is built, so a view model
        // set later on the fragment is still used. When it is null the request is dropped with no
        // error.
        HomeViewModel viewModel = fragment.viewModel;
        if (viewModel != null) {
            viewModel.connectDP(ssid, pass, "NOVATEK");
        }
        return Unit.INSTANCE;
    }

    public ApplyWifiModeTask(HomeFragment fragment, String ssid, String pass, Continuation<? super ApplyWifiModeTask> completion) {
        super(2, (Continuation) completion);
        this.fragment = fragment;
        this.ssid = ssid;
        this.pass = pass;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ApplyWifiModeTask(fragment, ssid, pass, (Continuation) completion);
    }
}
