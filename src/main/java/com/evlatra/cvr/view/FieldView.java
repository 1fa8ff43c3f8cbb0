/*
 * Lays out four label buttons as a two-by-two grid: a horizontal row holding a left vertical
 * stack, a 1 px transparent split, and a right vertical stack, each stack holding two buttons
 * around a 1 px transparent line. Everything is built in the constructor, so the protected button
 * fields are set before any subclass code runs after super(). Each button gets its Choice ordinal
 * as its UID and the Choice name as placeholder text until setLabels replaces it.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

public class FieldView extends LinearLayout {
    private static final int MP = LayoutParams.MATCH_PARENT;
    private static final int WC = LayoutParams.WRAP_CONTENT;
    /**
     * Protected so subclasses can attach listeners to the buttons.
     */
    protected LabelButton btnTopLeft;
    protected LabelButton btnBotLeft;
    protected LabelButton btnTopRight;
    protected LabelButton btnBotRight;

    public FieldView(Context context) {
        super(context);
        initChildren();
    }

    //
    //  Set
    //

    public void setLabels(CharSequence topLeft, CharSequence botLeft, CharSequence topRight, CharSequence botRight) {
        btnTopLeft.setText(topLeft);
        btnBotLeft.setText(botLeft);
        btnTopRight.setText(topRight);
        btnBotRight.setText(botRight);
    }

    //
    //  GUI Method
    //

    private void initChildren() {
        // The add order sets the left-to-right position: left stack, split, right stack.
        addStackLeft(this);
        addSplit(this);
        addStackRight(this);
    }

    private void addStackLeft(LinearLayout root) {
        LinearLayout stack = addStack(root);

        addButtonTopLeft(stack);
        addLine(stack);
        addButtonBotLeft(stack);
    }

    private void addStackRight(LinearLayout root) {
        LinearLayout split = addStack(root);

        addButtonTopRight(split);
        addLine(split);
        addButtonBotRight(split);
    }

    private void addButtonTopLeft(LinearLayout root) {
        btnTopLeft = addLabelButton(root, Choice.TOP_LEFT);
    }

    private void addButtonBotLeft(LinearLayout root) {
        btnBotLeft = addLabelButton(root, Choice.BOT_LEFT);
    }

    private void addButtonTopRight(LinearLayout root) {
        btnTopRight = addLabelButton(root, Choice.TOP_RIGHT);
    }

    private void addButtonBotRight(LinearLayout root) {
        btnBotRight = addLabelButton(root, Choice.BOT_RIGHT);
    }

    private LabelButton addLabelButton(LinearLayout root, Choice choice) {
        LabelButton btnLabels = new LabelButton(getContext());

        // Ordinals follow Choice's declaration order, so top-left is 0 and bottom-right is 3.
        btnLabels.setUID(choice.ordinal());
        // Shows the constant name, such as "TOP_LEFT", until setLabels is called.
        btnLabels.setText(choice.name());

        // Weight 1 on both buttons of a stack splits the stack's leftover height evenly between
        // them.
        root.addView(btnLabels, MP, WC);
        ((LinearLayout.LayoutParams) btnLabels.getLayoutParams()).weight = 1;
        return btnLabels;
    }

    private LinearLayout addStack(LinearLayout root) {
        LinearLayout stack = new LinearLayout(getContext());

        stack.setOrientation(VERTICAL);
        // Weight 1 on both stacks gives them equal shares of the row's width.
        root.addView(stack, MP, WC);
        ((LinearLayout.LayoutParams) stack.getLayoutParams()).weight = 1;
        return stack;
    }

    private void addLine(LinearLayout root) {
        View line = new View(getContext());

        line.setBackgroundColor(Color.TRANSPARENT);
        // The line is 1 raw pixel tall, not 1 dp, with 2 dp of margin above and below.
        root.addView(line, MP, 1);
        ((LinearLayout.LayoutParams) line.getLayoutParams()).topMargin
                = ((LinearLayout.LayoutParams) line.getLayoutParams()).bottomMargin = getSize(2);
    }

    private void addSplit(LinearLayout root) {
        View split = new View(getContext());

        split.setBackgroundColor(Color.TRANSPARENT);
        // The split is 1 raw pixel wide, with 2 dp of margin on each side.
        root.addView(split, 1, MP);
        ((LinearLayout.LayoutParams) split.getLayoutParams()).leftMargin
                = ((LinearLayout.LayoutParams) split.getLayoutParams()).rightMargin = getSize(2);
    }

    //
    //  Helper
    //

    private int getSize(int dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Converts dp to pixels and rounds, e.g. 2 dp at density 2.625 is 5.25, stored as 5 px.
        return Math.round(dp * metrics.density);
    }

    private enum Choice {
        TOP_LEFT,
        BOT_LEFT,
        TOP_RIGHT,
        BOT_RIGHT
    }
}
