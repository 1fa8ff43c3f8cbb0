/*
 * Holds the upgrade prompt's buttons and text views and the bindable FirmwareUpgradeViewModel.
 * UpgradePromptBinding passes the views in and adds the three content layouts itself. inflate
 * creates the binding for fragment_fw_upgrade with the default DataBindingComponent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.firmware.FirmwareUpgradeViewModel;
import com.evlatra.cvr.R;

public abstract class UpgradePromptBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView notNowText;
    @NonNull
    public final Button upgradeButton;
    @NonNull
    public final Button upgradeDoneButton;
    @NonNull
    public final TextView releaseNoteText;
    @NonNull
    public final TextView fwVersionText;
    /**
     * statusHintText and statusText are written in executeBindings; the buttons, notNowText,
     * releaseNoteText and fwVersionText are not bound to data here.
     */
    @NonNull
    public final TextView statusHintText;
    @NonNull
    public final TextView statusText;

    /**
     * Read by executeBindings on each pass; it is set through setViewModel, which also marks it
     * dirty, so a direct assignment schedules no rebind.
     */
    @Bindable
    public FirmwareUpgradeViewModel mViewModel;

    /**
     * Takes nineteen views and keeps seven; the position of each argument, not its name, decides
     * which field it fills, and the others are dropped after the call.
     */
    public UpgradePromptBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        TextView actionDoingHintText, LinearLayout actionViewContainer, TextView notNowText,
        Button upgradeButton, Button upgradeDoneButton, RelativeLayout contentViewContainer,
        ScrollView contentViewContainerScrollView, LinearLayout infoTextOneLayout,
        TextView infoTextOneLayoutTitle, LinearLayout infoTextThreeLayout,
        TextView infoTextThreeLayoutContent, TextView infoTextThreeLayoutTitle,
        LinearLayout infoTextTwoLayout, ProgressBar linearProgressBar, TextView releaseNoteText,
        TextView releaseNoteTitle, TextView fwVersionText, TextView statusHintText,
        TextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.notNowText = notNowText;
        this.upgradeButton = upgradeButton;
        this.upgradeDoneButton = upgradeDoneButton;
        this.releaseNoteText = releaseNoteText;
        this.fwVersionText = fwVersionText;
        this.statusHintText = statusHintText;
        this.statusText = statusText;
    }

    /**
     * attachToRoot has its usual LayoutInflater meaning; the default DataBindingComponent is used.
     */
    @NonNull
    public static UpgradePromptBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_fw_upgrade, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setViewModel(@Nullable FirmwareUpgradeViewModel viewModel);
}
