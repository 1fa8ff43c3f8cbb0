/*
 * One click listener class serves three roles, picked by the mode fixed in the constructor. Modes
 * 0 and 1 forward a setting item's id to the adapter's callback; mode 0 skips items with an empty
 * id and mode 1 forwards any id. Mode 2 opens the tutorial help screen with the selected model.
 * The payload and argument fields are cast back to the types the matching constructor stored, so
 * each mode and its field contents must stay in step.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Ref;

import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.SettingsFragment;
import com.evlatra.cvr.settings.data.SettingItem;
import com.evlatra.cvr.setup.TutorialFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SettingClickListener implements View.OnClickListener {
    public final int mode;
    public final Object payload;
    public final Object argument;

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 or 1 takes the tutorial branch.
        switch (this.mode) {
            case 0: {
                SettingItem settingItem = (SettingItem) this.payload;
                SettingsAdapter adapter = (SettingsAdapter) this.argument;
                Intrinsics.checkNotNullParameter(settingItem, "$settingItem");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                if (!Intrinsics.areEqual(settingItem.getId(), "")) {
                    SettingsFragment.SettingsCallback callback = adapter.callback;
                    // The adapter's callback must be assigned before the first click; otherwise an
                    // uninitialized-property exception is thrown.
                    if (callback == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("callback");
                        throw null;
                    }
                    callback.onActionSelected(settingItem.getId());
                }
                return;
            }
            case 1: {
                SettingsAdapter adapter = (SettingsAdapter) this.argument;
                SettingItem settingItem = (SettingItem) this.payload;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(settingItem, "$settingItem");
                SettingsFragment.SettingsCallback callback = adapter.callback;
                if (callback == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("callback");
                    throw null;
                }
                callback.onActionSelected(settingItem.getId());
                return;
            }
            default: {
                TutorialFragment fragment = (TutorialFragment) this.payload;
                Ref.ObjectRef modelRef = (Ref.ObjectRef) this.argument;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(modelRef, "$model");
                // The model is read from the shared reference at click time, so a change made
                // after the listener was built is picked up.
                String model = (String) modelRef.element;
                Bundle bundle = new Bundle();
                bundle.putString("select_model", model);
                NavHostFragment.findNavController(fragment).navigate(R.id.nav_tutorial_help, bundle, null);
                return;
            }
        }
    }

    /**
     * Argument order alone selects the mode: (item, adapter) gives mode 0, while (adapter, item)
     * gives mode 1.
     */
    public SettingClickListener(SettingItem settingItem, SettingsAdapter adapter) {
        this.mode = 0;
        this.payload = settingItem;
        this.argument = adapter;
    }

    public SettingClickListener(TutorialFragment fragment, Ref.ObjectRef modelRef) {
        this.mode = 2;
        this.payload = fragment;
        this.argument = modelRef;
    }

    public SettingClickListener(SettingsAdapter adapter, SettingItem settingItem) {
        this.mode = 1;
        this.argument = adapter;
        this.payload = settingItem;
    }
}
