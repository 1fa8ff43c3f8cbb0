/*
 * Feeds a RecyclerView with recordings grouped under date headers, and loads their thumbnails one
 * at a time. stuff and filterStuff merge the normal, emergency and snapshot lists, sort them, and
 * rebuild sectionedEntries through buildDateEntriesMap and buildSectionedEntries, so each date row
 * is followed by its entries. Type 0 rows are headers and type 1 rows are entries. On bind, an
 * entry's thumbnail comes from the shared BitmapCache or is queued in imagePathList;
 * looploadThumbnailTask starts only the head of that queue, and the task callback pops the head
 * and starts the next. removeItem must run before removeTwoHeader so that a header left with no
 * entries is dropped.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser;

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
import com.evlatra.cvr.bitmap.BitmapTaskUtils;
import com.evlatra.cvr.data.DateTimeFormat;
import com.evlatra.cvr.data.SampleSize;
import com.evlatra.cvr.data.TimeLapse;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CalendarUtils;
import com.evlatra.cvr.utility.FFmpegMediaUtils;
import com.evlatra.cvr.utility.MathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class RemoteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BitmapCache cache;
    private Context context;
    private BrowseResource resource;
    private OnBrowseListener listener;
    /**
     * Source lists for each recording kind, kept so filterStuff can rebuild listAll without a new
     * fetch; removeItem also deletes from them.
     */
    private List<BrowseEntry> listN = new ArrayList<>();
    private List<BrowseEntry> listE = new ArrayList<>();
    private List<BrowseEntry> listS = new ArrayList<>();
    private List<BrowseEntry> listAll = new ArrayList<>();

    /**
     * Maps a date string to its entries, in the order the dates first appear in the sorted list.
     */
    private LinkedHashMap<String, List<BrowseEntry>> dateEntriesMap;  //日期
    /**
     * Flat rows the RecyclerView shows; every position the view passes in indexes into this list.
     */
    private List<ListItem> sectionedEntries = new ArrayList<>();  //Section Entries
    /**
     * Path whose thumbnail task was last started; set to an empty string when a ThumbnailTask
     * finishes.
     */
    private String doingPath;
    /**
     * Queue of pending thumbnail requests; only the element at index 0 is ever loaded.
     */
    private  List<ImagePath> imagePathList = new ArrayList<>();
    private Storage storage;
    private Recordings recordings = Recordings.NORMAL;
    private boolean bDown = true;
    /**
     * Paths whose ThumbnailTask finished, checked against the queue head before a load starts.
     */
    private List<String> doneList = new ArrayList<>();
    /**
     * One Calendar shared by every bind and reset each time, so it is not per-row state.
     */
    private Calendar calendar;
    private DateTimeFormat format;

    public RemoteRecyclerAdapter(Context context, Storage storage) {
        this.context = context;
        this.storage = storage;
        cache = AppApplication.mBitmapCache;
        resource = new BrowseResource(context);
        imagePathList = new ArrayList<ImagePath>();
        doneList = new ArrayList<>();
        doingPath = "";
        calendar = Calendar.getInstance();
        format = new DateTimeFormat(context);
    }

    public void setOnBrowseListener(OnBrowseListener listener) {
        this.listener = listener;
    }

    public void setScrollUporDown(boolean isup){
        if(isup==true){
            bDown = true;
        }else{
            bDown = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 means header and 1 means entry; onCreateViewHolder returns null for any other type.
        return sectionedEntries.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View dateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_recycler_date, parent, false);
            holder = RecyclerDateViewHolder.newInstance(context, dateView);
        } else if (viewType == 1) {
            holder = RecyclerItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_recycler_listitem, parent, false), listener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (sectionedEntries.get(position).getType() == 0) {
            RecyclerDateViewHolder dateHolder = (RecyclerDateViewHolder) holder;
            HeaderItem dateItem = (HeaderItem) sectionedEntries.get(position);
            dateHolder.setDate(dateItem.getDate());
        } else if (sectionedEntries.get(position).getType() == 1) {
            RecyclerItemViewHolder generalHolder = (RecyclerItemViewHolder) holder;
            // Reads the entry at the holder's adapter position rather than the bind argument.
            EntryItem generalItem = (EntryItem) sectionedEntries.get(generalHolder.getAdapterPosition());
            new UnitConverter(context);
            // Row text becomes the formatted lastModified time, an underscore, then the file
            // title.
            calendar.setTimeInMillis(generalItem.getEntry().file.lastModified);
            generalHolder.setItemText(CalendarUtils.getFormat(calendar, format.when)+"_"+generalItem.getEntry().file.title);
            setSizeOrDuration(generalHolder, position);

            generalHolder.getTitle_layout();
            ImageView imageView = generalHolder.getThumbnail();
            imageView.setBackgroundResource(R.mipmap.ic_drawer_dp_grey);
            imageView.setImageDrawable(null);
            imageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein)); //set animation.
            generalHolder.getItemTypeImage();

            // Tagging the view with the path hash lets loadedThumbnailTask skip a bitmap that
            // arrives after the view was rebound to another path.
            imageView.setId(generalItem.getEntry().file.path.hashCode());
            loadThumbnailTask(imageView, generalItem.getEntry().file.path);
        }
    }

    /**
     * Uses a cached bitmap only if it is non-null and not recycled; otherwise the request may be
     * queued.
     */
    private void loadThumbnailTask(ImageView imageView, String path) {
        Bitmap bitmap = cache.get(path);
        if (hasBitmap(bitmap)) {
            loadedThumbnailTask(imageView, path, bitmap);
        } else {
            //若還沒有該path
            if (getImagePathDuplicate(path) == false && bDown == true && imagePathList.size() <= 10) {
                ImagePath imagePath = new ImagePath(imageView, path);
                imagePathList.add(imagePath);
                imageView.setBackgroundResource(R.mipmap.ic_drawer_dp_grey);
                looploadThumbnailTask();
            }
        }
    }

    private void looploadThumbnailTask() {
        if (imagePathList.size() > 0) {
            //正在執行的data, 已經完成或一樣不執行
            if (doneList.contains(imagePathList.get(0).path)) {
                doneList.remove(doneList.indexOf(imagePathList.get(0).path));
                looploadThumbnailTask();
            } else {
                // No load starts if the head's path equals doingPath, so repeated calls while that
                // task runs start nothing new.
                if (doingPath != imagePathList.get(0).path) {
                    doingPath = imagePathList.get(0).path;
                    loadingThumbnailTask(imagePathList.get(0).imageview, imagePathList.get(0).path);
                }
            }
        }
    }

    /**
     * If contains a value in list, return true; otherwise, return false.
     */
    private boolean getImagePathDuplicate(String inputPath) {
        if (imagePathList.size() > 0) {
            for (int i = 0; i < imagePathList.size(); i++) {
                if (inputPath == imagePathList.get(i).path) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadingThumbnailTask(ImageView imageView, String path) {
        // Decodes a thumbnail on a Novatek device or when the path exists as a local file. Altek
        // devices use AltekBitmapSocker instead, and any other case loads nothing.
        if (AppUtils.isNovatekDevice() || isLocal(path)) {
            if (BitmapTaskUtils.isNewTask(imageView, path)) {
                // recordings keeps its initial NORMAL value, so the sample size always comes from
                // that entry.
                SampleSize sampleSize = resource.get(recordings).size;
                ThumbnailTask task = new ThumbnailTask(imageView, sampleSize) {
                    @Override
                    public void onExecuted(ImageView imageView, String path, Bitmap bitmap) {
                        // The callback scales the bitmap to 320x180, caches and shows it, clears
                        // doingPath, records the path as done and advances the queue.
                        loadedThumbnailTask(imageView, path, bmpResize(bitmap));
                        doingPath = "";
                        doneList.add(path);
                        if (imagePathList.size() > 0) {
                            // The queue advances only if the finished path is still the head;
                            // otherwise the head stays and no next load starts.
                            if (path == imagePathList.get(0).path) {
                                imagePathList.remove(0);
                                looploadThumbnailTask();
                            }
                        }
                    }
                };
                task.execute(path);
            }
        } else if (AppUtils.isAltekDevice()) {
            Log.d("Robin", "--0--, newBitmapSockerToWrap");
            // This branch's result goes straight to loadedThumbnailTask, leaving doingPath and
            // imagePathList unchanged.
            newBitmapSockerToWrap(imageView).execute(path);
        }
    }

    /**
     * In browser mode the row shows the byte size from file.length; otherwise it shows the media
     * duration.
     */
    public void setSizeOrDuration(RecyclerItemViewHolder generalHolder, int position) {
        if (MultiAction.isBrowser()) {
            generalHolder.setItemSize(MathUtils.getByte(getEntry(position).file.length));
        } else {
            generalHolder.setItemSize(duration(new File(getEntry(position).file.path).toString()));
        }
    }

    /**
     * Integer division drops the remainder, so 65,400 ms becomes 65 seconds before TimeLapse
     * formats it.
     */
    public String duration(String path) {
        String duration;

        int milliseconds = FFmpegMediaUtils.getDuration(path);
        int seconds = milliseconds / 1000;
        duration = new TimeLapse(seconds).duration;

        return duration;
    }

    @Override
    public int getItemCount() {
        return sectionedEntries == null ? 0 : sectionedEntries.size();
    }

    /**
     * Position must be an entry row; a header row throws ClassCastException on the cast.
     */
    public BrowseEntry getEntry(int position) {
        ListItem listItem = sectionedEntries.get(position);
        return ((EntryItem) listItem).getEntry();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only entry rows own a thumbnail, so header holders need no cleanup.
        if (holder == null || !(holder instanceof RecyclerItemViewHolder)) {
            return;
        }

        RecyclerItemViewHolder generalHolder = (RecyclerItemViewHolder) holder;
        cancelThumbnailTask(generalHolder.getThumbnail());
    }

    /**
     * Drops the cache's reference to the view and cancels its pending task, so a recycled view
     * does not receive an old bitmap.
     */
    private void cancelThumbnailTask(ImageView imageView) {
        cache.dereference(imageView);
        BitmapTaskUtils.cancelTask(imageView);
    }

    //--可在此區段修改全部紀錄片可顯示的Normal、Emergency、Snapshot--
    public void stuff(List<BrowseEntry> listN, List<BrowseEntry> listE, List<BrowseEntry> listS, Recordings recordings) {
        // A fresh listAll is built on each call; the three source lists are stored as given, not
        // copied.
        listAll = new ArrayList<>();
        this.listN = listN;
        this.listE = listE;
        this.listS = listS;

        // ALL takes all three lists; NORMAL, EMERGENCY or SNAPSHOT takes only the matching list.
        if (recordings == Recordings.ALL || recordings == Recordings.NORMAL){
            listAll.addAll(listN);
        }
        if (recordings == Recordings.ALL || recordings == Recordings.EMERGENCY){
            listAll.addAll(listE);
        }
        if (recordings == Recordings.ALL || recordings == Recordings.SNAPSHOT){
            listAll.addAll(listS);
        }

        Collections.sort(listAll, new Comparator<BrowseEntry>() {
            @Override
            public int compare(BrowseEntry obj1, BrowseEntry obj2) {
                // Compares obj2 to obj1, so the newest `when` comes first.
                return obj2.when.compareTo(obj1.when);
            }
        });
        SectionedEntries(listAll);
    }

    /**
     * Sorts by BrowseEntry's natural order, unlike stuff's comparator. Any value that is not
     * normal, emergency or SNAPSHOT shows all three lists.
     */
    public void filterStuff(Recordings recordings) {
        listAll = new ArrayList<>();
        if (recordings.isNormal()){
            listAll.addAll(listN);
        } else if (recordings.isEmergency()){
            listAll.addAll(listE);
        } else if (recordings == Recordings.SNAPSHOT){
            listAll.addAll(listS);
        } else {
            listAll.addAll(listN);
            listAll.addAll(listE);
            listAll.addAll(listS);
        }
        Collections.sort(listAll);
        SectionedEntries(listAll);
    }

    public void filterStuff() {
        listAll = new ArrayList<>();
        listAll.addAll(listN);
        listAll.addAll(listE);
        listAll.addAll(listS);
        Collections.sort(listAll);
        SectionedEntries(listAll);
    }

    /**
     * Only rebuilds the row list; the caller must notify the view afterwards.
     */
    public void SectionedEntries(List<BrowseEntry> listAll){
        //只用一個list做
        dateEntriesMap = buildDateEntriesMap(listAll);
        sectionedEntries = buildSectionedEntries(dateEntriesMap);
    }

    //--包含所有的Entry Data--
    public  List<ListItem> buildSectionedEntries(LinkedHashMap<String, List<BrowseEntry>> dateEntriesMap) {
        //建立所有的標題
        sectionedEntries = new ArrayList<>();
        // LinkedHashMap iteration keeps insertion order, so headers appear in the sorted order of
        // listAll.
        for (String date : dateEntriesMap.keySet()) {
            HeaderItem dateItem = new HeaderItem();
            dateItem.setDate(date);
            sectionedEntries.add(dateItem);

            for (BrowseEntry entry : dateEntriesMap.get(date)) {
                EntryItem generalItem = new EntryItem();
                generalItem.setEntry(entry);
                sectionedEntries.add(generalItem);
            }
        }
        return sectionedEntries;
    }

    //--照日期將Entry Data建成Map型態--
    public LinkedHashMap<String, List<BrowseEntry>> buildDateEntriesMap(List<BrowseEntry> list) {
        dateEntriesMap = new LinkedHashMap<>();
        List<BrowseEntry> entries = new ArrayList<>();

        //起始值
        for (int i=0; i<list.size(); i++){
            entries.add(list.get(i));
            if (i == list.size()-1) {
                dateEntriesMap.put(getThisDate(list.get(i)), entries);
            }

            //前後比較
            if ((i+1) < list.size() && !isTheSameDay(getThisDate(list.get(i)), getThisDate(list.get(i+1)))) {
                dateEntriesMap.put(getThisDate(list.get(i)), entries);
                entries = new ArrayList<>();
            }
        }
        return dateEntriesMap;
    }

    public String getThisDate(BrowseEntry entry){
        // Takes the text before the first space of recent; if recent has no space, indexOf gives
        // -1 and substring throws.
        return entry.recent.substring(0, entry.recent.indexOf(" "));
    }

    public boolean isTheSameDay(String thisDate, String nextDate){
        if (thisDate.equals(nextDate)){
            return true;
        } else {
            return false;
        }
    }

    //--------預覽圖區段--------
    private AltekBitmapSocker newBitmapSockerToWrap(ImageView imageView) {
        return new AltekBitmapSocker(context, imageView) {
            @Override
            public void onDoneExecute(String tag, Bitmap bitmap, ImageView imageView) {
                // The tag passed back is used as the path for caching and the hash check.
                loadedThumbnailTask(imageView, tag, bitmap);
            }
        };
    }

    private Bitmap bmpResize(Bitmap bitmap) {
        // Scales to a fixed 320x180, whatever the source's aspect ratio.
        int WIDTH = 320;
        int HEIGTH = 180;

        return Bitmap.createScaledBitmap(bitmap, WIDTH, HEIGTH, true);
    }

    private void loadedThumbnailTask(ImageView imageView, String path, Bitmap bitmap) {
        cache.reference(imageView, bitmap);
        cache.add(path, bitmap);

        // The bitmap is cached even when the view now belongs to another path; it is shown only if
        // the hash tag still matches.
        if (imageView.getId() == path.hashCode()) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setVisibility(View.VISIBLE);
    }

    private boolean hasBitmap(Bitmap bitmap) {
        if (isNull(bitmap)) {
            return false;
        }
        return !bitmap.isRecycled();
    }
    //--------------------------------

    public boolean isHeader(int position) {
        // Returns false on an empty list; a position out of range still throws.
        return sectionedEntries.size() > 0 && sectionedEntries.get(position).getType() == 0;
    }

    public BrowseEntry getItem(int position) {
        // Returns null for header rows instead of throwing.
        return sectionedEntries.get(position).getType() == 1 ? ((EntryItem) sectionedEntries.get(position)).getEntry() : null;
    }

    public List<ListItem> getSectionedEntries() {
        return sectionedEntries;
    }

    /**
     * Deleting from the matching source list keeps a later filterStuff from restoring the entry.
     */
    public void removeItem(int position) {
        //正確移除Normal、Emergency、Snapshot
        if (getEntry(position).file.recordings.isNormal()){
            listN.remove(listN.indexOf(getEntry(position)));
        } else if (getEntry(position).file.recordings.isEmergency()){
            listE.remove(listE.indexOf(getEntry(position)));
        } else if (getEntry(position).file.recordings.isSnapshot()){
            listS.remove(listS.indexOf(getEntry(position)));
        }
        // Removing the row shifts later rows up by one, and removeTwoHeader relies on that shift.
        sectionedEntries.remove(position);
        notifyItemRemoved(position);
    }

    //若刪除最後一筆，也將header刪除
    public void removeTwoHeader(int position)
    {
        // A single remaining row can only be a header whose entries are all gone.
        if (sectionedEntries.size()==1)
        {
            sectionedEntries.remove(0);
            notifyItemRemoved(0);
        }
        else
            {
                //若刪除最後一筆Item，刪除整個header Item
                if (position >= sectionedEntries.size()) {
                    // The removed entry was last; a header just before the end now has no entries.
                    if (sectionedEntries.get(position - 1).getType() == 0) {
                        sectionedEntries.remove(position - 1);
                        notifyItemRemoved(position - 1);
                    }
                    return;
                }

                //若刪除的位置是header、type =0，刪除上一個Header Item
                if (sectionedEntries.get(position).getType() == 0) {
                    if (sectionedEntries.get(position - 1).getType() == 0) {
                        sectionedEntries.remove(position - 1);
                        notifyItemRemoved(position - 1);
                    }
                }
            }
    }

    /**
     * True only if a file exists at the path on this device.
     */
    private boolean isLocal(String path) {
        return new File(path).exists();
    }

    private boolean isNull(Object object) {
        return object == null;
    }
}
