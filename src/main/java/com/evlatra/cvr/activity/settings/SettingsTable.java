/*
 * Static tables keyed by device model that decide which settings rows are hidden, where section
 * headers go, which rows remain usable with no connection, and how far to scroll to reach the
 * firmware rows.
 */
package com.evlatra.cvr.activity.settings;

import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;

import java.util.Arrays;
import java.util.List;

public class SettingsTable {

    public static List<Integer> getItemList(DeviceModel deviceModel) {
        // Ids of items that are built but never added to the stack; the DP220 model hides 4 and 6,
        // other models hide 3, 7, 8 and 13.
        return deviceModel.isDP220()
                ? Arrays.asList(4, 6)
                : Arrays.asList(3, 7, 8, 13);
    }

    public static List<Integer> getGapList(DeviceModel deviceModel) {
        // Item ids that get a section header placed before them; an id's position in this list
        // picks its text from sections_text. The repeated 0 adds only one header, because indexOf
        // returns the first match.
        return deviceModel.isDP220()
                ? Arrays.asList(0, 7, 9, 19)
                : Arrays.asList(0, 0, 9, 19);
    }

    public static boolean isUnderDisConn(int id) {
        // Only items 19 and 20 stay enabled when the view is built for a disconnected device.
        return id == 19 || id == 20;
    }

    public static int getDistanceToFirmwareSection(DeviceModel deviceModel) {
        int listCount = getListItemCount();
        int hideCount = SettingsTable.getItemList(deviceModel).size();
        // Item rows only, times one row height. For example, with 21 entries in settings_text and
        // 4 hidden ids, the offset is (21 - 4 - 6) = 11 rows.
        return (listCount - hideCount - 6) * getListItemHeight();
    }

    private static int getListItemHeight() {
        return AppApplication.getInstance().getSize(155);
    }

    private static int getListItemCount() {
        return AppApplication.getInstance().getResources()
                .getStringArray(R.array.settings_text).length;
    }
}
