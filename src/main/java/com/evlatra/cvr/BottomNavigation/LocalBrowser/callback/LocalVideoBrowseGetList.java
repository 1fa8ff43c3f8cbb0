/*
 * Starts an asynchronous listing of recordings for the storage held in a local browse data set and
 * returns the result to the page fragment. refresh stores the fragment, the storage name and the
 * data set before it starts the task, because the task callback reads them later. When the task
 * finishes, onDone fills the data set, passes the result to the fragment and asks the fragment to
 * update its adapter.
 */
package com.evlatra.cvr.BottomNavigation.LocalBrowser.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.LocalBrowser.LocalBrowseDataSet;
import com.evlatra.cvr.BottomNavigation.LocalBrowser.LocalVideoPageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.task.GetListTask;
import com.evlatra.cvr.utility.ModelUtils;

public class LocalVideoBrowseGetList {
    private LocalVideoPageFragment parent;
    private String storage;
    private LocalBrowseDataSet dataSet;

    public void refresh(LocalVideoPageFragment parent, LocalBrowseDataSet dataSet) {
        this.parent = parent;
        // The storage goes to the task as the enum constant's name string.
        this.storage = dataSet.getStorage().name();
        this.dataSet = dataSet;
        getListTask(storage);
    }

    private void getListTask(String storageName) {
        newGetListTask().execute(storageName);
    }

    private GetListTask newGetListTask() {
        return new GetListTask(getContext(), ModelUtils.getProductName()) {
            @Override
            public void onDone(BrowseRecordings result) {
                // These fields are read when the task finishes, not when it starts, so they hold
                // whatever the latest refresh call stored.
                LocalVideoBrowseGetList.this.dataSet.stuff(result);
                LocalVideoBrowseGetList.this.parent.setResult(result);
                LocalVideoBrowseGetList.this.parent.updateAdapter();
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }
}
