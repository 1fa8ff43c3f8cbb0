/*
 * Popup menu of actions for one browse list row, reporting the chosen action and that row's
 * position to an OnOptionMenuListener. setOptionMenuBy adds Information and Delete, plus Download
 * when MultiAction.isBrowser() is true. The constructor installs a PopupIconMenu listener that
 * routes clicks to onOptionClick, which matches the clicked item against the stored MenuItem
 * fields.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.Option;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.factory.MenuFactory;
import com.evlatra.cvr.view.PopupIconMenu;

public class BrowseOptionMenu extends PopupIconMenu {

    private Context context;
    private MenuItem menuDelete;
    private MenuItem menuInformation;
    private MenuItem menuDownload;
    private MenuItem menuOpenIn;
    private OnOptionMenuListener listener;
    /**
     * Row index fixed at construction and sent back with every option the user picks.
     */
    private int position;

    public BrowseOptionMenu(Context context, View anchorView, int position) {
        super(context, anchorView);
        this.context = context;
        this.position = position;
        initChildren();
    }

    /**
     * Each call adds the items again and the fields keep only the latest ones, so call it once per
     * menu.
     */
    public void setOptionMenuBy(Storage storage) {
        if (MultiAction.isBrowser()) {
            addInformation(getMenuBuilder());
            addDelete(getMenuBuilder());
            addDownload(getMenuBuilder());
        } else {
            addInformation(getMenuBuilder());
            addDelete(getMenuBuilder());
        }
    }

    public void setOnOptionMenuListener(OnOptionMenuListener listener) {
        this.listener = listener;
    }

    private void initChildren() {
        // Returning true tells the popup the click was handled.
        setOnMenuItemListener(new PopupIconMenu.OnMenuItemListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onOptionClick(item);
                return true;
            }
        });
    }

    private void addDelete(Menu menu) {
        // Applies a black SRC_ATOP tint to the icon's drawable before the menu item is created
        // with that icon.
        context.getResources().getDrawable(R.mipmap.ic_browse_delete).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        menuDelete = MenuFactory.newItem(menu, R.string.title_menu_delete,
                R.mipmap.ic_browse_delete);
    }

    private void addInformation(Menu menu) {
        context.getResources().getDrawable(R.mipmap.ic_settings_about).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        menuInformation = MenuFactory.newItem(menu, R.string.title_menu_information,
                R.mipmap.ic_settings_about);
    }

    private void addDownload(Menu menu) {
        context.getResources().getDrawable(R.mipmap.ic_action_download).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        menuDownload = MenuFactory.newItem(menu, R.string.title_menu_download,
                R.mipmap.ic_action_download);
    }

    /**
     * Without a listener, clicks are ignored. Item fields that were never added stay null and
     * match no click, so only items added by setOptionMenuBy report an option.
     */
    private void onOptionClick(MenuItem item) {
        if (listener == null) return;

        if (item.equals(menuDelete)) {
            listener.onOptionMenuClick(Option.DELETE, position);
        } else if (item.equals(menuInformation)) {
            listener.onOptionMenuClick(Option.INFORMATION, position);
        } else if (item.equals(menuDownload)) {
            listener.onOptionMenuClick(Option.DOWNLOAD, position);
        } else if (item.equals(menuOpenIn)) {
            listener.onOptionMenuClick(Option.OPEN_IN, position);
        }
    }
}
