/*
 * Declares the typed view references of the trim-video screen and the abstract view model setter
 * that concrete bindings implement. inflate builds the layout through data binding and returns the
 * binding created for it. A concrete binding's constructor passes its mapped views here, in this
 * constructor's parameter order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.evlatra.cvr.R;
import com.evlatra.cvr.view.TrimVideoView;

import app.browser.TrimVideoViewModel;

import org.videolan.libvlc.util.VLCVideoLayout;

public abstract class TrimVideoLayoutBinding extends ViewDataBinding {
  public static final int DEFAULT_STATE;

  public final MaterialButton button10s;

  public final MaterialButton button20s;

  public final MaterialButton button30s;

  public final TextView cancelButton;

  public final ImageView playButton;

  public final TextView trimButton;

  public final LinearLayout optionPanel;

  public final RecyclerView recyclerView;

  public final TrimVideoView trimVideoView;

  public final FrameLayout trimLayout;

  public final VLCVideoLayout vlcLayout;

  static {
    DEFAULT_STATE = 0;
  }

  /**
   * Parameters are positional, so a subclass must pass each view in exactly this order. Several
   * share a type, such as the three MaterialButtons, so a swap would compile but wire the wrong
   * view.
   */
  public TrimVideoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton button10s, MaterialButton button20s, MaterialButton button30s,
      TextView cancelButton, ImageView playButton, TextView trimButton,
      LinearLayout optionPanel, RecyclerView recyclerView, TrimVideoView trimVideoView,
      FrameLayout trimLayout, FrameLayout videoInfoLayout, VLCVideoLayout vlcLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button10s = button10s;
    this.button20s = button20s;
    this.button30s = button30s;
    this.cancelButton = cancelButton;
    this.playButton = playButton;
    this.trimButton = trimButton;
    this.optionPanel = optionPanel;
    this.recyclerView = recyclerView;
    this.trimVideoView = trimVideoView;
    this.trimLayout = trimLayout;
    this.vlcLayout = vlcLayout;
  }

  /**
   * Inflates fragment_trim_video with the default binding component. When attachToRoot is false,
   * root only supplies layout parameters and the view is not added to it.
   */
  public static TrimVideoLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_trim_video, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Concrete bindings route setVariable id 10 here.
   */
  public abstract void setViewModel(TrimVideoViewModel viewModel);
}
