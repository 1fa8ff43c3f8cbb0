/*
 * Shows the help page of the Wi-Fi tutorial, choosing the no-display, DP620 or display layout in
 * the same order as the tutorial screen. For no-panel models it also sets a side image of the
 * device, and Back returns to the tutorial. The Novatek connection hooks are overridden as no-ops,
 * so this page takes no action when those callbacks arrive.
 */
package com.evlatra.cvr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.utility.AppUtils;

public class WifiConnectingTutorialHelpFigure extends BaseFragment {

    private ImageView mModelImg = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ll = null;
        if (AppUtils.selectNoPanelModel()) {
            // Without display & without touch panel
            ll = (LinearLayout) inflater.inflate(R.layout.wifi_connecting_tutorial_figure_without_display_help, container, false);
        } else if (AppPref.getChosenDeviceModel().equals("DP620")) {
            ll = (LinearLayout) inflater.inflate(R.layout.wifi_connecting_tutorial_figure_dualcam_help, container, false);
        } else {
            // With display & touch panel
            ll = (LinearLayout) inflater.inflate(R.layout.wifi_connecting_tutorial_figure_with_display_help, container, false);
        }
        initChildren(ll);
        return ll;
    }

    public void onBackBtnDown() {
        getAliveMainActivity().switchToWifiConnectingTutorialFigure();
    }

    private void initChildren(LinearLayout ll) {
        // Only the no-panel layout carries the image view. DP50 gets its own side image, and every
        // other no-panel model shows the DP10 image.
        if (AppUtils.selectNoPanelModel()) {
            mModelImg = (ImageView) ll.findViewById(R.id.reset_format_model_img);
            if (AppPref.getChosenDeviceModel().equals("DP50")) {
                mModelImg.setImageResource(R.mipmap.img_dp50_side);
            } else {
                mModelImg.setImageResource(R.mipmap.img_dp10_side);
            }
        }
    }

    /**
     * Left empty so the connection flow does not move away from the help page.
     */
    @Override
    protected void onGetWifiSsidPassTaskDoneForNovatek() {
        // do nothing
    }

    @Override
    protected void readyToSyncTimeForNovatek(boolean doSync) {
        // do nothing
    }

    @Override
    protected void syncTimeDoneForNovatek(boolean isSuccess) {
        // do nothing
    }
}
