/*
 * A ripple layout holding a RelativeLayout with a centered title of up to three lines. The inner
 * RelativeLayout's view id serves as the UID: setUID writes it and getUID reads it back.
 * setEnabled and setDisabled swap the title colour between the primary and secondary values of a
 * Colors built from black.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Colors;

public class LabelView extends MaterialRippleLayout {
    private static final int MP = LayoutParams.MATCH_PARENT;
    private static final int WC = LayoutParams.WRAP_CONTENT;
    private RelativeLayout layout;
    private TextView title;

    private Colors colors = new Colors(Color.BLACK);

    public LabelView(Context context) {
        super(context);
        initChildren();
    }

    //
    //  Set-Get
    //

    public int getUID() {
        // Reads the id of the inner layout, so it is View.NO_ID (-1) until setUID is called.
        return layout.getId();
    }

    public void setUID(int uid) {
        layout.setId(uid);
    }

    public void setText(CharSequence text) {
        title.setText(text);
    }

    //
    //  Set-State Method
    //

    public void setEnabled() {
        title.setTextColor(colors.primary);
    }

    public void setDisabled() {
        title.setTextColor(colors.secondary);
    }

    //
    //  Initial Method
    //

    private void initChildren() {
        layout = newToRipple(this);
        addTitle(layout);
    }

    private RelativeLayout newToRipple(MaterialRippleLayout root) {
        RelativeLayout layout = new RelativeLayout(getContext());
        // The layout is added before its params are read, since they exist only after addView.
        // Because the ripple layout is a FrameLayout, the cast to FrameLayout.LayoutParams below
        // holds.
        root.addView(layout, MP, WC);

        int padding   = getMargin(R.dimen.layout_margin);
        // Integer arithmetic: a 16 px margin gives 32 / 3 = 10 px above and below.
        int vertical = padding * 2 / 3;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        params.topMargin    = params.bottomMargin = vertical;

        return layout;
    }

    private void addTitle(RelativeLayout layout) {
        title = new TextView(getContext());
        title.setId(title.hashCode());

        title.setTextAppearance(getContext(), R.style.Base_TextAppearance_AppCompat_Small);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(colors.primary);

        // Text longer than three lines is cut off at the third line.
        title.setMaxLines(3);
        layout.addView(title, MP, WC);
    }

    //
    //  Helper
    //

    private int getMargin(int dimensionId) {
        Resources resource = getContext().getResources();
        // getDimension already returns pixels as a float; rounding turns it into whole pixels.
        return Math.round(resource.getDimension(dimensionId));
    }

}
