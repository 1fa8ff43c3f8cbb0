package app.browser;

/**
 * Coroutine body that reloads the cached file lists for every source type while the loading flag
 * is up.
 */
@h8.e_2(c = "com.evlatra.cvr.browser.LocalViewModel$getFileList$1", f = "LocalViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetFileListCoroutine extends h8.i_2 implements m8.p_2 {
    public final LocalViewModel viewModel;

    public GetFileListCoroutine(LocalViewModel viewModel, f8.d_2<? super GetFileListCoroutine> continuation) {
        super(2, (f8.d_2)continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final f8.d_2<d8.i_2> a(Object value, f8.d_2<?> continuation) {
        return (f8.d_2<d8.i_2>)(f8.d_2)(new GetFileListCoroutine(this.viewModel, (f8.d_2)continuation));
    }

    @Override
    public Object e(Object scope, Object continuation) {
        GetFileListCoroutine coroutine = new GetFileListCoroutine(this.viewModel, (f8.d_2)continuation);
        d8.i_2 unit = d8.i_2.a;
        coroutine.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object result) {
        z2.d_2.C(result);
        this.viewModel.loadingState.l(Boolean.TRUE);
        LocalViewModel localViewModel = this.viewModel;
        Integer[] sourceTypes = localViewModel.sourceTypes;
        int length = sourceTypes.length;

        for(int index = 0; index < length; ++index) {
            // Each call also toggles the loading flag, so it turns false after the first type; the
            // flag is raised again for the next type and lowered after the loop.
            localViewModel.loadFileList(sourceTypes[index].intValue());
        }

        this.viewModel.loadingState.l(Boolean.FALSE);
        return d8.i_2.a;
    }
}
