/*
 * Light-grey container that holds one AcceptView stretched to fill it. Text, tap handling and
 * enabled state are all forwarded to that child, so callers never reach it directly.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evlatra.cvr.data.Colors;

public class AcceptButton extends LinearLayout {

    private static final int MP = LayoutParams.MATCH_PARENT;

    private AcceptView acceptView;
    private Colors colors = new Colors(0xFFEEEEEE);

    public AcceptButton(Context context) {
        super(context);
        initChildren();
    }

    public void setText(CharSequence text) {
        acceptView.setText(text);
    }

    public void setOnTapListener(OnClickListener onTap) {
        acceptView.setOnClickListener(onTap);
    }

    /**
     * Enabled state is shown only by recolouring the child through its own setEnabled or
     * setDisabled methods.
     */
    @Override public void setEnabled(boolean enabled) {
        if (enabled) acceptView.setEnabled();
        else acceptView.setDisabled();
    }

    private void initChildren() {
        setBackgroundColor(colors.primary);
        addNoticeView(this);
    }

    private void addNoticeView(LinearLayout parent) {
        acceptView = new AcceptView(getContext());
        parent.addView(acceptView, MP, MP);
    }

}
