/*
 * Shows a browsable list of the subfolders of one directory, with a message in place of the list
 * when it holds no folders and a scrolling label of the full path beneath. load(file) lists only
 * the entries DirectoryFilter accepts, sorts them, refills the shared row list through
 * FileAdapter, updates the label and makes file the current directory. Tapping a row saves the
 * scroll position, loads that folder and calls onPathSelected; back() loads the parent and scrolls
 * to the saved position. Loading rootDirectory calls onPathBounded, and the list heights follow
 * screen orientation.
 */
package com.evlatra.cvr.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.DirectoryFilter;
import com.evlatra.cvr.data.Screen;
import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.SdkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EditPathView extends LinearLayout {
    /**
     * Row maps backing the adapter; FileAdapter keeps this same list object, so its load clears
     * and refills this list.
     */
    private List<HashMap<String, String>> hashMaps;
    /**
     * Sorted folders on screen, index-aligned with the adapter rows so a tapped position maps back
     * to its File.
     */
    private List<File> fileList;
    private FileAdapter adapter;
    private OnEditListener listener;
    private TextView emptyView;
    private ScrollTextView textView;
    private ListView listView;
    /**
     * Loading this directory triggers onPathBounded; this class itself does not stop back() from
     * going above it.
     */
    private File rootDirectory;
    /**
     * Directory being shown and the one getPath reports; it starts as the app directory, but the
     * constructor lists nothing until load is called.
     */
    private File currDirectory;
    /**
     * Scroll index saved at the latest row tap and reused by back(); only one value is kept, so
     * going back twice reuses it.
     */
    private int selection;

    private static final int MP = MATCH_PARENT;
    private static final int WC = WRAP_CONTENT;

    public interface OnEditListener {
        void onPathSelected();

        void onPathBounded();
    }

    /**
     * setHeightByOrientation needs the list and empty view, so it must run after initChildren.
     */
    public EditPathView(Context context) {
        super(context);
        initVariables(context);
        initChildren();
        setHeightByOrientation();
    }

    public void setOnEditListener(OnEditListener listener) {
        this.listener = listener;
    }

    private void initVariables(Context context) {
        hashMaps = new ArrayList<>();
        fileList = new ArrayList<>();
        rootDirectory = DiskUtils.getDeviceStorageDir(context);
        currDirectory = DiskUtils.getDeviceAppDir(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        setHeightByOrientation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textView.setScrollWidth(w);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        textView.setScrollRight();
    }

    public String getPath() {
        return currDirectory.getAbsolutePath();
    }

    public void load(File file) {
        // file must be non-null; listFiles yields null for a non-directory or an I/O error, which
        // convertArrayToList turns into an empty list so the empty view shows.
        List<File> fileDirectoryList = convertArrayToList(file.listFiles(new DirectoryFilter()));
        loadListView(file, fileDirectoryList);
        loadTextView(file);
    }

    public void back() {
        // Scrolling comes after the reload so the saved index refers to the parent's new rows.
        load(currDirectory.getParentFile());
        listView.setSelection(selection);
    }

    // Initialize children views of this view.
    private void initChildren() {
        setOrientation(VERTICAL);
        // The empty view must exist before addListView hands it to setEmptyView; children stack
        // top to bottom in this order.
        addEmptyView(this);
        addListView(this);
        addTextView(this);
    }

    private void addTextView(LinearLayout layout) {
        textView = new ScrollTextView(getContext());
        layout.addView(textView, MP, WC);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = getSize(5);
    }

    private void addEmptyView(LinearLayout layout) {
        emptyView = new EmptyView(getContext());
        emptyView.setText(R.string.msg_empty_list);
        emptyView.setVisibility(GONE);
        layout.addView(emptyView, MP, MP);
    }

    private void addListView(LinearLayout layout) {
        adapter = new FileAdapter(getContext(), hashMaps);
    listView = new FileListView(getContext()) {
      @Override
      public void onClick(int position) {
        // Read before load replaces the rows, so it reflects the scroll of the folder being left.
        selection = getSelection();
        currDirectory = fileList.get(position);
        load(currDirectory);
        // Fires after load, so a listener calling getPath sees the tapped folder.
        onPathSelected();
      }
    };
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        layout.addView(listView, MP, MP);
    }

    private void loadListView(File file, List<File> fileList) {
        // Copied into the field list because the incoming list may be a fixed-size Arrays.asList
        // view and the click handler reads this field.
        this.fileList.clear();
        this.fileList.addAll(fileList);
        // File's natural order compares path strings, so on Unix-like systems "Music" sorts before
        // "docs".
        Collections.sort(this.fileList);
        adapter.load(this.fileList);
        if (file.equals(rootDirectory)) {
            onPathBounded();
        }
        // Set after the bound callback, so a listener calling getPath inside onPathBounded still
        // sees the previous directory.
        currDirectory = file;
    }

    private void loadTextView(File file) {
        String path = file.getAbsolutePath();
        textView.setText(path);
    }

    private void onPathSelected() {
        if (listener != null) {
            listener.onPathSelected();
        }
    }

    private void onPathBounded() {
        if (listener != null) {
            listener.onPathBounded();
        }
    }

    private void setHeightByOrientation() {
        Screen screen = new Screen(getContext());
        int h = getHeightByOrientation(screen);
        listView.getLayoutParams().height = h;
        emptyView.getLayoutParams().height = h;
    }

    /**
     * Example: portrait with a maxSide of 1920 gives 960; landscape with a minSide of 1080 gives
     * 1080 * 3 / 10 = 324, multiplying first so integer division does not give 0; an undefined
     * orientation falls back to MATCH_PARENT.
     */
    private int getHeightByOrientation(Screen screen) {
        Configuration config = getContext().getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
        return screen.maxSide / 2;
      } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return screen.minSide * 3 / 10;
        } else {
            return MATCH_PARENT;
        }
    }

    private List<File> convertArrayToList(File[] array) {
        return array == null ? new ArrayList<>() : Arrays.asList(array);
    }

    // Convert a dp size to pixels using the display density.
    private int getSize(int size) {
        // Example: 5 dp at density 2.75 is 13.75, rounded to 14 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(size * scale);
    }

    /**
     * ListView that forwards item taps to onClick(position); the anonymous subclass in addListView
     * supplies onClick.
     */
    private abstract class FileListView extends ListView {

        public FileListView(Context context) {
            super(context);
            initChildren();
        }

        // Initialize children views of this view.
        private void initChildren() {
            setBackgroundColor(Color.WHITE);
            setScrollingCacheEnabled(false);
            setDivider(newGrayDrawable());
            setDividerHeight(1);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onClick(position);
                }
            });
        }

        private Drawable newGrayDrawable() {
            return new ColorDrawable(Color.LTGRAY);
        }

        public int getSelection() {
            // On newer SDKs the index depends on whether the list can scroll further down; older
            // ones use the first visible row.
            if (SdkUtils.isOverIceCreamSandwich()) {
                return getVisiblePosition();
            } else {
                return getFirstVisiblePosition();
            }
        }

        private int getVisiblePosition() {
            // canScrollVertically(1) is false at the bottom, so the last visible row is returned;
            // e.g. 30 rows with 10 visible, scrolled to the end, gives 29 rather than 20.
            return canScrollVertically(1) ? getFirstVisiblePosition() : getLastVisiblePosition();
        }

        public abstract void onClick(int position);

    }

    /**
     * Adapter that shows each file's name in a simple_list_item_1 row, mapping the "text1" key to
     * android.R.id.text1.
     */
    private static class FileAdapter extends SimpleAdapter {
        private static final int LAYOUT = android.R.layout.simple_list_item_1;
        private static final String TEXT_1 = "text1";
        private static final String[] FROM = {TEXT_1};
        private static final int[] TO = {android.R.id.text1};

        /**
         * Same list object handed to SimpleAdapter, so refilling it here changes what the adapter
         * displays once notifyDataSetChanged is called.
         */
        private List<HashMap<String, String>> hashMaps;

        public FileAdapter(Context context, List<HashMap<String, String>> hashMaps) {
            super(context, hashMaps, LAYOUT, FROM, TO);
            this.hashMaps = hashMaps;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            setTextView(view);
            return view;
        }

        public void load(List<File> files) {
            hashMaps.clear();
            for (File file : files) {
                hashMaps.add(newHashMap(file));
            }
            notifyDataSetChanged();
        }

        private HashMap<String, String> newHashMap(File file) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(TEXT_1, file.getName());
            return hashMap;
        }

        private void setTextView(View view) {
            if (view instanceof TextView) {
                // The text appearance is set before the color so black overrides any color the
                // style carries.
                Context context = view.getContext();
                ((TextView) view).setTextAppearance(context, R.style.Base_TextAppearance_AppCompat_Small);
                ((TextView) view).setTextColor(Color.BLACK);
            }
        }

    }

}
