/*
 * Shows a live view tutorial with a start button; tapping it turns the tutorial preference off and
 * switches the main activity to live view. The action bar is hidden while this screen is resumed.
 */
package com.evlatra.cvr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;

public class LiveViewTutorialFigure extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_live_view_tutorial, container, false);
        initChildren(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is hidden on resume and shown again on pause, so it comes back whenever this
        // screen leaves the foreground; both null checks guard against a missing activity or
        // action bar.
        if(getAliveMainActivity() != null && getAliveMainActivity().getSupportActionBar() != null){
            getAliveMainActivity().getSupportActionBar().hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getAliveMainActivity() != null && getAliveMainActivity().getSupportActionBar() != null){
            getAliveMainActivity().getSupportActionBar().show();
        }
    }

    @Override
    protected void onGetWifiSsidPassTaskDoneForNovatek() {

    }
    @Override
    protected void readyToSyncTimeForNovatek(boolean trigger) {

    }

    @Override
    protected void syncTimeDoneForNovatek(boolean trigger) {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The preference is cleared before switching, so it is already disabled when live view
            // opens.
            AppPref.setLiveViewTutorialEnable(false);
            getAliveMainActivity().switchToLiveViewFigure();
        }
    };


    private void initChildren(FrameLayout view) {
        FrameLayout mainView = view;
        TextView startBtn = (TextView) mainView.findViewById(R.id.tutorial_start_btn);
        startBtn.setOnClickListener(onClickListener);

    }
}
