/*
 * Offers the distinct standard UTC offsets known to the JVM as a single-choice list and reports
 * the one picked. The constructor builds the sorted offset strings, finds the camera's zone among
 * them, and hands the list, the checked index and both listeners to the SingleChoiceDialog base.
 * Tapping a row only records index. OK then calls onApply with that offset and the phone's zone.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.SingleChoiceDialog;
import com.evlatra.utility.ToolUtil;

import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Lists the time zone offsets in use ("-12:00" to "+14:00") with the camera's one checked.
 */
public abstract class TimeZoneDialog extends SingleChoiceDialog {

    private String[] zones;
    private int index;
    private int position;

    public TimeZoneDialog(Context context, int position, String zone) {
        super(context);
        this.position = position;
        this.zones = getZones();
        // A zone not in the list leaves no row checked.
        this.index = indexOf(zone);
        initChildren();
    }

    private void initChildren() {
        // position picks the title out of the settings_text array.
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);
        initChildren(top, zones, btns);
    }

    private void initChildren(String top, String[] list, String btns) {
        initAndSetChoice(list, index, onRadio);
        setTitle(top);
        setButton(btns, onButton);
    }

    private DialogInterface.OnClickListener onRadio = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            index = which;
        }
    };

    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // index stays -1 when the camera's zone was not listed and no row was tapped, so OK
            // then does nothing. Other buttons never apply.
            if (which == DialogInterface.BUTTON_POSITIVE && index != -1) {
                // The phone's own zone goes along as the automatic choice.
                onApply(zones[index], ToolUtil.getTimeZone());
            }
        }
    };

    private int indexOf(String zone) {
        for (int i = 0; i < zones.length; i++) {
            if (zones[i].equals(zone)) return i;
        }
        return -1;
    }

    private static String[] getZones() {
        TreeSet<Integer> offsets = new TreeSet<>();
        for (String id : TimeZone.getAvailableIDs()) {
            // Raw offsets leave out daylight saving, and dividing the milliseconds by 60000 gives
            // minutes. The TreeSet drops duplicates and sorts them in ascending order.
            offsets.add(TimeZone.getTimeZone(id).getRawOffset() / 60000);
        }
        String[] zones = new String[offsets.size()];
        int i = 0;
        for (int minutes : offsets) {
            // Works on the absolute value so that hours and minutes never come out negative: -210
            // gives "-03:30", 345 gives "+05:45" and 0 gives "+00:00".
            zones[i++] = String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+",
                    Math.abs(minutes) / 60, Math.abs(minutes) % 60);
        }
        return zones;
    }

    public abstract void onApply(String zone, String auto);
}
