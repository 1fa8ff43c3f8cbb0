/*
 * Coroutine body that asks the view model to download the file at its current index from the
 * camera, passing 2 as the first argument to downloadFromCamera. fileList and fileIndex are read
 * when the body runs, not when the job is built.
 */
package app.browser;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlatra.cvr.browser.PhotoViewerViewModel$downloadFile$1", f = "PhotoViewerViewModel.kt", l = {}, m = "invokeSuspend")
public final class DownloadFileJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PhotoViewerViewModel viewModel;

    @Override
    public Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh job with the given continuation and runs its body immediately
        // instead of suspending, then returns Unit.
        DownloadFileJob job = new DownloadFileJob(this.viewModel, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        PhotoViewerViewModel photoViewerViewModel = this.viewModel;
        // The name is looked up at this point, so fileIndex must lie inside fileList when the job
        // runs.
        photoViewerViewModel.downloadFromCamera(2, photoViewerViewModel.fileList.get(photoViewerViewModel.fileIndex).name);
        return kotlin.Unit.INSTANCE;
    }

    public DownloadFileJob(PhotoViewerViewModel photoViewerViewModel, kotlin.coroutines.Continuation<? super DownloadFileJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.viewModel = photoViewerViewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new DownloadFileJob(this.viewModel, (kotlin.coroutines.Continuation) continuation);
    }
}
