/*
 * Shows local recordings of every type in a three-column grid where section headers span the full
 * row. onCreate builds the adapter and, only while the shared all-page flag is set, asks
 * LocalBrowseGetList to load a fresh LocalBrowseDataSet for local storage. setResult hands the
 * normal, emergency and snapshot lists to the adapter, and updateAdapter asks the activity to
 * redraw before clearing the flag. Taps and option taps from the adapter go through the JustClick
 * check before reaching browsing or the popup menu.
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
import com.evlatra.cvr.BottomNavigation.LocalBrowser.callback.LocalBrowseClick;
import com.evlatra.cvr.BottomNavigation.LocalBrowser.callback.LocalBrowseGetList;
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

public class LocalAllPageFragment extends Fragment  {

    private BottomNavigationActivity activity;
    private Context context;
    Recordings recordingType;
    private Storage storage;
    private LocalBrowseDataSet dataSet;
    private RecyclerView recyclerView;
    public LocalRecyclerAdapter recyclerAdapter;

    private JustClick click = new JustClick();
    private LocalBrowseClick browse = new LocalBrowseClick();
    private BrowseDelete delete = new BrowseDelete();
    private BrowseDownload download = new BrowseDownload();
    private BrowseInformation information = new BrowseInformation();
    private LocalBrowseGetList getListN = new LocalBrowseGetList();
    /**
     * Its flags are static, so this instance shares refresh state with every other holder of a
     * FragmentNeedRefresh.
     */
    private FragmentNeedRefresh fragmentNeedRefresh = new FragmentNeedRefresh();
    String storageStr;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((BottomNavigationActivity) getActivity());
        context = activity;
        recordingType = Recordings.ALL;
        storage = Storage.LOCAL;
        // The flag starts true and updateAdapter sets it false, so the adapter is built and data
        // requested only while it is still true. setupRecyclerView uses recyclerAdapter, which is
        // created here.
        if(fragmentNeedRefresh.isNeedRefreshAll()){
            initChildren();
            getStorageData(storage);
        }

    }

    private void initChildren() {
        recyclerAdapter = new LocalRecyclerAdapter(context,storage);

    }
    /**
     * Re-runs the adapter's filtering, then shows the activity's no-data image when the count is
     * zero and hides it otherwise, and redraws last so the grid matches the new count.
     */
    public void filter(){
        recyclerAdapter.filterStuff();
        if(recyclerAdapter.getItemCount() == 0){
            activity.setLocalNoDataImage(true);
        }else {
            activity.setLocalNoDataImage(false);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the same steps as filter: it re-runs filterStuff, sets the no-data image from the item
     * count, then redraws.
     */
    public void noFilter(){
        recyclerAdapter.filterStuff();
        if(recyclerAdapter.getItemCount() == 0){
            activity.setLocalNoDataImage(true);
        }else {
            activity.setLocalNoDataImage(false);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces dataSet with a new one for this storage and all recording types, then passes this
     * fragment and the set to LocalBrowseGetList.refresh. newOptionMenu reads its storage from
     * this dataSet, so this method must run before the option menu can open.
     */
    public void getStorageData(Storage storage){
        this.storage = storage;
        dataSet = new LocalBrowseDataSet();
        dataSet.setStorage(storage);
        dataSet.setRecordings(Recordings.ALL);
        getListN.refresh(this,dataSet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.browse_recycler_container, vg, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Each header spans all 3 columns and each item takes 1. For example, a header followed by
        // four items lays out as a header row, a row of three, and a row holding one.
        GridLayoutManager lm = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(lm);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
                // If click.value() returns true, the tap is dropped and no browse or menu action
                // runs.
                if (click.value())
                    return;
                onBrowseClick(position);
            }
            @Override
            public void onOptionClick(int position, View view) {
                if (click.value())
                    return;
                newOptionMenu(position, view).show();
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
    }
    /**
     * The menu's options are chosen by the storage of the current data set. The chosen option and
     * its position are passed on to onBrowseOptionClick.
     */
    private PopupIconMenu newOptionMenu(int position, View view) {
        Storage storage = dataSet.getStorage();
        BrowseOptionMenu popup = new BrowseOptionMenu(getContext(), view, position);
        popup.setOptionMenuBy(storage);
        popup.setOnOptionMenuListener(new OnOptionMenuListener() {
            @Override
            public void onOptionMenuClick(Option option, int position) {
                onBrowseOptionClick(option, position);
            }
        });
        return popup;
    }
    private void onBrowseOptionClick(Option option, int position) {
    }

    private void onBrowseClick(int position) {
        browse.click(this, position);
    }

    /**
     * The entry is removed first, and then removeTwoHeader runs with the same position on the list
     * that is now one entry shorter.
     */
    public void delete(int position) {
        recyclerAdapter.removeItem(position);
        recyclerAdapter.removeTwoHeader(position);
    }
    /**
     * After a download, the activity refreshes its local view with argument 0.
     */
    public void download() {
        activity.refreshLocal(0);
    }

    /**
     * Returns the activity stored in onCreate instead of the fragment's host lookup, so it is null
     * before onCreate. setupRecyclerView and newOptionMenu both get their context here.
     */
    @Override
    public Context getContext() {
        return this.context;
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
     * Passes the three typed lists to the adapter, along with recordingType, which onCreate sets
     * to ALL.
     */
    public void setResult(BrowseRecordings browseRecordings) {
        recyclerAdapter.stuff(browseRecordings.get(Recordings.NORMAL),
                browseRecordings.get(Recordings.EMERGENCY),
                browseRecordings.get(Recordings.SNAPSHOT),recordingType);
    }

    /**
     * The flag is cleared only after the activity has been asked to redraw. Until some code sets
     * it true again, the onCreate of later instances skips the load.
     */
    public void updateAdapter(){
        activity.localnotifyAdapter();
        fragmentNeedRefresh.setNeedRefreshAll(false);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

}
