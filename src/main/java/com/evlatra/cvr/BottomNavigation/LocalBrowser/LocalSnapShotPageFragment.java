/*
 * Shows locally stored normal video recordings as a single-column list inside the
 * bottom-navigation activity. When the snapshot refresh flag is set, onCreate builds the adapter
 * and asks LocalSnapShotBrowseGetList to load local snapshot data for this fragment. Results come
 * back through setResult, which fills the adapter, and updateAdapter, which sets the background,
 * notifies the activity and clears the flag. onCreateView puts the adapter into the RecyclerView
 * and sends row taps to LocalSnapShotBrowseClick and option taps to a popup menu built for the
 * current storage.
 */
package com.evlatra.cvr.BottomNavigation.LocalBrowser;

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
import com.evlatra.cvr.BottomNavigation.LocalBrowser.callback.LocalSnapShotBrowseClick;
import com.evlatra.cvr.BottomNavigation.LocalBrowser.callback.LocalSnapShotBrowseGetList;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseOptionMenu;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.ListItem;
import com.evlatra.cvr.BottomNavigation.browsetag.OnBrowseListener;
import com.evlatra.cvr.BottomNavigation.browsetag.OnOptionMenuListener;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseDelete;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseDownload;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseInformation;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.JustClick;
import com.evlatra.cvr.enumeration.Option;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.view.PopupIconMenu;

import java.util.List;

public class LocalSnapShotPageFragment extends Fragment {

    /**
     * Set to the host activity in onCreate and returned by getContext, so it is null until
     * onCreate has run.
     */
    private Context context;

    private BottomNavigationActivity activity;

    String storageStr;

    private JustClick click;
    private LocalSnapShotBrowseClick browse;

    private BrowseDelete delete;

    private BrowseDownload download;
    private BrowseInformation information;

    /**
     * Assigned only in getStorageData; newOptionMenu reads the storage back from it, so a load
     * must have been requested before an option menu can be built.
     */
    private LocalBrowseDataSet dataSet;

    private Storage storage;

    public RecyclerView recyclerView;
    public LocalRecyclerAdapter recyclerAdapter;

    /**
     * Fixed to SNAPSHOT in onCreate and handed to the adapter with every result in setResult.
     */
    Recordings recordingType;

    private LocalSnapShotBrowseGetList getListN;
    private FragmentNeedRefresh fragmentNeedRefresh;

    /**
     * Helpers are created here, before any lifecycle callback, because no host activity or context
     * exists yet at this point.
     */
    public LocalSnapShotPageFragment() {
        click = new JustClick();
        browse = new LocalSnapShotBrowseClick();
        delete = new BrowseDelete();
        download = new BrowseDownload();
        information = new BrowseInformation();
        getListN = new LocalSnapShotBrowseGetList();
        fragmentNeedRefresh = new FragmentNeedRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a BottomNavigationActivity; any other host throws
        // ClassCastException here.
        activity = (BottomNavigationActivity)getActivity();
        context = activity;

        // Falls back to "local" when the arguments bundle has no storage key.
        storageStr = getArguments().getString("storage","local");
        recordingType = Recordings.SNAPSHOT;
        storage = Storage.LOCAL;

        // The adapter is created and data requested only while the snapshot refresh flag is set;
        // updateAdapter clears that flag once a load has been shown.
        if (fragmentNeedRefresh.isNeedRefreshSnapshot()) {
            initChildren();
            getStorageData(storage);
        }
    }

    private void initChildren() {

        recyclerAdapter = new LocalRecyclerAdapter(context, storage);
    }

    /**
     * Refilters the adapter to one recording type, then sets the activity's no-data image from the
     * filtered count (zero matches shows it) before redrawing every row.
     */
    public void filter(Recordings recordings){
        recyclerAdapter.filterStuff(recordings);
        if(recyclerAdapter.getItemCount()==0)
            activity.setLocalNoDataImage(true);
        else
            activity.setLocalNoDataImage(false);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as filter, but filterStuff with no argument is called instead.
     */
    public void noFilter(){
        recyclerAdapter.filterStuff();
        if(recyclerAdapter.getItemCount()==0)
            activity.setLocalNoDataImage(true);
        else
            activity.setLocalNoDataImage(false);
        recyclerAdapter.notifyDataSetChanged();
    }


    public void getStorageData(Storage storage) {
        this.storage = storage;

        // A new data set is built for every request, so the storage given here replaces the one
        // newOptionMenu reads; the recording type is always SNAPSHOT.
        dataSet = new LocalBrowseDataSet();
        dataSet.setStorage(storage);
        dataSet.setRecordings(Recordings.SNAPSHOT);

        getListN.refresh(LocalSnapShotPageFragment.this,dataSet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        recyclerView = (RecyclerView) inflater.inflate(R.layout.browse_recycler_container, container, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {

        // Span count 1 gives a single column, and the lookup below returns 1 for headers and
        // entries alike, so every row takes the full width.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(LocalSnapShotPageFragment.this.getContext(), 1);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return recyclerAdapter.isHeader(i) ? 1 : 1;
            }
        });

        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
        // relayout of its bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerAdapter.setOnBrowseListener(new OnBrowseListener() {
            @Override
            public void onClick(int position) {
                // Row and option taps are both dropped whenever click.value() returns true.
                if (click.value()) {
                    return;
                }
                onBrowseClick(position);
            }

            @Override
            public void onOptionClick(int position, View v) {
                if (click.value()) {
                    return;
                }
                newOptionMenu(position, v).show();
            }
        });


        recyclerView.setAdapter(recyclerAdapter);

    }

    private PopupIconMenu newOptionMenu(int position, View v) {
        // Option Menu
        Storage storage = dataSet.getStorage();
        // The popup is anchored to the tapped view, and its entries are chosen by the storage of
        // the current data set.
        BrowseOptionMenu method = new BrowseOptionMenu(LocalSnapShotPageFragment.this.getContext(), v, position);
        method.setOptionMenuBy(storage);
        method.setOnOptionMenuListener(new OnOptionMenuListener() {
            @Override
            public void onOptionMenuClick(Option option, int position) {
                onBrowseOptionClick(option, position);
            }
        });
        return method;
    }

    private void onBrowseClick(int position) {
        browse.click(LocalSnapShotPageFragment.this,position);
    }

    private void onBrowseOptionClick(Option option, int position) {
    }

    /**
     * The entry is removed first, then removeTwoHeader runs with the same position so the adapter
     * can adjust the section headers around it.
     */
    public void delete(int position) {
        recyclerAdapter.removeItem(position);
        recyclerAdapter.removeTwoHeader( position);
    }

    public void download() {
        activity.refreshLocal(2);
    }

    /**
     * Overrides Fragment.getContext to return the activity stored in onCreate; setupRecyclerView
     * and newOptionMenu build their views with it.
     */
    public Context getContext() {
        return context;
    }


    public BrowseEntry get(int position) {
        return recyclerAdapter.getItem(position);
    }

    public List<ListItem> getSectionEntries() {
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
     * All three lists from the result are passed on whatever this page shows, with recordingType
     * as the last argument.
     */
    public void setResult(BrowseRecordings items) {
        recyclerAdapter.stuff(items.get(Recordings.NORMAL),items.get(Recordings.EMERGENCY),items.get(Recordings.SNAPSHOT),recordingType);
    }

    /**
     * An empty adapter gets the empty drawable as background, otherwise white; then the activity
     * is told to refresh and the flag checked in onCreate is cleared.
     */
    public void updateAdapter(){
        if (recyclerAdapter.getItemCount() == 0) {
            recyclerView.setBackgroundResource(R.drawable.empty);
        } else {
            recyclerView.setBackgroundResource(R.color.colorWhite);
        }
        activity.localnotifyAdapterSnapshot();
        fragmentNeedRefresh.setNeedRefreshSnapshot(false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
