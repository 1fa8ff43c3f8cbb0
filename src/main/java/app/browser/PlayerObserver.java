/*
 * A single LiveData observer class for the player screen, where kind chooses what a change does.
 * Kind 0 moves the seek bar and kind 1 drives the download progress dialog. Kind 2 closes the
 * dialog and shows the menu when its value is false, and kind 3 leaves the screen when its value
 * is 0. Any other kind reports a download failure. Each branch reads the fragment's views and view
 * model at the moment of the change and skips any step whose object is null.
 */
package app.browser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.widget.SeekBar;

import app.settings2.ByteSizeFormatter;
import com.evlatra.cvr.R;
import com.evlatra.cvr.browser.PlayerFragment;

public final class PlayerObserver implements androidx.lifecycle.Observer {
    // Selects which value stream of the player screen this observer handles.
    public final int kind;
    public final PlayerFragment fragment;

    public PlayerObserver(PlayerFragment playerFragment, int i) {
        this.kind = i;
        this.fragment = playerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast of obj in each branch has to match the LiveData type this kind was registered
        // for; otherwise the cast throws.
        switch (this.kind) {
            case 0: {
                PlayerFragment fragment = this.fragment;
                Integer it = (Integer) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Nothing happens until the seek bar is bound; the value is then applied unchanged
                // as the bar's progress.
                SeekBar seekBar = fragment.seekBar;
                if (seekBar != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                    seekBar.setProgress(it.intValue());
                }
                return;
            }
            case 1: {
                PlayerFragment fragment = this.fragment;
                Long downloaded = (Long) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                DownloadViewModel baseBrowserViewModel = fragment.viewModel;
                // Nothing happens until a view model exists and reports a nonzero file size. This
                // also keeps the percent division below from using a zero divisor.
                if (baseBrowserViewModel != null && baseBrowserViewModel.fileSize != 0L) {
                    ProgressDialog progressDialog = fragment.progressDialog;
                    Activity activity;
                    // A dialog that is already at 100 percent is only dismissed and the
                    // orientation released. Otherwise the update below runs.
                    if (progressDialog == null || progressDialog.getProgress() != 100) {
                        DownloadViewModel baseBrowserViewModel2 = fragment.viewModel;
                        // While a download is active, the dialog is shown and its number text is
                        // set to "done/total" using ByteSizeFormatter. When no download is active,
                        // the dialog is dismissed and the orientation released.
                        if (baseBrowserViewModel2 == null ? false : baseBrowserViewModel2.isDownloadActive()) {
                            ProgressDialog progressDialog2 = fragment.progressDialog;
                            if (progressDialog2 != null) {
                                progressDialog2.show();
                            }
                            StringBuilder builder = new StringBuilder().append(ByteSizeFormatter.formatSize(downloaded.longValue())).append('/');
                            DownloadViewModel baseBrowserViewModel3 = fragment.viewModel;
                            String size = builder.append(ByteSizeFormatter.formatSize(baseBrowserViewModel3 == null ? 0L : baseBrowserViewModel3.fileSize)).toString();
                            ProgressDialog progressDialog3 = fragment.progressDialog;
                            if (progressDialog3 != null) {
                                progressDialog3.setProgressNumberFormat(size);
                            }
                        } else {
                            ProgressDialog progressDialog2 = fragment.progressDialog;
                            if (progressDialog2 != null) {
                                progressDialog2.dismiss();
                            }
                            Activity activity2 = fragment.getActivity();
                            if (activity2 != null) {
                                // Releases any orientation lock set for the download.
                                activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                        }
                        ProgressDialog progressDialog4 = fragment.progressDialog;
                        if (progressDialog4 != null) {
                            // The percent is downloaded * 100 / fileSize in long arithmetic.
                            // Example: 5,000,000 of 20,000,000 bytes gives 500,000,000 /
                            // 20,000,000 = 25.
                            long scaled = downloaded * 100;
                            DownloadViewModel baseBrowserViewModel4 = fragment.viewModel;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(baseBrowserViewModel4);
                            progressDialog4.setProgress((int) (scaled / baseBrowserViewModel4.fileSize));
                        }
                        if (downloaded != null && downloaded.longValue() == 0L) {
                            return;
                        }
                        ProgressDialog progressDialog5 = fragment.progressDialog;
                        // Only a nonzero count whose update just brought the dialog to 100 percent
                        // reaches the success status and the orientation release below.
                        if (progressDialog5 == null || progressDialog5.getProgress() != 100) {
                            return;
                        }
                        // Success is announced first. The rotation reset that follows needs the
                        // fragment to still be attached to an activity.
                        fragment.showStatus(R.string.feedback_success);
                        activity = fragment.getActivity();
                        if (activity == null) {
                            return;
                        }
                    } else {
                        ProgressDialog progressDialog2 = fragment.progressDialog;
                        if (progressDialog2 != null) {
                            progressDialog2.dismiss();
                        }
                        activity = fragment.getActivity();
                        if (activity == null) {
                            return;
                        }
                    }
                    // Both the just-completed path and the already-complete path end here, which
                    // restores free rotation.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                return;
            }
            case 2: {
                PlayerFragment fragment = this.fragment;
                Boolean value = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Only false acts here; true leaves the dialog and the menu as they are.
                if (!value) {
                    ProgressDialog progressDialog = fragment.progressDialog;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    fragment.showMenu();
                }
                return;
            }
            case 3: {
                PlayerFragment fragment = this.fragment;
                Integer it = (Integer) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null or nonzero value is ignored; only exactly 0 navigates back.
                if (it != null && it.intValue() == 0) {
                    fragment.navigateBack();
                }
                return;
            }
            default: {
                PlayerFragment fragment = this.fragment;
                Boolean isDownloadFail = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isDownloadFail, "isDownloadFail");
                // On failure, the dialog is closed before the failure message and the menu appear.
                if (isDownloadFail.booleanValue()) {
                    ProgressDialog progressDialog = fragment.progressDialog;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    fragment.showStatus(R.string.download_failed);
                    fragment.showMenu();
                }
                return;
            }
        }
    }
}
