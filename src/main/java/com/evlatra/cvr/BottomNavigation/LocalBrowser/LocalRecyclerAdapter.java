/*
 * Turns lists of normal, emergency and snapshot BrowseEntry records into one flat RecyclerView
 * list of date headers (type 0), each followed by its entries (type 1), and binds a thumbnail to
 * every entry row. stuff or filterStuff choose and order entries into listAll. SectionedEntries
 * then groups consecutive entries by the date prefix of their recent text and flattens the groups
 * into sectionedEntries, which item counts, binding and removal all index into. Thumbnails come
 * from the shared BitmapCache or from a background task. Each ImageView is tagged with its path's
 * hash, so a late result only lands on a view still showing that path. removeItem and
 * removeTwoHeader keep the source lists and the flat list in step when a row is deleted.
 */
package com.evlatra.cvr.BottomNavigation.LocalBrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseResource;
import com.evlatra.cvr.BottomNavigation.browsetag.EntryItem;
import com.evlatra.cvr.BottomNavigation.browsetag.HeaderItem;
import com.evlatra.cvr.BottomNavigation.browsetag.ListItem;
import com.evlatra.cvr.BottomNavigation.browsetag.OnBrowseListener;
import com.evlatra.cvr.BottomNavigation.browsetag.RecyclerDateViewHolder;
import com.evlatra.cvr.BottomNavigation.browsetag.RecyclerItemViewHolder;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapSocker;
import com.evlatra.cvr.BottomNavigation.browsetag.task.ThumbnailTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.bitmap.BitmapCache;
import com.evlatra.cvr.bitmap.BitmapTask;
import com.evlatra.cvr.bitmap.BitmapTaskUtils;
import com.evlatra.cvr.data.DateTimeFormat;
import com.evlatra.cvr.data.SampleSize;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CalendarUtils;
import com.evlatra.cvr.utility.MathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class LocalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnBrowseListener listener;
    private BrowseResource resource;
    private Context context;
    private BitmapCache cache;
    private Calendar calendar;
    private DateTimeFormat format;

    private Recordings recordings = Recordings.NORMAL;
    private Storage storage;

    /**
     * Source lists per recording type; stuff stores the caller's list references, and removeItem
     * removes from them.
     */
    private List<BrowseEntry> listN = new ArrayList<>();
    private List<BrowseEntry> listE = new ArrayList<>();
    private List<BrowseEntry> listS = new ArrayList<>();
    private List<BrowseEntry> listAll = new ArrayList<>();

    /**
     * Flat display list of HeaderItem and EntryItem objects, replaced whole each time
     * SectionedEntries runs.
     */
    private List<ListItem> sectionedEntries = new ArrayList<>();
    private LinkedHashMap<String, List<BrowseEntry>> dateEntriesMap;
    public LocalRecyclerAdapter(Context context, Storage storage) {
        this.context = context;
        this.storage = storage;
        // Application-wide bitmap cache, reached through a static field.
        cache = AppApplication.mBitmapCache;
        resource = new BrowseResource(context);

        calendar = Calendar.getInstance();
        format = new DateTimeFormat(context);
    }

    public void setOnBrowseListener(OnBrowseListener listener) {
        this.listener = listener;
    }

    /**
     * 0 marks a date header and 1 an entry; onCreateViewHolder and onBindViewHolder branch on
     * these same values.
     */
    @Override
    public int getItemViewType(int position) {
        return sectionedEntries.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Entry holders receive the listener, so setOnBrowseListener must be called before the
        // first holder is created.
        if (viewType == 0) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_recycler_date, parent, false);
            viewHolder = RecyclerDateViewHolder.newInstance(context, v1);
        } else if (viewType == 1) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_recycler_listitem, parent, false);
            viewHolder = RecyclerItemViewHolder.newInstance(v2, listener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (sectionedEntries.get(position).getType() == 0) {
            RecyclerDateViewHolder tvHolder = (RecyclerDateViewHolder) holder;
            HeaderItem date = (HeaderItem) sectionedEntries.get(position);
            tvHolder.setDate(date.getDate());
        } else if (sectionedEntries.get(position).getType() == 1) {
            RecyclerItemViewHolder mHolder = (RecyclerItemViewHolder) holder;
            EntryItem item = (EntryItem) sectionedEntries.get(mHolder.getAdapterPosition());
            UnitConverter unit = new UnitConverter(context);
            // Reuses the one shared Calendar; the row text is the modified time in the format's
            // when pattern, then an underscore, then the title.
            calendar.setTimeInMillis(item.getEntry().file.lastModified);
            mHolder.setItemText(CalendarUtils.getFormat(calendar, format.when) + "_" + item.getEntry().file.title);
            setSizeOrDuration(mHolder, position);
            ImageView thumbnail = mHolder.getThumbnail();
            // Resets the view to the placeholder before loading, so a recycled view does not keep
            // showing the previous row's bitmap.
            thumbnail.setBackgroundResource(R.mipmap.ic_drawer_dp_grey);
            thumbnail.setImageBitmap(null);
            thumbnail.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein));
            // The path hash stored as the view id lets loadedThumbnailTask skip a bitmap that
            // arrives after the view has been rebound to another path.
            thumbnail.setId(item.getEntry().file.path.hashCode());
            loadThumbnailTask(thumbnail, item.getEntry().file.path);
        }
    }
    /**
     * Shows the entry's file length as formatted by MathUtils.getByte.
     */
    public void setSizeOrDuration(RecyclerItemViewHolder holder, int position){
        if(MultiAction.isBrowser())
            holder.setItemSize(MathUtils.getByte(getEntry(position).file.length));
        else
            holder.setItemSize(MathUtils.getByte(getEntry(position).file.length));
    }

    @Override
    public int getItemCount() {
        // Reports 0 for a null or empty list.
        return sectionedEntries == null ? 0 : sectionedEntries.size();
    }
    public BrowseEntry getEntry(int position) {
        return ((EntryItem) sectionedEntries.get(position)).getEntry();
    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof RecyclerItemViewHolder){
            ImageView thumbnail = ((RecyclerItemViewHolder) holder).getThumbnail();
            cancelThumbnailTask(thumbnail);
        }
    }
    private void cancelThumbnailTask(ImageView thumbnail) {
        cache.dereference(thumbnail);
        BitmapTaskUtils.cancelTask(thumbnail);
    }

    public void stuff (List<BrowseEntry> listN,
                       List<BrowseEntry> listE,
                       List<BrowseEntry> listS,
                       Recordings type) {

        listAll = new ArrayList<>();
        this.listN = listN;
        this.listE = listE;
        this.listS = listS;
        // Example: type EMERGENCY adds only listE, while ALL adds all three lists; the descending
        // sort on when puts the newest first and keeps each day contiguous for
        // buildDateEntriesMap.
        if (type == Recordings.ALL | type == Recordings.NORMAL) listAll.addAll(listN);
        if (type == Recordings.ALL | type == Recordings.EMERGENCY) listAll.addAll(listE);
        if (type == Recordings.ALL | type == Recordings.SNAPSHOT) listAll.addAll(listS);


        Collections.sort(listAll, new Comparator<BrowseEntry>() {
            @Override
            public int compare(BrowseEntry o1, BrowseEntry o2) {
                return o2.when.compareTo(o1.when);
            }
        });
        SectionedEntries(listAll);
    }
    /**
     * isNormal and isEmergency are tested first, then SNAPSHOT, and any other type merges all
     * three lists; ordering here uses BrowseEntry's natural order, not the when-descending
     * comparator of stuff.
     */
    public void filterStuff(Recordings type){

        listAll = new ArrayList<>();
        if(type.isNormal()) listAll.addAll(listN);
        else if(type.isEmergency()) listAll.addAll(listE);
        else if(type == Recordings.SNAPSHOT) listAll.addAll(listS);
        else {
            listAll.addAll(listN);
            listAll.addAll(listE);
            listAll.addAll(listS);
        }
        Collections.sort(listAll);
        SectionedEntries(listAll);
    }
    /**
     * Unfiltered form: all three lists are merged and put in natural order.
     */
    public void filterStuff(){

        listAll = new ArrayList<>();
        listAll.addAll(listN);
        listAll.addAll(listE);
        listAll.addAll(listS);
        Collections.sort(listAll);
        SectionedEntries(listAll);
    }
    /**
     * Both the map and the flat list are replaced, so callers must notify the RecyclerView
     * afterwards.
     */
    public void SectionedEntries(List<BrowseEntry> entries){
        dateEntriesMap = buildDateEntriesMap(entries);
        sectionedEntries = buildSectionedEntries(dateEntriesMap);
    }
    /**
     * Example: {A: [e0, e1], B: [e2]} flattens to [H(A), e0, e1, H(B), e2], with headers in the
     * map's insertion order.
     */
    public List<ListItem> buildSectionedEntries(LinkedHashMap<String, List<BrowseEntry>> dateEntriesMap) {
        sectionedEntries = new ArrayList<>();
        for (String date : dateEntriesMap.keySet()) {
            HeaderItem headerItem = new HeaderItem();
            headerItem.setDate(date);
            sectionedEntries.add(headerItem);

            List<BrowseEntry> borderBrowse = dateEntriesMap.get(date);

            for (BrowseEntry entries: borderBrowse) {
                EntryItem item = new EntryItem();
                item.setEntry(entries);
                sectionedEntries.add(item);
            }

        }
        return sectionedEntries;
    }
    /**
     * Cuts the ordered list into runs of entries sharing a date; a run closes when the next
     * entry's date differs or at the last entry. Example: dates A, A, B give {A: [e0, e1], B:
     * [e2]}, and an empty input gives an empty map. A date seen again in a later run replaces that
     * key's list but keeps its first position.
     */
    public LinkedHashMap<String, List<BrowseEntry>> buildDateEntriesMap(List<BrowseEntry> entries) {
        dateEntriesMap = new LinkedHashMap<String, List<BrowseEntry>>();
        List<BrowseEntry> entryList = new ArrayList<>();

        for (int i=0; i<entries.size(); i++){
            entryList.add(entries.get(i));
            if(i == entries.size()-1)
                dateEntriesMap.put(getThisDate(entries.get(i)), entryList);
            if (i + 1 < entries.size()){
                if (!isTheSameDay(getThisDate(entries.get(i)),getThisDate(entries.get(i + 1)))){
                    dateEntriesMap.put(getThisDate(entries.get(i)), entryList);
                    entryList = new ArrayList<>();
                }
            }
        }

        return dateEntriesMap;
    }
    /**
     * The date key is the text of recent up to its first space, so recent must contain a space.
     */
    public String getThisDate(BrowseEntry entry){
        return entry.recent.substring(0,entry.recent.indexOf(" "));
    }
    public boolean isTheSameDay(String d1, String d2){
        return d1.equals(d2);
    }

    /**
     * A cached bitmap that is still usable is shown at once; otherwise a load is started.
     */
    private void loadThumbnailTask(final ImageView thumbnail, final String path) {
        Bitmap bitmap = cache.get(path);
        if (hasBitmap(bitmap))
            loadedThumbnailTask(thumbnail, path, bitmap);
        else
            loadingThumbnailTask(thumbnail, path);
    }

    private void loadingThumbnailTask(ImageView thumbnail, String path) {
        // A background decode runs when the first device check passes or the path is an existing
        // file; isNewTask stops a second task for a view already loading this path. Otherwise,
        // when the second device check passes, a socket task fetches the bitmap, which is cached
        // unscaled.
        if (AppUtils.isNovatekDevice() | isLocal(path)) {
            if (BitmapTaskUtils.isNewTask(thumbnail, path)) {
                // The sample size comes from BrowseResource for the recordings field, which stays
                // NORMAL in this adapter.
                SampleSize size = resource.get(recordings).size;

                BitmapTask task = new ThumbnailTask(thumbnail, size) {
                    @Override
                    public void onExecuted(ImageView thumbnail, String path, Bitmap bitmap) {
                        loadedThumbnailTask(thumbnail, path, bmpResize(bitmap));
                    }
                };
                thumbnail.setImageDrawable(null);
                task.execute(new String[]{path});
            }
        } else if (AppUtils.isAltekDevice()) {
            Log.d("ThumbLog", "--5--, newBitmapSockerToWrap");
            newBitmapSockerToWrap(thumbnail).execute(new String[]{path});
        }
    }

    private AltekBitmapSocker newBitmapSockerToWrap(final ImageView thumbnail) {
        return new AltekBitmapSocker(context, thumbnail) {
            @Override
            public void onDoneExecute(String path, Bitmap bitmap, ImageView thumbnail) {
                loadedThumbnailTask(thumbnail, path, bitmap);
            }
        };
    }

    /**
     * Always outputs 320 by 180 with filtering, whatever the source aspect ratio.
     */
    private Bitmap bmpResize(Bitmap bitmap){
        return Bitmap.createScaledBitmap(bitmap, 320, 180,true);
    }

    /**
     * Caches and references the bitmap every time, but sets it only if the view id still equals
     * this path's hash; the view is made visible either way.
     */
    private void loadedThumbnailTask(ImageView thumbnail, String path, Bitmap bitmap) {
        cache.reference(thumbnail, bitmap);
        cache.add(path, bitmap);
        if (thumbnail.getId() == path.hashCode())
            thumbnail.setImageBitmap(bitmap);

        thumbnail.setVisibility(View.VISIBLE);
    }

    /**
     * A null or recycled bitmap counts as missing, so a recycled cached bitmap triggers a reload.
     */
    private boolean hasBitmap(Bitmap bitmap) {
        if (isNull(bitmap))
            return false;
        if (bitmap.isRecycled())
            return false;
        return true;
    }

    /**
     * False on an empty list; otherwise position must be in range.
     */
    public boolean isHeader(int position) {
        return sectionedEntries.size() > 0 && sectionedEntries.get(position).getType() == 0;
    }

    public BrowseEntry getItem(int position) {
        if (sectionedEntries.get(position).getType() == 1)
            return ((EntryItem)sectionedEntries.get(position)).getEntry();
        return null;
    }
    public List<ListItem> getSectionedEntries(){
        return sectionedEntries;
    }
    /**
     * Removes the entry from its source list by equality lookup, then from the flat list, and
     * reports the single removal; headers are handled by removeTwoHeader afterwards.
     */
    public void removeItem(final int position){
        if(getEntry(position).file.recordings.isNormal()) listN.remove(listN.indexOf(getEntry(position)));
        else if(getEntry(position).file.recordings.isEmergency()) listE.remove(listE.indexOf(getEntry(position)));
        else if(getEntry(position).file.recordings.isSnapshot()) listS.remove(listS.indexOf(getEntry(position)));
        sectionedEntries.remove(position);
        notifyItemRemoved(position);
    }
    // Drops a date header left without entries after an item removal
    public void removeTwoHeader(final int position){
        // Checked in order: a single remaining row is removed; a removed last row with a header
        // before it leaves that header orphaned; a header at position right after another header
        // means the earlier one lost all its entries. Example: [H(A), e0, H(B), e2] after removing
        // 1 is [H(A), H(B), e2], and the third case drops index 0.
        if(sectionedEntries.size() == 1) {
            sectionedEntries.remove(0);
            notifyItemRemoved(0);
        }else if(position >= sectionedEntries.size() && sectionedEntries.get(position - 1).getType() == 0){
            sectionedEntries.remove(position - 1);
            notifyItemRemoved(position - 1);
            return;
        }else if (position < sectionedEntries.size() && sectionedEntries.get(position).getType() == 0 && sectionedEntries.get(position - 1).getType() == 0){
            sectionedEntries.remove(position - 1);
            notifyItemRemoved(position - 1);
        }
    }

    /**
     * A path counts as local when a file exists at it.
     */
    private boolean isLocal(String path) {
        return (new File(path)).exists();
    }

    private boolean isNull(Object obj) {
        return obj == null;
    }
}
