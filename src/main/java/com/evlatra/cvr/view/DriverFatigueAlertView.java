/*
 * Five-way selector laid out as two equal-weight vertical stacks: LEFT over LEFT_BOTTOM on the
 * left, and TOP, CENTER and BOTTOM on the right, with transparent spacers between. All five
 * buttons share one list, so a tap or setCurrentPosition stores the chosen ordinal in position,
 * enables that button and disables the other four across both stacks. The three-caption setLabels
 * hides the BOTTOM button and its line, and the five-caption form shows them again.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DriverFatigueAlertView extends LinearLayout {

    private static final int MP = LayoutParams.MATCH_PARENT;
    private static final int WC = LayoutParams.WRAP_CONTENT;

    private LabelButton btnLeft, btnLeft2, btnTop, btnCenter, btnBottom;
    /**
     * Kept so setLabels can hide or show it together with btnBottom; no other line is referenced
     * after creation.
     */
    private View lineBottom;
    private List<LabelButton> btnList = new ArrayList<>();

    /**
     * Starts at 0, which is LEFT, but no button is styled until setCurrentPosition or a tap.
     */
    private int position;

    public DriverFatigueAlertView(Context context) {
        super(context);
        initChildren();
    }

    /**
     * Values are enum ordinals, so 3 selects CENTER; an index matching no button disables all five
     * but is still stored.
     */
    public void setCurrentPosition(int position) {
        this.setCurrentButton(position);
    }

    public int getCurrentPosition() {
        return position;
    }

    /**
     * Leaves btnLeft2's caption and visibility as they are.
     */
    public void setLabels(CharSequence left, CharSequence top, CharSequence center) {
        btnLeft.setText(left);
        btnTop.setText(top);
        btnCenter.setText(center);
        btnBottom.setVisibility(View.GONE);
        lineBottom.setVisibility(View.GONE);
    }

    public void setLabels(CharSequence left, CharSequence LeftBottom, CharSequence top, CharSequence center, CharSequence bottom) {
        btnLeft.setText(left);
        btnLeft2.setText(LeftBottom);
        btnTop.setText(top);
        btnCenter.setText(center);
        btnBottom.setText(bottom);
        btnBottom.setVisibility(View.VISIBLE);
        lineBottom.setVisibility(View.VISIBLE);
    }

    private void initChildren() {
        addStackLeft(this);
        addSplit(this);
        addStackRight(this);
    }

    private void addStackLeft(LinearLayout parent) {
        LinearLayout stack = addStack(parent);
        addButtonLeft(stack);
    }

    private void addStackRight(LinearLayout parent) {
        LinearLayout stack = addStack(parent);
        addButtonTop(stack);
        addLineTop(stack);
        addButtonCenter(stack);
        addLineBottom(stack);
        addButtonBottom(stack);
    }

    /**
     * Builds the whole left stack: two buttons with a spacer line between them.
     */
    private void addButtonLeft(LinearLayout parent) {
        this.btnLeft = addLabelButton(parent, Choice.LEFT);
        addLineTop(parent);
        this.btnLeft2 =  addLabelButton(parent, Choice.LEFT_BOTTOM);
    }

    private void addButtonTop(LinearLayout parent) {
        this.btnTop = addLabelButton(parent, Choice.TOP);
    }

    private void addButtonCenter(LinearLayout parent) {
        this.btnCenter = addLabelButton(parent, Choice.CENTER);
    }

    private void addButtonBottom(LinearLayout parent) {
        this.btnBottom = addLabelButton(parent, Choice.BOTTOM);
    }

    /**
     * The returned view is dropped; only the bottom line is stored.
     */
    private void addLineTop(LinearLayout parent) {
        addLine(parent);
    }

    private void addLineBottom(LinearLayout parent) {
        lineBottom =  addLine(parent);
    }

    private LabelButton addLabelButton(LinearLayout parent, Choice uid) {
        LabelButton label = new LabelButton(getContext());
        {
            label.setOnTapListener(onTap);
            label.setUID(uid.ordinal());
            label.setText(uid.name());
        }
        parent.addView(label, MP, WC);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) label.getLayoutParams();
            param.weight = 1;
        }
        // Both stacks feed this one list, which is why a selection on one side clears the other.
        btnList.add(label);
        return label;
    }

    /**
     * Both stacks get weight 1, so with an exact parent width each gets about half.
     */
    private LinearLayout addStack(LinearLayout parent) {
        LinearLayout stack = new LinearLayout(getContext());
        stack.setOrientation(LinearLayout.VERTICAL);
        parent.addView(stack, MP, WC);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) stack.getLayoutParams();
            param.weight = 1;
        }
        return stack;
    }

    private View addLine(LinearLayout parent) {
        View line = new View(getContext());
        // Colour 0 is transparent, so lines and the split are gaps, not visible rules.
        line.setBackgroundColor(0);
        parent.addView(line, MP, 1);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) line.getLayoutParams();
            param.topMargin = param.bottomMargin = size(2);
        }
        return line;
    }

    private void addSplit(LinearLayout parent) {
        View split = new View(getContext());
        split.setBackgroundColor(0);
        parent.addView(split, 1, MP);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) split.getLayoutParams();
            param.leftMargin = param.rightMargin = size(2);
        }
    }

    private void setCurrentButton(int uid) {
        this.position = uid;
        refreshButtons(uid);
    }

    private void refreshButtons(int uid) {
        for (LabelButton button : btnList) {
            if (button.getUID() == uid) button.setEnabled();
            else button.setDisabled();
        }
    }

    /**
     * Created with the fields before the constructor body calls initChildren, so addLabelButton
     * never attaches a null listener.
     */
    private View.OnClickListener onTap = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setCurrentButton(getUID(view));
        }

        // Relies on LabelButton.setUID storing the ordinal as the view id.
        private int getUID(View view) {
            return view.getId();
        }
    };

    /**
     * Converts dp to pixels with rounding: size(2) is 5 px at density 2.625, because 5.25 rounds
     * down.
     */
    private int size(int dp) {
        return Math.round(getContext().getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Declaration order fixes the ordinals LEFT 0 through BOTTOM 4 used as stored positions.
     */
    private enum Choice {
        LEFT,
        LEFT_BOTTOM,
        TOP,
        CENTER,
        BOTTOM,
    }

}
