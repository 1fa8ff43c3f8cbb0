/*
 * Card view that always lays out as a square, with the side length taken from the width it is
 * offered.
 */
package com.evlatra.cvr.browse;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class MyCardView extends CardView {

    public MyCardView(Context context) {
        super(context);
    }

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // First pass only records the default width the parent allows; the height result is
        // replaced in the next step.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec));

        // square card: height follows the measured width
        final int exactlyWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);

        // Measuring again with the width as both exact specs makes the card and its children agree
        // on a square; 320 px wide gives 320 by 320.
        super.onMeasure(exactlyWidth, exactlyWidth);
    }
}
