/*
 * Declares the views and the view model field shared by the full and compact player bindings. Each
 * subclass maps its own layout, passes the views to this constructor and implements setViewModel
 * to store the model and request a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.browser.PlayerViewModel;

import org.videolan.libvlc.util.VLCVideoLayout;

public abstract class VideoPlayerLayoutBinding extends ViewDataBinding {
  public static final int DEFAULT_STATE;

  /**
   * Written by the subclasses' setViewModel and read at bind and click time; it may be null, which
   * both paths check.
   */
  public PlayerViewModel mViewModel;

  public final ImageView backButton;

  public final ImageView deleteButton;

  public final ImageView downloadButton;

  public final ImageView forwardButton;

  public final ImageView playButton;

  public final ImageView rewindButton;

  public final ImageView shareButton;

  /**
   * Null when built by the compact player binding, whose layout has no trim button.
   */
  public final ImageView trimButton;

  public final LinearLayout controlPanel;

  public final SeekBar progressBar;

  public final TextView dateText;

  public final TextView nameText;

  public final TextView infoText;

  public final TextView sizeText;

  public final FrameLayout videoInfoLayout;

  public final VLCVideoLayout vlcLayout;

  static {
    DEFAULT_STATE = 0;
  }

  /**
   * Subclasses pass 5 as the local field count and the views in this order. Eight ImageViews and
   * four TextViews share types, so an argument swap would compile yet wire the wrong view.
   */
  public VideoPlayerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, ImageView deleteButton, ImageView downloadButton,
      ImageView forwardButton, ImageView playButton, ImageView rewindButton,
      ImageView shareButton, ImageView trimButton, LinearLayout controlPanel,
      SeekBar progressBar, TextView dateText, TextView nameText, TextView infoText,
      TextView sizeText, FrameLayout videoInfoLayout, VLCVideoLayout vlcLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.deleteButton = deleteButton;
    this.downloadButton = downloadButton;
    this.forwardButton = forwardButton;
    this.playButton = playButton;
    this.rewindButton = rewindButton;
    this.shareButton = shareButton;
    this.trimButton = trimButton;
    this.controlPanel = controlPanel;
    this.progressBar = progressBar;
    this.dateText = dateText;
    this.nameText = nameText;
    this.infoText = infoText;
    this.sizeText = sizeText;
    this.videoInfoLayout = videoInfoLayout;
    this.vlcLayout = vlcLayout;
  }

  /**
   * Setting the model is what starts observation of its LiveData on the next pass.
   */
  public abstract void setViewModel(PlayerViewModel viewModel);
}
