/*
 * Loads the file list for a remote storage page. It asks WifiorCellular to switch to the Wi-Fi
 * network, then runs a list task chosen by device type and by the storage name taken from the data
 * set. GetListTask is built with the sub-camera product name when MultiAction.isSubCam() and
 * AppUtils.isSubCamConnected() are both true, and with the main product name otherwise.
 * AltekGetListTask needs only the context. On completion either task fills the data set and hands
 * the recordings to the page for its current tab. If no branch matches, no task runs and the page
 * is not updated.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseDataSet;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.RemoteFilePage;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekGetListTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.GetListTask;
import com.evlatra.cvr.data.WifiorCellular;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

public class BrowseGetList {

    /**
     * The page that receives the result; it also supplies the context for the tasks.
     */
    private RemoteFilePage parent;
    private String STORAGE;
    private BrowseDataSet dataSet;

    public void refresh(RemoteFilePage p, BrowseDataSet ds) {
        parent = p;
        // Stores the enum constant name of the storage. That name is the argument every list task
        // is executed with.
        STORAGE = ds.getStorage().name();
        dataSet = ds;

        WifiorCellular.switchToWifiNetwork(getContext());
        getListTask(STORAGE);
    }

    private void getListTask(String s) {
        if (AppUtils.isNovatekDevice() || s == "LOCAL") {
            CrashlyticsApi.cLogString("Novatek", "BrowseGetList getListTask");
            newGetListTask()
                    .execute(s);

        } else if (AppUtils.isAltekDevice()) {
            CrashlyticsApi.cLogString("Altek", "BrowseGetList getListTask");
            altekGetListTask()
                    .execute(s);
        }
    }

    private GetListTask newGetListTask() {
        // The sub-camera name is used only when a sub-camera is both selected and connected.
        String deviceModelName = (MultiAction.isSubCam() && AppUtils.isSubCamConnected()) ?
                ModelUtils.getSubCamProductName() : ModelUtils.getProductName();
        return new GetListTask(getContext(), deviceModelName) {
            @Override
            public void onDone(BrowseRecordings browseRecordings) {
                // stuff runs before setResult, so the data set already holds the recordings when
                // the page receives them.
                dataSet.stuff(browseRecordings);
                // getCurTabPos is read when the task finishes, so the result goes to whichever tab
                // is current at that moment.
                parent.setResult(browseRecordings, parent.getCurTabPos());
            }
        };
    }

    private AltekGetListTask altekGetListTask() {
        return new AltekGetListTask(getContext()) {
            @Override
            public void onDoneExecute(BrowseRecordings browseRecordings) {
                dataSet.stuff(browseRecordings);
                parent.setResult(browseRecordings, parent.getCurTabPos());
            }

            @Override
            public void onDropExecute() {
            }
        };
    }

    private Context getContext() {
        return parent.getContext();
    }
}
