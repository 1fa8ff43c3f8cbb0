package app.browser;

import android.content.DialogInterface;

import com.evlatra.cvr.browser.LocalFragment;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Action 1 deletes the adapter's selected files; other actions call v on the view model's scope
 * with null.
 */
public final class LocalDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final LocalFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                LocalFragment fragment = this.fragment;
                int requestCode = LocalFragment.REQUEST_CODE;
                y8.Intrinsics.checkNotNullParameter(fragment, "this$0");
                BrowserViewModel viewModel = fragment.viewModel;
                if (viewModel != null) {
                    viewModel.scope.v(null);
                    break;
                }
                break;
            case 1:
                LocalFragment fragment2 = this.fragment;
                int requestCode2 = LocalFragment.REQUEST_CODE;
                y8.Intrinsics.checkNotNullParameter(fragment2, "this$0");
                FileListAdapter adapter = fragment2.adapter;
                // A null adapter makes this line throw before the null check on the set.
                Set set = (Set) (adapter == null ? null : adapter.selectedFiles).d();
                if (set != null) {
                    // Copies the selection, so later selection changes do not affect the delete.
                    CopyOnWriteArrayList list = new CopyOnWriteArrayList<>(e8.f_2.L(set));
                    int option = fragment2.option;
                    BrowserViewModel viewModel2 = fragment2.viewModel;
                    if (viewModel2 != null) {
                        l8.a_2.i(s4.q_2.g(viewModel2), u8.i0_2.b, 0, new DeleteFilesCoroutine(viewModel2, list, option, null), 2, null);
                    }
                }
                // Selection ends whether or not a delete was started.
                fragment2.finishSelection();
                break;
            default:
                LocalFragment fragment3 = this.fragment;
                int requestCode3 = LocalFragment.REQUEST_CODE;
                y8.Intrinsics.checkNotNullParameter(fragment3, "this$0");
                BrowserViewModel viewModel3 = fragment3.viewModel;
                if (viewModel3 != null) {
                    viewModel3.scope.v(null);
                    break;
                }
                break;
        }
    }

    public LocalDialogClickListener(LocalFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
