/*
 * Shows the locally stored emergency recordings as a date-sectioned list inside
 * BottomNavigationActivity. In onCreate, it builds a LocalRecyclerAdapter and hands a
 * LocalBrowseDataSet for local emergency recordings to LocalEmergencyBrowseGetList, but only when
 * FragmentNeedRefresh reports the emergency list as stale. setResult feeds a BrowseRecordings
 * result into the adapter, and updateAdapter sets the empty or normal background, notifies the
 * activity and clears that stale flag. Row taps and option taps pass a shared JustClick guard
 * before reaching LocalEmergencyBrowseClick or a BrowseOptionMenu. filter, noFilter and delete
 * rebuild or trim the adapter's list, and the accessors let callers read entries by position.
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
import com.evlatra.cvr.BottomNavigation.LocalBrowser.callback.LocalEmergencyBrowseClick;
import com.evlatra.cvr.BottomNavigation.LocalBrowser.callback.LocalEmergencyBrowseGetList;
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

public class LocalEmergencyPageFragment extends Fragment {
    private BottomNavigationActivity activity;
    private Context context;

    private LocalBrowseDataSet dataSet;
    public LocalRecyclerAdapter recyclerAdapter;
    public RecyclerView recyclerView;

    /**
     * Shared by both listener callbacks; whenever its value() is true, the tap is dropped.
     */
    private JustClick click = new JustClick();
    private LocalEmergencyBrowseClick browse = new LocalEmergencyBrowseClick();
    private BrowseDelete delete = new BrowseDelete();
    private BrowseDownload download = new BrowseDownload();
    private BrowseInformation information = new BrowseInformation();
    private LocalEmergencyBrowseGetList getListN = new LocalEmergencyBrowseGetList();
    /**
     * Holds the flag that decides whether onCreate loads data; updateAdapter clears it.
     */
    private FragmentNeedRefresh fragmentNeedRefresh = new FragmentNeedRefresh();
    private Storage storage;
    /**
     * Set to EMERGENCY in onCreate and handed to the adapter by setResult, so only emergency
     * entries end up listed.
     */
    Recordings recordingType;
    String storageStr;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BottomNavigationActivity) getActivity();
        context = activity;
        // Requires fragment arguments; the key is read with "local" as default, while the storage
        // used below is set to LOCAL regardless.
        storageStr = getArguments().getString("storage","local");
        this.recordingType = Recordings.EMERGENCY;
        this.storage = Storage.LOCAL;
        // The adapter is only created inside this branch, and onCreateView plus every adapter call
        // below need recyclerAdapter.
        if(fragmentNeedRefresh.isNeedRefreshEmergency()){
            initChildren();
            getStorageData(storage);
        }
    }
    private void initChildren() {
        recyclerAdapter = new LocalRecyclerAdapter(context, storage);
    }
    /**
     * Rebuilds the adapter's sections for one type; the no-data image shows when not even a header
     * remains, and a full notifyDataSetChanged is needed because the whole list was replaced.
     */
    public void filter(Recordings type){
        recyclerAdapter.filterStuff(type);
        if(recyclerAdapter.getItemCount()==0)
            activity.setLocalNoDataImage(true);
        else
            activity.setLocalNoDataImage(false);
        recyclerAdapter.notifyDataSetChanged();
    }
    /**
     * Like filter, but merges all three recording lists.
     */
    public void noFilter(){
        recyclerAdapter.filterStuff();
        if(recyclerAdapter.getItemCount()==0)
            activity.setLocalNoDataImage(true);
        else
            activity.setLocalNoDataImage(false);
        recyclerAdapter.notifyDataSetChanged();
    }
    /**
     * Records the storage and starts a load: a fresh data set carrying this storage and EMERGENCY
     * is passed, with this fragment, to LocalEmergencyBrowseGetList.refresh.
     */
    public void getStorageData(Storage storage){
        this.storage = storage;
        dataSet = new LocalBrowseDataSet();
        dataSet.setStorage(storage);
        dataSet.setRecordings(Recordings.EMERGENCY);
        getListN.refresh(this, dataSet);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.browse_recycler_container, container, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    /**
     * One column, so headers and entries both span the full width; the rows have a fixed size and
     * the overscroll glow is off.
     */
    private void setupRecyclerView(RecyclerView mRecyclerView) {
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return recyclerAdapter.isHeader(position) ? 1: 1;
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Row taps go to LocalEmergencyBrowseClick; option taps open a menu anchored at the tapped
        // view.
        recyclerAdapter.setOnBrowseListener(new OnBrowseListener() {
            @Override
            public void onClick(int position) {
                if (click.value())
                    return;
                onBrowseClick(position);
            }
            @Override
            public void onOptionClick(int position, View anchor) {
                if (click.value())
                    return;
                newOptionMenu(position, anchor).show();
            }
        });

        mRecyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * The menu items follow the storage of the last data set, so getStorageData must have run
     * first; each pick comes back with its row position.
     */
    private PopupIconMenu newOptionMenu(int position, View anchor) {
        Storage browseType = dataSet.getStorage();
        BrowseOptionMenu optionMenu = new BrowseOptionMenu(getContext(), anchor, position);
        optionMenu.setOptionMenuBy(browseType);
        optionMenu.setOnOptionMenuListener(new OnOptionMenuListener() {
            @Override
            public void onOptionMenuClick(Option option, int position) {
                onBrowseOptionClick(option, position);
            }
        });
        return optionMenu;
    }

    private void onBrowseOptionClick(Option option, int position) {
    }

    private void onBrowseClick(int position) {
        browse.click(this, position);
    }
    /**
     * The order matters, because removeTwoHeader looks at the list after the entry is gone to drop
     * a date header left with no entries.
     */
    public void delete(int pos){
        recyclerAdapter.removeItem(pos);
        recyclerAdapter.removeTwoHeader(pos);
    }
    public void download(){
        activity.refreshLocal();
    }
    /**
     * Returns the activity captured in onCreate, so it is null before onCreate runs.
     */
    public Context getContext(){
        return context;
    }
    /**
     * Null for header positions.
     */
    public BrowseEntry get(int position){
        return recyclerAdapter.getItem(position);
    }
    public List<ListItem> getSectionEntries(){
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
     * All three lists are passed, but recordingType is EMERGENCY, so the adapter's combined list
     * keeps only the emergency entries, newest first.
     */
    public void setResult(BrowseRecordings b) {
        recyclerAdapter.stuff(
                b.get(Recordings.NORMAL),
                b.get(Recordings.EMERGENCY),
                b.get(Recordings.SNAPSHOT),
                recordingType
        );
    }
    /**
     * Shows the empty drawable when nothing is listed, notifies the activity, and clears the stale
     * flag so a later onCreate skips the reload.
     */
    public void updateAdapter(){
        if(recyclerAdapter.getItemCount()==0)
            recyclerView.setBackgroundResource(R.drawable.empty);
        else recyclerView.setBackgroundResource(R.color.colorWhite);
        activity.localnotifyAdapterEmergency();
        fragmentNeedRefresh.setNeedRefreshEmergency(false);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
