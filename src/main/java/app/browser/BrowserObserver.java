/*
 * Observer for LiveData values that drive the browser screen's progress dialogs, with the int mode
 * fixed at construction deciding how each emitted value is read and which dialog and fragment
 * calls follow. Modes 0 and 1 take Booleans that show the dialog while work runs and refresh the
 * fragment when it ends. Mode 2 takes an Integer count and rewrites the dialog message, and mode 3
 * takes a Long byte count and drives a percentage bar. Mode 4 closes the dialog and main panel
 * when its Boolean turns false, and every other mode does so with an error message when its
 * Boolean turns true.
 */
package app.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.evlatra.cvr.R;
import com.evlatra.cvr.browser.BrowserFragment;

import java.util.Arrays;

import app.settings2.ByteSizeFormatter;
import kotlin.jvm.internal.Intrinsics;

public final class BrowserObserver implements Observer {
    public final ProgressDialog dialog;
    /**
     * Selects the switch branch in onChanged; any value other than 0 to 4 takes the default
     * branch.
     */
    public final int mode;
    public final BrowserFragment browser;

    @Override
    public final void onChanged(Object obj) {
        int i = mode;
        boolean z = true;
        switch (i) {
            // Deletion state: true shows a dialog the user cannot cancel; false closes it, resets
            // the view and reloads only the page at the current tabPosition.
            case 0:
                ProgressDialog dialog2 = dialog;
                BrowserFragment browser2 = browser;
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                Intrinsics.checkNotNullParameter(browser2, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "isDeleting");
                if (bool.booleanValue()) {
                    dialog2.show();
                    dialog2.setCancelable(false);
                    return;
                }
                dialog2.dismiss();
                browser2.resetView();
                browser2.loadPages(new Integer[]{Integer.valueOf(browser2.tabPosition)});
                return;
            // Loading state: each finished load redraws the list with reverseOrder forced to true,
            // whatever it was before.
            case 1:
                ProgressDialog dialog3 = dialog;
                BrowserFragment browser3 = browser;
                Boolean bool2 = (Boolean) obj;
                Intrinsics.checkNotNullParameter(dialog3, "$progressDialog");
                Intrinsics.checkNotNullParameter(browser3, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool2, "isLoading");
                if (bool2.booleanValue()) {
                    dialog3.show();
                    return;
                }
                dialog3.dismiss();
                browser3.reverseOrder = true;
                browser3.refreshList();
                return;
            // Progress count: the message is the getting_list text followed directly by
            // "(num/total)" when the view model knows a nonzero total and num does not exceed it.
            // For num 3 and total 10 it ends in "(3/10)", while num 12 of 10, or a zero or absent
            // total, leaves the bare text.
            case 2:
                BrowserFragment browser4 = browser;
                ProgressDialog dialog4 = dialog;
                Integer num = (Integer) obj;
                Intrinsics.checkNotNullParameter(browser4, "this$0");
                Intrinsics.checkNotNullParameter(dialog4, "$progressDialog");
                FileListViewModel fileListViewModel = browser4.viewModel;
                Integer value = fileListViewModel == null || fileListViewModel.fileCount == null
                        ? null : (Integer) fileListViewModel.fileCount.getValue();
                Context context = browser4.getContext();
                Resources resources = context == null ? null : context.getResources();
                String string = resources == null
                        ? null : resources.getString(R.string.getting_list);
                if (value != null && value.intValue() != 0) {
                    Intrinsics.checkNotNullExpressionValue(num, "num");
                    int intValue = num.intValue();
                    // The first test already rules out a null count here.
                    Intrinsics.checkNotNull(value);
                    if (intValue <= value.intValue()) {
                        string = string + '(' + num + '/' + value + ')';
                    }
                }
                // The message is replaced on every emission, so a later count with no known total
                // drops the earlier suffix.
                dialog4.setMessage(string);
                return;
            // Download bytes: the percent is bytes*100/fileSize in integer math, so 512 of 2048
            // bytes gives 25 and 2047 of 2048 gives 99.
            case 3:
                BrowserFragment browser5 = browser;
                ProgressDialog dialog5 = dialog;
                Long l = (Long) obj;
                Intrinsics.checkNotNullParameter(browser5, "this$0");
                Intrinsics.checkNotNullParameter(dialog5, "$downloadDialog");
                DownloadViewModel downloadViewModel = browser5.viewModel;
                // z2 is true only for a present view model whose fileSize is 0; that case, a null
                // view model and tab position 2 all skip the update, which keeps the division
                // below from running with a zero divisor.
                boolean z2 = downloadViewModel == null || downloadViewModel.fileSize != 0 ? false : z;
                if (!z2 && browser5.tabPosition != 2 && downloadViewModel != null) {
                    // Multiplying in long before dividing keeps byte counts above about
                    // 21,474,836, where bytes*100 passes the int maximum, from wrapping around.
                    int longValue = (int) ((l.longValue() * 100) / downloadViewModel.fileSize);
                    dialog5.setProgress(longValue);
                    // Reaching 100 with a nonzero byte count closes the dialog; the view reset and
                    // success message follow only when the adapter is in selection mode.
                    if (l.longValue() != 0 && longValue == 100) {
                        dialog5.dismiss();
                        if (browser5.adapter.selectionMode) {
                            browser5.resetView();
                            browser5.showError(R.string.feedback_success);
                        }
                    }
                    // Below 100 the dialog stays up only while the view model reports an active
                    // download, and its number text becomes the formatted current size, a slash
                    // and the formatted total; otherwise, and also at 100, the dialog is
                    // dismissed.
                    if (longValue < 100) {
                        if (downloadViewModel != null && downloadViewModel.isDownloadActive()) {
                            dialog5.show();
                            Object[] objArr = new Object[3];
                            objArr[0] = ByteSizeFormatter.formatSize(l.longValue());
                            objArr[1] = '/';
                            objArr[2] = ByteSizeFormatter.formatSize(
                                    downloadViewModel == null ? 0 : downloadViewModel.fileSize);
                            dialog5.setProgressNumberFormat(String.format("%s%c%s", Arrays.copyOf(objArr, 3)));
                            return;
                        }
                    }
                    dialog5.dismiss();
                    return;
                }
                return;
            // Download-active state: false closes the dialog and hides the main panel; true does
            // nothing.
            case 4:
                Boolean isActive = (Boolean) obj;
                ProgressDialog progressDialog = dialog;
                BrowserFragment fragment = browser;
                Intrinsics.checkNotNullParameter(progressDialog, "$downloadDialog");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (!isActive.booleanValue()) {
                    progressDialog.dismiss();
                    fragment.hideMainPanel();
                    return;
                }
                return;
            // Download-failure state: true closes the dialog, shows the download_failed message
            // and hides the main panel; false does nothing.
            default:
                ProgressDialog dialog6 = dialog;
                BrowserFragment browser6 = browser;
                Boolean bool3 = (Boolean) obj;
                Intrinsics.checkNotNullParameter(dialog6, "$downloadDialog");
                Intrinsics.checkNotNullParameter(browser6, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool3, "isDownloadFail");
                if (bool3.booleanValue()) {
                    dialog6.dismiss();
                    browser6.showError(R.string.download_failed);
                    browser6.hideMainPanel();
                    return;
                }
                return;
        }
    }

    /**
     * Both constructors store the same three values and differ only in argument order, so either
     * can be used for any mode.
     */
    public BrowserObserver(ProgressDialog progressDialog, BrowserFragment browserFragment, int i) {
        mode = i;
        dialog = progressDialog;
        browser = browserFragment;
    }

    public BrowserObserver(BrowserFragment browserFragment, ProgressDialog progressDialog, int i) {
        mode = i;
        browser = browserFragment;
        dialog = progressDialog;
    }
}
