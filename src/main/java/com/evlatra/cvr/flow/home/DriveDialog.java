/*
 * A dialog with a checkbox that, once ticked, stops later showings. Every change to the box is
 * written straight to the drive preference, and show does nothing while that preference is true.
 * Index 2 of dlg_drive holds two comma-separated labels: the button text first, then the checkbox
 * text.
 */
package com.evlatra.cvr.flow.home;

import android.content.Context;
import android.widget.CompoundButton;

import com.evlatra.cvr.R;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.dialog.MessageDialog;

public class DriveDialog
    extends MessageDialog {

    public DriveDialog(Context context) {
        super(context);
        initChildren();
    }

    @Override
    public void show() {
        if (!isIgnoreDrivePref()) {
            super.show();
        }
    }

    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_drive);
        // At least one comma is required in index 2, or btnList[1] throws
        // ArrayIndexOutOfBoundsException. A label that itself contains a comma would be split.
        String[] btnList = resList[2].split(",");
        initChildren(resList[0], resList[1], btnList[0], btnList[1]);
    }

    private void initChildren(String top, String msg, String btns, String chk) {
        init();
        setTitle(top);
        setMessage(msg);
        // Passing null gives the button no callback from this class.
        setButton(btns, null);
        setCheckBox(chk, onCheck);
    }

    private CompoundButton.OnCheckedChangeListener onCheck =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setDrivePref(isChecked);
                }
            };

    private boolean isIgnoreDrivePref() {
        // Defaults to false, so the dialog keeps appearing until the box has been ticked once.
        return AppPref.getDrive(getContext(), false);
    }

    private void setDrivePref(boolean isIgnore) {
        AppPref.setDrive(getContext(), isIgnore);
    }

}
