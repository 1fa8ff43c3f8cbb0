/*
 * Shows a folder browser: a list of subfolder names above a one-line text holding the current
 * path. load fills two parallel lists, fileList with the sorted files and listMap with their
 * display names, and both the adapter and the click handler read them by position. Clicking a row
 * opens that folder unless it is blocked. back walks up to the parent or to the configured top
 * level and restores the scroll position saved at the last click. Subclasses are notified through
 * onBlock, onClick, onIgnore and onTop.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.browse.EmptyView;
import com.evlatra.cvr.data.DirectoryFilter;
import com.evlatra.utility.SdkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PathEditView extends LinearLayout {

    /**
     * Positive direction for canScrollVertically, meaning the list can still scroll down.
     */
    private static final int SCRL_DOWN = 1;

    private static final String TITLE_TEXT = "text1";

    private ListAdapter adapter;

    private ScrollText scrollText;
    private TextView emptyView;
    private ListView listView;

    private List<HashMap<String, String>> listMap = new ArrayList<>();
    private List<File> fileList;
    private HashMap<File, String> nameMap = new HashMap<>();

    private File directory;

    private int selection;

    /**
     * Top folder for navigation; back does nothing once directory equals it. It defaults to the
     * filesystem root.
     */
    private File root = new File(File.separator);
    /**
     * Optional fixed top level: when it is not empty, back shows it in place of the parent of its
     * entries. It is kept sorted so isOnTop can compare it with fileList.
     */
    private List<File> rootList = new ArrayList<>();
    private List<File> blockList = new ArrayList<>();
    private List<File> ignoreList = new ArrayList<>();

    public PathEditView(final Context context) {
        super(context);
        fileList = new ArrayList<>();
        initAdapter();
        initChildren();
    }

    @Override
    protected void onSizeChanged(final int w, final int h,
                                 final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lets the path text fill at least the whole width.
        scrollText.setMinWidth(w);
    }

    @Override
    protected void onLayout(final boolean changed, final int l,
                            final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after each layout so the end of a long path, the current folder, stays in view.
        scrollText.fullScroll(View.FOCUS_RIGHT);
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setListViewHeightByOrientation();
    }

    private void initAdapter() {
        adapter = new ListAdapter(getContext(), listMap,
                android.R.layout.simple_list_item_1,
                new String[] {
                        TITLE_TEXT
                }, new int[] {
                android.R.id.text1
        });
    }

    private void initChildren() {
        setOrientation(LinearLayout.VERTICAL);

        emptyView = new EmptyView(getContext());
        emptyView.setTextColor(Color.LTGRAY);
        // The empty view is added first, so when it replaces an empty list it sits in the list's
        // place above the path text.
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setScrollingCacheEnabled(false);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // load keeps fileList and listMap in the same order, so position indexes both.
                final File file = fileList.get(position);

                if (isBlock(file)) {
                    onBlock();
                } else {
                    // Saves the scroll position before leaving the folder so back can restore it;
                    // only the latest click's value is kept.
                    selection = getSelection();
                    // onClick fires before load, so getPath there still returns the folder being
                    // left.
                    onClick();
                    load(file);
                }
            }
        });
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setListViewHeightByOrientation();

        scrollText = new ScrollText(getContext());
        scrollText.setGravity(Gravity.RIGHT);
        scrollText.setTypeface(Typeface.SERIF, Typeface.ITALIC);
        addView(scrollText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        ((LayoutParams) scrollText.getLayoutParams()).topMargin = 15;
    }

    private int getSelection() {
        // canScrollVertically needs API 14, hence the SDK check.
        return (SdkUtil.isOverIceCreamSandwich()) ? getListViewVisiblePosition()
                : listView.getFirstVisiblePosition();
    }

    private int getListViewVisiblePosition() {
        // At the bottom of the list the last visible row is saved, so back returns to the list's
        // end instead of to its first visible row.
        return (listView.canScrollVertically(SCRL_DOWN)) ? listView.getFirstVisiblePosition()
                : listView.getLastVisiblePosition();
    }

    private void setListViewHeightByOrientation() {
        int maxSide = AppApplication.getInstance().getMaxSide();
        int minSide = AppApplication.getInstance().getMinSide();
        Configuration configuration = getContext().getResources().getConfiguration();
        float height = -1;

        // Portrait uses half the longer side (1920 gives 960 px) and landscape uses 0.3 of the
        // shorter side (1080 gives 324 px). Any other orientation leaves -1, which as a layout
        // height means MATCH_PARENT. Both views get the same height, so swapping them doesn't move
        // the path text.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = (float) (maxSide * 0.5);
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = (float) (minSide * 0.3);
        }

        emptyView.getLayoutParams().height = (int) height;
        listView.getLayoutParams().height = (int) height;
    }

    private boolean isBlock(final File file) {
        for (final File block : blockList) {
            if (file.equals(block))
                return true;
        }
        return false;
    }

    private boolean isIgnore(final File file) {
        for (final File ignore : ignoreList) {
            if (file.equals(ignore))
                return true;
        }
        return false;
    }

    public void load(final File file) {
        directory = file;
        // listFiles returns null when the path is not a readable folder; in that case nothing is
        // reloaded.
        final File[] files = file.listFiles(new DirectoryFilter());

        if (files != null) {
            // An empty listing of the root folder is not shown, so the previous list stays; empty
            // folders below root do load and show the empty view.
            if (!file.equals(root) || files.length != 0) {
                final List<File> list = Arrays.asList(files);
                load(list);
            }
        }
    }

    public void load(final List<File> list) {
        listMap.clear();
        fileList.clear();
        fileList.addAll(list);
        // Sorted by File's natural path order; display names from nameMap don't affect the order.
        Collections.sort(fileList);
        for (final File file : fileList) {
            final HashMap<String, String> map = new HashMap<>();
            map.put(TITLE_TEXT, getName(file));
            listMap.add(map);
        }

        adapter.notifyDataSetChanged();
        notifyScrollTextChanged();

        // These callbacks run only after the list and the path text are refreshed.
        if (isIgnore(directory)) {
            onIgnore();
        }

        if (isOnTop()) {
            onTop(rootList.size() > 0);
        }
    }

    private String getName(final File file) {
        return (nameMap.containsKey(file)) ? nameMap.get(file) : file.getName();
    }

    private void notifyScrollTextChanged() {
        String path = directory.getAbsolutePath();
        scrollText.setText(path);
    }

    public boolean isOnTop() {
        // With a rootList, the top means the shown files match it exactly; otherwise it means
        // directory is root. For example, with rootList [/a, /b], back from /a sets directory to
        // root and loads rootList, so onTop(true) fires.
        return (rootList.size() > 0) ? rootList.equals(fileList) : root.equals(directory);
    }

    public void back() {
        if (!root.equals(directory)) {
            // Top-level entries return to the rootList listing instead of their real parent
            // folder.
            if (rootList.contains(directory)) {
                directory = root;
                load(rootList);
            } else {
                final File parent = directory.getParentFile();
                load(parent);
            }

            listView.setSelection(selection);
        }
    }

    public void setRoot(final File dir) {
        root = dir;
    }

    public void setRootList(final List<File> list) {
        rootList.clear();
        rootList.addAll(list);
        Collections.sort(rootList);
    }

    public void setBlockList(final List<File> list) {
        blockList.clear();
        blockList.addAll(list);
    }

    public void setIgnoreList(final List<File> list) {
        ignoreList.clear();
        ignoreList.addAll(list);
    }

    public void setNameMap(final HashMap<File, String> map) {
        nameMap.clear();
        nameMap.putAll(map);
    }

    /**
     * directory is null until the first load.
     */
    public String getPath() {
        return directory.getAbsolutePath();
    }

    public abstract void onIgnore();

    public abstract void onBlock();

    public abstract void onClick();

    public abstract void onTop(final boolean hasMore);

    private class ListAdapter extends SimpleAdapter {

        public ListAdapter(final Context context,
                           final List<? extends Map<String, ?>> data,
                           final int resource,
                           final String[] from,
                           final int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final File file = fileList.get(position);
            // Disabling only greys out blocked rows; clicks on them still arrive, and onItemClick
            // routes them to onBlock.
            final TextView tv = (TextView) super.getView(position, convertView, parent);

            if (isBlock(file)) {
                tv.setEnabled(false);
            } else {
                tv.setEnabled(true);
            }

            return tv;
        }
    }
}
