/*
 * Binds one file entry and two flags to the views of a list row. Each setter stores its value,
 * sets a bit in dirtyFlags and requests a rebind. executeBindings then reads and clears the bits
 * under the lock and updates only the views whose inputs changed. The bits are 0x1 selected, 0x2
 * checked, 0x4 entry and 0x8 full refresh; construction and invalidateAll set the full-refresh
 * bit, so every view is bound.
 */
package app.binding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.evlatra.cvr.R;
import com.evlatra.cvr.view.SquareRelativeLayout;
import app.device.ThumbnailLoader2;
import kotlin.jvm.internal.Intrinsics;
import app.media.FileEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileItemBindingImpl extends VideoItemBinding {

    public FileItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, null));
    }

    private FileItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1, 0, 6, 5 and 4 go to the superclass, and slots 2, 3 and 7 fill the container,
        // icon and divider fields below.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (SquareRelativeLayout) bindings[0], (ImageView) bindings[6], (TextView) bindings[5], (TextView) bindings[4]);
        this.cameraFileCamera.setTag(null);
        this.thumbnailLayout.setTag(null);
        LinearLayout newRoot = (LinearLayout) bindings[2];
        this.container = newRoot;
        newRoot.setTag(null);
        ImageView imageView = (ImageView) bindings[3];
        this.icon = imageView;
        imageView.setTag(null);
        this.divider = (View) bindings[7];
        this.divider.setTag(null);
        this.videoThumbnailThumbnail.setTag(null);
        this.videoThumbnailFileInfo.setTag(null);
        this.videoThumbnailFileSize.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Overwrites the -1 from the field initializer with only the full-refresh bit, so the
        // first pass runs every branch.
        synchronized (this) {
            this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public final LinearLayout container;

    public final ImageView icon;

    public final View divider;

    public long dirtyFlags = -1L;

    @Override
    public void setSelected(boolean var) {
        this.mSelected = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x1L);
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public void setChecked(boolean var) {
        this.mChecked = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x2L);
        }
        notifyPropertyChanged(5);
        requestRebind();
    }

    @Override
    public void setFileInfo(FileEntry var) {
        this.mFileInfo = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x4l);
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setSelected((Boolean) variable);
        } else if (variableId == 5) {
            setChecked((Boolean) variable);
        } else if (variableId == 2) {
            setFileInfo((FileEntry) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The snapshot and the clear happen in one locked step. A setter that runs during the pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0l;
        }
        boolean checked = this.mChecked;
        boolean selected = this.mSelected;
        FileEntry fileInfo = this.mFileInfo;

        String entryTitle = null;
        String entrySize = null;
        boolean selectedCheckVisible = false;
        boolean containerVisible = false;

        // Mask 0xe (checked, entry or full refresh) guards the thumbnail load. The inner mask 0xc
        // (entry or full refresh) guards the values derived from the entry, and those values are
        // applied below under the same 0xc test.
        if ((dirtyFlags & 0xeL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                if (fileInfo != null) {
                    // The size view is given the entry's last-modified time as hours and minutes
                    // in the default time zone; for example, a file modified at 14:05 shows
                    // "14:05".
                    entrySize = new SimpleDateFormat("HH:mm").format(new Date(fileInfo.getLastModified()));
                    Intrinsics.checkNotNullExpressionValue(entrySize, "format.format(Date(getLastModified()))");
                    selectedCheckVisible = fileInfo.selected;
                    entryTitle = fileInfo.name;
                }
                // entries of type 2 hide the container
                containerVisible = fileInfo == null || fileInfo.type != 2;
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {
            ThumbnailLoader2.loadThumbnail(this.cameraFileCamera, fileInfo, checked);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            ThumbnailLoader2.setVisible(this.container, containerVisible);
            ImageView typeIcon = this.icon;
            Intrinsics.checkNotNullParameter(typeIcon, "imageView");
            Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
            int type = fileInfo.type;
            int iconVisibility;
            // Type 0 shows the normal-video drawable and type 1 the emergency-video drawable. Any
            // other type hides the icon with GONE, so it takes no space.
            if (type == 0) {
                Context context = typeIcon.getContext();
                typeIcon.setImageDrawable(context.getDrawable(R.drawable.icon_normalvideo));
                iconVisibility = View.VISIBLE;
            } else if (type != 1) {
                iconVisibility = View.GONE;
            } else {
                Context context = typeIcon.getContext();
                typeIcon.setImageDrawable(context.getDrawable(R.drawable.icon_emergencyvideo));
                iconVisibility = View.VISIBLE;
            }
            typeIcon.setVisibility(iconVisibility);
            // The entry's own selected flag drives the divider and the selection icon, not the
            // binding's selected variable.
            ThumbnailLoader2.setVisible(this.divider, selectedCheckVisible);
            ThumbnailLoader2.setSelectionIcon(this.videoThumbnailThumbnail, selectedCheckVisible);
            TextViewBindingAdapter.setText(this.videoThumbnailFileInfo, entryTitle);
            TextViewBindingAdapter.setText(this.videoThumbnailFileSize, entrySize);
        }
        // Mask 0x9 (selected or full refresh) sets only the visibility of the selection view; the
        // block above chose its image.
        if ((dirtyFlags & 0x9L) != 0) {
            ThumbnailLoader2.setVisible(this.videoThumbnailThumbnail, selected);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
