/*
 * Runs when one model's firmware download succeeds and, once the whole batch has finished, checks
 * each model's cached files against the MD5 checksum stored from that model's metadata. All
 * listeners of a batch share one Ref.IntRef, so only the callback that brings it to zero does the
 * check, in whatever order the downloads end. A matching file saves the stored newest version as
 * the kept version through saveKeptVersion. A mismatching file is deleted and reported through
 * onDownloadFailed. Afterwards the view model's downloading flag is cleared and finished is set.
 */
package app.firmware;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class DownloadCompleteListener implements OnSuccessListener {

    public final FirmwareDownloadViewModel viewModel;
    public final String model;
    /**
     * Shared by every listener of one batch; it must start at the batch's download count for the
     * last success to reach zero.
     */
    public final Ref.IntRef remaining;
    public final ArrayList modelList;

    public DownloadCompleteListener(FirmwareDownloadViewModel viewModel, String model, Ref.IntRef remaining, ArrayList modelList) {
        this.viewModel = viewModel;
        this.model = model;
        this.remaining = remaining;
        this.modelList = modelList;
    }

    @Override // OnSuccessListener
    public final void onSuccess(Object obj) {
        FirmwareDownloadViewModel viewModel = this.viewModel;
        String model = this.model;
        Ref.IntRef remaining = this.remaining;
        ArrayList modelList = this.modelList;
        FileDownloadTask.TaskSnapshot taskSnapshot = (FileDownloadTask.TaskSnapshot) obj;
        Log.d(viewModel.tag, Intrinsics.stringPlus(model, " firmware download complete"));
        // Example: a batch of two starts at 2; the first success leaves 1 and returns, and the
        // second reaches 0 and verifies every model in the list.
        remaining.element--;
        if (remaining.element == 0) {
            Iterator it = modelList.iterator();
            while(it.hasNext()) {
                String modelIter = (String)it.next();
                String checksum = "";
                Application application = viewModel.application;
				Context context = application;
				// Holds the 32-digit lowercase hex checksum that ModelInfoListener stored; a model
				// without one keeps the empty default.
				String fileName = "CUR_FW_BIN_" + modelIter + "_CHECKSUM_FROM_FIREBASE";
                int i = 0;
                SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                String curFwBinCheckSum = preferences.getString("KEY_STRING", "");
                if (curFwBinCheckSum != null) {
                    checksum = curFwBinCheckSum;
                }
                File fwDir = new File(viewModel.application.getCacheDir().toURI());
                File[] listFiles = fwDir.listFiles();
                int length = listFiles.length;
                while (i < length) {
                    File file = listFiles[i];
                    i++;
                    String md5 = null;
                    // Names containing this literal use fixed rules: the exact name takes files
                    // containing its FW-prefixed form, the FTV name takes files containing itself,
                    // and any other variant matches no file. Other models take any file whose name
                    // contains the model name.
                    if (StringsKt.contains(modelIter, "DP230", false)) {
                        String SYMBOL_FTV = "DP230FTV";
                        if(modelIter.equals("DP230") && StringsKt.contains(file.getName(),  "FWDP230", false) || modelIter.equals(SYMBOL_FTV) && StringsKt.contains(file.getName(), SYMBOL_FTV, false)) {
                            try {
                                MessageDigest digest = MessageDigest.getInstance("MD5");
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    byte[] buffer = new byte[16384];
                                    try {
                                        try {
                                            int len = 0;
                                            while ((len = fis.read(buffer)) > 0) {
                                                digest.update(buffer, 0, len);
                                            }
                                            // BigInteger drops leading zero bytes, so its hex can
                                            // be under 32 digits; %32s pads spaces on the left and
                                            // the replace turns them into zeros, e.g. a 30-digit
                                            // result gains two leading zeros.
                                            String format = String.format("%32s", Arrays.copyOf(new Object[]{new BigInteger(1, digest.digest()).toString(16)}, 1));
                                            md5 = StringsKt.replace(format, ' ', '0', false);
                                        } catch (IOException readError) {
                                            // A read error leaves onSuccess as an unchecked
                                            // exception after the finally closes the stream,
                                            // skipping the remaining files and the final LiveData
                                            // posts.
                                            throw new RuntimeException("Unable to process file for MD5", readError);
                                        }
                                    } finally {
                                        try {
                                            fis.close();
                                        } catch (IOException closeError) {
                                        }
                                    }
                                } catch (FileNotFoundException notFound) {
                                }
                            } catch (NoSuchAlgorithmException noAlgorithm) {
                            }
                            // Exact, case-sensitive match; if the file could not be opened or MD5
                            // is unavailable, md5 stays null and is compared as an empty string.
                            if (StringsKt.equals(checksum, md5 != null ? md5 : "", false)) {
                                Application application2 = viewModel.application;
                                // Opens NEWEST_FW_VER_<model>_FROM_FIREBASE; the label arguments
                                // only name parameters for PreferencesHelper's null checks.
                                SharedPreferences e2 = PreferencesHelper.openPreferences(application2, "context", modelIter, "model", "NEWEST_FW_VER_", modelIter, "_FROM_FIREBASE", 0);
                                String kv = e2.getString("KEY_STRING", "0.0.0");
                                if(kv == null) {
                                    kv = "0.0.0";
                                }

                                viewModel.saveKeptVersion(modelIter,kv);
                            } else {

                                try {
                                    // A failed delete only logs; the failure is reported either
                                    // way.
                                    boolean status = file.delete();
                                    if (!status)
                                        Log.d("DP", "Fail to delete file");
                                } catch (Exception ex) {
                                }
                                // Runs once per mismatching file, so several bad files post the
                                // failure text and rewrite the 24-hour postponement several times.
                                viewModel.onDownloadFailed();
                            }
                        }
                    } else {
                        if (StringsKt.contains(file.getName(), modelIter, false)) {

                            // Same digest, comparison and keep-or-delete steps as the branch
                            // above.
                            try {
                                MessageDigest digest = MessageDigest.getInstance("MD5");
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    byte[] buffer = new byte[16384];
                                    try {
                                        try {
                                            int len = 0;
                                            while ((len = fis.read(buffer)) > 0) {
                                                digest.update(buffer, 0, len);
                                            }
                                            String format = String.format("%32s", Arrays.copyOf(new Object[]{new BigInteger(1, digest.digest()).toString(16)}, 1));
                                            md5 = StringsKt.replace(format, ' ', '0', false);
                                        } catch (IOException readError) {
                                            throw new RuntimeException("Unable to process file for MD5", readError);
                                        }
                                    } finally {
                                        try {
                                            fis.close();
                                        } catch (IOException closeError) {
                                        }
                                    }
                                } catch (FileNotFoundException notFound) {
                                }
                            } catch (NoSuchAlgorithmException noAlgorithm) {
                            }
                            if (StringsKt.equals(checksum, md5 != null ? md5 : "", false)) {
                                Application application2 = viewModel.application;
                                SharedPreferences e2 = PreferencesHelper.openPreferences(application2, "context", modelIter, "model", "NEWEST_FW_VER_", modelIter, "_FROM_FIREBASE", 0);
                                String kv = e2.getString("KEY_STRING", "0.0.0");
                                if(kv == null) {
                                    kv = "0.0.0";
                                }

                                viewModel.saveKeptVersion(modelIter,kv);
                            } else {

                                try {
                                    boolean status = file.delete();
                                    if (!status)
                                        Log.d("DP", "Fail to delete file");
                                } catch (Exception ex) {
                                }
                                viewModel.onDownloadFailed();
                            }
                        }
                    }
                }
            }
            // Posted even after a checksum failure, so observers always see the batch end;
            // postValue may be called from any thread.
            viewModel.downloading.postValue(Boolean.FALSE);
            viewModel.finished.postValue(Boolean.TRUE);
        }
    }
}
