/*
 * A popup menu anchored to a view and built on appcompat's MenuBuilder and MenuPopupHelper, with
 * item icons forced to show. Callers add items through getMenuBuilder before calling show. Item
 * selections go to the OnMenuItemListener, and each close the helper reports goes to the
 * OnDismissListener. Submenus open as separate popups on the same anchor.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;

public class PopupIconMenu {
    /**
     * Holds this instance so the anonymous callbacks can pass it to onDismiss.
     */
    private PopupIconMenu me = this;
    private Context context;
    private View anchor;
    private MenuBuilder menuBuilder;
    private MenuPopupHelper menuHelper;
    private OnMenuItemListener menuItemListener;
    private OnDismissListener dismissListener;

    public PopupIconMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;

        initChildren();
    }

    private void initChildren() {
        menuBuilder = new MenuBuilder(context);
        menuBuilder.setCallback(new MenuBuilder.Callback() {

            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // With no listener set, the selection is reported as not handled.
                return menuItemListener != null && menuItemListener.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });

        menuHelper = new MenuPopupHelper(context, menuBuilder, anchor);
        menuHelper.setPresenterCallback(new MenuPresenter.Callback() {

            @Override
            public boolean onOpenSubMenu(MenuBuilder subMenu) {
                if (subMenu == null)
                    return false;

                // A submenu with no visible items counts as handled but opens no popup.
                if (!subMenu.hasVisibleItems())
                    return true;

                // A new helper is made for each submenu; it gets no presenter callback of its own.
                new MenuPopupHelper(context, subMenu, anchor).show();
                return true;
            }

            @Override
            public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
                // Fires for any close the helper reports, including the close after an item is
                // picked.
                if (dismissListener != null)
                    dismissListener.onDismiss(me);
            }
        });
        // Item icons are drawn in the popup, which these menus do not do by default.
        menuHelper.setForceShowIcon(true);
    }

    public void setOnMenuItemListener(OnMenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Returned as a Menu so callers add items through the standard Menu API before show.
     */
    public Menu getMenuBuilder() {
        return menuBuilder;
    }

    public void show() {
        menuHelper.show();
    }

    public void dismiss() {
        menuHelper.dismiss();
    }

    public interface OnMenuItemListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        void onDismiss(PopupIconMenu menu);
    }

}
