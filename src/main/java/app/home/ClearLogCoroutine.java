package app.home;

import android.util.Log;

import java.io.File;

@h8.e_2(c = "com.evlatra.cvr.home.BaseViewModel$clearLog$1", f = "BaseViewModel.kt", l = {}, m = "invokeSuspend")
public final class ClearLogCoroutine extends h8.i_2 implements m8.p_2 {
    public final BaseViewModel viewModel;

    @Override
    public Object e(Object obj, Object obj2) {
        u8.z_2 coroutineScope = (u8.z_2) obj;
        f8.d_2 continuation = (f8.d_2) obj2;
        ClearLogCoroutine clearLogCoroutine = new ClearLogCoroutine(this.viewModel, continuation);
        d8.i_2 unit = d8.i_2.a;
        clearLogCoroutine.i(unit);
        return unit;
    }

    // Any failure is swallowed, so clearing the log never fails the coroutine.
    @Override
    public final Object i(Object obj) {
        z2.d_2.C(obj);
        try {
            // Delete the cached log file once it is older than one day
            File file = new File(this.viewModel.application.getCacheDir(), this.viewModel.logFileName);
            // 86400000 ms is 24 hours; a newer file, or a missing one, is left alone, and a failed
            // delete is only logged.
            if (file.exists() && System.currentTimeMillis() - file.lastModified() > 86400000 && !file.delete()) {
                Log.d("DP", "Fail to delete file");
            }
        } catch (Exception unused) {
        }
        return d8.i_2.a;
    }

    public ClearLogCoroutine(BaseViewModel baseViewModel, f8.d_2<? super ClearLogCoroutine> continuation) {
        // Arity 2 matches the scope and continuation arguments of e.
        super(2, (f8.d_2) continuation);
        this.viewModel = baseViewModel;
    }

    @Override
    public final f8.d_2<d8.i_2> a(Object obj, f8.d_2<?> continuation) {
        return (f8.d_2<d8.i_2>) (f8.d_2) new ClearLogCoroutine(this.viewModel, (f8.d_2) continuation);
    }
}
