/*
 * Loads the recording lists for RemoteSnapShotPageFragment. refresh stores the fragment, the
 * dataset and the storage name, then getListTask chooses a background task from the device type.
 * On completion either task copies the result into the dataset, gives it to the fragment's
 * setResult and then calls updateAdapter. Both callbacks read parent and dataSet, so refresh must
 * set them before a task exists.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.RemoteBrowser.RemoteBrowseDataSet;
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.RemoteSnapShotPageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekGetListTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.GetListTask;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

public class RemoteSnapShotBrowseGetList {

    private RemoteSnapShotPageFragment parent;

    private RemoteBrowseDataSet dataSet;

    private String storage;

    public void refresh(RemoteSnapShotPageFragment parent, RemoteBrowseDataSet dataSet) {
        this.parent = parent;
        // The name of the Storage enum constant is what goes to the task's execute call.
        this.storage = dataSet.getStorage().name();
        this.dataSet = dataSet;
        getListTask(storage);
    }

    private void getListTask(String storage) {
        // The first branch starts GetListTask for the first AppUtils device check or for local
        // storage; the second starts AltekGetListTask. With neither device match and non-local
        // storage, nothing runs and the fragment is not updated.
        if(AppUtils.isNovatekDevice()||(storage == "LOCAL")){
            CrashlyticsApi.cLogString("Novatek", "RemoteSnapShotBrowseGetList getListTask");
            newGetListTask().execute(storage);
        }
        else if(AppUtils.isAltekDevice()){
            CrashlyticsApi.cLogString("Altek", "RemoteSnapShotBrowseGetList getListTask");
            altekGetListTask().execute(storage);
        }
    }

    private GetListTask newGetListTask() {
        GetListTask task = new GetListTask(getContext(), ModelUtils.getProductName()) {
            @Override
            public void onDone(BrowseRecordings result) {
                // The dataset is updated before the fragment, and updateAdapter is called only
                // after setResult has delivered the list.
                dataSet.stuff(result);
                parent.setResult(result);
                parent.updateAdapter();
            }
        };
        return task;
    }

    private AltekGetListTask altekGetListTask() {
        AltekGetListTask task = new AltekGetListTask(getContext()) {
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
