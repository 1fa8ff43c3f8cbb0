/*
 * LiveData observer for WifiListFragment whose behaviour depends on the type passed in. Type 0
 * treats each value as the scanning flag and shows or dismisses the fragment's progress dialog.
 * Any other type treats the value as the direct-to-settings flag. When that flag is true, the
 * observer opens the Wi-Fi settings screen and detaches the view lifecycle owner's observers from
 * the view model's connectEvent.
 */
package app.wifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.evlatra.cvr.R;
import com.evlatra.cvr.setup.WifiListFragment;

import app.dialog.DialogCancelListener;

import kotlin.jvm.internal.Intrinsics;

public final class WifiListObserver implements Observer {
    public final WifiListFragment fragment;
    public final int type;

    public WifiListObserver(WifiListFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each value is cast to Boolean and checked for null, so a null emission throws before any
        // dialog or navigation work starts.
        switch (type) {
            case 0: {
                WifiListFragment wifiListFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(wifiListFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "isScanning");
                if (bool.booleanValue()) {
                    // The dialog field is read again and null-checked before each step. A missing
                    // context leaves the message or the button label null.
                    ProgressDialog progressDialog = wifiListFragment.progressDialog;
                    if (progressDialog != null) {
                        Context context = wifiListFragment.getContext();
                        progressDialog.setMessage(context == null ? null : context.getString(R.string.msg_please_wait));
                    }
                    ProgressDialog progressDialog2 = wifiListFragment.progressDialog;
                    if (progressDialog2 != null) {
                        Context context2 = wifiListFragment.getContext();
                        // The negative button uses the shared WIFI_LIST_8 cancel listener.
                        progressDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, context2 != null ? context2.getString(R.string.cancel) : null, DialogCancelListener.WIFI_LIST_8);
                    }
                    ProgressDialog progressDialog3 = wifiListFragment.progressDialog;
                    if (progressDialog3 != null) {
                        progressDialog3.show();
                    }
                } else {
                    ProgressDialog progressDialog4 = wifiListFragment.progressDialog;
                    if (progressDialog4 != null) {
                        // A false scanning value only dismisses the dialog.
                        progressDialog4.dismiss();
                    }
                }
                return;
            }
            default: {
                WifiListFragment wifiListFragment2 = this.fragment;
                Boolean bool2 = (Boolean) obj;
                Intrinsics.checkNotNullParameter(wifiListFragment2, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool2, "directToSettings");
                if (bool2.booleanValue()) {
                    wifiListFragment2.openWifiSettings(wifiListFragment2.getActivity(), false);
                    // Observers are removed only when the view model exists and its connectEvent
                    // is non-null.
                    WifiConnectViewModel wifiConnectViewModel = wifiListFragment2.wifiViewModel;
                    if (wifiConnectViewModel != null) {
                        LiveData liveData = wifiConnectViewModel.connectEvent;
                        if (liveData != null) {
                            // This removes every connectEvent observer tied to the view lifecycle
                            // owner, including this one if it was registered with that owner.
                            liveData.removeObservers(wifiListFragment2.getViewLifecycleOwner());
                        }
                    }
                }
            }
        }
    }
}
