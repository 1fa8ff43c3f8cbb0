/*
 * Holds the photo viewer's four image buttons, its two text views and its PhotoViewPager, plus the
 * bindable PhotoViewerViewModel. PhotoDetailBinding and PhotoPageBinding both extend it and fill
 * the fields from their bindings arrays. inflate creates a binding for fragment_photo_viewer.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.PhotoViewPager;

import app.browser.PhotoViewerViewModel;

public abstract class PhotoBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView buttonBack;
    @NonNull
    public final ImageView buttonDelete;
    @NonNull
    public final ImageView buttonDownload;
    @NonNull
    public final ImageView buttonShare;
    @NonNull
    public final TextView indexText;

    @NonNull
    public final PhotoViewPager viewpager;
    @NonNull
    public final TextView titleText;

    /**
     * The subclasses' executeBindings read currentFileName from this field; it is set through
     * setViewModel so that the change is flagged.
     */
    @Bindable
    public PhotoViewerViewModel mViewModel;

    /**
     * titleText is passed before indexText, and the subclasses supply slot 2 and slot 1 for them
     * respectively; the assignment order below does not matter.
     */
    public PhotoBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView buttonBack, ImageView buttonDelete, ImageView buttonDownload, ImageView buttonShare,
        TextView titleText, TextView indexText, PhotoViewPager viewpager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonBack = buttonBack;
        this.buttonDelete = buttonDelete;
        this.buttonDownload = buttonDownload;
        this.buttonShare = buttonShare;
        this.indexText = indexText;
        this.viewpager = viewpager;
        this.titleText = titleText;
    }

    @NonNull
    public static PhotoBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_photo_viewer, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setViewModel(@Nullable PhotoViewerViewModel viewModel);
}
