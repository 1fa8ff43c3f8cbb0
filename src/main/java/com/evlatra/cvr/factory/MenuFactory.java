/*
 * Static helpers that add menu entries and sub-menus shown as actions, with titles taken from
 * string resources and icons that are optional for sub items.
 */
package com.evlatra.cvr.factory;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

public class MenuFactory {
    /**
     * Sentinel for no icon; being negative, it fails the iconId > 0 check, so setIcon is skipped.
     */
    private static final int NO_RES_ID = Integer.MIN_VALUE;

    /**
     * itemId goes to Menu.add(int), which takes it as a title string resource rather than as an
     * item id.
     */
    public static MenuItem newItem(Menu menu, int itemId, int iconId){
        MenuItem item = menu.add(itemId).setIcon(iconId);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return item;
    }

    public static SubMenu newSubMenu(Menu menu, int subId, int iconId){
        SubMenu subMenu = menu.addSubMenu(subId);
        subMenu.getItem().setIcon(iconId).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return subMenu;
    }

    public static MenuItem newSubItem(SubMenu subMenu, int itemId){
        return newSubItem(subMenu, itemId, NO_RES_ID);
    }

    public static MenuItem newSubItem(SubMenu subMenu, int itemId, int iconId){
        // The new sub item gets an id one past the current count and an order of 100 times that;
        // e.g. with two items present the next gets id 3 and order 300.
        int size = subMenu.size() + 1;

        // The sub menu's hashCode serves as the group id, so every item added through here shares
        // one group per sub menu.
        MenuItem item = subMenu.add(subMenu.hashCode(), size, size * 100, itemId);
        if (iconId > 0){
            item.setIcon(iconId);
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return item;
    }
}
