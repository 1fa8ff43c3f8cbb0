/*
 * Feeds a RecyclerView with recordings grouped by day. The three per-type entry lists passed to
 * stuff are merged, sorted, split into runs that share the date text of each entry's recent field,
 * and flattened into sectionedEntries as a header item (type 0) followed by its entry items (type
 * 1). Binding an entry row starts a thumbnail load that checks the shared BitmapCache first and
 * otherwise decodes the file. Recycling a row cancels that load. The source lists persist so
 * filterStuff can rebuild the rows for one recording kind, and removeItem with removeTwoHeader
 * edit the flattened rows in place.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapSocker;
import com.evlatra.cvr.BottomNavigation.browsetag.task.ThumbnailTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.bitmap.BitmapCache;
import com.evlatra.cvr.bitmap.BitmapTask;
import com.evlatra.cvr.bitmap.BitmapTaskUtils;
import com.evlatra.cvr.data.SampleSize;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Pixel size that bmpResize scales every ThumbnailTask result to before it is cached.
     */
    private static final int width = 320;
    private static final int height = 180;

    private OnBrowseListener listener;

    /**
     * Maps each day's text to the entries under it, in insertion order, which becomes the header
     * order.
     */
    private LinkedHashMap<String, List<BrowseEntry>> dateEntriesMap;

    private Context context;
    private Storage storage;
    private Recordings recordings = Recordings.NORMAL;


    private BitmapCache cache;
    private BrowseResource resource;

    /**
     * Per-type source lists stored by stuff; filterStuff and removeItem read and edit them, while
     * listAll and sectionedEntries are rebuilt from them.
     */
    private List<BrowseEntry> listN = new ArrayList<BrowseEntry>();
    private List<BrowseEntry> listE = new ArrayList<BrowseEntry>();
    private List<BrowseEntry> listS = new ArrayList<BrowseEntry>();
    private List<BrowseEntry> listAll = new ArrayList<BrowseEntry>();
    /**
     * The flattened rows the RecyclerView shows; every position given to this adapter indexes this
     * list.
     */
    private List<ListItem> sectionedEntries = new ArrayList<ListItem>();


    public RecyclerAdapter(final Context context, final Storage storage) {
        this.context = context;
        this.storage = storage;
        this.cache = AppApplication.mBitmapCache;
        this.resource = new BrowseResource(context);
    }

    public void setOnBrowseListener(OnBrowseListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionedEntries.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types match ListItem.getType(): 0 is a date header and 1 an entry row; any other
        // type returns null.
        if(viewType == 0){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_recycler_date, parent, false);
            return RecyclerDateViewHolder.newInstance(context, itemView);
        }else if(viewType == 1){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_recycler_item, parent, false);
            // The holder keeps the listener current at creation, so setOnBrowseListener must run
            // before rows are created for it to reach them.
            return RecyclerItemViewHolder.newInstance(itemView ,this.listener);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(sectionedEntries.get(position).getType() ==  0) {
            RecyclerDateViewHolder dateViewHolder = (RecyclerDateViewHolder) holder;

            String d = ((HeaderItem) sectionedEntries.get(position)).getDate();

            dateViewHolder.setDate(d);
        }else if(sectionedEntries.get(position).getType() ==  1) {
            RecyclerItemViewHolder itemViewHolder = (RecyclerItemViewHolder) holder;

            EntryItem item = (EntryItem) sectionedEntries.get(itemViewHolder.getAdapterPosition());


            ImageView iv = itemViewHolder.getThumbnail();
            // Clears the old bitmap first so a reused row does not show the previous thumbnail
            // while the new one loads.
            iv.setImageBitmap(null);
            Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fadein);
            iv.setAnimation(fadein);

            ImageView itemTypeImage = itemViewHolder.getItemTypeImage();
            // Tags the view with the path hash; loadedThumbnailTask only draws when the id still
            // matches, so a late result for a path this row no longer shows is not drawn.
            iv.setId(item.getEntry().file.path.hashCode());

            if(item.getEntry().file.recordings.isNormal()){
                itemTypeImage.setVisibility(View.VISIBLE);
                itemTypeImage.setImageResource(R.mipmap.icon_normalvideo);
                loadThumbnailTask(iv, item.getEntry().file.path);
            }else if(item.getEntry().file.recordings.isEmergency()){
                itemTypeImage.setVisibility(View.VISIBLE);
                itemTypeImage.setImageResource(R.mipmap.icon_emergencyvideo);
                loadThumbnailTask(iv, item.getEntry().file.path);
            }else if(item.getEntry().file.recordings == Recordings.SNAPSHOT){
                itemTypeImage.setVisibility(View.GONE);
                loadThumbnailTask(iv, item.getEntry().file.path);
                itemViewHolder.setItemText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return sectionedEntries == null ? 0 : sectionedEntries.size();
    }

    /**
     * Casts without checking the type, so position must be an entry row; getItem returns null for
     * headers instead.
     */
    public BrowseEntry getEntry(int position) {
        final EntryItem item = (EntryItem) sectionedEntries.get(position);
        return item.getEntry();
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        if(holder != null){
            if(holder instanceof RecyclerItemViewHolder){
                RecyclerItemViewHolder itemViewHolder = (RecyclerItemViewHolder) holder;

                // Stops this row's pending load and drops the cache's reference to its view before
                // the view is reused.
                cancelThumbnailTask(itemViewHolder.getThumbnail());
            }
        }
    }

    private void cancelThumbnailTask(final ImageView imageView) {
        cache.dereference(imageView);
        BitmapTaskUtils.cancelTask(imageView);
    }

    /**
     * Stores the given lists as they are and shows all entries newest first by comparing when in
     * reverse; no RecyclerView notification is sent here.
     */
    public void stuff(List<BrowseEntry> entries_N, List<BrowseEntry> entries_E, List<BrowseEntry> entries_S) {


        listAll = new ArrayList<BrowseEntry>();

        this.listN = entries_N;
        this.listE = entries_E;
        this.listS = entries_S;

        listAll.addAll(listN);
        listAll.addAll(listE);
        listAll.addAll(listS);

        Collections.sort(listAll, new Comparator<BrowseEntry>() {
            @Override
            public int compare(BrowseEntry fruit1, BrowseEntry fruit2) {
                return fruit2.when.compareTo(fruit1.when);
            }
        });

        SectionedEntries(listAll);
    }

    /**
     * Shows only the source list for the given kind, or all three for any other kind, ordered by
     * BrowseEntry's natural ordering rather than the reverse-when order used by stuff.
     */
    public void filterStuff(Recordings recording) {

        listAll = new ArrayList<BrowseEntry>();

        if(recording.isNormal()){
            listAll.addAll(listN);
        }
        else if(recording.isEmergency()){
            listAll.addAll(listE);
        }
        else if(recording==Recordings.SNAPSHOT){
            listAll.addAll(listS);
        }
        else{
            listAll.addAll(listN);
            listAll.addAll(listE);
            listAll.addAll(listS);
        }

        Collections.sort(listAll);
        SectionedEntries(listAll);
    }

    public void filterStuff() {

        listAll = new ArrayList<BrowseEntry>();

        listAll.addAll(listN);
        listAll.addAll(listE);
        listAll.addAll(listS);

        Collections.sort(listAll);
        SectionedEntries(listAll);
    }

    /**
     * Grouping only joins adjacent entries, so the list must already be ordered with each day's
     * entries together.
     */
    public void SectionedEntries(List<BrowseEntry> entries) {

        this.dateEntriesMap = buildDateEntriesMap(entries);
        this.sectionedEntries = buildSectionedEntries(dateEntriesMap);
    }

    /**
     * Walks the map in insertion order and emits each day's header followed by its entries; groups
     * A=[e0,e1] and B=[e2] give rows H(A), e0, e1, H(B), e2. Also overwrites the sectionedEntries
     * field.
     */
    public List<ListItem> buildSectionedEntries(LinkedHashMap<String, List<BrowseEntry>> dateEntriesMap2) {
        sectionedEntries = new ArrayList<ListItem>();
        Iterator it = dateEntriesMap2.keySet().iterator();
        while (it.hasNext()) {
            String date = (String) it.next();
            HeaderItem header = new HeaderItem();
            header.setDate(date);
            sectionedEntries.add(header);

            for (BrowseEntry entry : dateEntriesMap2.get(date)) {
                EntryItem entryItem = new EntryItem();
                entryItem.setEntry(entry);
                sectionedEntries.add(entryItem);
            }
        }
        return sectionedEntries;
    }

    /**
     * Closes a group when the next entry's day differs or at the last entry; for days A, A, B, i=1
     * stores A->[e0,e1] because the next day differs, and i=2 stores B->[e2] as the last. An empty
     * list gives an empty map.
     */
    public LinkedHashMap<String, List<BrowseEntry>> buildDateEntriesMap(List<BrowseEntry> entries) {
        dateEntriesMap = new LinkedHashMap<String, List<BrowseEntry>>();

        List<BrowseEntry> entriesList = new ArrayList<BrowseEntry>();
        int i = 0;

        while (i < entries.size()) {

            entriesList.add(entries.get(i));

            if (i == entries.size() - 1)
                dateEntriesMap.put(getThisDate(entries.get(i)), entriesList);

            if (i + 1 < entries.size() && !isTheSameDay(getThisDate(entries.get(i)), getThisDate(entries.get(i + 1)))) {

                dateEntriesMap.put(getThisDate(entries.get(i)), entriesList);
                entriesList = new ArrayList<BrowseEntry>();
            }
            i++;
        }

        return dateEntriesMap;
    }

    /**
     * Returns the text of recent before its first space, so "X Y" gives "X"; without a space
     * indexOf gives -1 and substring throws.
     */
    public String getThisDate(BrowseEntry entries){
        String d1 = entries.recent;
        int endIndex = d1.indexOf(" ");
        String d = d1.substring(0, endIndex);

        return d;
    }

    public boolean isTheSameDay(String a, String b){

        return a.equals(b);
    }

    /**
     * A cached bitmap that is present and not recycled is shown at once; otherwise a decode is
     * started.
     */
    private void loadThumbnailTask(final ImageView imageView, final String path) {
        final Bitmap bitmap = cache.get(path);
        if (hasBitmap(bitmap))
            loadedThumbnailTask(imageView, path, bitmap);
        else
            loadingThumbnailTask(imageView, path);
    }


    private void loadingThumbnailTask(final ImageView imageView, final String path) {


        // Local files and one AppUtils device check go through ThumbnailTask; otherwise, under the
        // other device check, a worker from the task package is registered with addWork and
        // started. If neither holds, the view stays empty.
        if (AppUtils.isNovatekDevice() || isLocal(path))
            newBitmapTaskToWrapped(imageView, path);
        else if (AppUtils.isAltekDevice()) {
            Log.d("Ethan", "--1--, newBitmapSockerToWrap");
            AltekBitmapSocker socker = newBitmapSockerToWrap(imageView);
            AltekBitmapSocker.addWork(socker);
            socker.execute(path);
        }
    }

    private void newBitmapTaskToWrapped(final ImageView imageView, final String path) {

        // Starts a task only when BitmapTaskUtils reports this view is not already loading this
        // path.
        if (BitmapTaskUtils.isNewTask(imageView, path)) {
            final SampleSize sampleSize = resource.get(recordings).size;
            final BitmapTask task = new ThumbnailTask(imageView, sampleSize) {
                @Override
                public void onExecuted(ImageView imageView, String path, Bitmap bitmap) {
                    // Only this route scales to 320 by 180; the other worker's result is cached at
                    // its decoded size.
                    bitmap = bmpResize(bitmap);
                    loadedThumbnailTask(imageView, path, bitmap);

                }
            };
            imageView.setImageDrawable(null);
            task.execute(path);
        }

    }

    private AltekBitmapSocker newBitmapSockerToWrap(final ImageView imageView) {


        return new AltekBitmapSocker(context, imageView) {
            @Override
            public void onDoneExecute(String path, Bitmap bitmap, ImageView imageView) {
                loadedThumbnailTask(imageView, path, bitmap);

            }
        };
    }

    private Bitmap bmpResize(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private void loadedThumbnailTask(final ImageView imageView, final String path, final Bitmap bitmap) {
        // Caches under the path even if the view has moved on, so a later bind of the same path is
        // a cache hit.
        cache.reference(imageView, bitmap);
        cache.add(path, bitmap);
        if (imageView != null) {

            // The id was set to path.hashCode() in onBindViewHolder; a mismatch means the row now
            // shows another path.
            if (imageView.getId() == path.hashCode())
                imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasBitmap(final Bitmap bitmap) {
        if (isNull(bitmap))
            return false;
        return !bitmap.isRecycled();
    }

    public boolean isHeader(int position) {

        return sectionedEntries.get(position).getType() == 0;
    }

    public BrowseEntry getItem(int position) {
        if (sectionedEntries.get(position).getType() == 1) {
            EntryItem entryItem = (EntryItem) sectionedEntries.get(position);
            return entryItem.getEntry();
        }
        return null;
    }

    public List<ListItem> getSectionedEntries() {
        return sectionedEntries;
    }


    /**
     * Removes the entry from its source list and from the rows, then animates the removal.
     * getEntry is read before the row goes because the position would then point at the next row.
     * Headers are left for removeTwoHeader.
     */
    public void removeItem(int position){


        if(getEntry(position).file.recordings.isNormal()){
            listN.remove(listN.indexOf(getEntry(position)));
        }
        else if(getEntry(position).file.recordings.isEmergency()){
            listE.remove(listE.indexOf(getEntry(position)));
        }
        else if(getEntry(position).file.recordings.isSnapshot()){
            listS.remove(listS.indexOf(getEntry(position)));
        }

        sectionedEntries.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes a header left empty by removeItem(position). Rows H1, E1, H2, E2 after removing E2
     * at 3 become H1, E1, H2: position 3 is past the end and row 2 is a header, so it goes.
     * Removing E1 at 1 leaves H1, H2, E2: rows 1 and 0 are both headers, so H1 goes.
     */
    public void removeTwoHeader(int position){

        // A single remaining row can only be the last header.
        if(sectionedEntries.size()==1){
            sectionedEntries.remove(0);
            notifyItemRemoved(0);
        }else{

            if(position >= sectionedEntries.size()){
                if(sectionedEntries.get(position-1).getType() == 0){

                    sectionedEntries.remove(position-1);
                    notifyItemRemoved(position-1);
                }
                return;
            }

            // Two headers in a row mean the first one lost its last entry. A position at or past
            // the end was handled above.
            if(sectionedEntries.get(position).getType() == 0){
                if(sectionedEntries.get(position-1).getType() == 0) {
                    sectionedEntries.remove(position-1);
                    notifyItemRemoved(position-1);
                }
            }
        }
    }

    /**
     * A path naming an existing local file always takes the ThumbnailTask route.
     */
    private boolean isLocal(final String path) {
        final File file = new File(path);
        return file.exists();
    }

    private boolean isNull(final Object object) {
        return object == null;
    }

}
