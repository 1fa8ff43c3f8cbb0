/*
 * Hosts a one-column list of remote snapshot recordings, backed by RemoteRecyclerAdapter. onCreate
 * creates the adapter, then either requests fresh data through RemoteSnapShotBrowseGetList or
 * refills it from the result stored in RemoteFragmentNeedRefresh. setResult hands the three lists
 * to the adapter, which shows only snapshots; updateAdapter sets the empty or white background and
 * clears the refresh flag. Row and option-menu taps pass through JustClick before reaching the
 * browse handler or the popup menu. filter, noFilter and delete change the adapter's rows and
 * update the view.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser;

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
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback.RemoteSnapShotBrowseClick;
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback.RemoteSnapShotBrowseGetList;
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

public class RemoteSnapShotPageFragment extends Fragment {
    private BottomNavigationActivity activity;
    private Context context;
    private RemoteBrowseDataSet dataSet;
    private Storage storage;

    public RecyclerView recyclerView;
    public RemoteRecyclerAdapter recyclerAdapter;
    private JustClick click = new JustClick();
    private RemoteSnapShotBrowseClick browse = new RemoteSnapShotBrowseClick();
    private BrowseDelete delete = new BrowseDelete();
    private BrowseDownload download = new BrowseDownload();
    private BrowseInformation information = new BrowseInformation();
    String storageStr;
    private RemoteSnapShotBrowseGetList getListN = new RemoteSnapShotBrowseGetList();
    private RemoteFragmentNeedRefresh fragmentNeedRefresh = new RemoteFragmentNeedRefresh();
    Recordings recordingType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BottomNavigationActivity) getActivity();
        context = activity;
        // getArguments() must be non-null here, or this line throws; a missing key yields "local".
        storageStr = getArguments().getString("storage", "local");

        recordingType = Recordings.SNAPSHOT;
        // Storage is fixed to REMOTE whatever storageStr holds.
        storage = Storage.REMOTE;
        // The adapter must exist before getStorageData or setResult, because both deliver rows
        // into it.
        initChildren();
        if(fragmentNeedRefresh.isNeedRefreshSnapshot()){
            getStorageData(storage);
        } else if (fragmentNeedRefresh.getAllRecording() != null) {
            // Without a fetch the new adapter is filled from the stored result of the last load.
            setResult(fragmentNeedRefresh.getAllRecording());
        }
    }

    private void initChildren(){
        recyclerAdapter = new RemoteRecyclerAdapter(context,storage);
    }

    /**
     * Rebuilds the rows for one recording kind and shows the activity's no-data image when none
     * remain.
     */
    public void filter(Recordings recordings){
        recyclerAdapter.filterStuff(recordings);
        if (recyclerAdapter.getItemCount() == 0) {
            activity.setLocalNoDataImage(true);
        } else {
            activity.setLocalNoDataImage(false);
        }
        // A full notify is needed because filterStuff replaces the whole row list.
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Shows all three recording kinds together.
     */
    public void noFilter(){
        recyclerAdapter.filterStuff();
        if (recyclerAdapter.getItemCount() == 0) {
            activity.setLocalNoDataImage(true);
        } else {
            activity.setLocalNoDataImage(false);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    public void getStorageData(Storage storage){
        this.storage = storage ;
        // Each call builds a new data set for the given storage.
        dataSet = new RemoteBrowseDataSet();
        dataSet.setStorage(storage);
        dataSet.setRecordings(Recordings.SNAPSHOT);
        // dataSet is created only here; if the refresh flag was false in onCreate, it stays null
        // until getStorageData is called.
        getListN.refresh(this,dataSet);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout root is the RecyclerView itself, which becomes this fragment's view.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.browse_recycler_container, container, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {

        // One column, and the span lookup returns 1 for headers and entries alike.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),1);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return recyclerAdapter.isHeader(position) ? 1 : 1;
            }
        });

        recyclerView.setHasFixedSize(true); //固定item大小
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() //判斷否正在往下或往上滑動
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means scrolling down; zero and negative values take the other
                // branch.
                if (dy > 0) {
                    recyclerAdapter.setScrollUporDown(true);
                } else {
                    recyclerAdapter.setScrollUporDown(false);
                }
            }
        });

        recyclerAdapter.setOnBrowseListener(new OnBrowseListener() {
            @Override
            public void onClick(int position) {
                // When click.value() returns true, the tap is ignored.
                if (click.value()) return;
                onBrowseClick(position);
            }

            @Override
            public void onOptionClick(int position, View anchor) {
                if (click.value()) return;
                newOptionMenu(position, anchor).show();
            }

        });
        recyclerView.setAdapter(recyclerAdapter);
    }

    private PopupIconMenu newOptionMenu(int position, View anchor) {
        // The storage value is read once, when the menu is built.
        Storage storage = this.storage;

        BrowseOptionMenu optionMenu = new BrowseOptionMenu(getContext(), anchor, position);
        optionMenu.setOptionMenuBy(storage);
        optionMenu.setOnOptionMenuListener(new OnOptionMenuListener() {

            @Override
            public void onOptionMenuClick(Option option, int position) {
                onBrowseOptionClick(option, position);
            }

        });
        return optionMenu;
    }

    private void onBrowseClick(int position) {
        browse.click(this,position);
    }

    private void onBrowseOptionClick(Option option, int position) {
    }

    /**
     * Order matters: removeItem shifts the rows first, then removeTwoHeader inspects the rows
     * around the same index.
     */
    public void delete(int index) {
        recyclerAdapter.removeItem(index);
        recyclerAdapter.removeTwoHeader(index);
    }

    public void download() {
        // Asks the activity to refresh its local view, passing 2.
        activity.refreshLocal(2);
    }

    @Override
    public Context getContext(){
        return context;
    }

    /**
     * Returns null when the position is a header row.
     */
    public BrowseEntry get(int position) {
        return recyclerAdapter.getItem(position);
    }

    public List<ListItem> getSectionEntries() {
        return recyclerAdapter.getSectionedEntries();
    }

    public int count(){
        return recyclerAdapter.getItemCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Storing the result lets a recreated fragment restore it without a fetch. All three lists are
     * passed so filter can switch kinds, but recordingType SNAPSHOT limits the first view to
     * snapshots.
     */
    public void setResult(BrowseRecordings recordings) {
        fragmentNeedRefresh.setAllRecording(recordings);
        recyclerAdapter.stuff(recordings.get(Recordings.NORMAL),recordings.get(Recordings.EMERGENCY),recordings.get(Recordings.SNAPSHOT),recordingType);
    }

    public void updateAdapter(){
        if (recyclerAdapter.getItemCount() == 0)
            recyclerView.setBackgroundResource(R.drawable.empty);
        else
            recyclerView.setBackgroundResource(R.color.colorWhite);

        // Clearing the flag makes the next onCreate reuse the stored result instead of fetching
        // again.
        fragmentNeedRefresh.setNeedRefreshSnapshot(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
