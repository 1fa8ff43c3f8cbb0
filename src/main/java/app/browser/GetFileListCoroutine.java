/*
 * Refreshes the local file lists for every source type held by LocalViewModel, one type after
 * another on the calling thread. loadingState is posted true first and false last. Each
 * loadFileList call also posts its own true and false pair, so observers may see the state flip
 * between types before this final false.
 */
package app.browser;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlatra.cvr.browser.LocalViewModel$getFileList$1", f = "LocalViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetFileListCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final LocalViewModel viewModel;

    public GetFileListCoroutine(LocalViewModel viewModel, kotlin.coroutines.Continuation<? super GetFileListCoroutine> continuation) {
        super(2, (kotlin.coroutines.Continuation)continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>)(kotlin.coroutines.Continuation)(new GetFileListCoroutine(this.viewModel, (kotlin.coroutines.Continuation)continuation));
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        GetFileListCoroutine coroutine = new GetFileListCoroutine(this.viewModel, (kotlin.coroutines.Continuation)continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        this.viewModel.loadingState.postValue(Boolean.TRUE);
        LocalViewModel localViewModel = this.viewModel;
        Integer[] sourceTypes = localViewModel.sourceTypes;
        // sourceTypes holds 0 then 2, so two loads run in that order, each replacing its own entry
        // in fileListCache.
        int length = sourceTypes.length;

        for(int index = 0; index < length; ++index) {
            localViewModel.loadFileList(sourceTypes[index].intValue());
        }

        this.viewModel.loadingState.postValue(Boolean.FALSE);
        return kotlin.Unit.INSTANCE;
    }
}
