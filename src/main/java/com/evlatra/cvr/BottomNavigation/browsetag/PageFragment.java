/*
 * Shows one storage's recordings in a three-column grid in which header rows span the full width.
 * onCreate reads the "storage" argument, builds the adapter and starts a fetch through
 * BrowseGetListAltek. setResult then loads the normal, emergency and snapshot lists into the
 * adapter. Item taps and popup-menu choices go to the BrowseClick, BrowseDelete, BrowseDownload
 * and BrowseInformation handlers, each given this fragment so it can read entries by position.
 * filter and noFilter narrow or restore the list and tell the host activity whether to show its
 * empty image.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseClick;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseDelete;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseDownload;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseGetListAltek;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseInformation;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.JustClick;
import com.evlatra.cvr.enumeration.Option;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.view.PopupIconMenu;

import java.util.List;

public class PageFragment extends Fragment {

    private Storage storage;
    private BrowseDataSet dataSet;
    private RecyclerView recyclerView;
    private BottomNavigationActivity activity;
    private Context context;
    public RecyclerAdapter recyclerAdapter;

    /**
     * When click.value() returns true, item and option taps are dropped before any handler runs.
     */
    private JustClick click = new JustClick();
    private BrowseClick browse = new BrowseClick();
    private BrowseDelete delete = new BrowseDelete();
    private BrowseDownload download = new BrowseDownload();
    private BrowseInformation information = new BrowseInformation();

    private BrowseGetListAltek getListN = new BrowseGetListAltek();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a BottomNavigationActivity. The
        // cached activity is also what getContext returns.
        activity = (BottomNavigationActivity) getActivity();
        context = activity;
        // getArguments() must be set. A missing key defaults to local, and a value other than
        // "local" or "remote" leaves storage null.
        String where = getArguments().getString("storage", "local");
        if("local".equals(where)){
            this.storage = Storage.LOCAL;
        }else if("remote".equals(where)){
            this.storage = Storage.REMOTE;
        }
        // The adapter must exist before the fetch starts and before onCreateView, which attaches
        // it to the RecyclerView.
        initChildren();
        getStorageData(this.storage);
    }

    private void initChildren() {
        recyclerAdapter = new RecyclerAdapter(context, storage);
    }

    /**
     * After filtering, an empty adapter switches the activity's no-data image on, and any
     * remaining item switches it off.
     */
    public void filter(Recordings recordings){
        recyclerAdapter.filterStuff(recordings);
        if (recyclerAdapter.getItemCount() == 0) {
            activity.setNoDataImage(true);
        } else {
            activity.setNoDataImage(false);
        }
        recyclerAdapter.notifyDataSetChanged();
    }
    public void noFilter(){
        recyclerAdapter.filterStuff();
        if (recyclerAdapter.getItemCount() == 0) {
            activity.setNoDataImage(true);
        } else {
            activity.setNoDataImage(false);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Each call replaces the data set with a fresh one for the given storage, starting at the
     * NORMAL category, and asks for a new list.
     */
    public void getStorageData(Storage storage){
        this.storage = storage;
        dataSet = new BrowseDataSet();
        dataSet.setStorage(storage);
        dataSet.setRecordings(Recordings.NORMAL);
        getListN.refresh(this, dataSet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.browse_recycler_container, container, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // The grid has three columns: header positions take all three spans so each header starts
        // its own row, and entries take one span.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return recyclerAdapter.isHeader(position) ? 3 : 1;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerAdapter.setOnBrowseListener(new OnBrowseListener() {
            @Override
            public void onClick(int position) {
                boolean isClicked = click.value();
                if (isClicked)
                    return;
                onBrowseClick(position);
            }

            @Override
            public void onOptionClick(int position, View view) {
                boolean isClicked = click.value();
                if (isClicked)
                    return;
                PopupIconMenu menu = newOptionMenu(position,view);
                menu.show();
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * The popup's options are chosen from the storage of the current data set.
     */
    private PopupIconMenu newOptionMenu(int position, View view) {
        Storage storage = dataSet.getStorage();
        BrowseOptionMenu menu = new BrowseOptionMenu(getContext(), view, position);
        menu.setOptionMenuBy(storage);
        menu.setOnOptionMenuListener(new OnOptionMenuListener() {
            @Override
            public void onOptionMenuClick(Option option, int position) {
                onBrowseOptionClick(option, position);
            }
        });
        return menu;
    }

    /**
     * Options other than delete, download or information do nothing.
     */
    private void onBrowseOptionClick(Option option, int position) {
        if (option.isDelete()) {
            delete.click(this, position);
        } else if (option.isDownload()) {
            download.click(this, position);
        } else if (option.isInformation()) {
            information.click(this, position);
        }
    }

    private void onBrowseClick(int position) {
        browse.click(this, position);
    }

    /**
     * The entry is removed first; removeTwoHeader then runs with the same position against the
     * shortened list.
     */
    public void delete(int position) {
        recyclerAdapter.removeItem(position);
        recyclerAdapter.removeTwoHeader(position);
    }

    /**
     * After a download, the host activity refreshes its local listing.
     */
    public void download() {
        activity.refreshLocal();
    }

    @Override
    public Context getContext(){
        return this.context;
    }

    public BrowseEntry get(int position) {
        return recyclerAdapter.getItem(position);
    }

    public List<ListItem> getSectionEntries(){
        return recyclerAdapter.getSectionedEntries();
    }

    public int count() {
        return recyclerAdapter.getItemCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Passes the three category lists to the adapter in normal, emergency, snapshot order.
     */
    public void setResult(BrowseRecordings recordings){
        recyclerAdapter.stuff(
                recordings.get(Recordings.NORMAL),
                recordings.get(Recordings.EMERGENCY),
                recordings.get(Recordings.SNAPSHOT)
        );
    }

    public void updateAdapter(){
        activity.notifyAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
