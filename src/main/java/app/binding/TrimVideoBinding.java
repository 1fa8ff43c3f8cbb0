/*
 * Binds the trim-video layout: it maps the layout's view ids to fixed slots, hands the cast views
 * to the base class and tags the root so the binding can be found from it. No LiveData or fields
 * are observed, so the dirty flags only record that a bind is pending. executeBindings clears them
 * without touching any view, and setVariable accepts only variable id 10.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.evlatra.cvr.R;
import com.evlatra.cvr.view.TrimVideoView;

import app.browser.TrimVideoViewModel;

import org.videolan.libvlc.util.VLCVideoLayout;

public class TrimVideoBinding extends TrimVideoLayoutBinding {
  /**
   * Maps each view id to its slot in the array filled by mapBindings. The constructor's casts
   * depend on these slots; for example, btn_10s lands in slot 9 and becomes button10s.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.view_vlc_layout, 1);
    sViewsWithIds.put(R.id.view_video_info, 2);
    sViewsWithIds.put(R.id.btn_cancel, 3);
    sViewsWithIds.put(R.id.btn_trim, 4);
    sViewsWithIds.put(R.id.view_trim, 5);
    sViewsWithIds.put(R.id.recyclerView, 6);
    sViewsWithIds.put(R.id.trim_video_view, 7);
    sViewsWithIds.put(R.id.panel_option, 8);
    sViewsWithIds.put(R.id.btn_10s, 9);
    sViewsWithIds.put(R.id.btn_20s, 10);
    sViewsWithIds.put(R.id.btn_30s, 11);
    sViewsWithIds.put(R.id.btn_play, 12);
  }

  public long mDirtyFlags;

  public TrimVideoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 13 slots: indices 1 to 12 come from sViewsWithIds and index 0 holds the root, which the
    // private constructor treats as a FrameLayout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  private TrimVideoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observed fields, which is why onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[9]
        , (MaterialButton) bindings[10]
        , (MaterialButton) bindings[11]
        , (TextView) bindings[3]
        , (ImageView) bindings[12]
        , (TextView) bindings[4]
        , (LinearLayout) bindings[8]
        , (RecyclerView) bindings[6]
        , (TrimVideoView) bindings[7]
        , (FrameLayout) bindings[5]
        , (FrameLayout) bindings[2]
        , (VLCVideoLayout) bindings[1]
        );
    this.mDirtyFlags = -1L;
    ((FrameLayout) bindings[0]).setTag((Object) null);
    // Storing the binding under R.id.dataBinding lets data binding return this object when asked
    // for the binding of root.
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
        // 2 is a pending bit that only makes hasPendingBindings report work until the first executeBindings clears it.
        mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Id 10 is the view model variable; any other id returns false, so the caller learns this
    // binding does not hold it.
    if (variableId == 10) {
      setViewModel((TrimVideoViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public void setViewModel(TrimVideoViewModel ViewModel) {
  }
}
