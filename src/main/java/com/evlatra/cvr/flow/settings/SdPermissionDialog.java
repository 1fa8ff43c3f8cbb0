package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.SdPermissionView;
import com.evlatra.dialog.ProtoDialog;

/**
 * A Dialog for SdPermission used in setting item.
 */
public abstract class SdPermissionDialog extends ProtoDialog {

    /* main view */
    private SdPermissionView sdPermissionView;

    /* messages on the buttons */
    private String msgCancel;
    private String msgStart;
    private String msgBack;
    private String msgNext;

    /* components */
    private Button bnNegative;
    /**
     * Both buttons are null until showThenInitValue runs after show().
     */
    private Button bnPositive;

    /* view click listener */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* Turn the page */
            updateButtonText(v);
        }
    };

    public SdPermissionDialog(Context context) {
        super(context);
        this.initChildren();
    }

    @Override
    public void show() {
        // Buttons only exist after show(), and clearing the flags must follow the window creation
        // to take effect.
        super.show();
        this.showThenInitValue();
        /* let the dialog window take focus */
        this.clearWindowFlags();
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren() {
        final String[] resList = this.getStringArray(R.array.dlg_sd_permission);

        // Slots 3 to 6 of R.array.dlg_sd_permission hold the Cancel, Start, Back and Next labels;
        // 0 is the title, 2 the buttons.
        this.msgCancel = resList[3];
        this.msgStart = resList[4];
        this.msgBack = resList[5];
        this.msgNext = resList[6];

        this.initChildren(resList[0], resList[2]);
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren(String top, String btns) {
        this.init();
        this.setTitle(top);
        this.setSdPermissionView();
        this.setButton(btns, null);
    }

    /**
     * Show sd policy view.
     */
    private void setSdPermissionView() {
        this.sdPermissionView = new SdPermissionView(this.getContext());
        this.setView(this.sdPermissionView);
    }

    /**
     * Get buttons after showing and set their listeners
     *
     */
    private void showThenInitValue() {
        /* init buttons */
        this.bnPositive = this.getDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the click listeners keeps both buttons from dismissing the dialog, so they
        // page instead.
        this.bnPositive.setOnClickListener(onClick);
        this.bnNegative = this.getDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
        this.bnNegative.setOnClickListener(onClick);
    }

    /**
     * Clear window flags (not focusable, alt focusable input method).
     */
    private void clearWindowFlags() {
        this.getDialog().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Update the text of button following current page.
     */
    private void updateButtonText(View v) {
        final int value = this.getPageIndex(v);
        // Pressing Start on the last page gives index == page size, which fires the pickup
        // callback and then dismisses because it is out of range.
        if (this.isLastPage(value)) {
            onSdPermissionPickup();
        }

        // Back from page 0 gives -1, which dismisses without the callback.
        if (this.withinPage(value)) {
            guide(value);
        } else {
            this.dismiss();
        }
    }

    /**
     * Get next/before page index.
     */
    private int getPageIndex(View v) {
        int index = this.sdPermissionView.getPageIndex();
        // Any other view leaves the index unchanged.
        if (v.equals(this.bnPositive)) {
            ++index;
        } else if (v.equals(this.bnNegative)) {
            --index;
        }
        return index;
    }

    /**
     * Is the page index past the last page.
     */
    private boolean isLastPage(int value) {
        final int count = this.sdPermissionView.getPageSize();
        return (value == count);
    }

    /**
     * Is the page index within the pages.
     */
    private boolean withinPage(int value) {
        final int count = this.sdPermissionView.getPageSize();
        return (-1 < value && value < count);
    }

    /**
     * Update buttons' text related to the physical page;
     */
    private void guide(int value) {
        this.sdPermissionView.setPageIndex(value);
        // Labels are derived from the new page, e.g. with 3 pages: page 0 shows Cancel/Next, page
        // 2 shows Back/Start.
        this.setButtonTextStart(value);
        this.setButtonTextEnd(value);
    }

    /**
     * Set the text on the start turn button.
     * (Cancel/Back)
     */
    private void setButtonTextStart(int value) {
        if (value == 0) {
            this.bnNegative.setText(this.msgCancel);
        } else {
            this.bnNegative.setText(this.msgBack);
        }
    }

    /**
     * Set the text on the end turn button.
     * (Next/Start)
     */
    private void setButtonTextEnd(int value) {
        int end = this.sdPermissionView.getPageSize() - 1;
        if (value == end) {
            bnPositive.setText(this.msgStart);
        } else {
            this.bnPositive.setText(this.msgNext);
        }
    }

    public abstract void onSdPermissionPickup();
}
