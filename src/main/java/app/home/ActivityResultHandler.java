package app.home;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.evlatra.cvr.home.MainActivity;

/**
 * Type 0 handles the first update check, any other type resumes an update already in progress;
 * activity results always return home.
 */
public final class ActivityResultHandler implements c5.c_2, ActivityResultCallback {
    public final int type;
    public final MainActivity activity;

    @Override
    public void a(Object obj) {
        int i;
        switch (this.type) {
            case 0:
                MainActivity mainActivity = this.activity;
                s4.a_2 updateInfo = (s4.a_2) obj;
                int i2 = MainActivity.classInit;
                y8.r_2.g(mainActivity, "this$0");
                // Requests an update only when availability is 2 and the options built from c(1)
                // give a non-null result.
                if (updateInfo.o() != 2 || updateInfo.j(s4.c_2.c(1)) == null) {
                    i = 0;
                } else {
                    i = 1;
                }
                if (i != 0) {
                    s4.b_2 appUpdateManager = mainActivity.getAppUpdateManager();
                    Integer updateType = Integer.valueOf(0);
                    Boolean allowAssetPackDeletion = Boolean.FALSE;
                    // Builder-style check of required properties; both are set just above, so the
                    // exception path cannot be reached here.
                    String str = "";
                    if (updateType == null) {
                        str = "".concat(" appUpdateType");
                    }
                    if (allowAssetPackDeletion == null) {
                        str = String.valueOf(str).concat(" allowAssetPackDeletion");
                    }
                    if (str.isEmpty()) {
                        appUpdateManager.a(updateInfo, mainActivity, new s4.p_2(updateType, allowAssetPackDeletion.booleanValue()), 0);
                        return;
                    }
                    String message;
                    if (str.length() != 0) {
                        message = "Missing required properties:".concat(str);
                    } else {
                        message = new String("Missing required properties:");
                    }
                    throw new IllegalStateException(message);
                }
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                s4.a_2 currentInfo = (s4.a_2) obj;
                int i3 = MainActivity.classInit;
                y8.r_2.g(mainActivity2, "this$0");
                // State 3 resumes the running flow with mode 1.
                if (currentInfo.o() == 3) {
                    mainActivity2.getAppUpdateManager().b(currentInfo, 1, mainActivity2, 0);
                    return;
                }
                return;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        MainActivity mainActivity = this.activity;
        ActivityResult result = (ActivityResult) obj;
        int i = MainActivity.classInit;
        y8.r_2.g(mainActivity, "this$0");
        // The result content is ignored; any return navigates home.
        mainActivity.navigateToHome();
    }

    public ActivityResultHandler(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }
}
