/*
 * Routes trim-screen dialog buttons by the action code fixed at construction. Action 0 cancels
 * FFmpegKit work when a view model exists and then shows an error; 1 and 2 call saveTrim with true
 * and false; any other code calls navigateBrowser.
 */
package app.browser;

import android.content.DialogInterface;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.evlatra.cvr.browser.TrimVideoFragment;

public final class TrimDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final TrimVideoFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                TrimVideoFragment fragment = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (fragment.viewModel != null) {
                    // FFmpegKit.cancel() without an argument cancels all running sessions, not
                    // just one tied to this fragment.
                    FFmpegKit.cancel();
                }
                // showError runs even when there is no view model and nothing was cancelled.
                fragment.showError();
                break;
            case 1:
                TrimVideoFragment fragment2 = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment2, "this$0");
                fragment2.saveTrim(true);
                break;
            case 2:
                TrimVideoFragment fragment3 = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment3, "this$0");
                fragment3.saveTrim(false);
                break;
            default:
                TrimVideoFragment fragment4 = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment4, "this$0");
                fragment4.navigateBrowser();
                break;
        }
    }

    public TrimDialogClickListener(TrimVideoFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
