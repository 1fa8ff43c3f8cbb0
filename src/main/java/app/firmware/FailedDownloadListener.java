/*
 * Handles a failed firmware download: it logs the error, deletes the given file, reports the
 * failure through onDownloadFailed, and ends the download state by clearing downloading and
 * setting finished.
 */
package app.firmware;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;

public final class FailedDownloadListener implements OnFailureListener {

    public final FirmwareDownloadViewModel viewModel;
    public final String model;
    public final File file;

    public FailedDownloadListener(FirmwareDownloadViewModel viewModel, String model, File file) {
        this.viewModel = viewModel;
        this.model = model;
        this.file = file;
    }

    @Override // OnFailureListener
    public final void onFailure(Exception exception) {
        FirmwareDownloadViewModel viewModel = this.viewModel;
        String model = this.model;
        File file = this.file;
        Log.d(viewModel.tag, model + " firmware download fail: " + exception);
        try {
            // A false return or an exception here only logs or is ignored.
            boolean status = file.delete();
            if (!status)
                Log.d("DP", "Fail to delete file");
        } catch (Exception ex) {
        }
        viewModel.onDownloadFailed();
        viewModel.downloading.postValue(Boolean.FALSE);
        viewModel.finished.postValue(Boolean.TRUE);
    }
}
