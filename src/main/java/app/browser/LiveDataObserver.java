/*
 * One Observer class serves five screens. The constructor chosen sets caseId and stores the two
 * objects that case needs in target and owner, and onChanged casts them back by case. Cases 0 to 3
 * receive a Boolean flag and show a ProgressDialog while it is true. On false they dismiss the
 * dialog, and the player, home and settings cases then update their screen. Case 4 receives the
 * Wi-Fi spot list and either opens the system Wi-Fi settings or fills the recycler view.
 */
package app.browser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.VideoPlayerLayoutBinding;
import kotlin.jvm.internal.Ref.ObjectRef;
import app.device.DeviceConfig;
import app.settings.SettingsActionHandler;
import app.settings.SettingsAdapter;
import app.settings.SettingsViewModel;
import app.ui.WebLiveViewFragment;

import com.evlatra.cvr.R;
import com.evlatra.cvr.browser.PlayerFragment;
import com.evlatra.cvr.home.HomeFragment;
import com.evlatra.cvr.settings.SettingsFragment;
import com.evlatra.cvr.settings.data.SettingItem;
import com.evlatra.cvr.setup.WifiListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.videolan.libvlc.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Observer shared by several fragments; caseId selects the behaviour.
 */
public final class LiveDataObserver implements Observer {
    /**
     * The values are 0 for the player, 1 for home, 2 for the web live view, 3 for settings and 4
     * for the Wi-Fi list. The casts in onChanged are valid only because each constructor fixes
     * this pairing.
     */
    public final int caseId;
    /**
     * For cases 0 to 3 this holds the ProgressDialog. For case 4 it holds the Wi-Fi list fragment.
     */
    public final Object target;
    /**
     * For cases 0 to 3 this holds the fragment. For case 4 it holds the ObjectRef that wraps the
     * recycler view.
     */
    public final Object owner;

    public LiveDataObserver(ProgressDialog progressDialog, PlayerFragment playerFragment) {
        this.caseId = 0;
        this.target = progressDialog;
        this.owner = playerFragment;
    }

    public LiveDataObserver(ProgressDialog progressDialog, HomeFragment homeFragment) {
        this.caseId = 1;
        this.target = progressDialog;
        this.owner = homeFragment;
    }

    public LiveDataObserver(WifiListFragment wifiListFragment, ObjectRef objectRef) {
        // Case 4 swaps the roles: the fragment goes into target and the recycler view reference
        // into owner.
        this.caseId = 4;
        this.target = wifiListFragment;
        this.owner = objectRef;
    }

    public LiveDataObserver(ProgressDialog progressDialog, SettingsFragment settingsFragment) {
        this.caseId = 3;
        this.target = progressDialog;
        this.owner = settingsFragment;
    }

    public LiveDataObserver(ProgressDialog progressDialog, WebLiveViewFragment webLiveViewFragment) {
        this.caseId = 2;
        this.target = progressDialog;
        this.owner = webLiveViewFragment;
    }

    @Override
    public final void onChanged(Object obj)
    {
        ProgressDialog progress;
        VideoPlayerLayoutBinding binding;

        if (caseId == 0) {
            progress = (ProgressDialog) this.target;
            PlayerFragment fragment = (PlayerFragment) this.owner;

            Boolean val = (Boolean) obj;
            Intrinsics.checkNotNullParameter(progress, "$progressDialog");
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            Intrinsics.checkNotNullExpressionValue(val, "isLoading");
            if (val.booleanValue()) {
                Context context = fragment.getContext();
                progress.setMessage(context == null ? null : context.getString(R.string.msg_please_wait));
                Context context2 = fragment.getContext();
                // The negative button's listener is built with kind 3.
                progress.setButton(DialogInterface.BUTTON_NEGATIVE, context2 == null ? null : context2.getString(R.string.cancel), new PlayerDialogListener(fragment, 3));
                progress.show();
            } else {
                Bundle arguments = fragment.getArguments();
                boolean trimShown = false;
                // The trim button can appear only when the isTrim argument is absent or false.
                if (arguments == null || !arguments.getBoolean("isTrim")) {
                    PlayerViewModel viewModel = fragment.viewModel;
                    // This is true only when a view model exists and it is not streaming.
                    boolean z = (viewModel == null || viewModel.streaming) ? false : true;
                    MediaPlayer player = viewModel == null ? null : viewModel.mediaPlayer;
                    // The length is in milliseconds, so media must exceed 10 seconds. For a 15000
                    // ms non-streaming clip, ALTEK hides the button and other vendors show it.
                    // Streaming ALTEK clips also show it, and downloads never do.
                    if ((player == null ? 0L : player.getLength()) > 10000 && !fragment.isDownload() && (!z || !Intrinsics.areEqual(DeviceConfig.INSTANCE.vendor, "ALTEK"))) {
                        trimShown = true;
                        VideoPlayerLayoutBinding binding2 = fragment.binding;
                        ImageView trimButton = binding2 != null ? binding2.trimButton : null;
                        if (trimButton != null) {
                            trimButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Every other outcome hides the button, so it does not stay visible from an
                // earlier state.
                if (!trimShown) {
                    binding = fragment.binding;
                    ImageView trimButton2 = binding != null ? binding.trimButton : null;
                    if (trimButton2 != null) {
                        trimButton2.setVisibility(View.GONE);
                    }
                }
                progress.dismiss();
            }
        }

        else if (caseId == 1) {
            progress = (ProgressDialog) this.target;
            HomeFragment fragment = (HomeFragment) this.owner;

            Boolean val = (Boolean) obj;
            Intrinsics.checkNotNullParameter(progress, "$syncDialog");
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            Intrinsics.checkNotNullExpressionValue(val, "syncingTime");
            if (val.booleanValue()) {
                // Repeated true values leave an already showing dialog alone.
                if (!progress.isShowing()) {
                    progress.show();
                    return;
                }
                return;
            }
            // When syncing ends, the dialog closes and an alert shows the device's current time in
            // the default locale and time zone.
            progress.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            Context context3 = fragment.getContext();
            Resources resources3;
            String string = (context3 == null || (resources3 = context3.getResources()) == null) ? null : resources3.getString(R.string.synctime);
            AlertDialog.Builder title = builder.setTitle(string);

            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(System.currentTimeMillis()));

            Intrinsics.checkNotNullExpressionValue(format, "dateFormat.format(System.currentTimeMillis())");
            AlertDialog.Builder message = title.setMessage(format);

            Context context4 = fragment.getContext();
            Resources resources4;
            // Passing a null listener means OK only closes the alert.
            message.setPositiveButton((context4 == null || (resources4 = context4.getResources()) == null) ? null : resources4.getString(R.string.ok), null).show();
            return;
        }

        else if (caseId == 2) {
            progress = (ProgressDialog) this.target;
            WebLiveViewFragment webLiveViewFragment = (WebLiveViewFragment) this.owner;

            boolean it = ((Boolean) obj).booleanValue();
            Intrinsics.checkNotNullParameter(progress, "$progressDialog");
            Intrinsics.checkNotNullParameter(webLiveViewFragment, "this$0");
            // The web live view only toggles the dialog and does no follow-up work.
            if (it) {
                Context context5 = webLiveViewFragment.getContext();
                progress.setMessage(context5 == null ? null : context5.getString(R.string.msg_please_wait));
                progress.show();
                return;
            }
            progress.dismiss();
            return;
        }

        else if (caseId == 3) {
            progress = (ProgressDialog) this.target;
            SettingsFragment settingsFragment = (SettingsFragment) this.owner;

            Boolean val = (Boolean) obj;
            Intrinsics.checkNotNullParameter(progress, "$progressDialog");

            Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
            Intrinsics.checkNotNullExpressionValue(val, "isLoading");
            if (val.booleanValue()) {
                progress.show();
                return;
            }
            progress.dismiss();
            // The removals below act on the list returned here, and that list then feeds the
            // adapter.
            ArrayList<SettingItem> arrayList = settingsFragment.getSettingItems();
            // With settings enabled and no secondary IP, the wifi_ssid item is dropped. The loop
            // keeps the last match, so only one such item is removed.
            if (DeviceConfig.INSTANCE.isSettingsEnabled() && Intrinsics.areEqual(DeviceConfig.INSTANCE.secondaryIp, "")) {
                Iterator<SettingItem> it2 = arrayList.iterator();
                SettingItem settingItem = null;
                while (it2.hasNext()) {
                    SettingItem next = it2.next();
                    if (Intrinsics.areEqual(next.getId(), "wifi_ssid")) {
                        settingItem = next;
                    }
                }
                if (settingItem != null) {
                    arrayList.remove(settingItem);
                }
            }
            if (DeviceConfig.INSTANCE.getActiveConfig().getSupportSCD()) {
                Iterator<SettingItem> it3 = arrayList.iterator();
                SettingItem settingItem2 = null;
                while (it3.hasNext()) {
                    SettingItem next2 = it3.next();
                    if (Intrinsics.areEqual(next2.getId(), "speed_camera_detect")) {
                        SettingsViewModel viewModel2 = settingsFragment.viewModel;

                        // Inside this branch getSupportSCD is already true, so the test reduces to
                        // a view model existing with languageChanged false. For example, when
                        // languageChanged is true the speed_camera_detect item is kept.
                        if (viewModel2 != null && !(DeviceConfig.INSTANCE.getActiveConfig().getSupportSCD() && viewModel2.languageChanged)) {
                            settingItem2 = next2;
                        }
                    }
                }
                if (settingItem2 != null) {
                    arrayList.remove(settingItem2);
                }
            }

            RecyclerView recyclerView = settingsFragment.recyclerView;
            if (recyclerView != null) {
                // A grid with a span count of 1 lays the settings out in a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(settingsFragment.getContext(), 1));
            }
            RecyclerView recyclerView2 = settingsFragment.recyclerView;
            if (recyclerView2 != null) {
                Context context6 = settingsFragment.getContext();
                // Without a context the adapter is set to null.
                recyclerView2.setAdapter(context6 == null ? null : new SettingsAdapter(context6, arrayList, settingsFragment.getSettingsMap(), new SettingsActionHandler(settingsFragment, context6)));
            }
        }

        else {
            WifiListFragment wifiListFragment = (WifiListFragment) this.target;
            ObjectRef objectRef = (ObjectRef) this.owner;

            List wifiSpots = (List) obj;
            Intrinsics.checkNotNullParameter(wifiListFragment, "this$0");
            Intrinsics.checkNotNullParameter(objectRef, "$recyclerview");
            // Only a non-null empty list counts as empty, so a null list goes straight to the
            // adapter.
            boolean z = wifiSpots != null && wifiSpots.size() == 0;
            // When launchedWifiSettings is already true, an empty list falls through and the
            // adapter is given that empty list.
            if (z && !wifiListFragment.launchedWifiSettings) {
                wifiListFragment.openWifiSettings(wifiListFragment.getActivity(), true);
                return;
            }

            // The recycler view comes through the shared ObjectRef, so it must have been assigned
            // before any list arrives.
            RecyclerView recyclerView = (RecyclerView) objectRef.element;
            Context context = wifiListFragment.getContext();
            recyclerView.setAdapter(context != null ? wifiListFragment.new WifiListAdapter(context, wifiSpots) : null);
        }
    }
}
