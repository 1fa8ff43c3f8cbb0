/*
 * Connects the firmware-download prompt layout to a FirmwareDownloadViewModel. The constructor
 * pulls the views out of the inflated tree and marks everything dirty. setViewModel and the
 * LiveData callbacks OR bits into mDirtyFlags and ask for a rebind, and executeBindings turns the
 * pending bits into view updates. Three LiveData values are observed in slots 0 to 2 (statusText,
 * finished, downloading); they decide which of the three content layouts is visible and what text
 * secondaryButton carries. mDirtyFlags is the only shared state, and it is read and written inside
 * synchronized(this) blocks.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.evlatra.cvr.R;

import app.device.ThumbnailLoader2;
import app.firmware.FirmwareDownloadViewModel;

public class DownloadPromptBinding extends DownloadPromptBindingBase  {

    /**
     * Maps the views that carry no binding expression to their slots: slots 5 to 20 come from this
     * table, while slots 0 to 4 hold the root and the four views whose tags the constructor
     * clears.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_view_container, 5);
        sViewsWithIds.put(R.id.content_view_container_scroll_view, 6);
        sViewsWithIds.put(R.id.info_text_one_layout, 7);
        sViewsWithIds.put(R.id.info_text_one_layout_title, 8);
        sViewsWithIds.put(R.id.info_text_one_layout_content, 9);
        sViewsWithIds.put(R.id.info_text_two_layout, 10);
        sViewsWithIds.put(R.id.tv_download_size_title, 11);
        sViewsWithIds.put(R.id.tv_download_size, 12);
        sViewsWithIds.put(R.id.info_text_three_layout, 13);
        sViewsWithIds.put(R.id.info_text_three_layout_title, 14);
        sViewsWithIds.put(R.id.info_text_three_layout_content, 15);
        sViewsWithIds.put(R.id.action_view_container, 16);
        sViewsWithIds.put(R.id.btn_download, 17);
        sViewsWithIds.put(R.id.btn_not_now, 18);
        sViewsWithIds.put(R.id.action_doing_hint_text, 19);
        sViewsWithIds.put(R.id.linear_progress_bar, 20);
    }
    /**
     * Pending-work bits: 0x1 statusText changed, 0x2 finished changed, 0x4 downloading changed,
     * 0x8 view model replaced and 0x10 rebind everything. 0x20 and 0x40 are only set on the local
     * copy inside executeBindings. The field starts at -1 (all bits) and the constructor narrows
     * it to 0x10.
     */
    public long mDirtyFlags = -1L;

    public DownloadPromptBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 21-slot array (indices 0 to 20) from the inflated tree, using
        // sViewsWithIds for the id-only views; the private constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private DownloadPromptBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must follow the base constructor's parameters: slot 3 becomes
        // contentLayoutOne, slot 1 contentLayoutTwo, slot 2 contentLayoutThree and slot 4
        // secondaryButton. Slots 1 to 3 are all RelativeLayout, so reordering them would swap
        // views without any cast error. The 3 is the number of LiveData slots used with
        // updateLiveDataRegistration.
        super(bindingComponent, root, 3
                , (TextView) bindings[19]
                , (LinearLayout) bindings[16]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[2]
                , (Button) bindings[17]
                , (Button) bindings[4]
                , (TextView) bindings[18]
                , (RelativeLayout) bindings[5]
                , (ScrollView) bindings[6]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[9]
                , (TextView) bindings[8]
                , (LinearLayout) bindings[13]
                , (TextView) bindings[15]
                , (TextView) bindings[14]
                , (LinearLayout) bindings[10]
                , (ProgressBar) bindings[20]
                , (TextView) bindings[12]
                , (TextView) bindings[11]
        );
        // These tags only served mapBindings to locate the views, so they are cleared once the
        // slots are filled.
        this.contentLayoutOne.setTag(null);
        this.contentLayoutTwo.setTag(null);
        this.contentLayoutThree.setTag(null);
        this.secondaryButton.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be found again
        // from the view.
        root.setTag(R.id.dataBinding, this);
        // 0x10 alone gives a complete first pass, because every mask tested against the flags in
        // executeBindings includes it.
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, including before the first executeBindings has run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration, so 0 is statusText, 1 finished
     * and 2 downloading; any other slot returns false and marks nothing.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDownloadingText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelDownloadingFinished((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelDownloading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDownloadingText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDownloadingText, int fieldId) {
        // Only fieldId 0, a change of the LiveData as a whole, marks the text dirty; any other id
        // returns false and no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDownloadingFinished(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelDownloadingFinished, int fieldId) {
        // Bit 0x2 is part of both the 0x1a and the 0x1e masks, so a change re-reads finished as
        // well as downloading.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDownloading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelDownloading, int fieldId) {
        // Bit 0x4 belongs to the 0x1e and 0x1c masks, so the idle-layout check and
        // contentLayoutThree are redone.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, since 0x10 already covers every binding and the narrower bits
        // add nothing.
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Only variable id 10 is handled and routed to setViewModel; any other id returns false
     * without touching state.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 10) {
            setViewModel((FirmwareDownloadViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags under the lock means that changes arriving while the views
        // are updated set fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FirmwareDownloadViewModel viewModel = mViewModel;
        String viewModelDownloadingTextGet;
        LiveData ViewModelDownloadingFinished;
        Boolean viewModelDownloadingFinishedGet;
        boolean downloading;
        boolean downloadingInverse;
        boolean downloadingFinished;

        // 0x1f is the union of all externally set bits; if none is set, every local keeps its
        // default and all view updates below are skipped.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 covers a statusText change, a new view model or a full rebind.
            if ((dirtyFlags & 0x19L) != 0) {
                LiveData ViewModelDownloadingText;
                if (viewModel != null) {
                    // read viewModel.statusText
                    ViewModelDownloadingText = viewModel.statusText;
                } else {
                    ViewModelDownloadingText = null;
                }
                // Re-registering slot 0 swaps the observed LiveData for the current view model's;
                // with a null view model the observation is dropped and the text ends up null.
                updateLiveDataRegistration(0, ViewModelDownloadingText);
                if (ViewModelDownloadingText != null) {
                    viewModelDownloadingTextGet = (String) ViewModelDownloadingText.getValue();
                } else {
                    viewModelDownloadingTextGet = null;
                }
            } else {
                viewModelDownloadingTextGet = null;
            }
            // 0x1a covers a finished change, a new view model or a full rebind.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.finished
                    ViewModelDownloadingFinished = viewModel.finished;
                } else {
                    ViewModelDownloadingFinished = null;
                }
                updateLiveDataRegistration(1, ViewModelDownloadingFinished);
                if (ViewModelDownloadingFinished != null) {
                    viewModelDownloadingFinishedGet = (Boolean) ViewModelDownloadingFinished.getValue();
                } else {
                    viewModelDownloadingFinishedGet = null;
                }
                // safeUnbox turns a null Boolean into false, so an unset finished value hides
                // contentLayoutOne.
                downloadingFinished = ViewDataBinding.safeUnbox(viewModelDownloadingFinishedGet);
            } else {
                downloadingFinished = false;
                ViewModelDownloadingFinished = null;
                viewModelDownloadingFinishedGet = null;
            }
            // 0x1e also contains finished's bit 0x2, because contentLayoutTwo depends on both
            // values.
            if ((dirtyFlags & 0x1eL) != 0) {
                LiveData ViewModelDownloading;
                if (viewModel != null) {
                    // read viewModel.downloading
                    ViewModelDownloading = viewModel.downloading;
                } else {
                    ViewModelDownloading = null;
                }
                updateLiveDataRegistration(2, ViewModelDownloading);
                downloading = ViewDataBinding.safeUnbox(ViewModelDownloading != null ? (Boolean) ViewModelDownloading.getValue() : null);
                // Example: downloading true gives downloadingInverse false and sets 0x20, so the
                // 0x40 block below is skipped and contentLayoutTwo gets false.
                downloadingInverse = !downloading;
                // 0x40 marks that the finished state is needed for the idle layout
                if (downloadingInverse) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            } else {
                downloading = false;
                downloadingInverse = false;
            }
        } else {
            viewModelDownloadingTextGet = null;
            downloading = false;
            ViewModelDownloadingFinished = null;
            downloadingInverse = false;
            viewModelDownloadingFinishedGet = null;
            downloadingFinished = false;
        }
        boolean downloadingFinishedInverse;
        // Reads finished again for the idle case and keeps slot 1 registered, so later changes
        // still reach onChangeViewModelDownloadingFinished. When the LiveData is null, it falls
        // back to any value read above.
        if ((dirtyFlags & 0x40L) != 0) {
            if (viewModel != null) {
                ViewModelDownloadingFinished = viewModel.finished;
            }
            updateLiveDataRegistration(1, ViewModelDownloadingFinished);
            downloadingFinished = ViewDataBinding.safeUnbox(ViewModelDownloadingFinished != null ? (Boolean) ViewModelDownloadingFinished.getValue() : viewModelDownloadingFinishedGet);
            downloadingFinishedInverse = !downloadingFinished;
        } else {
            downloadingFinishedInverse = false;
        }
        // Example: with downloading false and finished false, 0x40 is set and
        // downloadingFinishedInverse is true, so contentLayoutTwo shows. With finished true it
        // hides, and with downloading true it is forced false here.
        long layoutTwoFlags = dirtyFlags & 0x1eL;
        if (layoutTwoFlags == 0 || !downloadingInverse) {
            downloadingFinishedInverse = false;
        }

        // Each view is touched only when one of the bits it depends on is set, so unrelated
        // changes leave it alone.
        if ((dirtyFlags & 0x1aL) != 0) {
            ThumbnailLoader2.setVisible(this.contentLayoutOne, downloadingFinished);
        }
        if (layoutTwoFlags != 0) {
            ThumbnailLoader2.setVisible(this.contentLayoutTwo, downloadingFinishedInverse);
        }
        // 0x1c covers a downloading change, a new view model or a full rebind; contentLayoutThree
        // follows downloading directly.
        if ((dirtyFlags & 0x1cL) != 0) {
            ThumbnailLoader2.setVisible(this.contentLayoutThree, downloading);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The status text is written to secondaryButton; it is null when the view model or its
            // LiveData is missing.
            TextViewBindingAdapter.setText(this.secondaryButton, viewModelDownloadingTextGet);
        }
    }

    /**
     * The field is assigned before bit 0x8 is set, so the next executeBindings reads the new model
     * and re-registers all three LiveData slots against it. notifyPropertyChanged(10) informs
     * listeners of id 10 before the rebind is requested.
     */
    @Override
    public void setViewModel(@Nullable FirmwareDownloadViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

}
