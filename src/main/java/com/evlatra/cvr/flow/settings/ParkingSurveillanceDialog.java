package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evlatra.cvr.R;
import com.evlatra.dialog.SingleChoiceDialog;

/**
 * A Dialog for choosing parking surveillance used in setting item.
 */
public abstract class ParkingSurveillanceDialog extends SingleChoiceDialog {

    /* settings index */
    private int position;

    /* selected choice */
    private int index;

    /* components */
    private CheckBox checkBox;

    /**
     * Index 0 and 1 are the two choices of R.array.cfg_switch; only choice 1 carries the battery
     * warning checkbox.
     */
    public ParkingSurveillanceDialog(Context context, int position, int index) {
        super(context);
        this.position = position;
        this.index = index;
        this.initChildren();
    }

    @Override
    public void show() {
        // Buttons only exist once the dialog is shown, so the check and button state is set after
        // super.show().
        super.show();
        this.showThenInitValue();
    }

    /**
     * Update the check view and buttons after showing.
     */
    private void showThenInitValue() {
        updateCheckButton();
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren() {
        String[] list = getStringArray(R.array.cfg_switch);
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);

        initChildren(top, list, btns);
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren(String top, String[] list, String btns) {
        this.initAndSetChoice(list, index, onRadio);
        this.setTitle(top);
        this.setCheckView();
        this.setButton(btns, onButton);
    }

    /**
     * Set check view by system.
     */
    private void setCheckView() {
        /* check view */
        this.checkBox = new CheckBox(this.getContext());
        this.checkBox.setText(R.string.msg_battery_drain_by_monitor);
        this.checkBox.setOnCheckedChangeListener(onCheck);
        /* add view */
        this.setView(this.checkBox, 5, 0, 5, 0);
    }

    /**
     * Set the check view status.
     */
    private void setCheckViewEnabled(boolean enabled) {
        // The enabled argument is ignored; visibility follows hasCheck() directly. The box is
        // always unchecked here, so switching to choice 1 requires a fresh confirmation.
        if (hasCheck()) {
            this.checkBox.setChecked(false);
            this.checkBox.setTextColor(Color.RED);
            this.checkBox.setVisibility(View.VISIBLE);
        } else {
            this.checkBox.setChecked(false);
            this.checkBox.setTextColor(Color.LTGRAY);
            this.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Set the positive button status.
     */
    private void setPositiveButtonEnabled(boolean enabled) {
        // getButton returns a real button only after show(); onCheck or onRadio must not fire
        // earlier.
        Button button = this.getDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(enabled);
    }

    /**
     * Check if contains check or not.
     */
    private boolean hasCheck() {
        return (1 == index);
    }

    /**
     * Check if user checks or not.
     */
    private boolean isChecked() {
        // OK is allowed for choice 0 outright, and for choice 1 only once the warning is ticked.
        return (0 == index || 1 == index && checkBox.isChecked());
    }

    /**
     * Update the check view and the positive button.
     */
    private void updateCheckButton() {
        this.setCheckViewEnabled(hasCheck());
        this.setPositiveButtonEnabled(isChecked());
    }

    /* enable Ok button when checked */
    private CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unticking the box disables OK again.
            setPositiveButtonEnabled(isChecked);
        }
    };

    /* get current checked value */
    private DialogInterface.OnClickListener onRadio = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            // Any radio change re-evaluates the checkbox and OK, since setCheckViewEnabled resets
            // the tick.
            index = which;
            updateCheckButton();
        }
    };

    /* set Ok button */
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // The chosen index is sent as its decimal string, e.g. "1".
                onApply(String.valueOf(index));
            }
        }
    };

    public abstract void onApply(String value);
}
