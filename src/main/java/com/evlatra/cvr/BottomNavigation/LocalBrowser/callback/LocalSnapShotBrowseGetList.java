/*
 * Reloads the snapshot page. refresh records the fragment and the data set, then runs a
 * GetListTask with the storage enum's name. onDone stores the result in the data set before giving
 * it to the fragment and updating the adapter, so the adapter reads data that is already updated.
 */
package com.evlatra.cvr.BottomNavigation.LocalBrowser.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.LocalBrowser.LocalBrowseDataSet;
import com.evlatra.cvr.BottomNavigation.LocalBrowser.LocalSnapShotPageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.task.GetListTask;
import com.evlatra.cvr.utility.ModelUtils;

public class LocalSnapShotBrowseGetList {
    private LocalSnapShotPageFragment parent;
    private String storage;
    private LocalBrowseDataSet dataSet;

    public void refresh(LocalSnapShotPageFragment parent, LocalBrowseDataSet dataSet){
        this.parent = parent;
        // name() turns the storage enum into the string passed to execute.
        this.storage = dataSet.getStorage().name();
        this.dataSet = dataSet;
        getListTask(storage);
    }

    private void getListTask(String storage){
        newGetListTask().execute(storage);
    }

    private GetListTask newGetListTask(){
        // Every refresh builds a new task, using the fragment's Context and the product name from
        // ModelUtils.
        return new GetListTask(getContext(), ModelUtils.getProductName()) {
            @Override
            public void onDone(BrowseRecordings browseRecordings) {
                dataSet.stuff(browseRecordings);
                parent.setResult(browseRecordings);
                parent.updateAdapter();

            }
        };
    }

    private Context getContext() {return parent.getContext();}
}
