/*
 * Fetches size and MD5 metadata for each firmware bin named in AppPref, then downloads the bins of
 * models in DatabaseRef's pending map into the app cache and verifies them. DatabaseRef calls
 * getFwInfoFromFirebaseStorage per model; the stored sizes back getTotalFwByteSize and the stored
 * checksums back the final check. downloadFwFilesFromFirebaseStorage holds a wake lock, clears old
 * bins and starts one download per bin. A shared counter tracks outstanding files, and when it
 * reaches zero the lock is released, checksums are compared and the main activity gets the result.
 * All of this state lives in static fields shared by every download round.
 */
package com.evlatra.cvr.firebase;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.WakeLocker;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.NwkUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gets firmware bin metadata and downloads firmware bin files from Firebase Storage.
 */
public class StorageRef {

    public static final String TAG = "StorageRef";

    /**
     * Set by any failed download. After that, each later success reports failure, and the final
     * result is failure.
     */
    private static boolean mIsDownloadFwBinFromFirebaseFailed;
    /**
     * Outcome of the checksum check, combined with the failure flag for the final report.
     */
    private static boolean mIsDownloadFwBinSuccessByChecksum;
    /**
     * Files still outstanding: the pending model count plus one when DP230 is pending, decremented
     * on each successful file.
     */
    private static int mSizeOfNotYetDownloadNewestFwModelList;
    /**
     * Acquired when downloads start; released after the last successful file, on each failure, or
     * in the exception path.
     */
    private static WakeLocker mWakeLock;

    public static void getFwInfoFromFirebaseStorage(String model) {
        if (NwkUtils.isOuterNetworkConnected()) {
            getMetadataFromFirebase(model);
        }
    }

    /**
     * Needs DatabaseRef's pending map and the AppPref bin names to be filled first. Example: DP230
     * and one other pending model give 2 + 1 = 3 expected files.
     */
    public static void downloadFwFilesFromFirebaseStorage() {
        // Keep the device awake while downloading firmware
        mWakeLock = new WakeLocker(AppUtils.getMainActivity());
        mWakeLock.acquire();
        // Number of downloads still pending
        mSizeOfNotYetDownloadNewestFwModelList = DatabaseRef.getNotYetDownloadNewestFwModelList().size();
        // DP230 has two bin files (DP230 and DP230FTV), so one more download is expected
        if (DatabaseRef.getNotYetDownloadNewestFwModelList().keySet().contains("DP230")) {
            mSizeOfNotYetDownloadNewestFwModelList = mSizeOfNotYetDownloadNewestFwModelList + 1;
        }
        // Reset before any download starts so that a failure from an earlier round does not carry
        // into this one.
        mIsDownloadFwBinFromFirebaseFailed = false;
        // Remove fw bin file before downloading
        for (String model: DatabaseRef.getNotYetDownloadNewestFwModelList().keySet()) {
            // Old bins are cleared before any download so that the later cache scan, which matches
            // files by model name, works on this round's files.
            FileUtils.deleteAllFwFileInCache(model);
        }
        // Start from list which model was not to update to the newest firmware version
        for (String model: DatabaseRef.getNotYetDownloadNewestFwModelList().keySet()) {
            downloadFirmware(model);
        }
    }

    /**
     * True while the summed size of pending models formats as 0B, i.e. no stored size has arrived
     * yet; this relies on ToolUtils.getByte rendering zero as exactly that string.
     */
    public static boolean isNotGetFwBinSizeFromFirebaseDone() {
        return getTotalFwByteSize().equals("0B");
    }

    /**
     * Sums the stored sizes of pending models, with DP230 also adding its FTV companion. Example:
     * DP230 at 10 MB and DP230FTV at 12 MB give 22 MB before formatting.
     */
    public static String getTotalFwByteSize() {
        long bytes = 0;
        // Start from list which model was not to update to the newest firmware version
        for(String model: DatabaseRef.getNotYetDownloadNewestFwModelList().keySet()) {
            if (model.equals("DP230")) {
                bytes += AppPref.getCurFwBinSizeFromFirebase(model) + AppPref.getCurFwBinSizeFromFirebase(model + "FTV");
            }
            else {
                bytes += AppPref.getCurFwBinSizeFromFirebase(model);
            }
        }
        return ToolUtils.getByte(bytes);
    }

    /**
     * A bin name string containing commas, e.g. a.bin, b.bin, is split into two names, each
     * trimmed before use. Results are stored under the name Firebase reports in the metadata, not
     * under the model. Failures are ignored, which leaves earlier stored values in place.
     */
    private static void getMetadataFromFirebase(String model) {
        try {
            ArrayList<String> fwBinNameList = new ArrayList<>();
            if (AppPref.getNewestFwBinNameFromFirebase(model).contains(",")) {
                for (String fwBinName: AppPref.getNewestFwBinNameFromFirebase(model).split(",")) {
                    fwBinNameList.add(fwBinName);
                }
            }
            else {
                fwBinNameList.add(AppPref.getNewestFwBinNameFromFirebase(model));
            }
            for (final String fwBinName: fwBinNameList) {
                getIndexFirmware(fwBinName.trim()).getMetadata()
                        .addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                            @Override
                            public void onSuccess(StorageMetadata metadata) {
                                setCurFwBinSizeFromFirebase(metadata.getName(), metadata.getSizeBytes());
                                // Firebase gives the MD5 in Base64; it is converted to hex so it
                                // can be compared with the FileUtils.calculateMD5 output.
                                setCurFwChechsumFromFirebase(metadata.getName(), convertMd5FromBase64ToHex(metadata.getMd5Hash()));
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        });
            }
        } catch (Exception e) {
            CrashlyticsApi.cLogString(TAG, "getMetadataFromFirebase Exception" + e.toString());
        }
    }

    /**
     * Splits bin names the same way getMetadataFromFirebase does and downloads each one into a new
     * temp file in the cache directory.
     */
    private static void downloadFirmware(final String model) {
        try {
            ArrayList<String> fwBinNameList = new ArrayList<>();
            if (AppPref.getNewestFwBinNameFromFirebase(model).contains(",")) {
                for (String fwBinName: AppPref.getNewestFwBinNameFromFirebase(model).split(",")) {
                    fwBinNameList.add(fwBinName);
                }
            }
            else {
                fwBinNameList.add(AppPref.getNewestFwBinNameFromFirebase(model));
            }
            for (String fwBinName: fwBinNameList) {
                // The prefix is the name up to its first dot plus an underscore, so FWX.bin
                // becomes FWX_<random>.bin; the cache scan depends on this underscore and the .bin
                // suffix. A name without a dot makes substring throw, which ends in the catch
                // below.
                File localFile = File.createTempFile(fwBinName.trim().substring(0, fwBinName.trim().indexOf('.')) + "_" ,".bin", AppApplication.getInstance().getCacheDir());
                getIndexFirmware(fwBinName.trim()).getFile(localFile)
                        .addOnSuccessListener(new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                // Counts down once per finished file; the completion steps below
                                // run only when the last expected file arrives.
                                mSizeOfNotYetDownloadNewestFwModelList--;
                                // Once any file has failed, each later success reports failure
                                // again.
                                if (mIsDownloadFwBinFromFirebaseFailed) {
                                    AppUtils.getMainActivity().setFwDatabaseRenewalFigureDownloadResult(false);
                                }
                                // The checksum check must run before reporting because it sets
                                // mIsDownloadFwBinSuccessByChecksum.
                                if (mSizeOfNotYetDownloadNewestFwModelList == 0) {
                                    mWakeLock.release();
                                    checkFwDownloadCompletelyByChecksum();
                                    AppUtils.getMainActivity().setFwDatabaseRenewalFigureDownloadResult(
                                            mIsDownloadFwBinSuccessByChecksum && !mIsDownloadFwBinFromFirebaseFailed);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // The wake lock is released on each failure; the success path
                                // releases it once the last file has arrived.
                                mIsDownloadFwBinFromFirebaseFailed = true;
                                mWakeLock.release();
                                AppUtils.getMainActivity().setFwDatabaseRenewalFigureDownloadResult(false);
                            }
                        });
            }
        }
        catch (Exception ex) {
            // Any exception, for example from temp file creation, marks the round as failed;
            // downloads already started still report through their listeners.
            Log.e(TAG, "downloadFirmware exception: " + ex);
            mIsDownloadFwBinFromFirebaseFailed = true;
            mWakeLock.release();
            AppUtils.getMainActivity().setFwDatabaseRenewalFigureDownloadResult(false);
        }
    }

    private static void setCurFwBinSizeFromFirebase(String fwName, long fwSize) {
        // Names containing DP230 are stored unchanged; other names drop FW and the bin suffix, so
        // FWX.bin gives X. The dot in the pattern matches any character.
        AppPref.setCurFwBinSizeFromFirebase(fwName.contains("DP230") ? fwName : fwName.replaceAll("FW|.bin", ""), fwSize);
    }

    private static void setCurFwChechsumFromFirebase(String fwName, String checksum) {
        AppPref.setCurFwChechsumFromFirebase(fwName.contains("DP230") ? fwName : fwName.replaceAll("FW|.bin", ""), checksum);
    }

    /**
     * For each pending model, every cached bin whose name contains the model is hashed. A match
     * records the newest Firebase version as kept and removes the model from the pending map; a
     * mismatch clears the success flag and deletes the file. A DP230 file may match either of its
     * two checksums, and DP230 is cleared only after two files match. Removing entries during this
     * loop is allowed because ConcurrentHashMap iterators are weakly consistent.
     */
    private static void checkFwDownloadCompletelyByChecksum() {
        int countDP230 = 0;
        boolean isAnyChecksumMismatched = false;
        // Start from list which model was not to update to the newest firmware version
        for(String model: DatabaseRef.getNotYetDownloadNewestFwModelList().keySet()) {
            // The cache is rescanned on each pass, so a file deleted after a mismatch drops out of
            // later scans.
            for (String curDownloadFwBinName: getDownloadedFwListFromAppCache().keySet()) {
                if (curDownloadFwBinName.contains(model)) {
                    String compareVal = FileUtils.calculateMD5(getDownloadedFwListFromAppCache().get(curDownloadFwBinName));
                    if (curDownloadFwBinName.contains("DP230")) {
                        if (isChecksumMatched(AppPref.getCurFwChechsumFromFirebase("DP230FTV"), compareVal)
                            || isChecksumMatched(AppPref.getCurFwChechsumFromFirebase("DP230"), compareVal)) {
                            // A matching checksum means this bin file was downloaded completely
                            countDP230++;
                            Log.i(TAG, "countDP230: " + countDP230);
                        }
                        else {
                            mIsDownloadFwBinSuccessByChecksum = false;
                            isAnyChecksumMismatched = true;
                            getDownloadedFwListFromAppCache().get(curDownloadFwBinName).delete();
                        }
                        if (countDP230 == 2) {
                            // After two matches the flag is true unless an earlier file in this
                            // check mismatched.
                            mIsDownloadFwBinSuccessByChecksum = !isAnyChecksumMismatched;
                            AppPref.setKeepFwVerInAppFromFirebase("DP230", AppPref.getNewestFwVerFromFirebase("DP230"));
                            DatabaseRef.getNotYetDownloadNewestFwModelList().remove(model);
                        }
                    }
                    else {
                        if (isChecksumMatched(AppPref.getCurFwChechsumFromFirebase(model), compareVal)) {
                            // A matching checksum means this bin file was downloaded completely
                            mIsDownloadFwBinSuccessByChecksum = !isAnyChecksumMismatched;
                            AppPref.setKeepFwVerInAppFromFirebase(model, AppPref.getNewestFwVerFromFirebase(model));
                            DatabaseRef.getNotYetDownloadNewestFwModelList().remove(model);
                        }
                        else {
                            mIsDownloadFwBinSuccessByChecksum = false;
                            isAnyChecksumMismatched = true;
                            getDownloadedFwListFromAppCache().get(curDownloadFwBinName).delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Leading zeros are stripped and case is ignored, so the padded hex from
     * convertMd5FromBase64ToHex, e.g. 00000000ab12…, equals ab12…; null or empty values never
     * match.
     */
    private static boolean isChecksumMatched(String expected, String actual) {
        if (expected == null || actual == null || expected.isEmpty() || actual.isEmpty()) {
            return false;
        }
        return expected.replaceFirst("^0+", "").equalsIgnoreCase(actual.replaceFirst("^0+", ""));
    }

    /**
     * Keeps cache files whose name contains an underscore and .bin and whose text before the first
     * underscore, with FW removed, is a known model; FWX_123.bin is kept when X is in
     * DP_NOVATEK_MODEL_LIST. The map is keyed by file name.
     */
    private static ConcurrentHashMap<String, File> getDownloadedFwListFromAppCache() {
        File parentDirectory = new File(AppApplication.getInstance().getCacheDir().toURI());
        HashSet<String> filteredFwModel = new HashSet<>();
        for (String model: AppConst.DP_NOVATEK_MODEL_LIST) {
            filteredFwModel.add(model);
        }
        ConcurrentHashMap<String, File> downloadedFwList = new ConcurrentHashMap<>();
        if (parentDirectory.exists() && parentDirectory.listFiles() != null) {
            for (File file: parentDirectory.listFiles()) {
                if (file.getName().contains("_") && file.getName().contains(".bin")
                        && filteredFwModel.contains(file.getName().substring(0, file.getName().indexOf("_")).replace("FW", ""))) {
                    Log.i(TAG, "List file name of fw file in cache: " + file.getName());
                    downloadedFwList.put(file.getName() , file);
                }
            }
        }
        return downloadedFwList;
    }

    private static String convertMd5FromBase64ToHex(String base64String) {
        byte[] resultShaByte = Base64.decode(base64String, Base64.DEFAULT);
        // Signum 1 makes BigInteger read the bytes as unsigned. %040x pads to 40 hex digits, so a
        // 16-byte MD5 gets 8 leading zeros, which isChecksumMatched strips.
        return String.format("%040x", new BigInteger(1, resultShaByte));
    }

    /**
     * Bins are looked up by file name directly under the root of the default storage bucket.
     */
    private static StorageReference getIndexFirmware(String fileName) {
        return FirebaseStorage.getInstance().getReference().child(fileName);
    }
}
