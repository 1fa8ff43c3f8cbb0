/*
 * Shows a toast with one of four stored texts when a button of the inherited four-button field is
 * tapped. setToasts keeps the texts in a list and attaches one shared click listener to all four
 * buttons. The listener takes the tapped view's id as the list index, ignores ids outside the
 * list, and shows the text with any trailing colon removed.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FieldToastView extends FieldView {
    private List<CharSequence> list = new ArrayList<>();
    private JustToast toast = new JustToast();

    public FieldToastView(Context context) {
        super(context);
    }

    //
    //  Initial Method
    //

    public void setToasts(CharSequence topLeft, CharSequence botLeft, CharSequence topRight, CharSequence botRight) {
        // The argument order fixes each text's index: 0 top-left, 1 bottom-left, 2 top-right, 3
        // bottom-right.
        list = Arrays.asList(topLeft, botLeft, topRight, botRight);

        btnTopLeft.setOnTapListener(onClick);
        btnBotLeft.setOnTapListener(onClick);
        btnTopRight.setOnTapListener(onClick);
        btnBotRight.setOnTapListener(onClick);
    }

    //
    //  Toast
    //

    private boolean hasToast(int index) {
        // Accepts only 0 to size minus 1; before setToasts the list is empty, so every id fails,
        // and View.NO_ID (-1) always fails.
        return -1 < index && index < list.size();
    }

    private void showToast(int index) {
        // A non-String CharSequence passed to setToasts is reduced to its plain characters.
        String text = list.get(index).toString();
        text = removeTitleSuffix(text);
        // A text of only ":" becomes empty here and shows nothing.
        if (text.isEmpty())
            return;

        toast.show(getContext(), text);
    }

    private String removeTitleSuffix(String text) {
        boolean endsWithColon = text.endsWith(":");
        // replaceFirst removes the first colon in the string, so "Speed:" becomes "Speed".
        return endsWithColon ? text.replaceFirst(":", "") : text;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int uid = v.getId();
            if (hasToast(uid))
                showToast(uid);
        }
    };

}
