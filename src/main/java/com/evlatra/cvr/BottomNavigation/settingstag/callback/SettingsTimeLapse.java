/*
 * Shows and changes the time-lapse setting for one settings row. Tapping the row queries
 * GET_TIME_LAPSE, caches the result and opens a TimeLapseDialog at it. Applying a choice sends
 * SET_TIME_LAPSE and updates the row text before the device replies. Binding the row uses the
 * AppPref cache when SettingsCmdUtils marks it initialised, and otherwise queries the device. A
 * value of -1 hides the row's icon, status and subtitle.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.TimeLapseDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.dialog.AskDialog;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsTimeLapse {

    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter adapter, RecyclerView.ViewHolder holder){
        parent = adapter;
        itemViewHolder = (SetItemViewHolder)holder;
        getTimeLapse();
    }

    public void showStatus(SetRecyclerAdapter adapter, RecyclerView.ViewHolder holder){
        parent = adapter;
        itemViewHolder = (SetItemViewHolder)holder;
        getStatus();
    }

    /**
     * A cached value that fails to parse is logged as non-fatal and leaves the row untouched.
     */
    private void getStatus(){
        if(SettingsCmdUtils.getInstance().isInitTimeLapseParameter()){
            try {
                final int getTimeLapse = Integer.valueOf(AppPref.getSettingsCmdParameter("time_lapse"));
                CrashlyticsApi.cLogString("SettingsTimeLapse", " GetTimeLapse from cache " + getTimeLapse);
                refreshSettingsValue(getTimeLapse);
            }catch (Exception e){
                CrashlyticsApi.cLogNonFatalException(e);
            }
        }else{
            newGetStatusTask().execute();
        }
    }

    private void getTimeLapse(){
        newGetTimeLapseTask().execute();
    }

    private void popTimeLapse(final int val){
        newTimeLapseDialog().show(val);
    }

    private void setTimeLapse(int pos){
        final String posString = String.valueOf(pos);
        CrashlyticsApi.cLogString("SettingsTimeLapse", " setTimeLapse " + posString);
        newSetTimeLapseTask().execute(posString);
    }

    private CommonGetTask newGetTimeLapseTask(){
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_TIME_LAPSE")) {
            @Override
            public void onDone(final int result){

                CrashlyticsApi.cLogString("SettingsTimeLapse", " GetTimeLapseTask done- " + result);
                // Cached before the dialog opens, so a later status refresh reads this value, even
                // when it is -1.
                AppPref.setSettingsCmdParameter("time_lapse", "" + result);

                popTimeLapse(result);
            }
        };
    }

    private CommonGetTask newGetStatusTask(){
        return new CommonGetTask(getContext(), AppUtils.getSettingsWifiCommand("GET_TIME_LAPSE")) {
            @Override
            public void onDone(final int result){

                CrashlyticsApi.cLogString("SettingsTimeLapse", " GetTimeLapseTask done " + result);
                AppPref.setSettingsCmdParameter("time_lapse", "" + result);

                refreshSettingsValue(result);
            }
        };
    }

    private TimeLapseDialog newTimeLapseDialog(){
        return new TimeLapseDialog(getContext()) {
            @Override
            public void onApply(final int setPos){
                // Any choice other than 0 first shows a notice whose apply action does nothing;
                // the set command is sent whatever the user does with the notice.
                if (setPos != 0) newAlertSettingResetDialog().show();

                trackingTimeLapse(setPos);
                setTimeLapse(setPos);

                refreshSettingsValue(setPos);
            }
        };
    }
    private AskDialog newAlertSettingResetDialog() {
        return new AskDialog(getContext(), R.array.dialog_alert_setting_would_reset_after_reopen_dp_device) {
            @Override
            public void onApply() {
            }
        };
    }


    /**
     * -1 hides the row's icon, status and subtitle, and nothing here makes them visible again.
     * Values 0 to 3 show entries 4 to 7 of dialog_timelapse, so 2 shows entry 6. Any other value
     * changes nothing.
     */
    private void refreshSettingsValue(int setPos){

        if(setPos != -1) {
            final String statusArray[] = getStringArray(R.array.dialog_timelapse);

            if (setPos >= 0 && setPos <= 3)
                itemViewHolder.getStatus().setText(statusArray[setPos + 4]);
        }else{
            itemViewHolder.getIcon().setVisibility(View.GONE);
            itemViewHolder.getStatus().setVisibility(View.GONE);
            itemViewHolder.getSubtitle().setVisibility(View.GONE);
        }
    }
    private String[] getStringArray(int resId){
        return getContext().getResources().getStringArray(resId);
    }

    private CommonSetTask newSetTimeLapseTask(){
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("SET_TIME_LAPSE")) {
            @Override
            protected void onSuccess(String value){
                // Only the confirmed value is cached; no status refresh happens here, since
                // onApply already updated the row.
                AppPref.setSettingsCmdParameter("time_lapse", value);
            }
        };
    }
    private Context getContext(){
        return parent.getContext();
    }
    private void trackingTimeLapse(int index) {
        SettingsTracker.sendTimeLapse("time_lapse_video", index);
    }
}
