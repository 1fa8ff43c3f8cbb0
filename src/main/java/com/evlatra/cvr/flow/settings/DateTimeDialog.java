/*
 * Combines a cfg_date radio list with a SyncTimeView that carries the 24-hour and sync toggles.
 * The constructor stores the date index, the time flag and a sync flag read through AppPref. Each
 * show sets the view's toggles from the stored time and sync values. On OK, both flags are read
 * back from the view and stored, and then onApply receives the date and time. Subclasses read the
 * sync choice through getSync or isSyncWithPhone, because onApply does not pass it.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.view.SyncTimeView;
import com.evlatra.dialog.SingleChoiceDialog;

public abstract class DateTimeDialog extends SingleChoiceDialog {
    
    private SyncTimeView syncTimeView;
    
    private int date;
    private int time;
    private int sync;
    
    private int position;
    
    public DateTimeDialog(Context context, int position, int date, int time) {
        super(context);
        this.date = date;
        this.time = time;
        this.sync = AppPref.getCfgSync(context, 1);
        this.position = position;
        initChildren();
    }
    
    /**
     * The toggles are set only after the base show, so each show reflects the time and sync values
     * stored by the last OK, or the constructor's values if OK was never pressed.
     */
    @Override
    public void show() {
        super.show();
        showThenInitValue();
    }
    
    private void initChildren() {
        String[] list = getStringArray(R.array.cfg_date);
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);
        initChildren(top, list, btns);
    }
    
    private void initChildren(String top, String[] list, String btns) {
        // date serves both as the preselected radio item and as the field that onRadio updates.
        initAndSetChoice(list, date, onRadio);
        setTitle(top);
        setDateTimeView();
        setButton(btns, onButton);
    }
    
    private DialogInterface.OnClickListener onRadio = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            date = which;
        }
    };
    
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                // time and sync are stored before onApply runs, so getTime and getSync already
                // return the new values inside the callback; for example, date index 0 with
                // 24-hour on sends "0" and "1".
                time = syncTimeView.is24HR() ? 1 : 0;
                sync = syncTimeView.isSync() ? 1 : 0;
                onApply(String.valueOf(date), String.valueOf(time));
            }
        }
    };
    
    private void setDateTimeView() {
        syncTimeView = new SyncTimeView(getContext());
        setView(syncTimeView, 30, 0, 30, 15);
    }
    
    private void showThenInitValue() {
        // A value of 1 maps to true, and any other value maps to false.
        boolean is24HR = 1 == time ? true : false;
        boolean synced = 1 == sync ? true : false;
        syncTimeView.setup(is24HR, synced);
    }
    
    protected int getDate() {
        return date;
    }
    
    protected int getTime() {
        return time;
    }
    
    protected int getSync() {
        return sync;
    }

    /**
     * This reads the live switch rather than the stored sync field. It depends on syncTimeView,
     * which initChildren creates during construction.
     */
    protected boolean isSyncWithPhone() {
        return syncTimeView.isSync();
    }
    
    public abstract void onApply(String date, String time);
    
}
