/*
 * Parses a comma-separated info string into device and capacity records, then builds a message
 * dialog showing device lines, a horizontal progress bar of used space and a capacity caption. The
 * constructor must parse first, because initChildren reads the device and capacity fields through
 * getInformation, getCapacity and getProgress. Both text blocks come from makeString, which pairs
 * a resource title list with a value list by position.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.dialog.MessageDialog;
import com.evlatra.information.CapacityInfo;
import com.evlatra.information.DeviceInfo;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.utility.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Dialog for information.
 */
public class InformationDialog extends MessageDialog {

    /* settings index */
    private int position;

    /* device and capacity */
    private DeviceInfo device;
    private CapacityInfo capacity;

    public InformationDialog(Context context, int position, String info) {
        super(context);
        this.position = position;
        this.collectInfoList(info);
        this.initChildren();
    }

    /**
     * Collect device information.
     */
    private void collectInfoList(String info) {
        String[] infos = info.split(",");
        /* Device Info */
        List<String> infoList = Arrays.asList(infos);
        // Fields 0 to 2 fill the device record and fields 3 and 4 give free and total space, so
        // the string needs at least five comma-separated fields; with fewer, get throws
        // IndexOutOfBoundsException.
        this.device = new DeviceInfo(infoList.get(0), infoList.get(1), infoList.get(2));
        /* Space Info */
        long avail = converStringToLong(infoList.get(3));
        long total = converStringToLong(infoList.get(4));
        // Used space is derived rather than parsed: avail 250 and total 1000 give used 750.
        long used = total - avail;
        this.capacity = new CapacityInfo(used, avail, total);
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren() {
        // position indexes settings_text to pick the title, so it must lie inside that array.
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok);

        initChildren(top, getInformation(), btns, getCapacity(), getProgress());
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren(String top, String msg, String btns, String capacity, Point prog) {
        this.init();
        this.setTitle(top);
        this.setMessage(msg);
        this.setProgressBar(prog, capacity);
        this.setButton(btns, null);
    }

    /**
     * Set progress bar to display capacity.
     */
    private void setProgressBar(Point prog, String capacity) {
        /* create progress bar */
        ProgressBar progBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // ProgressBar caps progress at its current max, which starts at 100, so setting progress
        // before max works here because getProgress always supplies 100 as the max.
        progBar.setProgress(prog.x);
        progBar.setMax(prog.y);
        /* create text view */
        TextView textView = new TextView(getContext());
        textView.setText(capacity);
        textView.setGravity(Gravity.RIGHT);
        /* create linear layout */
        LinearLayout progView = new LinearLayout(getContext());
        progView.setOrientation(LinearLayout.VERTICAL);
        progView.addView(progBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progView.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        /* set progress bar view */
        this.setView(progView, 30, 0, 30, 30);
    }

    /**
     * Get current capacity.
     */
    private Point getProgress() {
        // Float division keeps the fraction: used 750 of total 1000 gives 0.75, which scales and
        // truncates to 75, shown as 75 of 100.
        float ratio = (float) capacity.used / capacity.total;
        int count = (int)(100 * ratio);

        return new Point(count, 100);
    }

    /**
     * Get space information.
     */
    private String getCapacity() {
        final String SLASH = " / ";

        // Titles come from cfg_capacity and values are added as used, available, total; makeString
        // pairs them by position, so the resource order must match and titles past the third are
        // dropped.
        String[] caps = getStringArray(R.array.cfg_capacity);
        List<String> topList = Arrays.asList(caps);
        List<String> capList = new ArrayList<>(caps.length);

        String used = ToolUtil.getByte(capacity.used * 1000);
        String available = ToolUtil.getByte(capacity.available * 1000);
        String total = ToolUtil.getByte(capacity.total * 1000);

        capList.add(used);
        capList.add(available);
        capList.add(total);

        return makeString(topList, " ", capList, SLASH);
    }

    /**
     * Get device information.
     */
    private String getInformation() {
        final String COMMA = getString(R.string.txt_colon);

        String[] infos = getStringArray(R.array.cfg_information);
        List<String> infoList = Arrays.asList(infos);
        List<String> dataList = new ArrayList<>(infos.length);

        // Values go in firmware, IP, MAC order to line up with the cfg_information titles; each
        // pair becomes title, the txt_colon string, then the value, on its own line.
        dataList.add(device.fwVersion);
        dataList.add(device.ipAddress);
        dataList.add(device.macAddress);

        return makeString(infoList, COMMA, dataList, "\n");
    }

    /**
     * Create string by two lists.
     */
    private String makeString(List<String> titleList, String cut, List<String> valueList, String end) {
        int idx = 0;
        // Only as many pairs as the shorter list holds are written, so unmatched titles or values
        // are ignored.
        int count = Math.min(titleList.size(), valueList.size());
        StringBuffer buf = new StringBuffer();
        for (; idx < count; ++idx) {
            String title = titleList.get(idx);
            String value = valueList.get(idx);
            buf.append(title).append(cut).append(value).append(end);
        }
        // Every pair ends with the separator, so the one after the last pair is cut: titles X and
        // Y with values 1 and 2, cut ":" and a newline end give "X:1", a newline, then "Y:2".
        buf.delete(buf.length() - end.length(), buf.length());

        return buf.toString();
    }

    /**
     * Convert String to Long.
     */
    private Long converStringToLong(String number) {
        // Anything MathUtils.isNumeric rejects maps to 0; a numeric string beyond the long range
        // would still make parseLong throw.
        return (MathUtils.isNumeric(number)) ? Long.parseLong(number) : 0l;
    }
}
