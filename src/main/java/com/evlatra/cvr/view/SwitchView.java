/*
 * Four-way selector laid out as two side-by-side columns: a LEFT button on one side and a stack of
 * TOP, CENTER and BOTTOM buttons on the other, divided by thin transparent spacers. Choices are
 * identified by enum ordinal, from LEFT 0 to BOTTOM 3. Taps and setCurrentPosition both go through
 * setCurrentButton, which stores the index and highlights the matching button. The three-label
 * setLabels hides the bottom button and the spacer above it, leaving a three-way choice; the
 * four-label form shows them again.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SwitchView extends LinearLayout
{
    private enum Choice { LEFT, TOP, CENTER, BOTTOM };

    /**
     * Selected ordinal, 0 (LEFT) until set. Hiding the bottom button does not change it, so a
     * stored 3 stays selected while that button is invisible.
     */
    private int position;

    private LabelButton btnLeft;
    private LabelButton btnTop;
    private LabelButton btnCenter;
    private LabelButton btnBottom;
    /**
     * Only the lower spacer is kept, because it is the one hidden with the bottom button; the
     * upper spacer is not referenced after creation.
     */
    private View lineBottom;

    private List<LabelButton> btnList = new ArrayList<>();

    private static final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
    private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

    public SwitchView(Context context)
    {
        super(context);
        initChildren();
    }

    /**
     * Accepts any int; a value other than 0 to 3 is stored and dims every button.
     */
    public void setCurrentPosition(int position)
    {
        setCurrentButton(position);
    }

    public int getCurrentPosition()
    {
        return position;
    }

    public void setLabels(CharSequence left, CharSequence top, CharSequence center)
    {
        btnLeft.setText(left);
        btnTop.setText(top);
        btnCenter.setText(center);
        btnBottom.setVisibility(GONE);
        lineBottom.setVisibility(GONE);
    }

    public void setLabels(CharSequence left, CharSequence top, CharSequence center,
                          CharSequence bottom)
    {
        btnLeft.setText(left);
        btnTop.setText(top);
        btnCenter.setText(center);
        btnBottom.setText(bottom);
        btnBottom.setVisibility(VISIBLE);
        lineBottom.setVisibility(VISIBLE);
    }

    private void initChildren()
    {
        // Left column, then a 1 px gap, then the right column; both columns have weight 1.
        addStackLeft(this);
        addSplit(this);
        addStackRight(this);
    }

    private void addStackLeft(LinearLayout parent)
    {
        LinearLayout stack = addStack(parent);
        addButtonLeft(stack);
    }

    /**
     * Top to bottom: TOP, spacer, CENTER, spacer, BOTTOM; the second spacer is stored so it can be
     * hidden along with BOTTOM.
     */
    private void addStackRight(LinearLayout parent)
    {
        LinearLayout stack = addStack(parent);
        addButtonTop(stack);
        addLineTop(stack);
        addButtonCenter(stack);
        addLineBottom(stack);
        addButtonBottom(stack);
    }

    private void addButtonLeft(LinearLayout parent)
    {
        btnLeft = addLabelButton(parent, Choice.LEFT);
    }

    private void addButtonTop(LinearLayout parent)
    {
        btnTop = addLabelButton(parent, Choice.TOP);
    }

    private void addButtonCenter(LinearLayout parent)
    {
        btnCenter = addLabelButton(parent, Choice.CENTER);
    }

    private void addButtonBottom(LinearLayout parent)
    {
        btnBottom = addLabelButton(parent, Choice.BOTTOM);
    }

    private void addLineTop(LinearLayout parent)
    {
        addLine(parent);
    }

    private void addLineBottom(LinearLayout parent)
    {
        lineBottom = addLine(parent);
    }

    private LabelButton addLabelButton(LinearLayout parent, Choice choice)
    {
        LabelButton button = new LabelButton(getContext());
        button.setOnTapListener(onTap);
        button.setUID(choice.ordinal());
        // The UID is the ordinal; the enum name is shown until setLabels replaces it.
        button.setText(choice.name());

        parent.addView(button, MP, WC);
        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)
                button.getLayoutParams();
        lparams.weight = 1;

        btnList.add(button);
        return button;
    }

    private LinearLayout addStack(LinearLayout parent)
    {
        LinearLayout stack = new LinearLayout(getContext());
        stack.setOrientation(LinearLayout.VERTICAL);
        parent.addView(stack, MP, WC);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                stack.getLayoutParams();
        lp.weight = 1;

        return stack;
    }

    private View addLine(LinearLayout parent)
    {
        View view = new View(getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        // Horizontal spacer 1 px tall and transparent, with 2 dp above and below.
        parent.addView(view, MP, 1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                view.getLayoutParams();
        lp.topMargin = lp.bottomMargin = getSize(2);

        return view;
    }

    private void addSplit(LinearLayout parent)
    {
        View view = new View(getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        // Vertical gap between the columns: 1 px wide and transparent, with 2 dp margins left and
        // right.
        parent.addView(view, 1, MP);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.leftMargin = lp.rightMargin = getSize(2);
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
     * The button whose UID equals position is enabled and the others are disabled.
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
     * Converts dp to pixels: density 3.0 times 2 dp gives 6.
     */
    private int getSize(int dp)
    {
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = Math.round(density * dp);

        return size;
    }
}
