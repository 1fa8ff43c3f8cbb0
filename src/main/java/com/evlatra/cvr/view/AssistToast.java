/*
 * Toast whose content is an AssistFigure, placed in the centre of the screen with no offset.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AssistToast extends Toast {

    private Context context;

    public AssistToast(Context context) {
        super(context);
        // Assigned before initChildren because setFigure builds the figure from this field.
        this.context = context;
        initChildren();
    }

    private void initChildren() {
        setFigure(this);
        setGravity(this);
    }

    private void setFigure(Toast toast) {
        toast.setView(new AssistFigure(context));
    }

    private void setGravity(Toast toast) {
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

}
