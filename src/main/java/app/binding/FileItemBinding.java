/*
 * Declares the data-binding base for a file list row. It holds three bound variables, a selected
 * flag, a selection-mode flag and a file entry, whose setters a concrete subclass implements, plus
 * final references to the row's views, which are fixed once at construction.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.media.FileEntry;

public abstract class FileItemBinding extends ViewDataBinding {

    public boolean selected;

    public boolean selectionMode;

    public FileEntry fileInfo;

    public final LinearLayout rootLayout;
    public final TextView sizeText;
    public final TextView nameText;
    public final ImageView indicator;
    public final ImageView badge;
    public static final int DEFAULT_VARIANT = 0;

    /**
     * Stores the views the subclass found in the inflated layout, and iconView becomes badge.
     * localFieldCount goes to the base class as the number of observable slots the subclass
     * registers.
     */
    protected FileItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView iconView, LinearLayout rootLayout,
            ImageView indicator, TextView sizeText, TextView nameText) {
        super(bindingComponent, root, localFieldCount);
        this.badge = iconView;
        this.rootLayout = rootLayout;
        this.indicator = indicator;
        this.sizeText = sizeText;
        this.nameText = nameText;
    }

    public abstract void setSelected(boolean var);

    public abstract void setSelectionMode(boolean var);

    public abstract void setFileInfo(FileEntry var);

}
