/*
 * Shows the remote normal recordings in a one-column RecyclerView backed by a
 * RemoteRecyclerAdapter. onCreate builds the adapter first. It then either starts a list fetch
 * through RemoteVideoBrowseGetList or refills the adapter from the BrowseRecordings kept in
 * RemoteFragmentNeedRefresh. Loaded lists come back through setResult, and updateAdapter sets the
 * empty or filled background. Row taps and option taps from the adapter go through the JustClick
 * gate to RemoteVideoBrowseClick or to a BrowseOptionMenu. Click helpers read rows back through
 * get, getSectionEntries and count, which all index the adapter's rows.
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
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback.RemoteVideoBrowseClick;
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback.RemoteVideoBrowseGetList;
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

public class RemoteVideoPageFragment extends Fragment {

    /**
     * Set by casting getActivity() in onCreate, so the host must be a BottomNavigationActivity or
     * the cast throws.
     */
    private BottomNavigationActivity activity;
    /**
     * Returned by the overridden getContext, so it stays null until onCreate has run.
     */
    private Context context;

    private RemoteBrowseDataSet dataSet;
    /**
     * Passed as the last argument of recyclerAdapter.stuff on every setResult; fixed to NORMAL in
     * onCreate.
     */
    Recordings recordingType;
    /**
     * Starts as REMOTE in onCreate and is replaced by each getStorageData call; newOptionMenu
     * reads it to choose the menu's options.
     */
    private Storage storage;
    String storageStr;

    /**
     * Taps on rows and on option buttons are ignored whenever click.value() returns true.
     */
    private JustClick click = new JustClick();
    private RemoteVideoBrowseClick browse = new RemoteVideoBrowseClick();
    private BrowseDelete delete = new BrowseDelete();
    private BrowseDownload download = new BrowseDownload();
    private BrowseInformation information = new BrowseInformation();
    private RemoteVideoBrowseGetList getListN = new RemoteVideoBrowseGetList();
    /**
     * Holds the refresh flag and the last BrowseRecordings: setResult writes the list here and
     * updateAdapter clears the flag.
     */
    private RemoteFragmentNeedRefresh fragmentNeedRefresh = new RemoteFragmentNeedRefresh();

    //child
    public RemoteRecyclerAdapter recyclerAdapter;

    public RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BottomNavigationActivity) getActivity();
        context = activity;

        recordingType = Recordings.NORMAL;
        storage = Storage.REMOTE;

        // Must run before the fetch or setResult below, since both write into recyclerAdapter and
        // setupRecyclerView later attaches that same adapter.
        initChildren();

        // Without a fetch the new adapter is filled from the stored result of the last load;
        // updateAdapter clears the flag after each load.
        if (fragmentNeedRefresh.isNeedRefreshVideo()){
            getStorageData(storage);
        } else if (fragmentNeedRefresh.getAllRecording() != null) {
            setResult(fragmentNeedRefresh.getAllRecording());
        }
    }

    private void initChildren() {
        recyclerAdapter = new RemoteRecyclerAdapter(context, storage);
    }

    /**
     * Re-filters the adapter to one recording type, then shows the activity's no-data image when
     * nothing is left; the view is told to redraw only after the count is read.
     */
    public void filter(Recordings filterType){
        recyclerAdapter.filterStuff(filterType);

        if (recyclerAdapter.getItemCount() == 0){
            activity.setLocalNoDataImage(true);
        } else {
            activity.setLocalNoDataImage(false);
        }

        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as filter, but with the adapter's filterStuff overload that takes no type.
     */
    public void noFilter(){
        recyclerAdapter.filterStuff();

        if (recyclerAdapter.getItemCount() == 0){
            activity.setLocalNoDataImage(true);
        } else {
            activity.setLocalNoDataImage(false);
        }

        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh RemoteBrowseDataSet for each call, always asking for NORMAL recordings
     * whatever storage is given. The fragment itself goes to getListN.refresh so the request can
     * hand results back to it.
     */
    public void getStorageData(Storage storage){
        this.storage = storage;
        dataSet = new RemoteBrowseDataSet();
        dataSet.setStorage(storage);
        dataSet.setRecordings(Recordings.NORMAL);
        getListN.refresh(this, dataSet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the container adds it later; the layout's root must
        // be a RecyclerView for this cast to hold.
        recyclerView = (RecyclerView) inflater.inflate(
                R.layout.browse_recycler_container, container, false);

        setupRecyclerView(recyclerView);

        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // With a span count of 1, every row, header or entry, takes the full width whatever
        // getSpanSize returns.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);

        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recyclerAdapter.isHeader(position))
                    return 1;
                else
                    return 1;
            }
        });
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list content moved toward its end; a dy of zero, as in
                // the callback after a layout pass, reports false.
                if (dy > 0) {//scroll up
                    recyclerAdapter.setScrollUporDown(true);
                } else{
                    recyclerAdapter.setScrollUporDown(false);
                }
            }
        });
        recyclerAdapter.setOnBrowseListener(new OnBrowseListener() {
            @Override
            public void onClick(int position) {
                if (!click.value())
                    onBrowseClick(position);
            }

            @Override
            public void onOptionClick(int position, View view) {
                if (!click.value())
                    newOptionMenu(position, view)
                            .show();
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Builds the menu without showing it; the caller calls show() on the returned PopupIconMenu.
     */
    private PopupIconMenu newOptionMenu(final int position, View view) {
        // The menu's options depend on the page's storage, the one getStorageData fetches from.
        final Storage storage = this.storage;
        BrowseOptionMenu creator = new BrowseOptionMenu(getContext(), view, position);
        creator.setOptionMenuBy(storage);
        // Selections come back with the position the menu was built with and are handed on to
        // onBrowseOptionClick.
        creator.setOnOptionMenuListener(new OnOptionMenuListener() {

            @Override
            public void onOptionMenuClick(Option option, int position) {
                onBrowseOptionClick(option, position);
            }
        });
        return creator;
    }

    private void onBrowseOptionClick(Option option, final int position){
    }

    private void onBrowseClick(int position) {
        browse.click(this, position);
    }

    /**
     * The item is removed first and the same position then goes to removeTwoHeader, so that call
     * sees the list after the removal.
     */
    public void delete(final int position) {
        recyclerAdapter.removeItem(position);
        recyclerAdapter.removeTwoHeader(position);
    }

    public void download() {
        activity.refreshLocal(3);
    }

    /**
     * Returns the activity stored in onCreate rather than the fragment's host lookup; the click
     * helpers use it to start activities.
     */
    @Override
    public Context getContext() {
        return context;
    }

    public BrowseEntry get(int index) {
        return recyclerAdapter.getItem(index);
    }

    public  List<ListItem> getSectionEntries(){
        return recyclerAdapter.getSectionedEntries();
    }

    public int count() {
        return recyclerAdapter.getItemCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the whole result in fragmentNeedRefresh so a later onCreate can refill from it, then
     * hands the adapter the normal, emergency and snapshot lists separately.
     */
    public void setResult(BrowseRecordings list) {
        fragmentNeedRefresh.setAllRecording(list);
        recyclerAdapter.stuff(list.get(Recordings.NORMAL), list.get(Recordings.EMERGENCY), list.get(Recordings.SNAPSHOT), recordingType);
    }

    /**
     * Picks the background from the adapter's row count after setResult has filled it. It then
     * clears the refresh flag, so the next onCreate reuses the stored list instead of fetching.
     */
    public void updateAdapter(){
        if (recyclerAdapter.getItemCount() == 0){
            recyclerView.setBackgroundResource(R.drawable.empty);
        } else {
            recyclerView.setBackgroundResource(R.color.colorWhite);
        }
        fragmentNeedRefresh.setNeedRefreshVideo(false);
    }
}
