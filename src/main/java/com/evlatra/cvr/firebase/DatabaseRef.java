/*
 * Fetches firmware records for each model under the DrivePro/Novatek node of the Firebase Realtime
 * Database and caches them in AppPref. When the outer network is connected,
 * getFwInfoFromFirebaseDatabase registers three persistent value listeners that store each model's
 * bin name, localized release note and newest version. Each stored bin name triggers a StorageRef
 * metadata fetch. Each stored version feeds a gate that rebuilds the shared map of models needing
 * a download once as many distinct models have reported as DP_NOVATEK_MODEL_LIST holds. StorageRef
 * reads that map and removes entries from it while downloading and verifying bins.
 */
package com.evlatra.cvr.firebase;

import android.os.Handler;
import android.os.LocaleList;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.JsonUtils;
import com.evlatra.cvr.utility.NwkUtils;
import com.evlatra.cvr.utility.SdkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads firmware info from the Firebase Realtime Database and stores it in {@link AppPref}.
 */
public class DatabaseRef {

    private static final String TAG = "DatabaseRef";

    /**
     * Set for one second after a full check, so that further version callbacks do not rebuild the
     * download map again; the Runnable posted in checkWhichFwBinNeedToDownload clears it.
     */
    private static boolean mIsLockCheckWhichFwBinNeedToDownload;
    /**
     * Distinct model keys reported since the last full check; cleared once its size reaches the
     * length of DP_NOVATEK_MODEL_LIST.
     */
    private static ArrayList<String> mHelperCheckWhichFwBinNeedToDownload = new ArrayList<>();
    /**
     * Models whose key and value are both the model name and whose AppPref versions pass
     * AppUtils.hasLatestFirmware; StorageRef sizes, downloads and verifies these, removing a model
     * once its checksum matches.
     */
    private static ConcurrentHashMap<String, String> mNotYetDownloadNewestFwModelList = new ConcurrentHashMap<>();

    /**
     * Returns the live field rather than a copy, so callers share and mutate the same map.
     */
    public static ConcurrentHashMap<String, String> getNotYetDownloadNewestFwModelList() {
        return mNotYetDownloadNewestFwModelList;
    }

    /**
     * Each distinct reported key counts toward the threshold, including keys not in the model
     * list. Only when the count equals the list length, e.g. the third distinct key for a
     * three-model list, does the full check run, after which calls are ignored for 1000 ms. If
     * fewer keys arrive, no check runs.
     */
    private static void checkWhichFwBinNeedToDownload(String model) {
        if (mIsLockCheckWhichFwBinNeedToDownload) {
            return;
        }
        if (!mHelperCheckWhichFwBinNeedToDownload.contains(model)) {
            mHelperCheckWhichFwBinNeedToDownload.add(model);
        }
        if (mHelperCheckWhichFwBinNeedToDownload.size() == AppConst.DP_NOVATEK_MODEL_LIST.length) {
            checkWhichModelNotUpdateToNewestFw();
            mIsLockCheckWhichFwBinNeedToDownload = true;
            mHelperCheckWhichFwBinNeedToDownload.clear();
            // The no-argument Handler binds to the calling thread's Looper, so this call needs a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsLockCheckWhichFwBinNeedToDownload = false;
                }
            }, 1000);
        }
    }

    /**
     * Rebuilds the map from scratch. A model is added when AppUtils.hasLatestFirmware returns true
     * for its kept and newest versions and the model appears either in a saved Wi-Fi whitelist
     * entry or in the connected sub-cam model string. ConcurrentHashMap.contains checks values,
     * which equal the keys here.
     */
    private static void checkWhichModelNotUpdateToNewestFw() {
        mNotYetDownloadNewestFwModelList.clear();
        for (String model: AppConst.DP_NOVATEK_MODEL_LIST) {
            Log.i(TAG, "model " + model + ", KeepFwVerInApp: " + AppPref.getKeepFwVerInAppFromFirebase(model) + " ," +
                    " NewestFwVerFromFirebase: " + AppPref.getNewestFwVerFromFirebase(model));
            if (AppUtils.hasLatestFirmware(AppPref.getKeepFwVerInAppFromFirebase(model), AppPref.getNewestFwVerFromFirebase(model))
                    && !mNotYetDownloadNewestFwModelList.contains(model)
                    && (getExistDpModelFromCardView().contains(model) || AppPref.getConnectedSubCamModel().contains(model))) {
                mNotYetDownloadNewestFwModelList.put(model, model);
            }
        }
        // The renewal figure is shown only when at least one model is pending and the main
        // activity exists and is not paused.
        if (!mNotYetDownloadNewestFwModelList.isEmpty() && !SingleAction.isMainActivityPaused() &&
                AppUtils.getMainActivity() != null) {
            AppUtils.getMainActivity().switchToFwDatabaseRenewalFigure();
        }
    }

    /**
     * Collects the model of each whitelist entry; duplicates are kept, which does not affect the
     * contains test that uses this list.
     */
    private static ArrayList<String> getExistDpModelFromCardView() {
        ArrayList<String> dpModelList = new ArrayList<>();
        for (String outerTag : JsonUtils.getAllDpWifiWhitelistOuterTag()) {
            dpModelList.add(JsonUtils.readJsonDpWifiWhitelistItemModel(outerTag));
        }
        return dpModelList;
    }

    /**
     * All three listeners attach to the same root and stay attached, so every later change under
     * it re-runs their callbacks; each call to this method adds another set.
     */
    public static void getFwInfoFromFirebaseDatabase() {
        if (NwkUtils.isOuterNetworkConnected()) {
            getNovatekFwBinNameInfoFromFirebase();
            getNovatekFwNoteInfoFromFirebase();
            getNovatekFwVerInfoFromFirebase();
        }
    }

    private static void getNovatekFwBinNameInfoFromFirebase() {
        try {
            DatabaseReference mDatabaseRef = getRootReference();
            mDatabaseRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot dataSnapshotChild: dataSnapshot.getChildren()) {
                        if (dataSnapshotChild.child("firmware") != null &&
                                dataSnapshotChild.child("firmware").getValue() != null) {
                            // A list value prints in brackets, e.g. [a.bin, b.bin]. Stripping the
                            // brackets leaves a.bin, b.bin, which StorageRef splits on commas and
                            // trims.
                            String fwBinName = dataSnapshotChild.child("firmware").getValue().toString().replaceAll("\\[|\\]", "");
                            Log.i(TAG, "Bin name: " + fwBinName + " , model: " + dataSnapshotChild.getKey());
                            AppPref.setNewestFwBinNameFromFirebase(dataSnapshotChild.getKey(), fwBinName);
                            // The bin name is stored first because StorageRef reads it back from
                            // AppPref to fetch metadata.
                            StorageRef.getFwInfoFromFirebaseStorage(dataSnapshotChild.getKey());
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.e(TAG, "Sync fw bin files, onCancelled: " + error);
                }
            });
        } catch (Exception e) {
            CrashlyticsApi.cLogString(TAG, "getNovatekFwBinFilesInfoFromFirebase ex: " + e.toString());
        }
    }

    private static void getNovatekFwVerInfoFromFirebase() {
        try {
            getRootReference().addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot dataSnapshotChild: dataSnapshot.getChildren()) {
                        if (dataSnapshotChild.child("version") != null &&
                                dataSnapshotChild.child("version").getValue() != null) {
                            String fwModelName = dataSnapshotChild.getKey();
                            String fwVersion = dataSnapshotChild.child("version").getValue().toString();
                            Log.i(TAG, "Fw Version: " + fwVersion + " , model: " + fwModelName);
                            AppPref.setNewestFwVerFromFirebase(dataSnapshotChild.getKey(), fwVersion);
                            // The version is stored before the gate so that the full check sees
                            // this model's newest version.
                            checkWhichFwBinNeedToDownload(dataSnapshotChild.getKey());
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.e(TAG, "Sync fw version, onCancelled: " + error);
                }
            });
        } catch (Exception e) {
            CrashlyticsApi.cLogString(TAG, "getNovatekFwVerInfoFromFirebase ex: " + e.toString());
        }
    }

    private static void getNovatekFwNoteInfoFromFirebase() {
        // Created once per registration and captured by the listener, so region keys accumulate
        // across callbacks instead of being reset.
        HashSet<String> supportedRegion = new HashSet<>();
        try {
            getRootReference().addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The first pass gathers every region key under any model's note. The second
                    // pass reads each model's note for the device region if that key was seen,
                    // otherwise for en.
                    for (DataSnapshot dataSnapshotChild: dataSnapshot.getChildren()) {
                        DataSnapshot noteRef = dataSnapshotChild.child("note");
                        for (DataSnapshot countryRef: noteRef.getChildren()) {
                            supportedRegion.add(countryRef.getKey());
                        }
                    }
                    Log.i(TAG, "size: " + supportedRegion.size());
                    for (DataSnapshot dataSnapshotChild: dataSnapshot.getChildren()) {
                        // Models with no value for the chosen region are skipped and keep whatever
                        // note was stored before.
                        if (dataSnapshotChild.child("note") != null &&
                                dataSnapshotChild.child("note").child(getFilteredRegion(supportedRegion)) != null &&
                                dataSnapshotChild.child("note").child(getFilteredRegion(supportedRegion)).getValue() != null) {
                            String fwModelName = dataSnapshotChild.getKey();
                            String whatNew = dataSnapshotChild.child("note").child(getFilteredRegion(supportedRegion)).getValue().toString();
                            Log.i(TAG, "whatNew: " + whatNew + " , model: " + fwModelName);
                            AppPref.setNewestFwWhatNewFromFirebase(dataSnapshotChild.getKey(), whatNew);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.e(TAG, "Sync fw what news, onCancelled: " + error);
                }
            });
        } catch (Exception e) {
            CrashlyticsApi.cLogString(TAG, "getNovatekFwNoteInfoFromFirebase ex: " + e.toString());
        }
    }

    /**
     * Example: a device country of TW becomes tw, which is used only if some model has a note
     * keyed tw; otherwise en is used.
     */
    private static String getFilteredRegion(HashSet<String> supportedRegion) {
        String region = getRegion().toLowerCase();
        return supportedRegion.contains(region) ? region : "en";
    }

    /**
     * LocaleList, available from API 24, gives the first entry of the user's locale list; older
     * releases use the single default locale.
     */
    private static String getRegion() {
        if (SdkUtils.isOverN()) {
            return LocaleList.getDefault().get(0).getCountry();
        }
        else {
            return Locale.getDefault().getCountry();
        }
    }

    /**
     * Children of this node are read as keyed by model, each with firmware, version and note
     * entries.
     */
    private static DatabaseReference getRootReference() {
        return FirebaseDatabase.getInstance().getReference("DrivePro").child("Novatek");
    }
}
