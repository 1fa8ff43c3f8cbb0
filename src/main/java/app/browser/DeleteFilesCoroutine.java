/*
 * Runs the deletion of a list of file entries as a Kotlin suspend lambda. create and invoke each
 * build a fresh instance carrying the same view model, list and option. invokeSuspend posts true
 * to the view model's pendingState, passes each entry with the option to LocalViewModel.deleteFile
 * in list order, then posts false.
 */
package app.browser;

import kotlin.jvm.functions.Function2;
import app.media.FileEntry;

import java.util.List;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlatra.cvr.browser.LocalViewModel$deleteFile$1", f = "LocalViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeleteFilesCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final List<FileEntry> files;
    public final int option;
    public final LocalViewModel viewModel;

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new DeleteFilesCoroutine(viewModel, files, option, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The first argument is ignored, and the body runs straight away on the new instance, so
        // invoke returns only after every deletion has been tried.
        DeleteFilesCoroutine coroutine = new DeleteFilesCoroutine(viewModel, files, option, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure passed in as the resumed result before pendingState is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        viewModel.pendingState.postValue(Boolean.TRUE);
        try {
            for (FileEntry fileEntry : files) {
                LocalViewModel.deleteFile(viewModel, fileEntry, option);
            }
        } catch (Exception unused) {
            // a failed deletion stops the loop without reporting
        }
        // This reset sits outside the try, so pendingState returns to false even when a deletion
        // throws partway through the list.
        viewModel.pendingState.postValue(Boolean.FALSE);
        return kotlin.Unit.INSTANCE;
    }

    public DeleteFilesCoroutine(LocalViewModel localViewModel, List<FileEntry> list, int i, kotlin.coroutines.Continuation<? super DeleteFilesCoroutine> continuation) {
        // Arity 2 matches the two-argument invoke this lambda implements.
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.viewModel = localViewModel;
        this.files = list;
        this.option = i;
    }
}
