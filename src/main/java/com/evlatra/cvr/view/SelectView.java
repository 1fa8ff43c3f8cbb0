/*
 * Row of up to three mutually exclusive label buttons, LEFT, CENTER and RIGHT, separated by thin
 * transparent gaps. The selected index is the enum ordinal of the chosen button. Taps and
 * setCurrentPosition both go through setCurrentButton, which stores the index and re-highlights
 * the buttons. The two-label setLabels turns the row into a two-way choice by hiding the right
 * button and the gap before it, and the three-label form shows them again.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectView extends LinearLayout
{
    private enum Choice { LEFT, CENTER, RIGHT }

    /**
     * Selected ordinal: 0 left, 1 center, 2 right. It holds 0 until set and is not reset when the
     * right button is hidden.
     */
    private int position;

    private LabelButton btnLeft;
    private LabelButton btnCenter;
    private LabelButton btnRight;
    private View splitLeft;
    private View splitRight;

    /**
     * All three buttons in creation order, including the right one while it is hidden.
     */
    private List<LabelButton> btnList = new ArrayList<>();

    private static final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
    private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

    public SelectView(Context context)
    {
        super(context);
        initChildren();
    }

    /**
     * No range check: a value outside 0 to 2 is stored and leaves every button dimmed.
     */
    public void setCurrentPosition(int position)
    {
        setCurrentButton(position);
    }

    public int getCurrentPosition()
    {
        return position;
    }

    public void setLabels(CharSequence left, CharSequence center)
    {
        btnLeft.setText(left);
        btnCenter.setText(center);
        btnRight.setVisibility(GONE);
        splitRight.setVisibility(GONE);
    }

    public void setLabels(CharSequence left, CharSequence center,
                          CharSequence right)
    {
        btnLeft.setText(left);
        btnCenter.setText(center);
        btnRight.setText(right);
        btnRight.setVisibility(VISIBLE);
        splitRight.setVisibility(VISIBLE);
    }

    private void initChildren()
    {
        // Call order fixes the on-screen order: left button, gap, center button, gap, right
        // button.
        addButtonLeft(this);
        addSplitLeft(this);
        addButtonCenter(this);
        addSplitRight(this);
        addButtonRight(this);
    }

    private void addButtonLeft(LinearLayout parent)
    {
        btnLeft = addLabelButton(parent, Choice.LEFT);
    }

    private void addButtonCenter(LinearLayout parent)
    {
        btnCenter = addLabelButton(parent, Choice.CENTER);
    }

    private void addButtonRight(LinearLayout parent)
    {
        btnRight = addLabelButton(parent, Choice.RIGHT);
    }

    private void addSplitLeft(LinearLayout parent)
    {
        splitLeft = addSplit(parent);
    }

    private void addSplitRight(LinearLayout parent)
    {
        splitRight = addSplit(parent);
    }

    private LabelButton addLabelButton(LinearLayout parent, Choice choice)
    {
        LabelButton button = new LabelButton(getContext());
        button.setOnTapListener(onTap);
        button.setUID(choice.ordinal());
        button.setText(choice.name());

        parent.addView(button, MP, WC);
        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)
                button.getLayoutParams();
        // Weight 1 on each button, so the visible buttons are weighted equally along the row.
        lparams.weight = 1;

        btnList.add(button);
        return button;
    }

    private View addSplit(LinearLayout parent)
    {
        View view = new View(getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        // The gap is 1 px wide and transparent, with 2 dp margins on either side, so it spaces
        // buttons without drawing a visible line.
        parent.addView(view, 1, MP);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.leftMargin = lp.rightMargin = getSize(2);

        return view;
    }

    private View.OnClickListener onTap = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            setCurrentButton(getUID(view));
        }

        private int getUID(View view)
        {
            return view.getId();
        }
    };

    private void setCurrentButton(int position)
    {
        this.position = position;

        refreshButtons(position);
    }

    /**
     * Compares each button's UID with position: the match gets setEnabled and the rest get
     * setDisabled.
     */
    private void refreshButtons(int position)
    {
        for (LabelButton item : btnList)
        {
            if (item.getUID() == position)
            {
                item.setEnabled();
            }
            else
            {
                item.setDisabled();
            }
        }
    }

    /**
     * Converts dp to pixels, rounded: 2 dp at density 1.5 gives 3.
     */
    private int getSize(int dp)
    {
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = Math.round(density * dp);

        return size;
    }
}
