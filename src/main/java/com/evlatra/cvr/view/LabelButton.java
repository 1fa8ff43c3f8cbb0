/*
 * A coloured background container around one LabelView. UID, text and the click listener are all
 * passed through to that label. setEnabled and setDisabled switch both the label's text colour and
 * this background between the primary and secondary values of a Colors built from light grey.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.evlatra.cvr.data.Colors;

public class LabelButton extends LinearLayout {
    private static final int MP = LayoutParams.MATCH_PARENT;
    private LabelView labelView;

    private Colors colors = new Colors(0xFFEEEEEE);

    public LabelButton(Context context) {
        super(context);
        initChildren();
    }

    //
    //  Initial Method
    //

    private void initChildren() {
        // Starts in the enabled look, the same background setEnabled restores.
        setBackgroundColor(colors.primary);
        addLabelView(this);
    }

    private void addLabelView(LinearLayout root) {
        labelView = new LabelView(getContext());
        root.addView(labelView, MP, MP);
    }

    //
    //  Set-Get
    //

    public int getUID() {
        return labelView.getUID();
    }

    /**
     * The value ends up as the id of the label's inner layout, not the id of this view.
     */
    public void setUID(int uid) {
        labelView.setUID(uid);
    }

    public void setText(CharSequence text) {
        labelView.setText(text);
    }

    public void setOnTapListener(OnClickListener onClick) {
        // The listener sits on the LabelView, so the view passed to onClick is the label, not this
        // button.
        labelView.setOnClickListener(onClick);
    }

    //
    //  Set-State Method
    //

    public void setEnabled() {
        labelView.setEnabled();
        setBackgroundColor(colors.primary);
    }

    public void setDisabled() {
        labelView.setDisabled();
        setBackgroundColor(colors.secondary);
    }

    //
    //  GUI Method
    //

    public void setLabelVisibility(int visibility) {
        labelView.setVisibility(visibility);
    }
}
