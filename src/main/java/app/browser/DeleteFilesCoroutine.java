package app.browser;

import app.functions.BinaryFunction;
import app.media.FileEntry;

import java.util.List;

/**
 * Coroutine body for deleting a batch of files; it has no suspension points.
 */
@h8.e_2(c = "com.evlatra.cvr.browser.LocalViewModel$deleteFile$1", f = "LocalViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeleteFilesCoroutine extends h8.i_2 implements BinaryFunction {
    public final List<FileEntry> files;
    public final int option;
    public final LocalViewModel viewModel;

    @Override
    public final f8.d_2<d8.i_2> a(Object obj, f8.d_2<?> continuation) {
        return (f8.d_2<d8.i_2>) (f8.d_2) new DeleteFilesCoroutine(viewModel, files, option, (f8.d_2) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance for each call and runs its body with the unit value.
        DeleteFilesCoroutine coroutine = new DeleteFilesCoroutine(viewModel, files, option, (f8.d_2) obj2);
        d8.i_2 unit = d8.i_2.a;
        coroutine.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object obj) {
        z2.d_2.C(obj);
        // pendingState goes true before the loop and false after it, so observers see a busy flag
        // around the whole batch.
        viewModel.pendingState.l(Boolean.TRUE);
        try {
            // Files are deleted in list order; any exception stops the remaining deletes, but
            // pendingState is still reset.
            for (FileEntry fileEntry : files) {
                LocalViewModel.deleteFile(viewModel, fileEntry, option);
            }
        } catch (Exception unused) {
            // a failed deletion stops the loop without reporting
        }
        viewModel.pendingState.l(Boolean.FALSE);
        return d8.i_2.a;
    }

    public DeleteFilesCoroutine(LocalViewModel localViewModel, List<FileEntry> list, int i, f8.d_2<? super DeleteFilesCoroutine> continuation) {
        // Arity 2 matches the two-argument invoke.
        super(2, (f8.d_2) continuation);
        this.viewModel = localViewModel;
        this.files = list;
        this.option = i;
    }
}
