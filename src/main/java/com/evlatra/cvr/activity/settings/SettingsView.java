/*
 * Abstract settings screen: a header above a scroll view that holds a vertical stack of
 * SettingsItem rows, each split by section GapViews, with rows hidden or disabled by SettingsTable
 * according to the device model and connection flag. The constructor builds the header and
 * scroller, fills the stack, then applies configuration. Each configuration change first refreshes
 * the static sizing of HeadView, GapView and SettingsItem, then tells each instance to relayout.
 * Subclasses get row taps through onItemCallback(uid) and the header's action through
 * onBackCallback().
 */
package com.evlatra.cvr.activity.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.view.HeadView;
import com.evlatra.cvr.data.Tuple;
import com.evlatra.factory.TileFactory;
import com.evlatra.cvr.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SettingsView extends RelativeLayout {

    private List<SettingsItem> itemList;
    private List<GapView> gapList;
    private HeadView headView;
    private LinearLayout stackView;
    private ScrollView scrollView;
    private Tuple<DeviceModel, Boolean> device;

    /**
     * One shared listener for every row; it passes on only the row's uid and drops the action
     * code.
     */
    private SettingsItem.OnActionListener onAction = new SettingsItem.OnActionListener() {
        @Override
        public void onAction(int id, int action) {
            onItemCallback(id);
        }
    };

    public SettingsView(Context context, Tuple<DeviceModel, Boolean> device) {
        super(context);
        // The constructor takes its own Tuple built from the argument rather than holding the
        // caller's object.
        this.device = new Tuple<>(device);
        initChildren();
        listChildren();
        setConfiguration();
    }

    public void scrollToFirmwareUpgrade() {
        DeviceModel deviceModel = getDeviceModel(device);
        int pos = SettingsTable.getDistanceToFirmwareSection(deviceModel);
        scrollView.scrollTo(0, pos);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setConfiguration();
    }

    private void setConfiguration() {
        setHeadConfiguration();
        setItemConfiguration();
    }

    private void setHeadConfiguration() {
        HeadView.configuration();
        headView.setConfiguration();
    }

    private void setItemConfiguration() {
        // Static configuration runs first, because each instance's setConfiguration reads the
        // static values it sets.
        GapView.configuration();
        SettingsItem.configuration();
        for (SettingsItem it : itemList) {
            it.setConfiguration();
        }
        for (GapView gv : gapList) {
            gv.setConfiguration();
        }
    }

    private void initChildren() {
        headView = new HeadView(getContext(), R.string.top_settings) {
            @Override
            public void onActionCallback(View view, int action) {
                onBackCallback();
            }
        };
        addView(headView, LayoutParams.MATCH_PARENT, headView.height);
        scrollView = new ScrollView(getContext());
        scrollView.setVerticalFadingEdgeEnabled(false);
        // The scroll view fills the whole parent, including the area under the header;
        // wrapStackByTop pads the stack so the first row starts below the header.
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        stackView = new LinearLayout(getContext());
        stackView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(stackView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setBackgroundColor(Color.BLACK);
        // Brings the header to the front so it draws over the scrolled content.
        bringChildToFront(headView);
    }

    private void listChildren() {
        String[] gaps = getResources().getStringArray(R.array.sections_text);
        String[] tops = getResources().getStringArray(R.array.settings_text);
        TypedArray icons = getResources().obtainTypedArray(R.array.settings_icon);
        // If the text and icon arrays differ in length, no rows or gaps are built; the icon array
        // is recycled either way.
        if (tops.length == icons.length()) {
            wrapStackByTop();
            buildStack(gaps, tops, icons);
            wrapStackByBot();
        }
        icons.recycle();
    }

    private void buildStack(String[] gaps, String[] tops, TypedArray icons) {
        gapList = new ArrayList<>(gaps.length);
        itemList = new ArrayList<>(tops.length);
        // Every item is created, including hidden ones, so an item's uid always equals its index
        // in settings_text.
        for (int id = 0; id < icons.length(); id++) {
            // Entries that are not resources fall back to the default drawable.
            int icon = icons.getResourceId(id, R.drawable.ic_default);
            SettingsItem item = newSettingsItem(id, icon, tops[id]);
            itemList.add(item);
        }
        for (SettingsItem cv : itemList) {
            // indexOf finds each item by identity, because the items are distinct and SettingsItem
            // does not override equals, so this is the loop position.
            int id = itemList.indexOf(cv);
            // The header goes in before its item even when the item itself is hidden.
            divideStackByGap(id, gaps);
            stuffStackByView(id, cv);
        }
    }

    private SettingsItem newSettingsItem(int id, int icon, String text) {
        return isLocal(device)
                ? newSettingsItemUnderDisConn(id, icon, text)
                : newSettingsItemUnderConn(id, icon, text);
    }

    private boolean isLocal(Tuple<DeviceModel, Boolean> tuple) {
        // A false connection flag marks the device as local or disconnected.
        return !tuple.m2nd;
    }

    private SettingsItem newSettingsItemUnderConn(int id, int icon, String text) {
        SettingsItem item = new SettingsItem(getContext());
        item.setUID(id);
        item.setOnActionListener(onAction);
        item.setIconText(icon, text);
        return item;
    }

    private SettingsItem newSettingsItemUnderDisConn(int id, int icon, String text) {
        SettingsItem item = newSettingsItemUnderConn(id, icon, text);
        boolean isEnabledUnderDisConn = SettingsTable.isUnderDisConn(id);
        // Overrides the constructor's setEnabled(true), so only the ids in
        // SettingsTable.isUnderDisConn remain tappable.
        item.setEnabled(isEnabledUnderDisConn);
        return item;
    }

    private void stuffStackByView(int id, View v) {
        DeviceModel deviceModel = getDeviceModel(device);
        List<Integer> atList = SettingsTable.getItemList(deviceModel);
        for (int at : atList) {
            if (id == at) return;
        }
        stackView.addView(v);
    }

    private DeviceModel getDeviceModel(Tuple<DeviceModel, Boolean> tuple) {
        return tuple.m1st;
    }

    private void divideStackByGap(int id, String[] gaps) {
        DeviceModel deviceModel = getDeviceModel(device);
        List<Integer> atList = SettingsTable.getGapList(deviceModel);
        for (int at : atList) {
            if (id != at) continue;
            int index = atList.indexOf(at);
            // For example, for DP220 and id 7, index is 1, so the text is gaps[1]; if
            // sections_text has fewer entries, no header is added for that id.
            if (index >= gaps.length) continue;
            String text = checkGapTextWithAppName(gaps[index]);
            GapView gapView = new GapView(getContext(), text);
            stackView.addView(gapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gapList.add(gapView);
            // Stops after the first match, so an id adds at most one header.
            break;
        }
    }

    private void wrapStackByTop() {
        GapView topGapView = new GapView(getContext());
        topGapView.setBackgroundColor(Color.BLACK);
        stackView.addView(topGapView, LayoutParams.MATCH_PARENT, headView.height);
        // The top spacer is the header height minus the underline height, so the underline can
        // overlap the first row.
        topGapView.getLayoutParams().height
                = headView.height - TileFactory.getHeightOfUnderLine();
    }

    private void wrapStackByBot() {
        GapView botGapView = new GapView(getContext());
        botGapView.setBackgroundColor(Color.BLACK);
        int minSide = AppApplication.getInstance().getMinSide();
        // A bottom spacer one third of the screen's shorter side tall lets the last rows scroll up
        // clear of the screen edge.
        stackView.addView(botGapView, LayoutParams.MATCH_PARENT, minSide / 3);
    }

    private String checkGapTextWithAppName(String text) {
        String appName = AppUtils.getLabel(getContext());
        // A section title that exactly matches the app label becomes the label, a space and the
        // app version.
        return text.equals(appName)
                ? appendGapTextWithAppVer(text)
                : text;
    }

    private String appendGapTextWithAppVer(String text) {
        String appVer = AppUtils.getVersion(getContext());
        return new StringBuilder(text).append(" ").append(appVer).toString();
    }

    /*
     * Abstract Function
     */
    public abstract void onItemCallback(int id);

    public abstract void onBackCallback();
}
