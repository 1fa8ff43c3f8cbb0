/*
 * Holds the view references of a video list item and three binding variables: file entry, checked
 * and selected. Concrete bindings receive these through the abstract setters.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evlatra.cvr.view.SquareRelativeLayout;

import app.media.FileEntry;

public abstract class VideoItemBinding extends ViewDataBinding {
  public static final int DEFAULT_STATE;

  public FileEntry mFileInfo;

  public boolean mChecked;

  public boolean mSelected;

  public final ImageView cameraFileCamera;

  public final SquareRelativeLayout thumbnailLayout;

  public final ImageView videoThumbnailThumbnail;

  public final TextView videoThumbnailFileInfo;

  public final TextView videoThumbnailFileSize;

  static {
    DEFAULT_STATE = 0;
  }

  /**
   * Subclasses pass the mapped views in this exact order; two ImageViews and two TextViews share
   * types, so a swapped argument would still compile.
   */
  public VideoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cameraFileCamera, SquareRelativeLayout thumbnailLayout,
      ImageView videoThumbnailThumbnail, TextView videoThumbnailFileInfo,
      TextView videoThumbnailFileSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraFileCamera = cameraFileCamera;
    this.thumbnailLayout = thumbnailLayout;
    this.videoThumbnailThumbnail = videoThumbnailThumbnail;
    this.videoThumbnailFileInfo = videoThumbnailFileInfo;
    this.videoThumbnailFileSize = videoThumbnailFileSize;
  }

  /**
   * Each setter is left to the concrete binding, which decides how the value reaches the views.
   */
  public abstract void setChecked(boolean checked);

  public abstract void setFileInfo(FileEntry fileInfo);

  public abstract void setSelected(boolean selected);
}
