package app.browser;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.browser.PhotoViewerFragment;

/**
 * Dialog click handler for the photo viewer; type 0 refreshes the title, 1 sends a command for the
 * current file, and any other type sends feedback.
 */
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
                int index = PhotoViewerFragment.DEFAULT_INDEX;
                y8.r_2.g(photoViewerFragment, "this$0");
                photoViewerFragment.updateMainTitle();
                return;
            case 1:
                PhotoViewerFragment photoViewerFragment2 = this.fragment;
                int index2 = PhotoViewerFragment.DEFAULT_INDEX;
                y8.r_2.g(photoViewerFragment2, "this$0");
                BrowserViewModel viewModel = photoViewerFragment2.viewModel;
                // Nothing is sent when the fragment has no view model.
                if (viewModel == null) {
                    return;
                }
                String string = viewModel.fileList.get(viewModel.fileIndex).name;
                n8.f_2 objectRef = new n8.f_2<>();
                // Command code 2 is built for the file name at the current index.
                objectRef.b = viewModel.createCommand(2, string);
                l8.a_2.i(s4.q_2.g(viewModel), u8.i0_2.b, 0, new PhotoCommandCoroutine(viewModel, objectRef, null), 2, null);
                return;
            default:
                PhotoViewerFragment photoViewerFragment3 = this.fragment;
                int index3 = PhotoViewerFragment.DEFAULT_INDEX;
                y8.r_2.g(photoViewerFragment3, "this$0");
                BrowserViewModel viewModel2 = photoViewerFragment3.viewModel;
                if (viewModel2 != null) {
                    viewModel2.job = l8.a_2.i(s4.q_2.g(viewModel2), u8.i0_2.b, 0, new PhotoFeedbackCoroutine(viewModel2, null), 2, null);
                }
                ui.Bundle2 bundle2 = new ui.Bundle2(16);
                Context context = photoViewerFragment3.getContext();
                if (context != null) {
                    // The success message is shown right after the job is launched, without
                    // waiting for its result.
                    bundle2.showMessage(context, context.getResources().getString(R.string.feedback_success));
                }
                return;
        }
    }
}
