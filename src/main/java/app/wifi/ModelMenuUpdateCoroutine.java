package app.wifi;

import android.os.Handler;
import android.os.Looper;

import com.evlatra.cvr.setup.ModelMenuFragment;

import app.functions.p_2;

/**
 * Coroutine body that schedules the Wi-Fi QR dialog on the main thread.
 */
@h8.e_2(c = "com.evlatra.cvr.setup.ModelMenuFragment$updateActionBar$1$1$1", f = "ModelMenuFragment.kt", l = {}, m = "invokeSuspend")
public final class ModelMenuUpdateCoroutine extends h8.i_2 implements p_2 {
    public final ModelMenuFragment fragment;

    public ModelMenuUpdateCoroutine(ModelMenuFragment fragment, f8.d_2<? super ModelMenuUpdateCoroutine> completion) {
        super(2, (f8.d_2) completion);
        this.fragment = fragment;
    }

    @Override
    public final f8.d_2<d8.i_2> a(Object obj, f8.d_2<?> completion) {
        // Creates a fresh instance for each invocation rather than reusing this one.
        return (f8.d_2<d8.i_2>) (f8.d_2) new ModelMenuUpdateCoroutine(this.fragment, (f8.d_2) completion);
    }

    @Override
    public final Object i(Object obj) {
        // Rethrows a failure result passed in before doing any work.
        z2.d_2.C(obj);

        // The dialog is posted 100 ms later on the main looper and shown whether or not the
        // fragment is still attached.
        new Handler(Looper.getMainLooper()).postDelayed(new WifiQrDialogRunnable(this.fragment), 100);
        return d8.i_2.a;
    }

    @Override
    public Object e(Object obj, Object obj2) {
        ModelMenuUpdateCoroutine coroutine = new ModelMenuUpdateCoroutine(this.fragment, (f8.d_2) obj2);
        d8.i_2 unit = d8.i_2.a;
        // Runs the body synchronously and returns Unit without suspending.
        coroutine.i(unit);
        return unit;
    }
}
