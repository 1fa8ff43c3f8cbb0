/*
 * Switch listener that serves two screens, chosen by the constructor. On the power-save screen it
 * launches EnablePowerSaveAction in the view model's scope on the IO dispatcher with "1" or "0".
 * On the time-sync screen it saves the checked state in the APP_AUTO_SYNC preferences and hides
 * the auto-sync details while the switch is on.
 */
package app.settings;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evlatra.cvr.settings.PowerSaveFragment;
import com.evlatra.cvr.settings.TimeSyncFragment;

import androidx.lifecycle.ViewModelKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class SwitchToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Mode 1, and any other non-zero value, takes the time-sync branch.
        switch (this.mode) {
            case 0: {
                PowerSaveFragment fragment = (PowerSaveFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                TagValueViewModel viewModel = fragment.viewModel;
                // Without a view model the toggle is ignored and nothing is sent.
                if (viewModel != null) {
                    String value = checked ? "1" : "0";
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new EnablePowerSaveAction(viewModel, value, null));
                }
                return;
            }
            default: {
                TimeSyncFragment fragment = (TimeSyncFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context context = fragment.getContext();
                // A detached fragment has no context, so the preference is not saved, but the
                // layout below is still updated.
                if (context != null) {
                    context.getSharedPreferences("APP_AUTO_SYNC", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", checked).apply();
                }
                LinearLayout autoSyncDetailsLayout = fragment.autoSyncDetailsLayout;
                if (autoSyncDetailsLayout != null) {
                    autoSyncDetailsLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
                }
                return;
            }
        }
    }

    public SwitchToggleListener(PowerSaveFragment fragment) {
        this.mode = 0;
        this.target = fragment;
    }

    public SwitchToggleListener(TimeSyncFragment fragment) {
        this.mode = 1;
        this.target = fragment;
    }
}
