/*
 * Adds a navigation drawer to an AppCompatActivity. setNavigationDrawer inflates the drawer
 * layout, puts the caller's layout inside its content frame and makes the result the activity's
 * content. Most other methods use the views it finds, so it must be called first. setDrawer
 * rebuilds the menu from a list of DrawerItemInfo and installs a selection listener that passes
 * taps to OnDrawerItemClickListener and records the chosen id. setDrawerFooter fills in and shows
 * a clickable footer whose clicks go to OnFooterClickListener. connectToolbarWithNavigation links
 * a toolbar to the drawer through ActionBarDrawerToggle.
 */
package com.evlatra.cvr.framework;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.evlatra.browserframework.Drawer.DrawerItemInfo;
import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.R;

import java.util.ArrayList;

public class NavigationBaseSetting {
    static String TAG = NavigationBaseSetting.class.getSimpleName();

    private OnDrawerItemClickListener itemClickListener;
    private OnFooterClickListener footerClickListener;

    private ImageView drawerHeader;
    private DrawerLayout drawerLayout;
    private FrameLayout frameLayout;
    private NavigationView navigationView;
    private FrameLayout drawFooter;

    AppCompatActivity mActivity;

    /**
     * Starts as a string resource id and is replaced by the item id of each tap in the selection
     * listener.
     */
    private int mCurrentMenuItem = R.string.framework_help;

    /**
     * Static, so it is shared by all instances and replaced by each setNavigationDrawer call.
     */
    private static UnitConverter converter;

    public NavigationBaseSetting(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public interface OnDrawerItemClickListener {
        void DrawerItemClick(MenuItem item);
    }

    public void setDrawerItemClickListener(OnDrawerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnFooterClickListener {
        void FooterClick();
    }

    public void setFooterClickListener(OnFooterClickListener listener) {
        this.footerClickListener = listener;
    }

    /**
     * id is the layout resource inflated into the drawer's content frame. The drawer width is 590
     * passed through convertPixelToDp.
     */
    public void setNavigationDrawer(int id) {
        drawerLayout = (DrawerLayout) mActivity.getLayoutInflater().inflate(R.layout.navigation_drawer, null);
        frameLayout = (FrameLayout) drawerLayout.findViewById(R.id.content_frame);
        navigationView = (NavigationView) drawerLayout.findViewById(R.id.Left_Navigation);

        converter = new UnitConverter(mActivity);

        ViewGroup.LayoutParams layout = navigationView.getLayoutParams();
        layout.width = (int)UnitConverter.convertPixelToDp((float)590);

        /**
         ***** Set content view  ********
         */
        mActivity.getLayoutInflater().inflate(id, frameLayout, true);
        // The inflated drawer becomes the whole content view, with the caller's layout nested
        // inside content_frame.
        mActivity.setContentView(drawerLayout);

        drawFooter = (FrameLayout)navigationView.findViewById(R.id.drawer_footer);
        View header = navigationView.inflateHeaderView(R.layout.navigation_drawer_header);
        drawerHeader = (ImageView)header.findViewById(R.id.drawer_header);

        // From Lollipop on, the status bar color is set to the app's transparency color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.transparency));
        }
    }

    /**
     * Called at the end of setDrawer. setDrawerItemClickListener must already be set before the
     * user taps an item, because the listener is called without a null check.
     */
    private void setUpNavigation(){
        if (navigationView == null)
            return;

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Id 0 is the blank item that setDrawerFooter adds, so tapping it does nothing.
                if (item.getItemId() == 0) {
                    return false;
                }

                // Clears the check mark across every submenu, so only the tapped item stays
                // highlighted.
                unCheckAllMenuItems(navigationView.getMenu());

                item.setCheckable(true);
                item.setChecked(true);

                itemClickListener.DrawerItemClick(item);
                mCurrentMenuItem = item.getItemId();

                // Returning false means NavigationView does not mark the selection itself; the
                // checked state is handled by hand above.
                return false;
            }
        });
    }

    /**
     * Recurses into submenus. A parent item that has a submenu is not unchecked itself; only its
     * leaf items are.
     */
    public void unCheckAllMenuItems(Menu menu) {
        final int size = menu.size();
        for (int i = 0; i < size; i++) {
            final MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                // Un-check sub menu items
                unCheckAllMenuItems(item.getSubMenu());
            } else {
                // Un-check top menu items
                item.setChecked(false);
            }
        }
    }

    /**
     * id must be in the menu, because findItem's result is used directly.
     */
    public void setItemChecked(int id){
        navigationView.getMenu().findItem(id).setCheckable(true);
        navigationView.getMenu().findItem(id).setChecked(true);
    }

    /**
     * id is the header image resource. The footer is hidden, and menu.clear also removes the blank
     * item added by setDrawerFooter, so call setDrawerFooter after this method.
     */
    public void setDrawer(int id, boolean hasFooter, ArrayList<DrawerItemInfo> info){
        if (navigationView == null)
            return;

        Menu menu = navigationView.getMenu();
        menu.clear();

        drawerHeader.setImageResource(id);

        drawFooter.setVisibility(View.GONE);

        String lastgroup = null;
        Menu submenu = null;

        // Only consecutive entries with the same groupTitle share a submenu. Example: titles null,
        // A, A, B, A give one top-level item, submenu A with two items, submenu B, then a second
        // submenu A.
        for (int i=0; i<info.size(); i++) {
            String groupTitle = info.get(i).groupTitle; // Group
            int groupId = info.get(i).groupId;

            int itemId = info.get(i).itemId;
            int itemOrder = info.get(i).itemOrder;
            String itemName = info.get(i).itemName;
            int iconId = info.get(i).iconResId;

            if (groupTitle == null) {
                menu.add(groupId, itemId, itemOrder, itemName).setIcon(iconId);

            } else {

                if (lastgroup == null){
                    submenu= menu.addSubMenu(groupTitle);
                }
                else if (!lastgroup.equals(groupTitle)){
                    submenu= menu.addSubMenu(groupTitle);
                }

                lastgroup = groupTitle;

                submenu.add(groupId, itemId, itemOrder, itemName).setIcon(iconId);
            }

        }

        navigationView.invalidate();

        setUpNavigation();
    }

    /**
     * Does nothing before setNavigationDrawer. syncState makes the toolbar icon match the drawer's
     * current open or closed state.
     */
    public void connectToolbarWithNavigation(Toolbar toolbar){
        if (drawerLayout == null)
            return;

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                mActivity, drawerLayout, toolbar, R.string.framework_open_navigation, R.string.framework_close_navigation){
            @Override
            public void onDrawerClosed(View drawerView) {
                /**
                 * Called when a drawer has settled in a completely closed state.
                 */
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * The id must exist in the menu.
     */
    public void enableDrawerItem(int id, boolean isEnable){
        navigationView.getMenu().findItem(id).setEnabled(isEnable);
    }

    /**
     * Each call adds another blank item with id 0, which the selection listener ignores.
     */
    public void setDrawerFooter(String name, String email) {
        if (navigationView == null)
            return;

        navigationView.getMenu().add(2, 0,0, "");

        TextView drawer_footer_name = (TextView)drawFooter.findViewById(R.id.drawer_footer_name);
        TextView drawer_footer_email = (TextView)drawFooter.findViewById(R.id.drawer_footer_email);
        ImageView drawer_footer_icon = (ImageView)drawFooter.findViewById(R.id.drawer_footer_icon);
        ImageView drawer_footer_line = (ImageView)drawFooter.findViewById(R.id.drawer_footer_line);

        ViewGroup.LayoutParams layout = drawFooter.getLayoutParams();
        // The footer height and divider width come from pixel values converted with
        // convertPixelToDp; 590 matches the drawer width.
        layout.height = (int)UnitConverter.convertPixelToDp((float)132);

        layout = drawer_footer_line.getLayoutParams();
        layout.width = (int)UnitConverter.convertPixelToDp((float)590);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) drawer_footer_icon.getLayoutParams();
        mlp.setMargins((int)UnitConverter.convertPixelToDp((float)32), 0, 0, 0);
        drawer_footer_icon.setLayoutParams(mlp);

        mlp = (ViewGroup.MarginLayoutParams) drawer_footer_name.getLayoutParams();
        mlp.setMargins((int)UnitConverter.convertPixelToDp((float)24), 0, 0, 0);
        drawer_footer_name.setLayoutParams(mlp);

        mlp = (ViewGroup.MarginLayoutParams) drawer_footer_email.getLayoutParams();
        mlp.setMargins((int)UnitConverter.convertPixelToDp((float)24), 0, 0, 0);
        drawer_footer_email.setLayoutParams(mlp);

        drawer_footer_name.setTextSize((int)UnitConverter.convertPtToSp((float)32));//32pt
        drawer_footer_email.setTextSize((int)UnitConverter.convertPtToSp((float)28));//28pt

        drawer_footer_name.setText(name);
        drawer_footer_email.setText(email);

        drawFooter.setVisibility(View.VISIBLE);
        drawFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setFooterClickListener must be set before the footer is tapped.
                footerClickListener.FooterClick();
            }
        });

    }

    public void setFooterIcon(int id){
        ImageView rmwifi_icon = (ImageView)drawFooter.findViewById(R.id.drawer_footer_icon);
        rmwifi_icon.setImageResource(id);
    }

    /**
     * Returns null if no item has this id.
     */
    public MenuItem getDrawerItem(int id){
        return navigationView.getMenu().findItem(id);
    }

    public void setDrawerItemName(int id, String txt){
        navigationView.getMenu().findItem(id).setTitle(txt);
    }

    public void hideDrawerFooter(){
        drawFooter.setVisibility(View.GONE);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(navigationView);
    }

    public void closeDrawer(){
        drawerLayout.closeDrawer(navigationView);
    }

    public DrawerLayout getDrawerLayout(){
        return drawerLayout;
    }

    public NavigationView getNavigationView(){
        return navigationView;
    }

    public int getCurrentMenuItem(){
        return mCurrentMenuItem;
    }

}
