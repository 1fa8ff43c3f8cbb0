package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * An image wrapped in a ripple so the icon shows touch feedback.
 */
public class IconView extends MaterialRippleLayout {
    private static final int MP = LayoutParams.MATCH_PARENT;
    private ImageView icon;

    public IconView(Context context) {
        super(context);
        initChildren();
    }

    //
    //  Set
    //

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setColor(int color) {
        // SRC_IN keeps the icon's alpha shape and paints it fully in the given color.
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    //
    //  Get
    //

    public ImageView getIcon() {
        return icon;
    }

    //
    //  Initial Method
    //

    private void initChildren() {
        addIcon(this);
    }

    private void addIcon(MaterialRippleLayout root) {
        icon = new ImageView(getContext());

        // CENTER_INSIDE only scales the icon down to fit, never up.
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        root.addView(icon, MP, MP);
    }
}
