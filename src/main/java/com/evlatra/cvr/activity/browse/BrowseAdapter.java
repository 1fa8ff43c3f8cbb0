/*
 * List adapter that keeps its own copy of RoadEntry rows and fills each recycled BrowseItem with
 * its entry and a thumbnail. Thumbnails come from a BitmapCache keyed by clip path. On a miss, a
 * path that exists as a file is loaded by an AltekBitmapWorker, and any other path is loaded by an
 * AltekBitmapSocker that is registered with addWork. Either one writes its bitmap back through
 * loaded. The list view is picked up from getView's parent, and giveup and forceDataSetChanged use
 * it to cancel or rebuild the visible rows.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlatra.animation.ExpandAnimator;
import com.evlatra.cvr.data.AltekAsyncDrawable;
import com.evlatra.cvr.bitmap.BitmapCache;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapSocker;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapWorker;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.cvr.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class BrowseAdapter extends BaseAdapter {

    //Field
    private Context context;
    /**
     * Filled by attach one reference at a time into this adapter's own ArrayList, so later
     * structural changes to the caller's list do not show here.
     */
    private List<RoadEntry> list;
    private BitmapCache bmpCache;
    private BrowseListView listView;

    //Callback
    private final BrowseItem.OnActionListener onAction = new BrowseItem.OnActionListener() {
        @Override
        public void onAction(View view, int position, int action) {
            // Actions are forwarded only after getView has seen a BrowseListView parent; until
            // then listView is null and the instanceof check drops them.
            if (listView instanceof BrowseListView)
                listView.onActionCallback(view, position, action);
        }
    };

    public BrowseAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<RoadEntry>();
        this.bmpCache = new BitmapCache(context);
    }

    public void empty() {
        list.clear();
    }

    public void attach(List<RoadEntry> entries) {
        list.clear();
        for (RoadEntry entry : entries)
            list.add(entry);
    }

    public void dettach() {
        // Clears only the bitmap cache; the rows stay until attach or empty.
        bmpCache.clear();
    }

    //==============================================================================================
    // On Override
    //==============================================================================================
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RoadEntry getItem(int position) {
        // Out-of-range positions return null instead of throwing; getThumb then skips the row
        // through its instanceof check.
        return within(position) ? list.get(position) : null;
    }

    public RoadEntry delItem(int position) {
        return within(position) ? list.remove(position) : null;
    }

    private boolean within(int position) {
        return -1 < position && position < list.size();
    }

    public List<RoadEntry> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captures the hosting list view so action forwarding and the visible-row traversals have
        // something to work on.
        if (parent instanceof BrowseListView)
            this.listView = (BrowseListView) parent;

        BrowseItem browseItem = getView(position, convertView);
        getThumb(browseItem, getItem(position));
        return browseItem;
    }

    private BrowseItem getView(int position, View convertView) {
        BrowseItem item = null;
        if (convertView == null)
            item = new BrowseItem(context);
        else
            item = (BrowseItem) convertView;

        // The UID records the row position so forceDataSetChanged can rebuild a visible view for
        // its entry and match it against the target position.
        item.setUID(position);
        item.setOnActionListener(onAction);
        item.setContent(getItem(position));
        item.setReset();

        return item;
    }

    private void getThumb(BrowseItem browseItem, RoadEntry roadEntry) {
        // A null entry gets no thumbnail; the protect flag picks the placeholder bitmap shown
        // until loading finishes.
        if (roadEntry instanceof RoadEntry)
            loading(browseItem.getUID(), roadEntry.dto.clip.path, browseItem.getImageView(), BrowseItem.getThumbNail(roadEntry.dto.protect));
    }

    private List<BrowseItem> traverseViews() {
        List<BrowseItem> visibles = new ArrayList<BrowseItem>();
        if (listView instanceof BrowseListView) {
            // Counts visible rows from the visible positions; for example, first 4 and last 9 give
            // 6, read as children 0 to 5, because child indexes are relative to the first visible
            // row.
            int count = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
            for (int i = 0; i < count; i++)
                if (listView.getChildAt(i) instanceof BrowseItem)
                    visibles.add((BrowseItem) listView.getChildAt(i));
            return visibles;
        } else {
            return visibles;
        }
    }

    private void loading(int pos, String data, ImageView imgView, Bitmap bmpDef) {
        // A cached bitmap is shown at once and still passed through loaded so the view's reference
        // is recorded; otherwise the path's existence as a file picks the worker or the socker.
        Bitmap bmp = bmpCache.get(data);
        if (BitmapUtil.isValid(bmp)) {
            imgView.setImageBitmap(bmp);
            loaded(data, imgView, bmp);
        } else if (FileUtils.isExist(data)) {
            loadingUnderDisConn(pos, data, imgView, bmpDef);
        } else {
            loadingUnderConn(pos, data, imgView, bmpDef);
        }
    }

    private void loadingUnderConn(int pos, String data, ImageView imgView, Bitmap bmpDef) {
        // A new load starts only when cancelTask returns true for this path and view.
        if (AltekBitmapWorker.cancelTask(data, imgView)) {

            //avoid over limit thread number for AltekBitmapSocker
            AltekBitmapWorker oldTask = AltekBitmapWorker.getTask(imgView);
            AltekBitmapSocker.delWork(oldTask);

            //wrap bmpDef to AltekAsyncDrawable
            AltekBitmapSocker task = newBitmapSockerToWrap(imgView);
            AltekAsyncDrawable asyncDraw = new AltekAsyncDrawable(context.getResources(), bmpDef, task);

            //show bmpDef
            imgView.setImageDrawable(asyncDraw);

            //set uid and append to manager line, then execute for socking
            AltekBitmapSocker.addWork(task);
            // The UID is set after addWork and before execute, so the task carries the row
            // position when it starts.
            task.setUID(pos);
            task.execute(data);
        }
    }

    private void loadingUnderDisConn(int pos, String data, ImageView imgView, Bitmap bmpDef) {
        if (AltekBitmapWorker.cancelTask(data, imgView)) {

            //wrap bmpDef to AltekAsyncDrawable
            AltekBitmapWorker task = newBitmapWorkerToWrap(imgView);
            AltekAsyncDrawable asyncDraw = new AltekAsyncDrawable(context.getResources(), bmpDef, task);

            //show bmpDef
            imgView.setImageDrawable(asyncDraw);

            //execute for loading
            task.execute(data);
        }
    }

    private AltekBitmapWorker newBitmapWorkerToWrap(ImageView imgView) {
        return new AltekBitmapWorker(context, imgView) {
            @Override
            public void onDoneExecute(String data, Bitmap bmp, ImageView imgView) {
                loaded(data, imgView, bmp);
            }
        };
    }

    private AltekBitmapSocker newBitmapSockerToWrap(ImageView imgView) {
        return new AltekBitmapSocker(context, imgView) {
            @Override
            public void onDoneExecute(String data, Bitmap bmp, ImageView imgView) {
                loaded(data, imgView, bmp);
            }
        };
    }

    private void loaded(String data, ImageView imgView, Bitmap bmp) {
        // Every finished load, including a cache hit, updates both the view's reference and the
        // path-keyed entry.
        bmpCache.reference(imgView, bmp);
        bmpCache.add(data, bmp);
    }

    public Bitmap lookup(String data) {
        return bmpCache.get(data);
    }

    public boolean giveup() {

        // cancel(anyCanceled = true) sets the flag and passes true in one step, so the result is
        // true as soon as any visible row had a task.
        boolean anyCanceled = false;
        List<BrowseItem> browseItems = traverseViews();
        for (BrowseItem browseItem : browseItems) {

            AltekBitmapWorker task = AltekBitmapWorker.getTask(browseItem.getImageView());
            if (task != null)
                task.cancel(anyCanceled = true);
        }
        browseItems.clear();
        return anyCanceled;
    }

    public void forceDataSetChanged() {
        // -1 matches no row UID, so every visible row is rebuilt and no tool view is expanded.
        forceDataSetChanged(-1);
    }

    public void forceDataSetChanged(int pos) {

        List<BrowseItem> browseItems = traverseViews();
        for (BrowseItem browseItem : browseItems) {
            int p = browseItem.getUID();
            // Rebuilds each visible item in place at its stored UID, which also restarts its
            // thumbnail; the row whose UID equals pos has its tool view run through ExpandAnimator
            // with 0L.
            getView(p, browseItem, listView);

            if (p == pos) {
                View toolView = browseItem.getToolView();
                ExpandAnimator e = new ExpandAnimator(toolView, 0L);
                e.animate();
            }
        }
        browseItems.clear();
    }
}
