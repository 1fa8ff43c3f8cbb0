/*
 * Shows the current photo's file name in the viewer header. One LiveData slot observes the view
 * model's currentFileName, and each rebind passes its value to ThumbnailLoader2 for both titleText
 * and indexText. setViewModel and the LiveData callback OR bits into mDirtyFlags, and
 * executeBindings consumes them under the lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.PhotoViewPager;

import app.browser.PhotoViewerViewModel;
import app.device.ThumbnailLoader2;

public class PhotoDetailBinding extends PhotoBindingBase  {
    /**
     * Slots 3 to 7 are the id-only views (pager and four buttons); slots 1 and 2 are the two text
     * views and slot 0 is the root FrameLayout.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewpager, 3);
        sViewsWithIds.put(R.id.btn_back, 4);
        sViewsWithIds.put(R.id.btn_download, 5);
        sViewsWithIds.put(R.id.btn_share, 6);
        sViewsWithIds.put(R.id.btn_delete, 7);
    }
    /**
     * 0x1 means currentFileName changed, 0x2 the view model was replaced and 0x4 a full rebind;
     * the value is -1 until the constructor sets 0x4.
     */
    public long mDirtyFlags = -1L;

    public PhotoDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private PhotoDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single LiveData slot, slot 0, used for currentFileName.
        super(bindingComponent, root, 1
                , (ImageView) bindings[4]
                , (ImageView) bindings[7]
                , (ImageView) bindings[5]
                , (ImageView) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (PhotoViewPager) bindings[3]
        );
        this.titleText.setTag(null);
        this.indexText.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
     * Slot 0 is the only registered LiveData, and only fieldId 0 marks it dirty; everything else
     * returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentFileName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCurrentFileName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCurrentFileName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 10) {
            setViewModel((PhotoViewerViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock lets a change that arrives during the
        // update schedule another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PhotoViewerViewModel viewModel = mViewModel;
        LiveData ViewModelCurrentFileName = null;
        java.lang.String viewModelCurrentFileNameGet = null;

        // Any of the three bits refreshes both texts; no finer split exists because both depend
        // only on the file name.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.currentFileName
                    ViewModelCurrentFileName = viewModel.currentFileName;
                }
                // With a null view model, null is registered in slot 0, dropping the previous
                // observation, and both texts receive null.
                updateLiveDataRegistration(0, ViewModelCurrentFileName);


                if (ViewModelCurrentFileName != null) {
                    // read viewModel.currentFileName.getValue()
                    viewModelCurrentFileNameGet = (String) ViewModelCurrentFileName.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The same string feeds both helpers: setTimeFromFileName for the title and
            // setFileNameText for the index text.
            ThumbnailLoader2.setTimeFromFileName(this.titleText, viewModelCurrentFileNameGet);
            ThumbnailLoader2.setFileNameText(this.indexText, viewModelCurrentFileNameGet);
        }
    }

    /**
     * mViewModel is set before bit 0x2, so the next pass reads the new model; the id 10
     * notification and the rebind request follow.
     */
    @Override
    public void setViewModel(@Nullable PhotoViewerViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

}
