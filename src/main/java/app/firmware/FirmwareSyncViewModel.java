/*
 * Drives the firmware sync: it reads the brand/vendor node of the realtime database once and
 * exposes the outcome through modelsReady. It also holds the model names and the count of metadata
 * callbacks received. modelsReady starts with no value; ModelInfoListener posts to it when the
 * last model's metadata arrives, and ModelsLoadFailListener posts false. isFwUpdatePostponed reads
 * the postponement written by FirmwareDownloadViewModel.postponeUpdate, and saveWhatsNew stores a
 * model's release-note text.
 */
package app.firmware;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import app.home.BaseViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FirmwareSyncViewModel extends BaseViewModel {
    public final String tag;
    public final String brand;
    public final String vendor;
    public final String firmwareNode;
    public final String versionNode;
    public final String noteNode;
    public final String language;
    public final String modelSuffix;
    public ArrayList<String> modelList;
    /** Model metadata callbacks arrived so far (they run on the main thread). */
    public int modelsLoaded;
    public MutableLiveData<Boolean> modelsReady;
    public final Application app;

    public final DatabaseReference getFirebaseReference() {
        String path = this.brand;
        String path2 = this.vendor;
        // The reference is root/brand/vendor, built from the two constant fields.
        DatabaseReference database = FirebaseDatabase.getInstance().getReference(path).child(path2);
        return database;
    }

    /**
     * Reads the firmware entries of every model once; FirmwareVersionChecker stores them and posts
     * modelsReady.
     */
    public final void forceSync() {
        getFirebaseReference().addListenerForSingleValueEvent(new FirmwareVersionChecker(this));
    }

    /**
     * True while the time stored by the download postponement is now or later, at one-second
     * precision; no or an unreadable stored time is not postponed.
     */
    public final boolean isFwUpdatePostponed() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Formatting and then parsing the current time drops its milliseconds, so it compares
            // at the stored precision; a stored time equal to the current second still counts as
            // postponed.
            Date now = format.parse(format.format(System.currentTimeMillis()));
            // With nothing stored, the empty default fails to parse and the method returns false.
            Date postponeTime = format.parse(app.getSharedPreferences("LOCK_DATABASE_UPDATE_ANNOUNCEMENT", Context.MODE_PRIVATE).getString("KEY_STRING", ""));
            return postponeTime.compareTo(now) >= 0;
        } catch (ParseException e) {
            return false;
        }
    }

    public static final void saveWhatsNew(FirmwareSyncViewModel firmwareSyncViewModel, String str, DataSnapshot dataSnapshot) {
        String FILE_NAME = "NEWEST_FW_WHAT_NEW_";
        String MIDDLE_NAME = str + "_FROM_FIREBASE";

        Context context = firmwareSyncViewModel.app;

        Object regexArgs = dataSnapshot.getValue();

        // Removes every [ and ] from the value's string form, e.g. a list value printed as [a, b]
        // is stored as a, b.
        String REGEX_CHARS = "\\[|\\]";
        String newValue2 = "";

        Pattern p = Pattern.compile(REGEX_CHARS);
        // String.valueOf turns a null value into the text null, which is then stored.
        String INPUT_STRING = String.valueOf(regexArgs);
        Matcher m = p.matcher(INPUT_STRING);
        regexArgs = m.replaceAll(newValue2);
        // Stored per model in NEWEST_FW_WHAT_NEW_<str>_FROM_FIREBASE under KEY_STRING.
        SharedPreferences sharedPreference = context.getSharedPreferences(FILE_NAME + MIDDLE_NAME, Context.MODE_PRIVATE);
        String whatsNewText = regexArgs.toString();
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString("KEY_STRING", whatsNewText);
        editor.apply();
    }

    public FirmwareSyncViewModel(Application application) {
        super(application);
        this.tag = "FirmwareSync";
        this.brand = "DrivePro";
        this.vendor = "Novatek";
        this.firmwareNode = "firmware";
        this.versionNode = "version";
        this.noteNode = "note";
        this.language = "en";
        this.modelSuffix = "FTV";
        this.app = application;
        this.modelList = new ArrayList<>();
        // Left without a value, so FragmentNavigationTask can tell that no result has arrived yet.
        this.modelsReady = new MutableLiveData<>();
    }
}
