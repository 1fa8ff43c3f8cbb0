/*
 * Binds a file entry, a selected flag and a selection-mode flag to a selectable file row. Setters
 * store the value, set a dirtyFlags bit (0x1 selected, 0x2 selection mode, 0x4 entry, 0x8 full
 * refresh) and request a rebind. executeBindings reads and clears the bits under the lock and
 * updates only the views whose inputs changed. The entry supplies the name, the formatted byte
 * size and its own selected flag, which colours the row and picks the indicator image.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.evlatra.cvr.R;
import app.device.ThumbnailLoader2;
import app.settings2.ByteSizeFormatter;
import kotlin.jvm.internal.Intrinsics;
import app.media.FileEntry;

public class SelectableFileItemBindingImpl extends FileItemBinding {

    public SelectableFileItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private SelectableFileItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes badge, slot 0 rootLayout, slot 2 indicator, slot 4 sizeText and slot 3
        // nameText, matching the base constructor's parameter order.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (LinearLayout) bindings[0], (ImageView) bindings[2], (TextView) bindings[4], (TextView) bindings[3]);
        this.badge.setTag(null);
        this.rootLayout.setTag(null);
        this.indicator.setTag(null);
        this.sizeText.setTag(null);
        this.nameText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Replaces the initializer's -1 with only the full-refresh bit, so the first pass
            // binds every view.
            this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public long dirtyFlags = -1L;

    @Override
    public void setSelected(boolean var) {
        this.selected = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x1L);
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public void setSelectionMode(boolean var) {
        this.selectionMode = var;
        synchronized (this) {
            this.dirtyFlags |= (long) (0x2L);
        }
        notifyPropertyChanged(5);
        requestRebind();
    }

    @Override
    public void setFileInfo(FileEntry var) {
        this.fileInfo = var;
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

    /**
     * Ids 1, 5 and 2 map to selected, selectionMode and fileInfo; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setSelected((Boolean) variable);
        } else if (variableId == 5) {
            setSelectionMode((Boolean) variable);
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0l;
        }

        boolean selected = this.selected;
        boolean entrySelected = false;
        boolean selectionMode = this.selectionMode;
        FileEntry fileInfo = this.fileInfo;

        String entrySize = null;
        String entryTitle = null;
        // With no entry, the size and name stay null, which clears both texts. entrySelected stays
        // false, which gives a transparent background and the unselected indicator image.
        if ((dirtyFlags & 0xeL) != 0) {
            if ((dirtyFlags & 0xcL) != 0 && fileInfo != null) {
                entrySize = ByteSizeFormatter.formatSize(fileInfo.size);
                entrySelected = fileInfo.selected;
                entryTitle = fileInfo.name;
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {
            // Reloads the badge image whenever the entry or the selection mode changes.
            ThumbnailLoader2.loadThumbnail(this.badge, fileInfo, selectionMode);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            LinearLayout layout = this.rootLayout;
            ThumbnailLoader2 loader = ThumbnailLoader2.Companion.getInstance();
            Intrinsics.checkNotNullParameter(layout, "view");
            // The row background switches between color_select and transparent, so deselecting an
            // entry needs a rebind to clear the highlight.
            layout.setBackgroundColor(layout.getResources().getColor(entrySelected ? R.color.color_select : R.color.transparent));
            ThumbnailLoader2.setSelectionIcon(this.indicator, entrySelected);
            TextViewBindingAdapter.setText(this.sizeText, entrySize);
            TextViewBindingAdapter.setText(this.nameText, entryTitle);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Mask 0x9 sets the indicator's visibility from the binding's selected flag, while its
            // image comes from the entry in the block above.
            ThumbnailLoader2.setVisible(this.indicator, selected);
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
