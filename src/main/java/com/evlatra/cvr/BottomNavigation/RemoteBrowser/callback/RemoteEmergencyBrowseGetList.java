/*
 * Starts the list fetch for RemoteEmergencyPageFragment. refresh records the fragment, the dataset
 * and the storage enum's name, then getListTask picks one of two background tasks by device type.
 * Whichever task finishes stores the result in the dataset, passes it to the fragment's setResult
 * and then calls updateAdapter. parent and dataSet must be set before a task is created, since its
 * callbacks and its context come from them.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.RemoteBrowser.RemoteBrowseDataSet;
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.RemoteEmergencyPageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekGetListTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.GetListTask;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

public class RemoteEmergencyBrowseGetList {

    private RemoteEmergencyPageFragment parent;

    private RemoteBrowseDataSet dataSet;

    private String storage;

    public void refresh(RemoteEmergencyPageFragment parent, RemoteBrowseDataSet dataSet) {
        this.parent = parent;
        // The enum's name is what each task gets as its execute argument.
        this.storage = dataSet.getStorage().name();
        this.dataSet = dataSet;
        getListTask(storage);
    }

    private void getListTask(String storage) {
        // GetListTask runs when the first AppUtils device check passes or the storage is the local
        // one. AltekGetListTask runs only when the other device check passes. If neither holds, no
        // task starts and the fragment never receives a list.
        if(AppUtils.isNovatekDevice()||(storage == "LOCAL")){
            CrashlyticsApi.cLogString("Novatek", "RemoteEmergencyBrowseGetList getListTask");
            newGetListTask().execute(storage);
        }
        else if(AppUtils.isAltekDevice()){
            CrashlyticsApi.cLogString("Altek", "RemoteEmergencyBrowseGetList getListTask");
            altekGetListTask().execute(storage);
        }
    }

    private GetListTask newGetListTask() {
        GetListTask task = new GetListTask(getContext(), ModelUtils.getProductName()) {
            @Override
            public void onDone(BrowseRecordings result) {
                // The dataset is filled first and updateAdapter runs last, after setResult has
                // given the fragment the new list.
                dataSet.stuff(result);
                parent.setResult(result);
                parent.updateAdapter();
            }
        };
        return task;
    }

    private AltekGetListTask altekGetListTask() {
        AltekGetListTask task = new AltekGetListTask(getContext() ) {
            @Override
            public void onDoneExecute(BrowseRecordings result) {
                dataSet.stuff(result);
                parent.setResult(result);
                parent.updateAdapter();
            }

            @Override
            public void onDropExecute() {
            }
        };
        return task;
    }

    private Context getContext() {
        return parent.getContext();
    }

}
