/*
 * Shows one line of text in a horizontally scrolling strip: a single right-aligned, italic, black
 * sans-serif TextView inside a HorizontalScrollView. setScrollWidth sets the text's minimum width
 * so the right alignment has room to act, and setScrollRight jumps to the right end.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.evlatra.cvr.R;

public class ScrollTextView extends HorizontalScrollView
{
    private TextView textView;

    public ScrollTextView(Context context)
    {
        super(context);
        initChildren();
    }

    public void setText(CharSequence text)
    {
        textView.setText(text);
    }

    public void setScrollWidth(int adjustWidth)
    {
        textView.setMinWidth(adjustWidth);
    }

    public void setScrollRight()
    {
        // fullScroll(FOCUS_RIGHT) scrolls to the far right, bringing the end of long text into
        // view.
        fullScroll(FOCUS_RIGHT);
    }

    private void initChildren()
    {
        addTextView(this);
    }

    private void addTextView(HorizontalScrollView parent)
    {
        textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.Base_TextAppearance_AppCompat_Small);
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.RIGHT);
        parent.addView(textView);
    }
}
