/*
 * Observes boolean LiveData for the local file browser and drives one shared progress dialog from
 * it, with kind choosing the behaviour. Kind 0 tracks deletion: true shows a please-wait dialog
 * with a cancel button, and false dismisses it, reloads the file list for the current tab, leaves
 * selection mode and reselects the tab. Any other kind tracks loading: true shows the dialog, and
 * false dismisses it and refreshes the fragment's list.
 */
package app.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.cvr.browser.LocalFragment;

public final class LocalStateObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final ProgressDialog dialog;
    public final LocalFragment fragment;

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                ProgressDialog dialog = this.dialog;
                LocalFragment fragment = this.fragment;
                Boolean isDeleting = (Boolean) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null value throws NullPointerException here, so the observed LiveData must not
                // post null.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isDeleting, "isDeleting");
                if (isDeleting.booleanValue()) {
                    Context context = fragment.getContext();
                    // Without a context, for example when the fragment is detached, the message
                    // and the button label below are null.
                    dialog.setMessage(context == null ? null : context.getString(R.string.msg_please_wait));
                    Context buttonContext = fragment.getContext();
                    // The negative button cancels via LocalDialogClickListener action 2.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonContext != null ? buttonContext.getString(R.string.cancel) : null, new LocalDialogClickListener(fragment, 2));
                    dialog.show();
                } else {
                    dialog.dismiss();
                    int mode = fragment.tabPosition;
                    // Tab 0 loads with mode 0 and every other tab loads with mode 2, so mode 1 is
                    // never requested from here.
                    if (mode == 0) {
                        LocalViewModel viewModel = fragment.viewModel;
                        if (viewModel != null) {
                            viewModel.loadFileList(mode);
                        }
                    } else {
                        LocalViewModel viewModel = fragment.viewModel;
                        if (viewModel != null) {
                            viewModel.loadFileList(2);
                        }
                    }
                    FileListAdapter adapter = fragment.adapter;
                    if (adapter != null) {
                        // Leaving selection mode clears every flag and posts an empty set, so
                        // deleted files do not stay selected.
                        adapter.exitSelectionMode();
                    }
                    // Selecting the tab again runs after the reload has been requested and after
                    // the selection has been cleared.
                    fragment.selectTab(fragment.tabPosition);
                }
                break;
            }
            default: {
                ProgressDialog dialog = this.dialog;
                LocalFragment fragment = this.fragment;
                Boolean isLoading = (Boolean) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isLoading, "isLoading");
                if (isLoading.booleanValue()) {
                    dialog.show();
                } else {
                    dialog.dismiss();
                    fragment.refreshList();
                }
                break;
            }
        }
    }

    public LocalStateObserver(ProgressDialog dialog, LocalFragment fragment, int i) {
        this.kind = i;
        this.dialog = dialog;
        this.fragment = fragment;
    }
}
