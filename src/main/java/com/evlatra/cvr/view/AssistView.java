/*
 * White overlay with an AssistFigure centred in it. show makes it opaque at once, and hide fades
 * it out over 350 ms, both using the one animator taken from animate() at construction.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

public class AssistView extends RelativeLayout {

    private static final int WC = LayoutParams.WRAP_CONTENT;
    private ViewPropertyAnimator animator;

    public AssistView(Context context) {
        super(context);
        initChildren();
    }

    public void show() {
        // Cancelling first stops a running fade, so the new alpha target and duration start from
        // the current value.
        animator.cancel();
        animator.setDuration(0);
        animator.alpha(1f);
        animator.start();
    }

    public void hide() {
        animator.cancel();
        animator.setDuration(350);
        animator.alpha(0f);
        animator.start();
    }

    private void initChildren() {
        animator = animate();
        addFigure(this);
        setBackgroundColor(0xFFFFFFFF);
    }

    private void addFigure(RelativeLayout parent) {
        AssistFigure figure = new AssistFigure(getContext());
        parent.addView(figure, WC, WC);
        {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) figure.getLayoutParams();
            param.addRule(CENTER_IN_PARENT);
        }
    }

}
