/*
 * Shows remote-storage emergency recordings in a single-column RecyclerView. onCreate fixes the
 * type and storage and builds the adapter. It then either starts a fetch through getListN, when
 * the shared emergency refresh flag is set, or refills the adapter from the result cached in
 * RemoteFragmentNeedRefresh. setResult caches a result and fills the adapter, and updateAdapter
 * picks the background and clears the emergency flag, so later creations reuse the cache instead
 * of fetching. Taps and option clicks are ignored while click.value() returns true; other taps go
 * to RemoteEmergencyBrowseClick.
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
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback.RemoteEmergencyBrowseClick;
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback.RemoteEmergencyBrowseGetList;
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

public class RemoteEmergencyPageFragment extends Fragment {
    private BottomNavigationActivity activity;
    /**
     * Set to the activity in onCreate and returned by the getContext override, so any call before
     * onCreate gets null.
     */
    private Context context;
    public RemoteRecyclerAdapter recyclerAdapter;
    public RecyclerView recyclerView;
    /**
     * Passed to the adapter in setResult along with all three recording lists.
     */
    Recordings recordingType;
    private Storage storage;
    private RemoteBrowseDataSet dataSet;
    private JustClick click = new JustClick();
    private RemoteEmergencyBrowseClick browse = new RemoteEmergencyBrowseClick();
    private BrowseDelete delete = new BrowseDelete();
    private BrowseDownload download = new BrowseDownload();
    private BrowseInformation information = new BrowseInformation();
    private RemoteEmergencyBrowseGetList getListN = new RemoteEmergencyBrowseGetList();
    /**
     * Its fields are static, so this instance shares its flags and cached result with every other
     * instance.
     */
    private RemoteFragmentNeedRefresh fragmentNeedRefresh = new RemoteFragmentNeedRefresh();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the hosting activity is not a BottomNavigationActivity.
        activity = (BottomNavigationActivity) getActivity();
        context = activity;
        recordingType = Recordings.EMERGENCY;
        storage = Storage.REMOTE;
        // The adapter must exist before either branch below, since both end up filling it through
        // setResult.
        initChildren();
        // The emergency flag starts true, so the first creation in a process fetches and later
        // ones use the cache until the flag is set again.
        if (fragmentNeedRefresh.isNeedRefreshEmergency()) {
            getStorageData(storage);
        } else if (fragmentNeedRefresh.getAllRecording() != null) {
            // Without a fetch the new adapter is filled from the stored result of the last load.
            setResult(fragmentNeedRefresh.getAllRecording());
        }
    }

    private void initChildren() {
        recyclerAdapter = new RemoteRecyclerAdapter(context, storage);
    }

    public void filter(Recordings recordingType) {
        recyclerAdapter.filterStuff(recordingType);
        // The count is read after filtering, so the no-data image reflects the filtered list.
        if (recyclerAdapter.getItemCount() == 0) {
            activity.setLocalNoDataImage(true);
        } else {
            activity.setLocalNoDataImage(false);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    public void noFilter() {
        recyclerAdapter.filterStuff();
        // Same as filter, but filterStuff is called without a type.
        if (recyclerAdapter.getItemCount() == 0) {
            activity.setLocalNoDataImage(true);
        } else {
            activity.setLocalNoDataImage(false);
        }
        recyclerAdapter.notifyDataSetChanged();

    }

    /**
     * A new data set is made on each call so the fetch starts from empty lists. The type is always
     * EMERGENCY, and the storage argument also replaces the field the option menu reads.
     */
    public void getStorageData(Storage storage) {
        this.storage = storage;
        dataSet = new RemoteBrowseDataSet();
        dataSet.setStorage(storage);
        dataSet.setRecordings(Recordings.EMERGENCY);
        getListN.refresh(this, dataSet);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself; the layout's root
        // must be a RecyclerView or the cast fails.
        recyclerView = (RecyclerView) inflater.inflate(
                R.layout.browse_recycler_container, container, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // A span count of 1 with every span size 1, for headers and items alike, gives one
        // full-width column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recyclerAdapter.isHeader(position)) {
                    return 1;
                }
                return 1;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the content scrolls toward later items; a dy of zero is
                // reported as false.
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
                if (click.value()) return;
                onBrowseClick(position);
            }

            @Override
            public void onOptionClick(int position, View optionView) {
                if (click.value()) return;
                PopupIconMenu optionMenu = newOptionMenu(position, optionView);
                optionMenu.show();
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
    }

    private PopupIconMenu newOptionMenu(int position, View optionView) {
        // The page's storage, the one getStorageData fetches from.
        Storage storage = this.storage;
        BrowseOptionMenu optionMenu = new BrowseOptionMenu(getContext(), optionView, position);
        // The entries in the menu depend on the storage passed here.
        optionMenu.setOptionMenuBy(storage);
        optionMenu.setOnOptionMenuListener(new OnOptionMenuListener() {
            @Override
            public void onOptionMenuClick(Option option, int position) {
                onBrowseOptionClick(option, position);
            }
        });
        return optionMenu;
    }

    //Browse Click
    private void onBrowseClick(int position) {
        // This fragment is passed along so the handler can reach the fragment's public methods.
        browse.click(this, position);
    }

    //删除完毕
    public void delete(int position) {
        // removeTwoHeader runs after removeItem and receives the same position.
        recyclerAdapter.removeItem(position);
        recyclerAdapter.removeTwoHeader(position);

    }

    //下载完毕
    public void download() {
        // After a download the activity is asked to refresh its local listing.
        activity.refreshLocal();
    }

    //Get Context
    @Override
    public Context getContext() {
        return context;
    }

    //获取单个item
    public BrowseEntry get(int position) {
        return recyclerAdapter.getItem(position);

    }

    //获取分段列表项
    public List<ListItem> getSectionEntries() {
        return recyclerAdapter.getSectionedEntries();
    }

    //获取Browse Record Count 影片数量
    public int count() {
        // This is the same adapter count that filter and updateAdapter test.
        return recyclerAdapter.getItemCount();
    }


    private void onBrowseOptionClick(Option option, int position) {
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The whole result is cached in shared state before the adapter is filled. A null result
     * throws here, since result.get is called on it.
     */
    public void setResult(BrowseRecordings result) {
        fragmentNeedRefresh.setAllRecording(result);
        recyclerAdapter.stuff(
                result.get(Recordings.NORMAL),
                result.get(Recordings.EMERGENCY),
                result.get(Recordings.SNAPSHOT),
                recordingType
        );


    }

    public void updateAdapter() {
        // recyclerView is set in onCreateView, so calling this before the view exists throws
        // NullPointerException.
        if (recyclerAdapter.getItemCount() == 0) {
            recyclerView.setBackgroundResource(R.drawable.empty);
        } else {
            recyclerView.setBackgroundResource(R.color.colorWhite);
        }
        // Clearing the flag makes the next onCreate reuse the cached result rather than fetch
        // again.
        fragmentNeedRefresh.setNeedRefreshEmergency(false);

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
