/*
 * Toolbar built in code with a fixed background color; show and hide switch it between visible and
 * gone.
 */
package com.evlatra.cvr.application;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

public class AppToolbar extends Toolbar {


    public AppToolbar(Context context) {
        super(context);
        this.setBackgroundColor(0xFFF44336);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * GONE also releases the toolbar's layout space, unlike INVISIBLE.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
