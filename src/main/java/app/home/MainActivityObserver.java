/*
 * Observes LiveData values for the main activity, with the type field choosing how each value is
 * used. Type 0 shows or dismisses the loading dialog for a Boolean, and type 1 sets that dialog's
 * message from a String. Both do nothing while the loading dialog is null. Any other type takes a
 * Boolean and, when it is true, releases the camera and returns home.
 */
package app.home;

import android.app.ProgressDialog;

import androidx.lifecycle.Observer;

import com.evlatra.cvr.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivityObserver implements Observer {
    /**
     * Picks the onChanged branch and so also the value type each cast expects.
     */
    public final int type;
    public final MainActivity activity;

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                MainActivity mainActivity = this.activity;
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // A null Boolean throws here before the dialog is touched.
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                ProgressDialog progressDialog = mainActivity.loadingDialog;
                if (bool) {
                    if (progressDialog != null) {
                        progressDialog.show();
                        return;
                    }
                    return;
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                    return;
                } else {
                    return;
                }
            case 1:
                MainActivity mainActivity2 = this.activity;
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                ProgressDialog progressDialog2 = mainActivity2.loadingDialog;
                if (progressDialog2 != null) {
                    // The message can change while the dialog is shown or hidden.
                    progressDialog2.setMessage(str);
                    return;
                }
                return;
            default:
                MainActivity mainActivity3 = this.activity;
                Boolean bool2 = (Boolean) obj;
                Intrinsics.checkNotNullParameter(mainActivity3, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool2, "it");
                // False is ignored; true releases the camera before navigating home.
                if (bool2) {
                    mainActivity3.releaseCamera();
                    mainActivity3.navigateToHome();
                    return;
                }
                return;
        }
    }

    public MainActivityObserver(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }
}
