/*
 * Feeds a RecyclerView with file rows from mList, shown as list rows or grid cells, optionally
 * split by section header rows kept in mSection and closed by one footer row once the list is
 * non-empty. Adapter positions count headers and the footer, so binds and item clicks convert a
 * position to an mList index by subtracting the headers that come before it. Row layout is set in
 * code on each bind. Thumbnails come from a listener that first offers a cached bitmap and
 * otherwise loads one into the icon view, and clicks go back out through a second listener.
 * Selection lives in each FileInfo's and SectionInfo's checked flag, while select mode controls
 * whether the marks are shown.
 */
package com.evlatra.cvr.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.browserframework.Utils.FrameworkConstant;
import com.evlatra.browserframework.Utils.GridImageView;
import com.evlatra.browserframework.Utils.MyPreference;
import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    String TAG = RecyclerViewAdapter.class.getSimpleName();

    /**
     * Items in display order without headers or footer; updateDataList and
     * updateGroupListAndSection replace it by reference.
     */
    private ArrayList<FileInfo> mList = new ArrayList<FileInfo>();
    /**
     * Header rows keyed by their adapter position, not by mList index; null means the list has no
     * sections.
     */
    private HashMap<Integer, SectionInfo> mSection = null;
    /**
     * Cached count of checked items, set by selectAllItems and deselectAllItems and recounted by
     * getSelectedFiles; header flags never add to it.
     */
    private int selectedItemCount = 0;

    /**
     * A weak reference does not keep the context from being collected; once it is cleared, binding
     * stops and every row reports view type 0.
     */
    private WeakReference<Context> mContext;
    private OnThumbnailCallbackListener mThumbnailCallback;
    private OnRecyclerItemCallbackListener mRecyclerItemCallback;

    /**
     * Key passed to MyPreference to read which layout, view type 0 (list item) or 1 (grid item),
     * item rows use.
     */
    private int mType = -1;
    /**
     * When true, selection marks are shown on every row and header; checked item rows show their
     * mark regardless of this flag.
     */
    private boolean isSelectMode = false;

    /**
     * Holds the views of one row for the four view types: 0 list row, 1 grid cell, 2 section
     * header, 3 footer. Only the views of its own type are looked up, so the rest stay null. It is
     * also the click and long-click listener for its row, turning the adapter position into an
     * mList index before calling the item listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View itemView;
        public int viewType;

        public View item_manager;
        public View title_layout;
        public View icon_layout;

        public RelativeLayout default_layout;
        public ImageView icon;
        public ImageView icon_mask;
        public ImageView title_icon;
        public TextView title;
        public TextView default_title;
        public ImageView mark;
        public ImageView default_icon;

        public ImageView info;
        public TextView subtitle;
        public ImageView section_mark;
        /**
         * Title gravity as inflated for list rows, restored on bind when a subtitle is shown,
         * because an earlier bind may have switched it to CENTER_VERTICAL.
         */
        private int titleGravity;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;
            this.viewType = viewType;

            // Header rows react to taps and long presses on the whole row; the footer (type 3)
            // looks up no views and gets no listeners.
            if (viewType == 2) {
                title = (TextView) itemView.findViewById(R.id.section_text);
                section_mark = (ImageView) itemView.findViewById(R.id.section_mark);

                itemView.setOnLongClickListener(this);
                itemView.setOnClickListener(this);
            } else if (viewType == 3) {

            } else {
                item_manager = itemView.findViewById(R.id.item_manage);
                title_layout = itemView.findViewById(R.id.item_title_layout);
                icon_layout = itemView.findViewById(R.id.item_icon_layout);
                mark = (ImageView) itemView.findViewById(R.id.item_mark);
                title = (TextView) itemView.findViewById(R.id.item_title);

                if (viewType == 0) {
                    info = (ImageView) itemView.findViewById(R.id.item_info);
                    subtitle = (TextView) itemView.findViewById(R.id.item_subtitle);
                    titleGravity = title.getGravity();
                    icon = (ImageView) itemView.findViewById(R.id.item_icon);
                    info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mRecyclerItemCallback != null) {
                                int position = getAdapterPosition();
                                // Converted to an mList index first when sections exist, so the
                                // bound check runs against mList indices.
                                if (mSection != null) {
                                    position = positionToSectionPosition(position);
                                }
                                // getAdapterPosition returns -1 for a row no longer in the
                                // adapter, and the section mapping can only lower it further, so
                                // this check drops such taps.
                                if (position < mList.size() && position >= 0) {
                                    if (mSection == null) {
                                        mRecyclerItemCallback.onRecyclerInfoClick(mList.get(position), position);
                                    } else {
                                        mRecyclerItemCallback.onRecyclerInfoClick(mList.get(position), position);
                                    }

                                }
                            }
                        }
                    });
                } else if (viewType == 1) {
                    icon_mask = (ImageView) itemView.findViewById(R.id.item_icon_mask);
                    title_icon = (ImageView) itemView.findViewById(R.id.item_title_icon);
                    default_title = (TextView) itemView.findViewById(R.id.item_default_title);
                    default_icon = (ImageView) itemView.findViewById(R.id.item_default_icon);
                    default_layout = (RelativeLayout) itemView.findViewById(R.id.default_layout);
                    // The placeholder icon and title show until the thumbnail view receives an
                    // image; the listener below hides them on that image change.
                    default_layout.setVisibility(View.VISIBLE);
                    icon = (GridImageView) itemView.findViewById(R.id.item_icon);
                    ((GridImageView) icon).setImageViewChangeListener(new GridImageView.OnImageChangeListiner() {
                        @Override
                        public void imageViewChanged(ImageView imageView) {
                            default_layout.setVisibility(View.GONE);
                        }
                    });

                }
                // The mark shares this listener with the whole row; onClick tells them apart by
                // the view passed in.
                mark.setOnClickListener(this);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (mRecyclerItemCallback != null) {
                int position = getAdapterPosition();

                // Header taps flip the section's checked flag and report the new state; the raw
                // position is used because mSection is keyed by adapter position.
                if (viewType == 2) {
                    mSection.get(position).setChecked(!mSection.get(position).isChecked());
                    mRecyclerItemCallback.onRecyclerHeaderClick(mSection.get(position).getTitle(),
                            mSection.get(position).isChecked());
                    return;
                }

                if (mSection != null) {
                    position = positionToSectionPosition(position);
                }

                if (position >= mList.size() || position < 0)
                    return;

                // The only other view registered with this listener for item rows is the mark, so
                // tapping the mark is reported as a thumbnail click.
                if (v == itemView) {
                    mRecyclerItemCallback.onRecyclerItemClick(mList.get(position), position);
                } else {
                    mRecyclerItemCallback.onRecyclerThumbnailClick(mList.get(position), position);
                }

            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mRecyclerItemCallback != null) {
                int position = getAdapterPosition();

                // For headers, a missing section or any exception during the toggle returns false,
                // leaving the long press unconsumed.
                if (viewType == 2) {
                    try {
                        if (mSection == null) {
                            return false;
                        } else {
                            if (mSection.get(position) == null) return false;
                        }
                        mSection.get(position).setChecked(!mSection.get(position).isChecked());
                        mRecyclerItemCallback.onRecyclerHeaderLongClick(mSection.get(position).getTitle(),
                                mSection.get(position).isChecked());
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }

                if (mSection != null) {
                    position = positionToSectionPosition(position);
                }

                if (position >= mList.size() || position < 0)
                    return false;

                mRecyclerItemCallback.onRecyclerItemLongClick(mList.get(position), position);

            }
            // Item long presses count as consumed even when no listener is set; only an
            // out-of-range index returns false above.
            return true;
        }
    }


    /**
     * The context must implement both listener interfaces, since the casts throw
     * ClassCastException otherwise; the setters below can replace either listener later.
     */
    public RecyclerViewAdapter(Context context, int type) {
        this.mContext = new WeakReference<>(context);
        this.mType = type;

        mRecyclerItemCallback = (OnRecyclerItemCallbackListener) context;
        mThumbnailCallback = (OnThumbnailCallbackListener) context;
    }

    public void setOnRecyclerItemCallbackListener(OnRecyclerItemCallbackListener listener) {
        mRecyclerItemCallback = listener;
    }

    public void setOnThumbnailCallbackListener(OnThumbnailCallbackListener listener) {
        mThumbnailCallback = listener;
    }

    /**
     * Inflates one layout per view type; a type outside 0 to 3 yields a null holder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ViewHolder vh = null;
        switch (viewType) {
            case 0:
                vh = new ViewHolder(inflater.inflate(R.layout.recyclerview_listitem, parent, false), viewType);
                break;

            case 1:
                vh = new ViewHolder(inflater.inflate(R.layout.recyclerview_griditem, parent, false), viewType);
                break;

            case 2:
                vh = new ViewHolder(inflater.inflate(R.layout.grid_group_section, parent, false), viewType);
                break;

            case 3:
                vh = new ViewHolder(inflater.inflate(R.layout.footitem_file_manage, parent, false), viewType);
        }
        return vh;
    }

    /**
     * Rebinding all rows makes getItemViewType read the stored view-type preference again, which
     * is where the list or grid choice comes from.
     */
    protected void setViewType(int viewType) {
        notifyDataSetChanged();
    }

    /**
     * Turns an adapter position into an mList index by subtracting one for each header key
     * strictly below it. With headers at 0 and 4, position 5 becomes 5 - 2 = 3 and position 2
     * becomes 1. Keys are scanned in hash order, which does not matter since only their count is
     * used.
     */
    private int positionToSectionPosition(int position) {
        int sectionPosition = position;
        Iterator keys = mSection.keySet().iterator();
        while (keys.hasNext()) {
            if (((Integer) keys.next()).intValue() < position) {
                sectionPosition--;
            }
        }
        return sectionPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int index) {

        if (mContext.get() == null)
            return;

        Context context = mContext.get();

        if (holder.viewType == 2) {
            UnitConverter unitConverter = new UnitConverter(context);
            // Header rows read mSection by the raw adapter position, with no index mapping.
            holder.title.setText(mSection.get(index).getTitle());

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.title.getLayoutParams();
            marginParams.setMargins((int) UnitConverter.convertPixelToDp(5), 0, 0, 0);
            holder.title.setLayoutParams(marginParams);
            holder.title.setTextColor(context.getResources().getColor(R.color.c_03));

            // The header mark appears only in select mode, unlike item marks, which also show when
            // checked.
            holder.section_mark.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);

            if (mSection.get(index).isChecked()) {
                holder.section_mark.setImageResource(R.drawable.ic_page_select_selected);
            } else {
                holder.section_mark.setImageResource(R.drawable.ic_page_select_empty);
            }
            return;
        } else if (holder.viewType == 3) {
            return;
        }

        // From here on index is an mList index, and that mapped index is what loadThumbnail
        // receives.
        if (mSection != null) {
            index = positionToSectionPosition(index);
        }
        FileInfo data = mList.get(index);

        // Sizes, margins and colors are reapplied on each bind because a recycled holder keeps
        // whatever the previous row set.
        if (holder.viewType == 1) {
            setGridItemUI((Activity) context, holder, data);
        } else if (holder.viewType == 0) {
            setListItemUI((Activity) context, holder);
        }

        if (holder.viewType == 1) {
            if (data.showTitleLayout) {
                holder.title_layout.setVisibility(View.VISIBLE);

                if (data.title != null) {
                    // Grid titles show the subtitle from its first space on, then three spaces and
                    // the title: subtitle "ab cd" with title "x" gives " cd   x". With no space,
                    // or a space at index 0, the whole subtitle and one space come first. The
                    // subtitle must be non-null whenever the title is.
                    int index1 = data.subtitle.indexOf(" ");
                    if (index1 > 0) {
                        holder.title.setText(data.subtitle.substring(index1) + "   " + data.title);
                    } else {
                        holder.title.setText(data.subtitle + " " + data.title);
                    }
                } else {
                    holder.title.setText("");
                }

                holder.default_title.setVisibility(View.GONE);
            } else {
                // With the title strip hidden, the plain default_title carries the title instead.
                holder.title_layout.setVisibility(View.GONE);

                if (data.title != null) {
                    holder.default_title.setText(data.title);
                } else {
                    holder.default_title.setText("");
                }
            }

        } else {
            if (data.title != null) {
                holder.title.setText(data.title);
            } else {
                holder.title.setText("");
            }

            // The subtitle is hidden and the title centered vertically when the row has no
            // subtitle view, the data has no subtitle, or the subtitle is empty; otherwise the
            // inflated gravity comes back.
            if (!(holder.subtitle != null && data.subtitle != null)) {
                if (holder.subtitle != null) {
                    holder.subtitle.setVisibility(View.GONE);
                }
                holder.title.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                holder.subtitle.setText(data.subtitle);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.title.setGravity(holder.titleGravity);
                if (data.subtitle.equals("")) {
                    holder.subtitle.setVisibility(View.GONE);
                    holder.title.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        }
        UnitConverter unitConverter = new UnitConverter(context);
        int targetWidth = 0;
        int targetHeight = 0;

        // Grid thumbnails are square at the computed cell width; list thumbnails use 72 converted
        // units per side, the icon size setListItemUI sets when its scale ratio is 1.
        if (holder.viewType == 1) {
            targetWidth = UiHelper.calculateGridItemWidth(context);
            targetHeight = targetWidth;
        } else {
            targetWidth = (int) unitConverter.convertPixelToDp(72);
            targetHeight = (int) unitConverter.convertPixelToDp(72);
        }


        Point size = new Point(targetWidth, targetHeight);
        Bitmap bitmap = null;
        if (mThumbnailCallback != null) {
            // The cache key joins path, ":ts" and Point.toString, so "/a.jpg" at 200 by 200 asks
            // for "/a.jpg:tsPoint(200, 200)", and each size is cached separately.
            bitmap = mThumbnailCallback.loadBitmapCache(data.path + ":ts" + size, holder.icon);
        }

        // Fallback icon used when the data's default icon id is -1.
        int resourceId = R.drawable.ic_filelist_unknow_grey;
        if (data.defaultIconResourceId != -1) {
            resourceId = data.defaultIconResourceId;
        }

        // A cached hit is shown directly and no load is requested; on a miss the placeholder is
        // shown and loadThumbnail is asked to fill holder.icon.
        if (bitmap != null) {
            holder.icon.setImageBitmap(bitmap);
            if (holder.default_layout != null)
                holder.default_layout.setVisibility(View.GONE);
        } else {

            if (holder.viewType == 0) {
                holder.icon.setImageResource(resourceId);
            } else if (holder.viewType == 1) {
                // Clearing the grid image drops a bitmap left by the previous row, so the
                // placeholder layout is what shows.
                holder.icon.setImageBitmap(null);
                holder.default_icon.setImageResource(resourceId);
                holder.default_layout.setVisibility(View.VISIBLE);

            }

            if (mThumbnailCallback != null) {
                mThumbnailCallback.loadThumbnail(context, data.path, index, holder.icon, data.type, size);
            }
        }

        if (holder.viewType == 0) {
            // The info icon is cleared first so recycled rows do not keep an arrow; only folder
            // and usb default icons get one back.
            holder.info.setImageBitmap(null);

            if (data.defaultIconResourceId == R.drawable.ic_filelist_folder_grey) {
                holder.info.setImageResource(R.drawable.ic_brower_listview_filearrow);
            } else if (data.defaultIconResourceId == R.drawable.ic_usb_grey) {
                holder.info.setImageResource(R.drawable.ic_exit_grey);
            }
        }

        holder.itemView.setSelected(data.isChecked);
        // Mark visibility follows select mode, but a checked row forces its mark visible even
        // outside it.
        holder.mark.setVisibility(isSelectMode ? View.VISIBLE : View.INVISIBLE);

        if (data.isChecked) {
            holder.mark.setImageResource(R.drawable.ic_page_select_selected);
            holder.mark.setVisibility(View.VISIBLE);
        } else {
            holder.mark.setImageResource(R.drawable.ic_page_select_empty);
        }

        if (holder.viewType == 1) {
            // Grid cells show the mask view only over checked items.
            holder.icon_mask.setVisibility(data.isChecked ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Rows are every item, every header and, once the list is non-empty, one footer: 6 items
        // and 2 headers give 9.
        if (mSection == null) {
            return hasFooter() ? (mList.size() + 1) : mList.size();
        } else {
            return hasFooter() ? (mList.size() + mSection.size() + 1) : (mList.size() + mSection.size());
        }
    }

    @Override
    public int getItemViewType(int index) {
        if (mContext.get() == null)
            return 0;

        // The stored type is read on every call; header and footer positions override it below.
        int viewType = MyPreference.getBrowserViewType(mContext.get(), mType, 0);

        if (isHeader(index)) {
            return 2;
        }

        if (isFooter(index)) {
            return 3;
        }
        return viewType;
    }

    public boolean isHeader(int index) {
        if (mSection == null) {
            return false;
        }
        return mSection.containsKey(index);
    }

    /**
     * The footer sits right after the last item or header, at mList.size() plus the header count.
     */
    public boolean isFooter(int index) {
        if (mSection == null) {
            return (hasFooter() && index == mList.size()) ? true : false;
        }

        return (hasFooter() && index == (mList.size() + mSection.size())) ? true : false;
    }

    /**
     * An empty list has no footer, so the count can be 0, or only the headers.
     */
    public boolean hasFooter() {
        return mList.size() > 0;
    }

    /**
     * Unchecks every item and header, zeroes the count and rebinds all rows.
     */
    public void deselectAllItems() {
        if (mList == null)
            return;

        for (FileInfo data : mList) {
            data.isChecked = false;
        }

        if (mSection != null) {
            for (Map.Entry<Integer, SectionInfo> entry : mSection.entrySet()) {
                entry.getValue().setChecked(false);
             }
        }

        selectedItemCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Checks every item and header; the count becomes the item count because headers are not
     * counted.
     */
    public void selectAllItems() {
        if (mList == null)
            return;

        for (FileInfo data : mList) {
            data.isChecked = true;
        }

        selectedItemCount = mList.size();
        if (mSection != null) {
            for (Map.Entry<Integer, SectionInfo> entry : mSection.entrySet()) {
                entry.getValue().setChecked(true);
             }
        }

        notifyDataSetChanged();
    }

    /**
     * An empty list counts as all selected; header flags are not consulted.
     */
    public boolean isSelectAll() {

        if (mList == null)
            return false;

        for (FileInfo data : mList) {
            if (!data.isChecked)
                return false;
        }

        return true;
    }

    /**
     * Sets one header's checked flag by whether all its items are selected. The header is found by
     * comparing unitConverter.parseDate(title) with section titles; with no match, the header at
     * key 0 is used. Its item count is the gap to the next higher header key minus one or, for the
     * last header, the rows before the footer after it. The header is checked only when that
     * equals sectionSize. Needs mSection to be non-null.
     */
    public void updateSectionStatus(Context context, String title, int sectionSize) {
        int from = 0, to = 0;
        int sectionKey = 0;
        UnitConverter unitConverter = new UnitConverter(context);

        Iterator iterator = mSection.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SectionInfo> sEntry = (Map.Entry<Integer, SectionInfo>) iterator.next();

            if (unitConverter.parseDate(title).equals(sEntry.getValue().getTitle())) {
                sectionKey = sEntry.getKey().intValue();
                break;
            }
        }

        from = sectionKey;

        to = Integer.MAX_VALUE;
        for (Map.Entry<Integer, SectionInfo> entry : mSection.entrySet()) {
            int k = entry.getKey().intValue();
            if (from < k && k < to)
                to = k;
        }

        // With headers at 0 and 4 and 6 items, from 0 gives 4 - 0 - 1 = 3 items and from 4 gives 6
        // + 2 - 4 - 1 = 3, the rows at 5, 6 and 7.
        if (to == Integer.MAX_VALUE) {
            to = mList.size() + mSection.size() - from - 1;
        } else {
            to = to - from - 1;
        }

        if (to == sectionSize) {
            mSection.get(from).setChecked(true);
        } else {
            mSection.get(from).setChecked(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Recounts through getSelectedFiles first, so the returned count matches the current flags.
     */
    public int getSelectedItemCount() {
        getSelectedFiles();
        return selectedItemCount;
    }

    /**
     * Collects checked items in list order and, as a side effect, resets selectedItemCount to
     * their number.
     */
    protected ArrayList<FileInfo> getSelectedFiles() {
        ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();

        if (mList == null)
            return selectedFiles;

        selectedItemCount = 0;
        for (FileInfo data : mList) {
            if (data.isChecked) {
                selectedFiles.add(data);
                selectedItemCount++;
            }
        }

        return selectedFiles;
    }

    /**
     * Takes the caller's list object itself as the data. None of these four setters notify, so the
     * caller must refresh the view afterwards.
     */
    protected void updateDataList(ArrayList<FileInfo> list) {
        mList = list;
    }
    /**
     * Appends into the current list, which after updateDataList is the caller's own list object.
     */
    protected void appendDataList(ArrayList<FileInfo> list) {
        mList.addAll(list);
    }

    protected void updateGroupListAndSection(ArrayList<FileInfo> list, HashMap<Integer, SectionInfo> section) {
        mList = list;
        mSection = section;
    }

    /**
     * The section map is replaced, not merged, so it must hold header positions for the combined
     * list.
     */
    protected void appendGroupListAndSection(ArrayList<FileInfo> list, HashMap<Integer, SectionInfo> section) {
        mList.addAll(list);
        mSection = section;
    }

    /**
     * Leaving select mode clears all checks and rebinds; entering it does not rebind, so the
     * caller must refresh for the marks to appear.
     */
    protected void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;

        if (!isSelectMode) deselectAllItems();
    }


    /**
     * Static sizing of a list row; the shared portrait screen size is filled in through UiHelper
     * first if still unset. On a pad every size is scaled by 1.2, so the 30-unit title becomes 36
     * and the 72-unit icon 86.4 before the converted value is truncated to int.
     */
    public static void setListItemUI(Activity context, ViewHolder holder) {

        if (FrameworkConstant.mPortraitScreenWidth == 0 || FrameworkConstant.mPortraitScreenHeight == 0) {
            UiHelper.updateScreenSize(context);
        }

        float scaleRatio = 1.0f;
        if (UiHelper.isPad(context)) {
            scaleRatio = 1.2f;
        }

        UnitConverter unitConverter = new UnitConverter(context);
        // The row wraps its content and gets 2.5 converted units of margin above and below.
        holder.item_manager.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.item_manager.getLayoutParams();
        marginParams.setMargins(0, (int) UnitConverter.convertPixelToDp(2.5f), 0, (int) UnitConverter.convertPixelToDp(2.5f));
        holder.item_manager.setLayoutParams(marginParams);

        holder.title.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(30 * scaleRatio);
        holder.subtitle.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(30 * scaleRatio);

        holder.title.setTextColor(context.getResources().getColor(R.color.tutorialTextColor));
        holder.subtitle.setTextColor(context.getResources().getColor(R.color.tutorialTextLightColor));

        //file icon size
        holder.icon.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(72 * scaleRatio);
        holder.icon.getLayoutParams().width = (int) UnitConverter.convertPixelToDp(72 * scaleRatio);

        marginParams = (ViewGroup.MarginLayoutParams) holder.title_layout.getLayoutParams();
        marginParams.setMargins((int) UnitConverter.convertPixelToDp(36), 0, 0, 0);
        holder.title_layout.setLayoutParams(marginParams);

        marginParams = (ViewGroup.MarginLayoutParams) holder.icon_layout.getLayoutParams();
        marginParams.setMargins((int) UnitConverter.convertPixelToDp(20), 0, 0, 0);
        holder.icon_layout.setLayoutParams(marginParams);

        marginParams = (ViewGroup.MarginLayoutParams) holder.info.getLayoutParams();
        marginParams.setMargins(0, 0, (int) UnitConverter.convertPixelToDp(32), 0);
        holder.info.setLayoutParams(marginParams);

    }

    /**
     * Static styling of a grid cell. Each call resets the title strip background and sets the
     * title gravity in every branch, so recycled cells drop those styles from earlier items.
     */
    public static void setGridItemUI(Activity context, ViewHolder holder, FileInfo data) {
        if (FrameworkConstant.mPortraitScreenWidth == 0 || FrameworkConstant.mPortraitScreenHeight == 0) {
            UiHelper.updateScreenSize(context);
        }

        UnitConverter unitConverter = new UnitConverter(context);

        holder.title_layout.setBackgroundColor(0);
        holder.title_layout.getBackground().setAlpha(255);

        int margin = (int) UnitConverter.convertPixelToDp(1.5f);

        holder.mark.setPadding(0, (int) UnitConverter.convertPixelToDp(6), (int) UnitConverter.convertPixelToDp(6), 0);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.item_manager.getLayoutParams();
        marginParams.setMargins(margin, margin, margin, margin);
        holder.item_manager.setLayoutParams(marginParams);
        // The cell height equals the computed grid cell width, matching the square thumbnail size
        // requested in onBindViewHolder.
        holder.item_manager.getLayoutParams().height = UiHelper.calculateGridItemWidth(context);

        holder.title_layout.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(50);
        holder.default_title.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(50);

        holder.title.setTextSize(UnitConverter.convertPtToSp(28));
        holder.title.setTextColor(context.getResources().getColor(R.color.c_02));

        holder.default_title.setTextSize(UnitConverter.convertPtToSp(28));
        holder.default_title.setTextColor(context.getResources().getColor(R.color.c_02));

        // Media items get a black title strip at alpha 123 of 255, a visible type icon and white
        // title text.
        if (data.mediaIconResourceId != -1) {
            holder.title_layout.setBackgroundColor(context.getResources().getColor(R.color.colorBlack));
            holder.title_layout.getBackground().setAlpha(123);

            holder.title_icon.setVisibility(View.VISIBLE);
            holder.title_icon.setImageResource(data.mediaIconResourceId);

            int padding = (int) UnitConverter.convertPixelToDp(8);
            holder.title_icon.setPadding(padding, 0, padding, 0);
            holder.title.setTextColor(context.getResources().getColor(R.color.colorWhite));


            // This special value means title only: the title is centered; other media titles are
            // left-aligned with 10 units kept on the right.
            if (data.mediaIconResourceId == FileInfo.mediaTypeTitleWithoutIcon) {
                holder.title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else {
                marginParams = (ViewGroup.MarginLayoutParams) holder.title.getLayoutParams();
                marginParams.setMargins(0, 0, (int) UnitConverter.convertPixelToDp(10), 0);
                holder.title.setLayoutParams(marginParams);
                holder.title.setGravity(Gravity.LEFT);
            }
        } else {
            holder.title_icon.setVisibility(View.GONE);
            holder.title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Forwards every recycled holder to the item listener, so that listener must be set for as
        // long as the adapter is attached.
        mRecyclerItemCallback.onViewRecycled(holder);
    }

    /**
     * Item callbacks receive the FileInfo and its mList index, not the adapter position; header
     * callbacks receive the section title and its newly toggled checked state.
     */
    public interface OnRecyclerItemCallbackListener {
        void onRecyclerItemClick(FileInfo data, int position);
        void onRecyclerInfoClick(FileInfo data, int position);
        void onRecyclerItemLongClick(FileInfo data, int position);
        void onRecyclerThumbnailClick(FileInfo data, int position);
        void onRecyclerHeaderClick(String title, boolean isChecked);
        void onRecyclerHeaderLongClick(String title, boolean isChecked);
        void onViewRecycled(@NonNull RecyclerViewAdapter.ViewHolder holder);
    }

    /**
     * loadBitmapCache receives the size-tagged cache key built in onBindViewHolder rather than a
     * bare path; loadThumbnail receives the bare path, the mList index, the target ImageView, the
     * file type and the requested size.
     */
    public interface OnThumbnailCallbackListener {
        Bitmap loadBitmapCache(String path, ImageView imageView);
        void loadThumbnail(Context context, String path, int index, ImageView imageView, int type, Point size);
    }

}
