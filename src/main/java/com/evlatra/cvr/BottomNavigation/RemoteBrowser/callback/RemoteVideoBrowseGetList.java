/*
 * Loads the recordings list for a remote browse page in the background and pushes the result into
 * its data set and fragment. refresh stores the fragment and data set, then getListTask chooses a
 * task: GetListTask in the first branch, which covers Novatek devices, otherwise AltekGetListTask
 * for an Altek device. Both task callbacks refill the data set, hand the recordings to the
 * fragment and ask it to redraw its adapter, in that order. If neither branch matches, no task
 * starts.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.RemoteBrowser.RemoteBrowseDataSet;
import com.evlatra.cvr.BottomNavigation.RemoteBrowser.RemoteVideoPageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekGetListTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.GetListTask;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

public class RemoteVideoBrowseGetList {

    /**
     * Enum name of the data set's storage, sent as the only argument to whichever task runs.
     */
    private String storage;
    private RemoteBrowseDataSet dataSet;
    private RemoteVideoPageFragment parent;

    public RemoteVideoBrowseGetList() {
        // Do Nothing
    }

    /**
     * The callbacks read the parent and dataSet fields when they fire, not when the task starts,
     * so a later refresh redirects a pending result to the newer fragment and data set.
     */
    public void refresh(RemoteVideoPageFragment parent,
                        RemoteBrowseDataSet dataSet) {
        this.parent = parent;
        this.storage = dataSet.getStorage().name();
        this.dataSet = dataSet;
        getListTask(storage);
    }

    private void getListTask(String storage) {
        // is Novatek or local storage
        if (AppUtils.isNovatekDevice() || storage == "LOCAL") {
            CrashlyticsApi.cLogString("Novatek",
                    "RemoteVideoBrowseGetList getListTask");
            newGetListTask().execute(new String[]{storage});
        }
        // is Altek
        else if (AppUtils.isAltekDevice()) {
            CrashlyticsApi.cLogString("Altek",
                    "RemoteVideoBrowseGetList getListTask");
            altekGetListTask().execute(new String[]{storage});
        }
    }

    private GetListTask newGetListTask() {
        return new GetListTask(getContext(),
                ModelUtils.getProductName()) {
            // The data set is refilled before the fragment gets the result and redraws, so an
            // adapter reading the data set sees the new entries.
            @Override
            public void onDone(final BrowseRecordings recordings) {
                dataSet.stuff(recordings);
                parent.setResult(recordings);
                parent.updateAdapter();
            }
        };
    }

    private AltekGetListTask altekGetListTask() {
        return new AltekGetListTask(getContext()) {

            // Same three steps as the GetListTask callback, so both vendors update the page the
            // same way.
            @Override
            public void onDoneExecute(final BrowseRecordings recordings) {
                dataSet.stuff(recordings);
                parent.setResult(recordings);
                parent.updateAdapter();
            }

            @Override
            public void onDropExecute() {
                // Altek does nothing
            }
        };
    }

    /**
     * Uses the stored fragment, so it is only valid once refresh has set parent.
     */
    private Context getContext() {
        return parent.getContext();
    }
}
