package com.evlatra.browserframework.Drawer;

/**
 * One entry of the navigation drawer. Entries with the same groupTitle are put in one submenu;
 * a null groupTitle puts the entry at the top level.
 */
public class DrawerItemInfo {
    public String groupTitle;
    public int groupId;
    public int itemId;
    public int itemOrder;
    public String itemName;
    public int iconResId;

    /**
     * No argument is checked. Null texts and repeated ids are stored as given.
     */
    public DrawerItemInfo(String groupTitle, int groupId, int itemId, int itemOrder, String itemName, int iconResId) {
        this.groupTitle = groupTitle;
        this.groupId = groupId;
        this.itemId = itemId;
        this.itemOrder = itemOrder;
        this.itemName = itemName;
        this.iconResId = iconResId;
    }
}
