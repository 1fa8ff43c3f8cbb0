/*
 * Shows files in a RecyclerView grouped by the local calendar day of their last modification, with
 * a header row before each day's files, as a grid or a list. submitFiles builds the day groups,
 * records each header's adapter position in groupIndex and reorders fileInfoList day by day;
 * getItemViewType and getFileIndex then turn an adapter position into a header or a file index.
 * Selection is kept in three places that must stay in step: each file's selected flag, the set in
 * selectedFiles, and the per-day flags in groupChecked. Click listeners call back into selectFile,
 * deselectFile and setGroupChecked, which update these and redraw.
 */
package app.browser;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FileItemBinding;
import app.binding.SettingTextBinding;
import app.binding.VideoItemBinding;
import app.media.FileEntry;

import com.evlatra.cvr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FileListAdapter extends androidx.recyclerview.widget.ListAdapter<FileEntry, RecyclerView.ViewHolder> {
    public final boolean showNames;
    /**
     * Day label from formatGroupDate to that day's files, in the order they appeared in the
     * submitted list.
     */
    public HashMap<String, ArrayList<FileEntry>> fileGroups;
    /**
     * Whether each day's header shows as checked; refreshGroup sets it true only when every file
     * of that day is selected.
     */
    public HashMap<String, Boolean> groupChecked;
    /**
     * Selected files in selection order; selectFile and deselectFile mutate and repost the same
     * set object, while exitSelectionMode replaces it with an empty one.
     */
    public androidx.lifecycle.MutableLiveData<Set<FileEntry>> selectedFiles;
    /**
     * After submitFiles, the files ordered day by day without header rows; getFileIndex maps
     * adapter positions into this list.
     */
    public ArrayList<FileEntry> fileInfoList;
    /**
     * Adapter position of each header row to its day label.
     */
    public HashMap<Integer, String> groupIndex;
    /**
     * 0 shows files as grid items; any other value shows them as list rows.
     */
    public int layoutMode;
    public boolean selectionMode;

    // In selection mode a click toggles the file; otherwise it selects it
    public static final void onItemClick(FileListAdapter adapter, FileEntry file) {
        // The ^= flips selected and yields the new value, but because of the short-circuit only in
        // selection mode; a flag that became false deselects, while a flag that became true, or
        // any click outside selection mode, selects.
        if (adapter.selectionMode && !(file.selected ^= true)) {
            adapter.deselectFile(file);
        } else {
            adapter.selectFile(file);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        // Header positions also pass through getFileIndex; the bound check skips any position
        // whose file index falls past the end of fileInfoList.
        if (getFileIndex(position) < fileInfoList.size()) {
            if (holder instanceof ListViewHolder) {
                ListViewHolder listHolder = (ListViewHolder) holder;
                Object item = fileInfoList.get(getFileIndex(position));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "fileInfoList[getFileIndex(position)]");
                FileEntry fileInfo = (FileEntry) item;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
                // Records the layout the entry was last bound in: 1 for a list row here, 0 for a
                // grid item below.
                fileInfo.viewType = 1;
                listHolder.binding.setFileInfo(fileInfo);
                listHolder.binding.setSelected(this.selectionMode);
                listHolder.binding.setSelectionMode(this.showNames);
                LinearLayout rootLayout = listHolder.binding.rootLayout;
                FileListAdapter adapter = this;
                rootLayout.setOnClickListener(new FileClickListener(adapter, fileInfo, position, 1));
                LinearLayout rootLayout1 = listHolder.binding.rootLayout;
                FileListAdapter adapter1 = this;
                rootLayout1.setOnLongClickListener(new FileLongClickListener(adapter1, fileInfo, position, 1));
            } else if (holder instanceof GridViewHolder) {
                GridViewHolder gridHolder = (GridViewHolder) holder;
                Object item = fileInfoList.get(getFileIndex(position));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "fileInfoList[getFileIndex(position)]");
                FileEntry fileInfo = (FileEntry) item;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
                fileInfo.viewType = 0;
                gridHolder.binding.setFileInfo(fileInfo);
                gridHolder.binding.setChecked(this.selectionMode);
                gridHolder.binding.setSelected(this.showNames);
                RelativeLayout thumbnailLayout = gridHolder.binding.thumbnailLayout;
                FileListAdapter adapter = this;
                thumbnailLayout.setOnClickListener(new FileClickListener(adapter, fileInfo, position, 0));
                RelativeLayout thumbnailLayout1 = gridHolder.binding.thumbnailLayout;
                FileListAdapter adapter1 = this;
                thumbnailLayout1.setOnLongClickListener(new FileLongClickListener(adapter1, fileInfo, position, 0));
            } else if (holder instanceof SectionViewHolder) {
                // A position with no entry in groupIndex binds nothing.
                String group = groupIndex.get(position);
                if (group != null) {
                    SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(group, "group");
                    Boolean checked = groupChecked.get(group);
                    // A day missing from groupChecked shows as unchecked.
                    boolean isChecked = checked == null ? Boolean.FALSE : checked;
                    sectionHolder.binding.setVisibleFlag(this.selectionMode);
                    sectionHolder.binding.setTitle(group);
                    sectionHolder.binding.setCheckedFlag(isChecked);
                    LinearLayout root = sectionHolder.binding.root;
                    FileListAdapter adapter = this;
                    root.setOnLongClickListener(new GroupLongClickListener(adapter, group));
                    ImageView icon = sectionHolder.binding.icon;
                    FileListAdapter adapter1 = this;
                    // The listener captures isChecked from this bind and toggles from that value,
                    // so the header must be rebound after each change, as refreshGroup and
                    // setGroupChecked do.
                    icon.setOnClickListener(new GroupCheckListener(adapter1, group, isChecked));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // View type 0 inflates a grid item, 1 a list row, and any other value, in practice 2 from
        // getItemViewType, a section header; inflating with no parent and attachToRoot false
        // leaves attaching the view to the RecyclerView.
        if (viewType != 0) {
            if (viewType != 1) {
                androidx.databinding.DataBindingComponent bindingComponent = androidx.databinding.DataBindingUtil.getDefaultComponent();
                SettingTextBinding binding = (SettingTextBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.item_section, null, false, null);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater)");
                holder = new SectionViewHolder(binding);
            } else {
                androidx.databinding.DataBindingComponent bindingComponent = androidx.databinding.DataBindingUtil.getDefaultComponent();
                FileItemBinding binding = (FileItemBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.item_listview, null, false, null);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater)");
                holder = new ListViewHolder(binding);
            }
        } else {
            androidx.databinding.DataBindingComponent bindingComponent = androidx.databinding.DataBindingUtil.getDefaultComponent();
            VideoItemBinding binding = (VideoItemBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.item_gridview, null, false, null);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater)");
            holder = new GridViewHolder(binding);
        }
        return holder;
    }

    public final void exitSelectionMode() {
        // Clears every file's flag and posts a new empty set rather than clearing the old one;
        // groupChecked is left as it was.
        selectionMode = false;
        Iterator<FileEntry> iterator = fileInfoList.iterator();
        while (iterator.hasNext()) {
            iterator.next().selected = false;
        }
        selectedFiles.postValue(new LinkedHashSet<>());
        notifyDataSetChanged();
    }

    public final void enterSelectionMode() {
        selectionMode = true;
        // Redraws every row so items and headers pick up the new mode.
        notifyDataSetChanged();
    }

    public final void selectFile(FileEntry file) {
        Object current = this.selectedFiles.getValue();
        // In selection mode the file joins the existing selection and its day header is
        // re-evaluated; outside it the set is cleared first, so the file becomes the only selected
        // one.
        if (selectionMode) {
            refreshGroup(formatGroupDate(file.getLastModified()));
        } else {
            Set set = (Set) current;
            if (set != null) {
                set.clear();
            }
        }
        Set set = (Set) current;
        // The set is changed in place and the same object is reposted, which still notifies
        // observers; if the LiveData holds no value yet, the file is not recorded.
        if (set != null) {
            set.add(file);
        }
        if (set != null) {
            ((androidx.lifecycle.MutableLiveData) this.selectedFiles).postValue(current);
        }
    }

    public final void deselectFile(FileEntry file) {
        // Outside selection mode this does nothing, so a single selection can be replaced but not
        // removed.
        if (selectionMode) {
            Object current = this.selectedFiles.getValue();
            Set set = (Set) current;
            if (set != null) {
                set.remove(file);
            }
            if (set != null) {
                ((androidx.lifecycle.MutableLiveData) this.selectedFiles).postValue(current);
            }
            refreshGroup(formatGroupDate(file.getLastModified()));
        }
    }

    /**
     * Sets the flag of every file in the day and routes each one through selectFile or
     * deselectFile, each of which calls refreshGroup, so a day of n files notifies its header n
     * times before the final put and full redraw. Both listeners and selectAll call this only in
     * selection mode; outside it each selectFile would clear the set, leaving only the day's last
     * file.
     */
    public final void setGroupChecked(String group, boolean checked) {
        ArrayList<FileEntry> entries = (ArrayList<FileEntry>) this.fileGroups.get(group);
        if (entries != null) {
            Iterator<FileEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                FileEntry file = iterator.next();
                file.selected = checked;
                if (checked) {
                    selectFile(file);
                } else {
                    deselectFile(file);
                }
            }
        }
        // Stores the requested state even for a day with no files, overriding whatever
        // refreshGroup recorded.
        groupChecked.put(group, checked);
        notifyDataSetChanged();
    }

    public final void submitFiles(ArrayList<FileEntry> files, int layout) {
        this.fileInfoList = files;
        this.layoutMode = layout;
        // groupChecked is not cleared: each submitted day is reset to false below, and days no
        // longer present keep their old entries.
        groupIndex.clear();
        fileGroups.clear();
        // Runs before reordering: it clears the flags of the new files and posts an empty
        // selection.
        exitSelectionMode();
        Iterator<FileEntry> prefetch = this.fileInfoList.iterator();
        while (prefetch.hasNext()) {
            FileEntry file = prefetch.next();
            // First pass: collect files into day buckets, keeping their input order within each
            // day.
            String group = formatGroupDate(file.getLastModified());
            ArrayList<FileEntry> entries = fileGroups.get(group);
            if (entries == null) {
                entries = new ArrayList<>();
            }
            entries.add(file);
            fileGroups.put(group, entries);
            groupChecked.put(group, Boolean.FALSE);
        }
        // Each date section takes one header row followed by its files
        int offset = 0;
        String previous = "";
        ArrayList<FileEntry> ordered = new ArrayList<>();
        Iterator<FileEntry> fileIterator = this.fileInfoList.iterator();
        while (fileIterator.hasNext()) {
            FileEntry file = fileIterator.next();
            String group = formatGroupDate(file.getLastModified());
            // The first file seen of each day places that day's header at offset and appends all
            // of that day's files. For input A(day1), B(day2), C(day1): header day1 at 0, A at 1,
            // C at 2, header day2 at 3, B at 4; fileInfoList becomes [A, C, B] and getItemCount
            // gives 3 + 2 = 5.
            if (!groupIndex.containsValue(group)) {
                ArrayList<FileEntry> entries = fileGroups.get(group);
                Integer size;
                if (entries == null) {
                    size = null;
                } else {
                    size = entries.size() + 1;
                    ordered.addAll(entries);
                }
                groupIndex.put(offset, group);
                previous = group;
                if (size == null) {
                    continue;
                }
                offset += size.intValue();
            }
        }
        this.fileInfoList = ordered;
        notifyDataSetChanged();
    }

    /**
     * Re-evaluates a day's header. The first unselected file sets it unchecked, notifies the
     * header row and stops; each selected file before that sets it checked and notifies again. The
     * header therefore ends checked only when every file is selected, and an unknown day changes
     * nothing.
     */
    public final void refreshGroup(String group) {
        ArrayList<FileEntry> entries = (ArrayList<FileEntry>) this.fileGroups.get(group);
        if (entries != null) {
            Iterator<FileEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                FileEntry file = iterator.next();
                if (!file.selected) {
                    groupChecked.put(group, Boolean.FALSE);
                    Iterable keys = groupIndex.keySet();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(keys, "groupIndex.keys");
                    Iterator<Integer> keyIterator = keys.iterator();
                    while (keyIterator.hasNext()) {
                        Integer index = keyIterator.next();
                        if (kotlin.jvm.internal.Intrinsics.areEqual(groupIndex.get(index), group)) {
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(index, "index");
                            notifyItemChanged(index);
                        }
                    }
                    return;
                }
                groupChecked.put(group, Boolean.TRUE);
                Iterable keys = groupIndex.keySet();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(keys, "groupIndex.keys");
                Iterator<Integer> keyIterator = keys.iterator();
                while (keyIterator.hasNext()) {
                    Integer index = keyIterator.next();
                    if (kotlin.jvm.internal.Intrinsics.areEqual(groupIndex.get(index), group)) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(index, "index");
                        notifyItemChanged(index);
                    }
                }
            }
        }
    }

    public FileListAdapter(boolean showNames) {
        super(FileDiffCallback.INSTANCE);
        this.showNames = showNames;
        fileGroups = new HashMap<>();
        groupChecked = new HashMap<>();
        fileInfoList = new ArrayList<>();
        groupIndex = new HashMap<>();
        androidx.lifecycle.MutableLiveData<Set<FileEntry>> live = new androidx.lifecycle.MutableLiveData<>();
        // Starts with an empty insertion-ordered set; postValue delivers it on the main thread
        // later, so getValue can still return null right after construction.
        live.postValue(new LinkedHashSet<>());
        this.selectedFiles = live;
    }

    @Override
    public int getItemCount() {
        int size = fileInfoList.size();
        // One row per file plus one header per day; the count comes from these fields, not from
        // ListAdapter's own list.
        return fileGroups.keySet().size() + size;
    }

    @Override
    public int getItemViewType(int position) {
        // 2 marks a header; otherwise 0 for a grid item when layoutMode is 0, else 1 for a list
        // row. These values match the branches in onCreateViewHolder.
        return groupIndex.containsKey(Integer.valueOf(position)) ? 2 : layoutMode == 0 ? 0 : 1;
    }

    // Maps an adapter position to a file index by skipping the section headers before it
    public final int getFileIndex(int position) {
        Iterable keys = groupIndex.keySet();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(keys, "groupIndex.keys");
        Iterator<Integer> iterator = keys.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            Integer index = (Integer) iterator.next();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(index, "index");
            // Counts the headers at or before position. With headers at 0 and 3, position 4 gives
            // 4 - 2 = 2, which is B in the example above; every key is checked, so HashMap order
            // does not matter.
            if (position >= index.intValue()) {
                count++;
            }
        }
        return position - count;
    }

    public final String formatGroupDate(long timestamp) {
        // Uses the device's default time zone, so a file's day can differ between zones; a new
        // formatter is made for each call, so no SimpleDateFormat instance is shared.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(timestamp)).toString();
    }

    public final void selectAll(boolean checked) {
        // Entering selection mode first makes setGroupChecked add to the set instead of replacing
        // it; each day then triggers its own full redraw.
        enterSelectionMode();
        Iterable groups = this.fileGroups.keySet();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(groups, "fileGroups.keys");
        Iterator<String> iterator = groups.iterator();
        while (iterator.hasNext()) {
            String group = (String) iterator.next();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(group, "group");
            setGroupChecked(group, checked);
        }
    }

    /**
     * Holder for a day header row. Like the grid and list holders, it is an inner class and so
     * keeps a reference to its adapter.
     */
    public final class SectionViewHolder extends RecyclerView.ViewHolder {
        public SettingTextBinding binding;

        public SectionViewHolder(SettingTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public final class GridViewHolder extends RecyclerView.ViewHolder {
        public VideoItemBinding binding;

        public GridViewHolder(VideoItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public final class ListViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_INDEX = 0;
        public final FileItemBinding binding;

        public ListViewHolder(FileItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
