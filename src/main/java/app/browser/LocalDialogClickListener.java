/*
 * Routes dialog button presses in the local file browser to one of three actions, chosen by the
 * action code fixed at construction. Action 0, and any code other than 0 or 1, cancels the view
 * model's scope. Action 1 deletes the adapter's current selection in a coroutine on the IO
 * dispatcher and then resets the fragment.
 */
package app.browser;

import android.content.DialogInterface;

import com.evlatra.cvr.browser.LocalFragment;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final LocalFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                LocalFragment fragment = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                LocalViewModel viewModel = fragment.viewModel;
                if (viewModel != null) {
                    // Nothing happens when the fragment has no view model.
                    viewModel.scope.cancel(null);
                    break;
                }
                break;
            case 1:
                LocalFragment fragment2 = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment2, "this$0");
                FileListAdapter adapter = fragment2.adapter;
                // The selection is copied into a new CopyOnWriteArrayList, so the deletion
                // coroutine works on a snapshot that later selection changes do not touch; the
                // current tab position goes along as the option.
                Set set = (Set) (adapter == null ? null : adapter.selectedFiles).getValue();
                if (set != null) {
                    CopyOnWriteArrayList list = new CopyOnWriteArrayList<>(kotlin.collections.CollectionsKt.toList(set));
                    int option = fragment2.tabPosition;
                    LocalViewModel viewModel2 = fragment2.viewModel;
                    if (viewModel2 != null) {
                        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel2), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DeleteFilesCoroutine(viewModel2, list, option, null));
                    }
                }
                // launch returns at once, so resetState runs without waiting for the deletion to
                // finish, and it runs even when nothing was selected.
                fragment2.resetState();
                break;
            default:
                LocalFragment fragment3 = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment3, "this$0");
                LocalViewModel viewModel3 = fragment3.viewModel;
                if (viewModel3 != null) {
                    viewModel3.scope.cancel(null);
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
