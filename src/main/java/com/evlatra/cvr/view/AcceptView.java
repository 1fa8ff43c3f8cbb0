/*
 * Ripple-wrapped horizontal row with an accept icon followed by a small-text title, built once in
 * the constructor so the icon sits left of the title. setEnabled and setDisabled only swap
 * colours: enabled paints the title black and tints the icon with colors.secondary, while disabled
 * paints both with colors.primary.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Colors;

public class AcceptView extends MaterialRippleLayout {

    private static final int MP = LayoutParams.MATCH_PARENT;
    private static final int WC = LayoutParams.WRAP_CONTENT;

    private LinearLayout layout;
    private ImageView icon;
    private TextView title;
    private Colors colors = new Colors(0xFF888888, 0xFFF44336);

    public AcceptView(Context context) {
        super(context);
        initChildren();
    }

    public void setText(CharSequence text) {
        title.setText(text);
    }

    /**
     * A no-argument overload, not View.setEnabled(boolean), so it changes colours only and leaves
     * the view's enabled flag and click handling untouched.
     */
    public void setEnabled() {
        title.setTextColor(0xFF000000);
        // SRC_IN keeps the icon's shape and replaces its pixel colour with the tint.
        icon.setColorFilter(colors.secondary, PorterDuff.Mode.SRC_IN);
    }

    public void setDisabled() {
        title.setTextColor(colors.primary);
        icon.setColorFilter(colors.primary, PorterDuff.Mode.SRC_IN);
    }

    private void initChildren() {
        layout = newToRipple(this);
        addIcon(layout);
        addTitle(layout);
    }

    private LinearLayout newToRipple(MaterialRippleLayout parent) {
        LinearLayout layout = new LinearLayout(getContext());
        parent.addView(layout, MP, WC);
        {
            int margin = getMargin(R.dimen.layout_margin);
            // The cast relies on the ripple layout giving its child FrameLayout parameters.
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // Integer division truncates: a layout_margin of 16 px gives top and bottom margins of
            // 10 and a right margin of 5.
            param.topMargin = param.bottomMargin = (margin * 2) / 3;
            param.rightMargin = margin / 3;
        }
        return layout;
    }

    private void addIcon(LinearLayout parent) {
        int margin = getMargin(R.dimen.layout_margin);
        icon = new ImageView(getContext());
        icon.setImageResource(R.mipmap.ic_action_accept);
        icon.setId(icon.getId());
        parent.addView(icon, WC, WC);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) icon.getLayoutParams();
            param.gravity = Gravity.CENTER_VERTICAL;
            param.rightMargin = param.leftMargin = margin / 3;
        }
    }

    private void addTitle(LinearLayout parent) {
        title = new TextView(getContext());
        title.setId(title.hashCode());
        title.setTextAppearance(getContext(), R.style.Base_TextAppearance_AppCompat_Small);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        parent.addView(title, MP, WC);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) title.getLayoutParams();
            param.gravity = Gravity.CENTER_VERTICAL;
        }
    }

    /**
     * Resource dimensions come back as float pixels and are rounded, so 10.5 becomes 11.
     */
    private int getMargin(int dimension) {
        return Math.round(getContext().getResources().getDimension(dimension));
    }

}
