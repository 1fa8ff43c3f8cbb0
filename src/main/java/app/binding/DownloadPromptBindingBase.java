/*
 * Holds the fragment_fw_download views that the rest of the code uses and the bindable
 * FirmwareDownloadViewModel field. DownloadPromptBinding supplies the views from its bindings
 * array and implements setViewModel. inflate builds the binding from a LayoutInflater.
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

import app.firmware.FirmwareDownloadViewModel;
import com.evlatra.cvr.R;

public abstract class DownloadPromptBindingBase extends ViewDataBinding {
    /**
     * executeBindings writes the three content layouts and secondaryButton; downloadButton,
     * downloadSizeText and notNowText are not bound to data here.
     */
    @NonNull
    public final RelativeLayout contentLayoutOne;
    @NonNull
    public final RelativeLayout contentLayoutThree;
    @NonNull
    public final RelativeLayout contentLayoutTwo;
    @NonNull
    public final Button downloadButton;
    @NonNull
    public final TextView downloadSizeText;
    @NonNull
    public final TextView notNowText;
    @NonNull
    public final Button secondaryButton;

    /**
     * Read by executeBindings on every pass and written through setViewModel, which also sets a
     * dirty bit; assigning the field directly does not schedule a rebind.
     */
    @Bindable
    public FirmwareDownloadViewModel mViewModel;

    /**
     * Receives twenty views but keeps seven. Argument position, not name, decides the field:
     * infoTextOneContent becomes contentLayoutOne, infoTextTwoLayout becomes contentLayoutTwo and
     * infoTextThreeLayout becomes contentLayoutThree.
     */
    public DownloadPromptBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        TextView actionDoingHintText, LinearLayout actionViewContainer,
        RelativeLayout infoTextOneContent, RelativeLayout infoTextTwoLayout,
        RelativeLayout infoTextThreeLayout, Button downloadButton, Button secondaryButton,
        TextView notNowText, RelativeLayout contentViewContainer,
        ScrollView contentViewContainerScrollView, LinearLayout infoTextOneLayout,
        TextView infoTextOneLayoutContent, TextView infoTextOneLayoutTitle,
        LinearLayout infoTextThreeLayout1, TextView infoTextThreeLayoutContent,
        TextView infoTextThreeLayoutTitle, LinearLayout infoTextTwoLayout1,
        ProgressBar linearProgressBar, TextView downloadSizeText, TextView downloadSizeTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayoutOne = infoTextOneContent;
        this.contentLayoutTwo = infoTextTwoLayout;
        this.contentLayoutThree = infoTextThreeLayout;
        this.downloadButton = downloadButton;
        this.secondaryButton = secondaryButton;
        this.notNowText = notNowText;
        this.downloadSizeText = downloadSizeText;
    }

    /**
     * Inflates fragment_fw_download through inflateInternal with the default DataBindingComponent;
     * attachToRoot has its usual LayoutInflater meaning.
     */
    @NonNull
    public static DownloadPromptBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_fw_download, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setViewModel(@Nullable FirmwareDownloadViewModel viewModel);
}
