/*
 * Handles a dialog button press for PhotoViewerFragment, choosing the action by the type given at
 * construction. Type 0 refreshes the fragment's main title. Type 1 builds the remote path of the
 * file at the view model's current index and launches a DeleteFileJob on the IO dispatcher in the
 * view model's scope. Any other type launches a DownloadFileJob the same way, keeps the job in
 * downloadJob, and shows a success toast.
 */
package app.browser;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.browser.PhotoViewerFragment;

public final class PhotoViewerClickListener implements android.content.DialogInterface.OnClickListener {
    public final int type;
    public final PhotoViewerFragment fragment;

    public PhotoViewerClickListener(PhotoViewerFragment photoViewerFragment, int type) {
        this.type = type;
        this.fragment = photoViewerFragment;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int which) {
        switch(this.type) {
            case 0:
                PhotoViewerFragment photoViewerFragment = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photoViewerFragment, "this$0");
                photoViewerFragment.updateMainTitle();
                return;
            case 1:
                PhotoViewerFragment photoViewerFragment2 = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photoViewerFragment2, "this$0");
                PhotoViewerViewModel viewModel = photoViewerFragment2.viewModel;
                if (viewModel == null) {
                    return;
                }
                // The name comes from fileList at fileIndex, so fileIndex must be a valid index or
                // get throws.
                String string = viewModel.fileList.get(viewModel.fileIndex).name;
                kotlin.jvm.internal.Ref.ObjectRef objectRef = new kotlin.jvm.internal.Ref.ObjectRef<>();
                // The path sits in an ObjectRef, a mutable holder passed to the delete job.
                objectRef.element = viewModel.buildRemotePath(2, string);
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DeleteFileJob(viewModel, objectRef, null));
                return;
            default:
                PhotoViewerFragment photoViewerFragment3 = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photoViewerFragment3, "this$0");
                PhotoViewerViewModel viewModel2 = photoViewerFragment3.viewModel;
                if (viewModel2 != null) {
                    viewModel2.downloadJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel2), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DownloadFileJob(viewModel2, null));
                }
                // The toast appears right after the job is launched, not when it finishes. It also
                // appears when the view model is null, and is skipped only when the fragment has
                // no context.
                com.evlatra.cvr.view.JustToast bundle2 = new com.evlatra.cvr.view.JustToast();
                Context context = photoViewerFragment3.getContext();
                if (context != null) {
                    bundle2.show(context, context.getResources().getString(R.string.feedback_success));
                }
                return;
        }
    }
}
