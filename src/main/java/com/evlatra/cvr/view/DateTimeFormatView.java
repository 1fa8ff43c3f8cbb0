/*
 * Picker for date order and clock format: a vertical stack of YMD, MDY and DMY buttons beside a
 * stack of HR24 and AMPM buttons, split by a transparent spacer. Each button's UID is its enum
 * ordinal. A tap or setCurrentPosition stores the chosen ordinal in date or time, enables the
 * matching button in that group and disables the rest. getCurrentPosition packs both ordinals into
 * a new DateTime.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evlatra.cvr.data.DateTime;

import java.util.ArrayList;
import java.util.List;

public class DateTimeFormatView extends LinearLayout {

    private static final int MP = LayoutParams.MATCH_PARENT;
    private static final int WC = LayoutParams.WRAP_CONTENT;

    private LabelButton btnYMD, btnMDY, btnDMY;
    private LabelButton btnHR24, btnAMPM;
    /**
     * Date and time ordinals overlap, since both start at 0, so each group keeps its own list and
     * is refreshed separately.
     */
    private List<LabelButton> dateList = new ArrayList<>();
    private List<LabelButton> timeList = new ArrayList<>();

    /**
     * Both start at 0, and until setCurrentPosition or a tap, no button has been enabled or
     * disabled here.
     */
    private int date, time;

    public DateTimeFormatView(Context context) {
        super(context);
        initChildren();
    }

    /**
     * A value matching no ordinal, such as 5 for time, is stored and returned but leaves every
     * button in that group disabled.
     */
    public void setCurrentPosition(DateTime dateTime) {
        this.setCurrentDate(dateTime.date);
        this.setCurrentTime(dateTime.time);
    }

    public DateTime getCurrentPosition() {
        return new DateTime(date, time);
    }

    /**
     * Replaces the enum-name captions the buttons were given when built.
     */
    public void setLabels(CharSequence ymd, CharSequence mdy, CharSequence dmy, CharSequence hr24, CharSequence ampm) {
        btnYMD.setText(ymd);
        btnMDY.setText(mdy);
        btnDMY.setText(dmy);
        btnHR24.setText(hr24);
        btnAMPM.setText(ampm);
    }

    private void initChildren() {
        addStackDate(this);
        addSplit(this);
        addStackTime(this);
    }

    private void addStackDate(LinearLayout parent) {
        LinearLayout stack = addStack(parent, 1);
        addButtonYMD(stack);
        addLine(stack);
        addButtonMDY(stack);
        addLine(stack);
        addButtonDMY(stack);
    }

    private void addStackTime(LinearLayout parent) {
        // With MATCH_PARENT widths and an exact parent width, LinearLayout shares the negative
        // leftover by weight. This weight-2 stack therefore ends up about one third wide and the
        // date stack about two thirds.
        LinearLayout stack = addStack(parent, 2);
        addButtonHR24(stack);
        addLine(stack);
        addButtonAMPM(stack);
    }

    private void addButtonYMD(LinearLayout parent) {
        this.btnYMD = addLabelDate(parent, Date.YMD);
    }

    private void addButtonMDY(LinearLayout parent) {
        this.btnMDY = addLabelDate(parent, Date.MDY);
    }

    private void addButtonDMY(LinearLayout parent) {
        this.btnDMY = addLabelDate(parent, Date.DMY);
    }

    private void addButtonHR24(LinearLayout parent) {
        this.btnHR24 = addLabelTime(parent, Time.HR24);
    }

    private void addButtonAMPM(LinearLayout parent) {
        this.btnAMPM = addLabelTime(parent, Time.AMPM);
    }

    private LabelButton addLabelDate(LinearLayout parent, Date uid) {
        LabelButton label = new LabelButton(getContext());
        {
            label.setOnTapListener(onDate);
            // Ordinal as UID: YMD 0, MDY 1, DMY 2, so reordering the enum changes which stored
            // value means which format.
            label.setUID(uid.ordinal());
            label.setText(uid.name());
        }
        parent.addView(label, MP, WC);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) label.getLayoutParams();
            param.weight = 1;
        }
        dateList.add(label);
        return label;
    }

    private LabelButton addLabelTime(LinearLayout parent, Time uid) {
        LabelButton label = new LabelButton(getContext());
        {
            label.setOnTapListener(onTime);
            label.setUID(uid.ordinal());
            label.setText(uid.name());
        }
        parent.addView(label, MP, WC);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) label.getLayoutParams();
            param.weight = 1;
        }
        timeList.add(label);
        return label;
    }

    private LinearLayout addStack(LinearLayout parent, float weight) {
        LinearLayout stack = new LinearLayout(getContext());
        stack.setOrientation(LinearLayout.VERTICAL);
        parent.addView(stack, MP, WC);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) stack.getLayoutParams();
            param.weight = weight;
        }
        return stack;
    }

    private View addLine(LinearLayout parent) {
        View line = new View(getContext());
        // Colour 0 is fully transparent, so the line is only a 1 px gap plus margins.
        line.setBackgroundColor(0);
        parent.addView(line, MP, 1);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) line.getLayoutParams();
            // size(2) is 4 px at density 2.0 and 3 px at 1.5.
            param.topMargin = param.bottomMargin = size(2);
        }
        return line;
    }

    private void addSplit(LinearLayout parent) {
        View split = new View(getContext());
        split.setBackgroundColor(0);
        parent.addView(split, 1, MP);
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) split.getLayoutParams();
            param.leftMargin = param.rightMargin = size(2);
        }
    }

    private void setCurrentDate(int uid) {
        this.date = uid;
        refreshButtons(uid, dateList);
    }

    private void setCurrentTime(int uid) {
        this.time = uid;
        refreshButtons(uid, timeList);
    }

    private void refreshButtons(int uid, List<LabelButton> list) {
        for (LabelButton button : list) {
            if (button.getUID() == uid) button.setEnabled();
            else button.setDisabled();
        }
    }

    /**
     * Initialised with the other fields before the constructor body runs initChildren, so the
     * buttons never receive a null listener.
     */
    private View.OnClickListener onDate = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setCurrentDate(getUID(view));
        }
    };

    private View.OnClickListener onTime = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setCurrentTime(getUID(view));
        }
    };

    /**
     * Reads the view id, so taps select the right value only while LabelButton.setUID stores the
     * ordinal as that id.
     */
    private int getUID(View view) {
        return view.getId();
    }

    private int size(int dp) {
        return Math.round(getContext().getResources().getDisplayMetrics().density * dp);
    }

    private enum Time {
        HR24,
        AMPM,
    }

    private enum Date {
        YMD,
        MDY,
        DMY,
    }

}
