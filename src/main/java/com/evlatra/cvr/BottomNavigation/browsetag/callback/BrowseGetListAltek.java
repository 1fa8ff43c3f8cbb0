/*
 * Loads the recordings list for a browse page fragment. It picks GetListTask or AltekGetListTask
 * by device type and storage name. On completion it fills the data set, passes the result to the
 * fragment and refreshes the fragment's adapter. A null data set stops everything before any field
 * changes. A data set without storage replaces parent and dataSet but runs no task. When the
 * second task is dropped, the host activity switches to its single-device select figure and a
 * list-failure toast is shown.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseDataSet;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.BottomNavigation.browsetag.PageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekGetListTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.GetListTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.view.JustToast;

public class BrowseGetListAltek {

    private PageFragment parent;
    private String STORAGE;
    private BrowseDataSet dataSet;

    public void refresh(PageFragment p, BrowseDataSet ds) {
        // Returns before any field is written, so the previous parent and data set stay in place.
        if (ds == null) return;
        parent = p;
        dataSet = ds;

        // Without a storage there is no name to pass, so no task is started.
        if (ds.getStorage() != null) {
            STORAGE = ds.getStorage().name();
            getListTask(STORAGE);
        }
    }

    private void getListTask(String s) {
        if (AppUtils.isNovatekDevice() || s == "LOCAL") {
            CrashlyticsApi.cLogString("Novatek", "BrowseGetListAltek getListTask");
            newGetListTask()
                    .execute(s);

        } else if (AppUtils.isAltekDevice()) {
            CrashlyticsApi.cLogString("Altek", "BrowseGetListAltek getListTask");
            altekGetListTask()
                    .execute(s);
        }
    }

    private GetListTask newGetListTask() {
        // GetListTask receives the device model name from AppApplication, not a sub-camera product
        // name.
        return new GetListTask(getContext(), getModelName()) {
            @Override
            public void onDone(BrowseRecordings browseRecordings) {
                // The data set is filled, then the fragment gets the result, then the adapter is
                // refreshed, so the adapter redraws from updated data.
                dataSet.stuff(browseRecordings);
                parent.setResult(browseRecordings);
                parent.updateAdapter();
            }
        };
    }

    private AltekGetListTask altekGetListTask() {
        return new AltekGetListTask(getContext()) {
            @Override
            public void onDoneExecute(BrowseRecordings browseRecordings) {
                dataSet.stuff(browseRecordings);
                parent.setResult(browseRecordings);
                parent.updateAdapter();
            }

            @Override
            public void onDropExecute() {
                ((BottomNavigationActivity) getContext()).switchToSingleDeviceSelectFigure();
                new JustToast().show(getContext(), R.string.msg_list_fail);
            }
        };
    }

    private String getModelName() {
        // Uses the enum constant name of the current device model.
        return AppApplication.getInstance().getDeviceModel().name();
    }

    private Context getContext() {
        return parent.getContext();
    }
}
