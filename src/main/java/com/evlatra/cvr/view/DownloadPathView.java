/*
 * Download-path setting: a LabelButton showing the path above a use-default checkbox. Checking the
 * box disables the button and reports onPathChanged(true), while unchecking re-enables it and
 * reports false. Tapping the button asks the listener to edit the path only while the box is
 * unchecked and JustClick.value() returns false.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.JustClick;
import com.evlatra.cvr.utility.CheckBoxUtils;

public class DownloadPathView extends LinearLayout {

    private static final int MP = LayoutParams.MATCH_PARENT;
    private static final int WC = LayoutParams.WRAP_CONTENT;

    private LabelButton labelButton;
    private CheckBox checkBox;
    private JustClick click = new JustClick();
    private OnEditListener listener;

    public DownloadPathView(Context context) {
        super(context);
        initChildren();
    }

    public void setOnEditListener(OnEditListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        labelButton.setText(text);
    }

    /**
     * CompoundButton notifies only on a real change, so calling this when already checked neither
     * restyles the button nor calls the listener.
     */
    public void useDefault() {
        checkBox.setChecked(true);
    }

    public boolean isDefault() {
        return checkBox.isChecked();
    }

    private void initChildren() {
        setOrientation(LinearLayout.VERTICAL);
        addLabelButton(this);
        addCheckBox(this);
    }

    private void addLabelButton(LinearLayout parent) {
        labelButton = new LabelButton(getContext());
        labelButton.setOnTapListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(click.value()) return;

                if (notDefault()) onPathEditing();
            }

            private boolean notDefault() {
                return !isDefault();
            }
        });
        parent.addView(labelButton, MP, WC);
    }

    private void addCheckBox(LinearLayout parent) {
        checkBox = new CheckBox(getContext());
        checkBox.setText(R.string.title_checkbox_use_default);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) labelButton.setDisabled();
                else labelButton.setEnabled();
                // Runs after the button is restyled, so the listener sees the new state already
                // applied.
                onPathChanged(isChecked);
            }
        });
        CheckBoxUtils.setAppStyle(checkBox);
        parent.addView(checkBox, MP, WC);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
            // getSize(5) is 15 px at density 3.0.
            param.topMargin = getSize(5);
        }
    }

    /**
     * Without a listener, both events are dropped.
     */
    private void onPathEditing() {
        if(listener!=null) listener.onPathEditing();
    }

    private void onPathChanged(boolean isDefault) {
        if(listener!=null) listener.onPathChanged(isDefault);
    }

    private int getSize(int dimension) {
        return Math.round(dimension * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Receives edit requests and the new checkbox state, where true means the default path is in
     * use.
     */
    public interface OnEditListener {

        void onPathEditing();

        void onPathChanged(boolean isDefault);

    }

}
