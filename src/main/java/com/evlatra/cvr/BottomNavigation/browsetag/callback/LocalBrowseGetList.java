/*
 * Loads the recordings list for a local file page. refresh stores the page and data set and reads
 * the storage enum's name; only "LOCAL" starts a GetListTask. When the task finishes, its
 * recordings are put into the data set and handed to the page for its current tab.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseDataSet;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.LocalFilePage;
import com.evlatra.cvr.BottomNavigation.browsetag.task.GetListTask;
import com.evlatra.cvr.utility.ModelUtils;

public class LocalBrowseGetList {
    private LocalFilePage parent;
    private BrowseDataSet dataSet;
    private String storage;

    public void refresh(LocalFilePage parent, BrowseDataSet dataSet) {
        this.parent = parent;
        this.storage = dataSet.getStorage().name();
        this.dataSet = dataSet;
        getListTask(storage);
    }

    private void getListTask(String storage) {
        // Any other storage name starts no task, so setResult is not called.
        if ("LOCAL".equals(storage)) {
            newGetListTask().execute(storage);
        }
    }

    private GetListTask newGetListTask() {
        return new GetListTask(getContext(), ModelUtils.getProductName()) {
            @Override
            public void onDone(BrowseRecordings recordings) {
                // The data set is filled before the page is told, and the tab index is read at
                // completion, not when refresh ran.
                dataSet.stuff(recordings);
                parent.setResult(recordings, parent.getCurTabPos());
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }

}
