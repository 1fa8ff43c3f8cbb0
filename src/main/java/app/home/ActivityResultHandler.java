/*
 * Handles Play app-update callbacks and an activity result for the main activity, with the type
 * field choosing what a success does. Type 0 starts an immediate update flow, but only when an
 * update is available and immediate updates are allowed. Any other type resumes an update the
 * developer had already triggered, also as an immediate flow. Both flows use request code 0, and a
 * SendIntentException from starting one is rethrown as a RuntimeException. An activity result
 * always sends the activity back home.
 */
package app.home;

import android.content.IntentSender;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.evlatra.cvr.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResultHandler implements OnSuccessListener, ActivityResultCallback<ActivityResult> {
    /**
     * Picks the onSuccess branch: 0 checks for a new update and every other value resumes one in
     * progress; onActivityResult ignores it.
     */
    public final int type;
    public final MainActivity activity;

    @Override
    public void onSuccess(Object obj) {
        int i;
        switch (this.type) {
            case 0:
                MainActivity mainActivity = this.activity;
                // The success value must be an AppUpdateInfo, or this cast throws.
                AppUpdateInfo updateInfo = (AppUpdateInfo) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Requests an update only when one is available and an immediate update is allowed.
                if (updateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE || !updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))) {
                    // Zero means no update is started and the callback just returns.
                    i = 0;
                } else {
                    i = 1;
                }
                if (i != 0) {
                    AppUpdateManager appUpdateManager = mainActivity.getAppUpdateManager();
                    try {
                        // Uses the options builder form of the call, with asset pack deletion
                        // disallowed.
                        appUpdateManager.startUpdateFlowForResult(updateInfo, mainActivity, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).setAllowAssetPackDeletion(false).build(), 0);
                    } catch (IntentSender.SendIntentException e) {
                        // An intent that cannot be sent surfaces as an unchecked exception, so the
                        // failure is not silently dropped.
                        throw new RuntimeException(e);
                    }
                    return;
                }
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                AppUpdateInfo currentInfo = (AppUpdateInfo) obj;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                // An update already in progress is resumed as an immediate update.
                if (currentInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        // Uses the overload that takes the update type directly, with the same
                        // request code 0.
                        mainActivity2.getAppUpdateManager().startUpdateFlowForResult(currentInfo, AppUpdateType.IMMEDIATE, mainActivity2, 0);
                    } catch (IntentSender.SendIntentException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void onActivityResult(ActivityResult obj) {
        MainActivity mainActivity = this.activity;
        // The result is not inspected, so every outcome, including a cancel, leads home.
        ActivityResult result = (ActivityResult) obj;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.navigateToHome();
    }

    public ActivityResultHandler(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }
}
