/*
 * Binds the full player layout to a PlayerViewModel. Five LiveData values of the model are
 * observed under local ids 0 to 4; a change sets one bit of mDirtyFlags and requests a rebind.
 * executeBindings then rereads only the flagged values and writes them to the text views and the
 * play icon. Bit 0x20 marks a new view model and bit 0x40 a full rebind, which also attaches the
 * three click listeners; clicks come back through handleClick, which calls the current model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.browser.PlayerViewModel;
import app.callback.ClickHandler;
import app.device.ThumbnailLoader2;
import app.media.FileEntry;

import com.evlatra.cvr.R;

import org.videolan.libvlc.util.VLCVideoLayout;

public class VideoPlayerBinding extends VideoPlayerLayoutBinding implements ClickHandler.OnClickCallback {
  /**
   * View ids mapped to slots 8 to 16. Slots 1 to 7 are not listed here; they hold the views
   * executeBindings writes to, whose tags the constructor clears.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.view_vlc_layout, 8);
    sViewsWithIds.put(R.id.view_video_info, 9);
    sViewsWithIds.put(R.id.btn_back, 10);
    sViewsWithIds.put(R.id.btn_trim, 11);
    sViewsWithIds.put(R.id.panel, 12);
    sViewsWithIds.put(R.id.progressbar, 13);
    sViewsWithIds.put(R.id.btn_download, 14);
    sViewsWithIds.put(R.id.btn_share, 15);
    sViewsWithIds.put(R.id.btn_delete, 16);
  }

  /**
   * Listeners for play, forward and rewind, created once in the constructor and attached in
   * executeBindings when bit 0x40 is set.
   */
  public final View.OnClickListener mCallback18;

  public final View.OnClickListener mCallback19;

  public final View.OnClickListener mCallback20;

  /**
   * Bit set of pending work: 0x1 to 0x10 follow the five observed LiveData values in local-id
   * order, 0x20 a new view model and 0x40 a full rebind. Every access is synchronized on this
   * binding.
   */
  public long mDirtyFlags;

  public VideoPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 17 slots: 0 is the root FrameLayout, 1 to 7 are the bound views and 8 to 16 are the ids in
    // sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
  }

  private VideoPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 5 is the count of observed LiveData fields, matching the local field ids 0 to 4 used in onFieldChange
    // and executeBindings.
    super(bindingComponent, root, 5
        , (ImageView) bindings[10]
        , (ImageView) bindings[16]
        , (ImageView) bindings[14]
        , (ImageView) bindings[7]
        , (ImageView) bindings[6]
        , (ImageView) bindings[5]
        , (ImageView) bindings[15]
        , (ImageView) bindings[11]
        , (LinearLayout) bindings[12]
        , (SeekBar) bindings[13]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        , (FrameLayout) bindings[9]
        , (VLCVideoLayout) bindings[8]);
    this.mDirtyFlags = -1L;
    // These views were located through their binding tags; clearing the tags leaves the tag free
    // for app use.
    this.forwardButton.setTag((Object) null);
    this.playButton.setTag((Object) null);
    this.rewindButton.setTag((Object) null);
    ((FrameLayout) bindings[0]).setTag((Object) null);
    this.dateText.setTag((Object) null);
    this.nameText.setTag((Object) null);
    this.infoText.setTag((Object) null);
    this.sizeText.setTag((Object) null);
    root.setTag(R.id.dataBinding, this);
    // listeners
    this.mCallback18 = new ClickHandler(this, 2);
    this.mCallback19 = new ClickHandler(this, 3);
    this.mCallback20 = new ClickHandler(this, 1);
    synchronized(this) {
        // Bit 0x40 alone is the one-time listener setup; executeBindings attaches the click listeners only while
        // this bit is set.
        mDirtyFlags = 64L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True while any bit is set, including straight after construction before the first
    // executeBindings.
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids follow the registration order in executeBindings; an unknown id returns false, so
    // no rebind is requested.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelVideoInfo((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 1 :
        return onChangeViewModelVideoName((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 2 :
        return onChangeViewModelVideoSize((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 3 :
        return onChangeViewModelVideoDate((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 4 :
        return onChangeViewModelPlaying((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }

  // field id 0 stands for a change of the whole observed value
  private boolean onChangeViewModelVideoInfo(androidx.lifecycle.MutableLiveData ViewModelVideoInfo, int fieldId) {
    // Returning true tells the base class a rebind is needed; the 0x1 bit limits the next pass to
    // the currentFile branch.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelVideoName(androidx.lifecycle.MutableLiveData ViewModelVideoName, int fieldId) {
    // Marks the currentTimeText value, which is shown in nameText.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelVideoSize(androidx.lifecycle.MutableLiveData ViewModelVideoSize, int fieldId) {
    // Marks the fileNameText value, which is shown in sizeText.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelVideoDate(androidx.lifecycle.MutableLiveData ViewModelVideoDate, int fieldId) {
    // Marks the durationText value, which is shown in dateText.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelPlaying(androidx.lifecycle.MutableLiveData ViewModelPlaying, int fieldId) {
    // Marks isPlaying, which drives the play icon.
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
    synchronized (this) {
      // Setting 0x40 alone is enough for a full pass, because every field mask includes it; it
      // also reattaches the listeners.
      mDirtyFlags = 64L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // 10 is the view model variable id, the same id setViewModel notifies; a value that is not a
    // PlayerViewModel throws ClassCastException.
    if (variableId == 10) {
      setViewModel((PlayerViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Flags are copied and cleared under the lock before any view work, so a change arriving
    // during this pass sets new bits and requests another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlaying = false;
    java.lang.String androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoNameGetValue = null;
    LiveData viewModelVideoName = null;
    java.lang.Boolean androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlayingGetValue = null;
    LiveData viewModelPlaying = null;
    LiveData viewModelVideoSize = null;
    LiveData viewModelVideoDate = null;
    java.lang.String androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoDateGetValue = null;
    FileEntry androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoInfoGetValue = null;
    LiveData viewModelVideoInfo = null;
    java.lang.String androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoSizeGetValue = null;
    // Read once into a local so the whole pass uses one model reference.
    app.browser.PlayerViewModel viewModel = mViewModel;

    // 0x7f covers every bit, so reads are skipped only when nothing is dirty.
    if ((dirtyFlags & 0x7fL) != 0) {


        // Mask 0x61 is currentFile's own bit 0x1 plus 0x20 and 0x40. When only setViewModel ran
        // since the last pass, the flags are 0x20, which hits all five masks; a lone isPlaying
        // change (0x10) hits only 0x70.
        if ((dirtyFlags & 0x61L) != 0) {

                if (viewModel != null) {
                    // read viewModel.videoInfo
                    viewModelVideoInfo = viewModel.getCurrentFile();
                }
                // Registers currentFile under local id 0, replacing any earlier registration; with
                // no model it passes null and drops the observer.
                updateLiveDataRegistration(0, viewModelVideoInfo);


                if (viewModelVideoInfo != null) {
                    // read viewModel.videoInfo.getValue()
                    androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoInfoGetValue = (FileEntry) viewModelVideoInfo.getValue();
                }
        }
        // This branch reads getCurrentTimeText under local id 1, and its String value is written
        // to nameText.
        if ((dirtyFlags & 0x62L) != 0) {

                if (viewModel != null) {
                    // read viewModel.videoName
                    viewModelVideoName = viewModel.getCurrentTimeText();
                }
                updateLiveDataRegistration(1, viewModelVideoName);


                if (viewModelVideoName != null) {
                    // read viewModel.videoName.getValue()
                    androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoNameGetValue = (String) viewModelVideoName.getValue();
                }
        }
        // Reads getFileNameText under local id 2; the value reaches sizeText through
        // ThumbnailLoader2.setFileNameText.
        if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.videoSize
                    viewModelVideoSize = viewModel.getFileNameText();
                }
                updateLiveDataRegistration(2, viewModelVideoSize);


                if (viewModelVideoSize != null) {
                    // read viewModel.videoSize.getValue()
                    androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoSizeGetValue = (String) viewModelVideoSize.getValue();
                }
        }
        // Reads getDurationText under local id 3; the value is written to dateText.
        if ((dirtyFlags & 0x68L) != 0) {

                if (viewModel != null) {
                    // read viewModel.videoDate
                    viewModelVideoDate = viewModel.getDurationText();
                }
                updateLiveDataRegistration(3, viewModelVideoDate);


                if (viewModelVideoDate != null) {
                    // read viewModel.videoDate.getValue()
                    androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoDateGetValue = (String) viewModelVideoDate.getValue();
                }
        }
        // Reads the isPlaying field under local id 4.
        if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.playing
                    viewModelPlaying = viewModel.isPlaying;
                }
                updateLiveDataRegistration(4, viewModelPlaying);


                if (viewModelPlaying != null) {
                    // read viewModel.playing.getValue()
                    androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlayingGetValue = (Boolean) viewModelPlaying.getValue();
                }


                // safeUnbox turns a null Boolean into false, so setPlayIcon receives false when
                // the model or its value is missing.
                androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlaying = ViewDataBinding.safeUnbox(androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlayingGetValue);
        }
    }
    // batch finished
    if ((dirtyFlags & 0x40L) != 0) {

        // Attached only on a full rebind. Swapping the model needs no new listeners, because
        // handleClick reads mViewModel at click time.
        this.forwardButton.setOnClickListener(this.mCallback19);
        this.playButton.setOnClickListener(this.mCallback18);
        this.rewindButton.setOnClickListener(this.mCallback20);
    }
    // View writes come after all reads, and each is gated by the same mask as its read, so a view
    // is only written with a value read in this pass.
    if ((dirtyFlags & 0x70L) != 0) {

        ThumbnailLoader2.setPlayIcon(this.playButton, androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlaying);
    }
    if ((dirtyFlags & 0x68L) != 0) {

        // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
        // current one.
        TextViewBindingAdapter.setText(this.dateText, androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoDateGetValue);
    }
    if ((dirtyFlags & 0x62L) != 0) {

        TextViewBindingAdapter.setText(this.nameText, androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoNameGetValue);
    }
    if ((dirtyFlags & 0x61L) != 0) {

        // formatLastModified is called only when currentFile holds a FileEntry; otherwise the
        // info text is cleared, including on the first bind.
        this.infoText.setText(androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoInfoGetValue != null ? androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoInfoGetValue.formatLastModified() : null);
    }
    if ((dirtyFlags & 0x64L) != 0) {

        ThumbnailLoader2.setFileNameText(this.sizeText, androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoSizeGetValue);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void handleClick(int callbackArg_0, android.view.View callbackArg_1) {
    // localize variables for thread safety
    boolean viewModelm_Null = false;
    app.browser.PlayerViewModel viewModel = null;
    // Ids 1 to 3 come from the ClickHandlers made in the constructor; any other id does nothing.
    switch(callbackArg_0) {
      case 1:
        viewModel = mViewModel;
        // viewModel != null
        viewModelm_Null = (viewModel) != (null);
        // A click before setViewModel, or after a null model is set, is ignored.
        if (viewModelm_Null) {
          viewModel.playPrevious();
        }
        break;
      case 2:
        viewModel = mViewModel;
        // viewModel != null
        viewModelm_Null = (viewModel) != (null);
        if (viewModelm_Null) {
          viewModel.playOrPause();
        }
        break;
      case 3:
        viewModel = mViewModel;
        // viewModel != null
        viewModelm_Null = (viewModel) != (null);
        if (viewModelm_Null) {
          viewModel.playNext();
        }
        break;
    }
  }

  @Override
  public void setViewModel(PlayerViewModel ViewModel) {
    // The field is written before the flags, so the pass triggered by requestRebind sees the new
    // model.
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x20 makes the next executeBindings reread every field from the new model.
        mDirtyFlags |= 0x20L;
    }
    // notifies observers that the view model variable changed
    notifyPropertyChanged(10);
    requestRebind();
  }
}
