/*
 * Lays out its children like a RelativeLayout but is measured as a square, with the width's
 * measure spec also used for the height.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;

public final class SquareRelativeLayout extends RelativeLayout {
    /**
     * Only the two-argument constructor exists, so the view is meant to be inflated from XML, and
     * a null AttributeSet is rejected.
     */
    public SquareRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    // Height follows the width spec to keep the layout square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
