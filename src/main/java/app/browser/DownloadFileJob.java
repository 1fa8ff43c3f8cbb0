package app.browser;

/**
 * Coroutine body that downloads the file currently at fileIndex from the camera.
 */
@h8.e_2(c = "com.evlatra.cvr.browser.PhotoViewerViewModel$downloadFile$1", f = "PhotoViewerViewModel.kt", l = {}, m = "invokeSuspend")
public final class DownloadFileJob extends h8.i_2 implements m8.p_2 {
    public final PhotoViewerViewModel viewModel;

    @Override
    public Object e(Object obj, Object obj2) {
        DownloadFileJob job = new DownloadFileJob(this.viewModel, (f8.d_2) obj2);
        d8.i_2 unit = d8.i_2.a;
        job.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object obj) {
        z2.d_2.C(obj);
        PhotoViewerViewModel photoViewerViewModel = this.viewModel;
        // fileIndex must be a valid list position here, otherwise get throws.
        photoViewerViewModel.downloadFromCamera(2, photoViewerViewModel.fileList.get(photoViewerViewModel.fileIndex).fileName);
        return d8.i_2.a;
    }

    public DownloadFileJob(PhotoViewerViewModel photoViewerViewModel, f8.d_2<? super DownloadFileJob> continuation) {
        super(2, (f8.d_2) continuation);
        this.viewModel = photoViewerViewModel;
    }

    @Override
    public final f8.d_2<d8.i_2> a(Object obj, f8.d_2<?> continuation) {
        return (f8.d_2<d8.i_2>) (f8.d_2) new DownloadFileJob(this.viewModel, (f8.d_2) continuation);
    }
}
