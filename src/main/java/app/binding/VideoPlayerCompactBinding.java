/*
 * Binds the compact player layout, which has no trim button, to a PlayerViewModel in the same way
 * as the full player binding. Five LiveData values under local ids 0 to 4 each own a dirty bit;
 * 0x20 marks a new model and 0x40 a full rebind. executeBindings copies and clears the bits,
 * rereads the flagged values, then writes the text and play icon, plus the click listeners on a
 * full rebind. handleClick forwards clicks to whichever model is current.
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

public class VideoPlayerCompactBinding extends VideoPlayerLayoutBinding implements ClickHandler.OnClickCallback {
  /**
   * Slots 8 to 15 for the listed ids; btn_trim is absent, so this layout uses one slot fewer than
   * the full player.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.view_vlc_layout, 8);
    sViewsWithIds.put(R.id.view_video_info, 9);
    sViewsWithIds.put(R.id.btn_back, 10);
    sViewsWithIds.put(R.id.panel, 11);
    sViewsWithIds.put(R.id.progressbar, 12);
    sViewsWithIds.put(R.id.btn_download, 13);
    sViewsWithIds.put(R.id.btn_share, 14);
    sViewsWithIds.put(R.id.btn_delete, 15);
  }

  /**
   * Play, forward and rewind listeners, each built once with the handleClick case it triggers.
   */
  public final View.OnClickListener mCallback13;

  public final View.OnClickListener mCallback14;

  public final View.OnClickListener mCallback15;

  /**
   * Pending-work bits guarded by this binding's monitor; executeBindings tests them against
   * per-field masks.
   */
  public long mDirtyFlags;

  public VideoPlayerCompactBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // 16 slots: the root at 0, bound views at 1 to 7 and listed ids at 8 to 15.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
  }

  private VideoPlayerCompactBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Five observed LiveData fields. The trimButton argument is null here, so code using the base
    // class must check trimButton before touching it with this layout.
    super(bindingComponent, root, 5
        , (ImageView) bindings[10]
        , (ImageView) bindings[15]
        , (ImageView) bindings[13]
        , (ImageView) bindings[7]
        , (ImageView) bindings[6]
        , (ImageView) bindings[5]
        , (ImageView) bindings[14]
        , null
        , (LinearLayout) bindings[11]
        , (SeekBar) bindings[12]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        , (FrameLayout) bindings[9]
        , (VLCVideoLayout) bindings[8]
        );
    this.mDirtyFlags = -1L;
    // Bound views at slots 1 to 7 drop their binding tags once mapped.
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
    this.mCallback13 = new ClickHandler(this, 3);
    this.mCallback14 = new ClickHandler(this, 1);
    this.mCallback15 = new ClickHandler(this, 2);
    synchronized(this) {
        // Only the setup bit, so the first executeBindings attaches listeners and reads every field.
        mDirtyFlags = 64L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Non-zero from construction until the first pass clears the flags.
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Each case casts to MutableLiveData and sets the bit of that local id; unknown ids request no
    // rebind.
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
  private boolean onChangeViewModelVideoInfo(
      androidx.lifecycle.MutableLiveData ViewModelVideoInfo, int fieldId) {
    // fieldId 0 sets bit 0x1, so only the currentFile branch and the infoText write run on the
    // next pass.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelVideoName(androidx.lifecycle.MutableLiveData ViewModelVideoName,
      int fieldId) {
    // Bit 0x2 is currentTimeText, which is written to nameText.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelVideoSize(androidx.lifecycle.MutableLiveData ViewModelVideoSize,
      int fieldId) {
    // Bit 0x4 is fileNameText, which is written to sizeText.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelVideoDate(androidx.lifecycle.MutableLiveData ViewModelVideoDate,
      int fieldId) {
    // Bit 0x8 is durationText, which is written to dateText.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelPlaying(androidx.lifecycle.MutableLiveData ViewModelPlaying,
      int fieldId) {
    // Bit 0x10 is isPlaying, which sets the play icon.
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
    // Resets to the setup bit instead of OR-ing; this still covers every mask and reattaches the
    // listeners.
    synchronized (this) {
      mDirtyFlags = 64L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Id 10 is the view model variable; other ids return false without side effects.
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
    // Taking and zeroing the flags in one locked step means bits set by observers during this pass
    // survive for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LiveData videoInfo = null;
    java.lang.String androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoDateGetValue = null;
    FileEntry androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoInfoGetValue = null;
    java.lang.String androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoSizeGetValue = null;
    java.lang.String androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoNameGetValue = null;
    java.lang.Boolean androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlayingGetValue = null;
    boolean androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlaying = false;
    LiveData viewModelVideoSize = null;
    LiveData viewModelVideoName = null;
    LiveData viewModelVideoDate = null;
    LiveData viewModelPlaying = null;
    // One read of the model for the whole pass.
    app.browser.PlayerViewModel viewModel = mViewModel;

    // Skips all reads when no bit is set, for example on an extra executeBindings right after
    // another.
    if ((dirtyFlags & 0x7fL) != 0) {


        // Runs for 0x1, 0x20 or 0x40 (mask 0x61); flags of 0x4 alone skip it and leave infoText as
        // it is.
        if ((dirtyFlags & 0x61L) != 0) {

                if (viewModel != null) {
                    // read viewModel.videoInfo
                    videoInfo = viewModel.getCurrentFile();
                }
                // With no model set, videoInfo stays null and local id 0 is unregistered.
                updateLiveDataRegistration(0, videoInfo);


                if (videoInfo != null) {
                    // read viewModel.videoInfo.getValue()
                    androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoInfoGetValue = (FileEntry) videoInfo.getValue();
                }
        }
        // Mask 0x62: the currentTimeText branch under local id 1.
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
        // Mask 0x64: fileNameText under local id 2.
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
        // Mask 0x68: durationText under local id 3.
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
        // Mask 0x70: the isPlaying field under local id 4, then unboxed with null read as false.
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


                androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlaying = ViewDataBinding.safeUnbox(androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlayingGetValue);
        }
    }
    // batch finished
    if ((dirtyFlags & 0x40L) != 0) {

        // Listeners are set only when 0x40 is present, that is on the first pass and after
        // invalidateAll, not after setViewModel.
        this.forwardButton.setOnClickListener(this.mCallback13);
        this.playButton.setOnClickListener(this.mCallback15);
        this.rewindButton.setOnClickListener(this.mCallback14);
    }
    if ((dirtyFlags & 0x70L) != 0) {

        // Receives false whenever isPlaying or the model is null.
        ThumbnailLoader2.setPlayIcon(this.playButton, androidxLifecycleMutableLiveDataOfJavaLangBooleanViewModelPlaying);
    }
    if ((dirtyFlags & 0x68L) != 0) {

        // dateText receives the durationText value read in the 0x68 branch.
        TextViewBindingAdapter.setText(this.dateText, androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoDateGetValue);
    }
    if ((dirtyFlags & 0x62L) != 0) {

        TextViewBindingAdapter.setText(this.nameText, androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoNameGetValue);
    }
    // A null FileEntry sets null text without calling formatLastModified.
    if ((dirtyFlags & 0x61L) != 0) {

        // formatLastModified has no null guard, so a missing currentFile value shows empty text.
        this.infoText.setText(androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoInfoGetValue != null ? androidxLifecycleMutableLiveDataOfJavaLangStringViewModelVideoInfoGetValue.formatLastModified() : null);
    }
    // sizeText is set through ThumbnailLoader2.setFileNameText rather than directly.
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
    // Each case rereads mViewModel at click time and does nothing when it is null; ids other than
    // 1 to 3 fall through silently.
    switch(callbackArg_0) {
      case 1:
        viewModel = mViewModel;
        // viewModel != null
        viewModelm_Null = (viewModel) != (null);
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
    // 0x20 hits every read mask, so the next pass unregisters the old model's LiveData and
    // registers the new one's; the listeners stay untouched.
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x20L;
    }
    // notifies observers that the view model variable changed
    notifyPropertyChanged(10);
    requestRebind();
  }
}
