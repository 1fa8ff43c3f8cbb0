package app.firmware;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.v_2;

import app.home.BaseViewModel;

import f6.o_2;
import f6.u_2;

import java.util.ArrayList;
import java.util.Objects;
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
    public v_2<Boolean> modelsReady;
    public final Application application3;

    /**
     * Builds the database reference at path brand/vendor, e.g. "DrivePro/Novatek".
     */
    public final a6.d_2 getFirebaseReference() {
        com.google.firebase.a_2 firebaseApp = com.google.firebase.a_2.b();
        firebaseApp.a();
        String url = firebaseApp.c.c;
        a6.f_2 dbInstance;
        synchronized(a6.f_2.class) {
            // Fails early when the Firebase app has no database URL configured.
            if (TextUtils.isEmpty(url)) {
                throw new a6.c_2("Failed to get FirebaseDatabase instance: " + "Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
            }
            i6.e_2 parsedURL = i6.i_2.c(url);
            // The URL must be the database root; any path part is rejected.
            if (!parsedURL.b.isEmpty()) {
                throw new a6.c_2("Specified Database URL '" + url + "' is invalid. It should point to the root of a Firebase " + "Database but it includes a path: " + parsedURL.b.toString());
            }
            com.google.android.gms.common.internal.f_2.i(firebaseApp, "Provided FirebaseApp must not be null.");
            firebaseApp.a();
            a6.g_2 component = firebaseApp.d.a(a6.g_2.class);
            com.google.android.gms.common.internal.f_2.i(component, "Firebase Database component is not present.");
            dbInstance = component.a(parsedURL.a);
        }
        String path = this.brand;
        synchronized(dbInstance) {
            // The repo is created lazily once per instance, under the instance lock so concurrent
            // callers share one.
            if (dbInstance.c == null) {
                dbInstance.c = u_2.a(dbInstance.b, dbInstance.a, dbInstance);
            }
        }
        Objects.requireNonNull(path, "Can't pass null for argument 'pathString' in FirebaseDatabase.getReference()");
        i6.j_2.b(path);
        f6.j_2 regexArgs = new f6.j_2(path);
        o_2 reference = dbInstance.c;
        j6.j_2 node = j6.j_2.i;
        String path2 = this.vendor;
        Objects.requireNonNull(path2, "Can't pass null for argument 'pathString' in child()");
        // The first segment is validated by the root-path rule, later segments by the child-path
        // rule.
        if (regexArgs.isEmpty()) {
            i6.j_2.b(path2);
        } else {
            i6.j_2.a(path2);
        }

        regexArgs = regexArgs.v(new f6.j_2(path2));
        a6.d_2 database = new a6.d_2(reference, regexArgs);
        return database;
    }

    /**
     * Stores the what's-new text for a model with all square brackets removed.
     */
    public static final void saveWhatsNew(FirmwareSyncViewModel firmwareSyncViewModel, String str, a6.a_2 dataSnapshot) {
        String FILE_NAME = "NEWEST_FW_WHAT_NEW_";
        String MIDDLE_NAME = str + "_FROM_FIREBASE";

        Context context = firmwareSyncViewModel.application3;

        Object regexArgs = dataSnapshot.b();

        String REGEX_CHARS = "\\[|\\]";
        String newValue2 = "";

        Pattern p = Pattern.compile(REGEX_CHARS);
        // String.valueOf turns a null value into the text "null", which is then stored.
        String INPUT_STRING = String.valueOf(regexArgs);
        Matcher m = p.matcher(INPUT_STRING);
        // Removes every '[' and ']', e.g. "[fix a, fix b]" becomes "fix a, fix b".
        regexArgs = m.replaceAll(newValue2);
        SharedPreferences sharedPreference = context.getSharedPreferences(FILE_NAME + MIDDLE_NAME, 0);
        String whatsNewText = regexArgs.toString();
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString("KEY_STRING", whatsNewText);
        editor.apply();
    }

    public FirmwareSyncViewModel(Application application2) {
        super(application2);
        this.tag = "FirmwareSync";
        this.brand = "DrivePro";
        this.vendor = "Novatek";
        this.firmwareNode = "firmware";
        this.versionNode = "version";
        this.noteNode = "note";
        this.language = "en";
        this.modelSuffix = "FTV";
        this.application3 = application2;
        this.modelList = new ArrayList<>();
        this.modelsReady = new v_2<>();
    }
}
