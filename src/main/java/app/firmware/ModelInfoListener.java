/*
 * Handles the storage metadata of one model's firmware file. When the metadata has a path and an
 * MD5 hash, it stores the size for getTotalDownloadSize and the checksum as hex for
 * DownloadCompleteListener's comparison. Every callback, whether it stored anything or not,
 * advances modelsLoaded. The callback that reaches modelList.size() posts modelsReady.
 */
package app.firmware;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageMetadata;

import java.math.BigInteger;
import java.util.Arrays;

import kotlin.jvm.internal.Ref;

/**
 * Handles one model's firmware metadata: stores file size and checksum, and reports readiness when
 * the last of the models' callbacks arrives.
 */
public final class ModelInfoListener implements OnSuccessListener {

    public final FirmwareSyncViewModel viewModel;
    /**
     * A mutable box whose element is read when the callback runs, so the model name used is the
     * value held at that time.
     */
    public final Ref.ObjectRef model;
    public final int index;

    public ModelInfoListener(FirmwareSyncViewModel firmwareSyncViewModel, Ref.ObjectRef model, int index) {
        this.viewModel = firmwareSyncViewModel;
        this.model = model;
        this.index = index;
    }

    @Override // OnSuccessListener
    public final void onSuccess(Object obj) {
        FirmwareSyncViewModel viewModel = this.viewModel;
        Ref.ObjectRef model = this.model;
        StorageMetadata metadata = (StorageMetadata)obj;
        String getKeyFile = metadata.getPath();
        if (getKeyFile == null) {
            getKeyFile = "";
        }
        if (TextUtils.isEmpty(getKeyFile)) {
            getKeyFile = null;
        } else {
            // 47 is '/', so only the last path segment is kept, e.g. a/b/file.bin becomes
            // file.bin.
            int lastIndexOf = getKeyFile.lastIndexOf(47);
            if (lastIndexOf != -1) {
                String substring = getKeyFile.substring(lastIndexOf + 1);
                getKeyFile = substring;
            }

            String setKeyFile = getKeyFile;
            // The file name serves only as a presence check; both preferences files are keyed by
            // the model name.
            if (setKeyFile != null && metadata.getMd5Hash() != null) {
                Log.d(viewModel.tag, ((String) model.element) + " size: " + metadata.getSizeBytes());
                Context context = viewModel.app;
                String getKeyFile2 = (String) model.element;
                long setKeyFile2 = metadata.getSizeBytes();
                SharedPreferences oVar = context.getSharedPreferences("CUR_FW_BIN_" + getKeyFile2 + "_SIZE_FROM_FIREBASE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = oVar.edit();
                editor.putLong("KEY_LONG", setKeyFile2);
                editor.apply();
                Context context2 = viewModel.app;
                String getKeyFile3 = (String) model.element;
                String getKeyFile4 = metadata.getMd5Hash();
                // Storage reports the MD5 as Base64 of the 16 raw digest bytes; flag 0 is
                // Base64.DEFAULT.
                byte[] setKeyFile3 = Base64.decode(getKeyFile4, 0);
                // "%032x" left-pads the 16-byte MD5 with zeros to 32 hex digits, the form the
                // check after download computes.
                String format = String.format("%032x", Arrays.copyOf(new Object[]{new BigInteger(1, setKeyFile3)}, 1));
                String setKeyFile4 = format;
                SharedPreferences e = context2.getSharedPreferences("CUR_FW_BIN_" + getKeyFile3 + "_CHECKSUM_FROM_FIREBASE", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = e.edit();
                edit.putString("KEY_STRING", setKeyFile4);
                edit.apply();
            }
        }
        boolean isLast = true;
        // Readiness waits until every model's callback has arrived, in whatever order they come.
        if (++viewModel.modelsLoaded != viewModel.modelList.size()) {
            isLast = false;
        }
        if (isLast) {
            boolean isNotEmpty = !viewModel.modelList.isEmpty();

            // True unless modelList is empty.
            viewModel.modelsReady.postValue(isNotEmpty ? Boolean.TRUE : Boolean.FALSE);
        }
    }
}
