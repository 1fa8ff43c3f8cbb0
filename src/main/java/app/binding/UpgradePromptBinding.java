/*
 * Connects the firmware-upgrade prompt to a FirmwareUpgradeViewModel. Five LiveData slots are
 * observed: upgrading, statusText, failed and finished, plus finished a second time in slot 4 for
 * the idle layout. Their callbacks and setViewModel OR bits into mDirtyFlags and request a rebind.
 * executeBindings takes the bits under the lock and sets the visibility of the three content
 * layouts and statusHintText, and the text of statusText. Unlike DownloadPromptBinding, the three
 * content layouts are fields of this class rather than of its base.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.evlatra.cvr.R;

import app.device.ThumbnailLoader2;
import app.firmware.FirmwareUpgradeViewModel;

public class UpgradePromptBinding extends UpgradePromptBindingBase  {
    /**
     * Slots 6 to 22 come from this table; slots 0 to 5 are the root, the three content layouts,
     * statusText (4) and statusHintText (5).
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_view_container, 6);
        sViewsWithIds.put(R.id.content_view_container_scroll_view, 7);
        sViewsWithIds.put(R.id.info_text_one_layout, 8);
        sViewsWithIds.put(R.id.info_text_one_layout_title, 9);
        sViewsWithIds.put(R.id.tv_fw_version, 10);
        sViewsWithIds.put(R.id.info_text_two_layout, 11);
        sViewsWithIds.put(R.id.tv_fw_release_note_title, 12);
        sViewsWithIds.put(R.id.tv_fw_release_note, 13);
        sViewsWithIds.put(R.id.info_text_three_layout, 14);
        sViewsWithIds.put(R.id.info_text_three_layout_title, 15);
        sViewsWithIds.put(R.id.info_text_three_layout_content, 16);
        sViewsWithIds.put(R.id.action_view_container, 17);
        sViewsWithIds.put(R.id.btn_upgrade, 18);
        sViewsWithIds.put(R.id.btn_not_now, 19);
        sViewsWithIds.put(R.id.action_doing_hint_text, 20);
        sViewsWithIds.put(R.id.linear_progress_bar, 21);
        sViewsWithIds.put(R.id.btn_upgrade_done, 22);
    }
    /**
     * Filled from slots 1, 2 and 3 right after the super call; as final fields they must be
     * assigned in the constructor.
     */
    @NonNull
    public final RelativeLayout contentLayoutOne;
    @NonNull
    public final RelativeLayout contentLayoutThree;
    @NonNull
    public final RelativeLayout contentLayoutTwo;
    /**
     * Bits: 0x1 upgrading, 0x2 statusText, 0x4 failed, 0x8 finished, 0x10 finished in slot 4, 0x20
     * view model replaced, 0x40 full rebind. 0x80 and 0x100 are only set on the local copy in
     * executeBindings.
     */
    public long mDirtyFlags = -1L;

    public UpgradePromptBinding(DataBindingComponent bindingComponent, View root) {
        // 23 slots, indices 0 to 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, null, sViewsWithIds));
    }

    private UpgradePromptBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the LiveData slot count. The casts must follow the base parameter order, which
        // makes slot 5 statusHintText and slot 4 statusText.
        super(bindingComponent, root, 5
                , (TextView) bindings[20]
                , (LinearLayout) bindings[17]
                , (TextView) bindings[19]
                , (Button) bindings[18]
                , (Button) bindings[22]
                , (RelativeLayout) bindings[6]
                , (ScrollView) bindings[7]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[9]
                , (LinearLayout) bindings[14]
                , (TextView) bindings[16]
                , (TextView) bindings[15]
                , (LinearLayout) bindings[11]
                , (ProgressBar) bindings[21]
                , (TextView) bindings[13]
                , (TextView) bindings[12]
                , (TextView) bindings[10]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
        );
        ((RelativeLayout) bindings[0]).setTag(null);
        this.contentLayoutOne = (RelativeLayout) bindings[1];
        this.contentLayoutOne.setTag(null);
        this.contentLayoutTwo = (RelativeLayout) bindings[2];
        this.contentLayoutTwo.setTag(null);
        this.contentLayoutThree = (RelativeLayout) bindings[3];
        this.contentLayoutThree.setTag(null);
        this.statusHintText.setTag(null);
        this.statusText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // 0x40 is in every mask tested against the stored flags, so it alone drives a complete
            // first pass.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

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
     * Slots 0 to 4 map to upgrading, statusText, failed, finished and the second finished
     * registration; unknown slots return false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUpgrading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelStatusText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelFailed((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelFinished((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelFinishedNegated((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUpgrading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelUpgrading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFailed(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelFailed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFinished(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelFinished, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Watches the same finished LiveData as slot 3, but bit 0x10 belongs to the 0x71 mask, so a
     * change re-reads upgrading and, when not upgrading, recomputes contentLayoutOne.
     */
    private boolean onChangeViewModelFinishedNegated(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelFinished, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assigns 0x40 outright, since it already implies every binding.
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Only id 10 is accepted and forwarded to setViewModel; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 10) {
            setViewModel((FirmwareUpgradeViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are taken and cleared in one locked step, so callbacks during the update
        // schedule a further pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FirmwareUpgradeViewModel viewModel = mViewModel;
        boolean upgrading;
        boolean upgradingInverse;
        String viewModelStatusTextGet;
        boolean failedInverse;
        boolean finished;

        // 0x7f is the union of all seven externally set bits; without any of them, the defaults in
        // the else branch apply and no view is touched.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x71 covers an upgrading change, a change seen through slot 4, a new view model or a
            // full rebind.
            if ((dirtyFlags & 0x71L) != 0) {
                LiveData ViewModelUpgrading;
                if (viewModel != null) {
                    // read viewModel.upgrading
                    ViewModelUpgrading = viewModel.upgrading;
                } else {
                    ViewModelUpgrading = null;
                }
                updateLiveDataRegistration(0, ViewModelUpgrading);
                upgrading = ViewDataBinding.safeUnbox(ViewModelUpgrading != null ? (Boolean) ViewModelUpgrading.getValue() : null);
                // Example: a null or false upgrading gives upgradingInverse true and sets 0x100,
                // so the block below reads finished. upgrading true sets 0x80 instead and
                // contentLayoutOne stays hidden.
                upgradingInverse = !upgrading;
                // 0x100 marks that the finished state is needed for the first layout
                if (upgradingInverse) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            } else {
                upgrading = false;
                upgradingInverse = false;
            }
            // 0x62 covers a statusText change, a new view model or a full rebind.
            if ((dirtyFlags & 0x62L) != 0) {
                LiveData ViewModelStatusText;
                if (viewModel != null) {
                    // read viewModel.statusText
                    ViewModelStatusText = viewModel.statusText;
                } else {
                    ViewModelStatusText = null;
                }
                updateLiveDataRegistration(1, ViewModelStatusText);
                if (ViewModelStatusText != null) {
                    viewModelStatusTextGet = (String) ViewModelStatusText.getValue();
                } else {
                    viewModelStatusTextGet = null;
                }
            } else {
                viewModelStatusTextGet = null;
            }
            // 0x64 covers a failed change, a new view model or a full rebind.
            if ((dirtyFlags & 0x64L) != 0) {
                LiveData ViewModelFailed;
                if (viewModel != null) {
                    // read viewModel.failed
                    ViewModelFailed = viewModel.failed;
                } else {
                    ViewModelFailed = null;
                }
                updateLiveDataRegistration(2, ViewModelFailed);
                // The inner safeUnbox maps a null failed to false, so a missing value yields
                // failedInverse true; the outer call leaves the negated value unchanged.
                failedInverse = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(ViewModelFailed != null ? (Boolean) ViewModelFailed.getValue() : null));
            } else {
                failedInverse = false;
            }
            // 0x68 covers a finished change, a new view model or a full rebind.
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData ViewModelFinished;
                if (viewModel != null) {
                    // read viewModel.finished
                    ViewModelFinished = viewModel.finished;
                } else {
                    ViewModelFinished = null;
                }
                updateLiveDataRegistration(3, ViewModelFinished);
                finished = ViewDataBinding.safeUnbox(ViewModelFinished != null ? (Boolean) ViewModelFinished.getValue() : null);
            } else {
                finished = false;
            }
        } else {
            viewModelStatusTextGet = null;
            failedInverse = false;
            finished = false;
            upgrading = false;
            upgradingInverse = false;
        }
        boolean finishedInverse;
        // Runs only when not upgrading; registering finished in slot 4 makes its later changes
        // arrive as bit 0x10.
        if ((dirtyFlags & 0x100L) != 0) {
            LiveData ViewModelFinished;
            if (viewModel != null) {
                // read viewModel.finished
                ViewModelFinished = viewModel.finished;
            } else {
                ViewModelFinished = null;
            }
            updateLiveDataRegistration(4, ViewModelFinished);
            finishedInverse = !ViewDataBinding.safeUnbox(ViewModelFinished != null ? (Boolean) ViewModelFinished.getValue() : null);
        } else {
            finishedInverse = false;
        }
        long layoutOneFlags = dirtyFlags & 0x71L;
        // Parsed as (layoutOneFlags != 0 && upgradingInverse) ? finishedInverse : false. Example:
        // upgrading false and finished false shows contentLayoutOne, while finished true or
        // upgrading true hides it.
        boolean contentLayoutOneVisible = layoutOneFlags != 0 && upgradingInverse ? finishedInverse : false;

        if (layoutOneFlags != 0) {
            ThumbnailLoader2.setVisible(this.contentLayoutOne, contentLayoutOneVisible);
        }
        // 0x61 covers an upgrading change, a new view model or a full rebind; contentLayoutTwo
        // follows upgrading directly.
        if ((dirtyFlags & 0x61L) != 0) {
            ThumbnailLoader2.setVisible(this.contentLayoutTwo, upgrading);
        }
        // contentLayoutThree follows finished, with null treated as false.
        if ((dirtyFlags & 0x68L) != 0) {
            ThumbnailLoader2.setVisible(this.contentLayoutThree, finished);
        }
        // statusHintText is shown while failed is false or null.
        if ((dirtyFlags & 0x64L) != 0) {
            ThumbnailLoader2.setVisible(this.statusHintText, failedInverse);
        }
        // statusText gets null when the view model or its LiveData is missing.
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, viewModelStatusTextGet);
        }
    }

    /**
     * Assigns the model before setting 0x20, so the next pass registers all slots against it; then
     * notifies id 10 and requests a rebind.
     */
    @Override
    public void setViewModel(@Nullable FirmwareUpgradeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

}
