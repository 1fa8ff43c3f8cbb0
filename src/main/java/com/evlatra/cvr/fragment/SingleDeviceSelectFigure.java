/*
 * Shows one home-screen card built from multi_device_cell_layout, whose title, picture and tap
 * target follow the same three-way check: a connected socket first, then whether a model has been
 * chosen (empty string means none). When the fragment resumes without a connected socket it starts
 * the base class's connect attempt. The Novatek callbacks run in order: the Wi-Fi SSID/password
 * task stores the connection info, an optional camera date read comes next, then an optional time
 * sync. Each path ends by switching to this figure again, which rebuilds the card.
 */
package com.evlatra.cvr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

/**
 * Home screen: one card for the camera in use. While no camera is connected it keeps trying to
 * connect; tapping the card opens the live view of a connected camera, or else the steps to
 * connect the chosen model (the model list when none is chosen yet).
 */
public class SingleDeviceSelectFigure extends BaseFragment {

    public SingleDeviceSelectFigure() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller attaches the returned view; the cast assumes
        // the layout's root is a LinearLayout.
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.multi_device_cell_layout, container, false);
        initChildren(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the socket is already connected, so returning to the page does not start
        // another attempt.
        if (!isSocketConnected()) {
            runTryingConnectSocketThenSwitchToHomeCardPageIfConnected();
        }
    }

    @Override
    protected void onGetWifiSsidPassTaskDoneForNovatek() {
        // The SSID and password just read through the Wi-Fi command are written to the JSON
        // connection info before any time sync.
        updateConnectionInfoOfJsonFile(AppUtils.mCurConnectedWifiSsidViaWifiCmd, AppUtils.mCurConnectedWifiPassViaWifiCmd);
        // Models flagged for auto sync read the camera's date first through newNovatekGetDateTask;
        // the others go straight on, with isDualCamSyncTime false.
        if (AppApplication.getInstance().getDeviceModel().isNeedToAutoSyncTimeNovatekModel()) {
            newNovatekGetDateTask().execute();
        } else {
            readyToSyncTimeForNovatek(false);
        }
    }

    @Override
    protected void readyToSyncTimeForNovatek(boolean isDualCamSyncTime) {
        // A sync runs when the caller asks for one, or when a dual-cam setup reports that its sub
        // camera needs one; otherwise the page is reloaded.
        if (isDualCamSyncTime || (AppUtils.isDualCam() && AppUtils.getDualCam().isNeedSyncSubCam())) {
            startSyncTimeForNovatek();
        } else {
            switchToSingleDeviceSelectFigure();
        }
    }

    @Override
    protected void syncTimeDoneForNovatek(boolean success) {
        // The result is ignored: success or failure, the card page is shown again.
        switchToSingleDeviceSelectFigure();
    }

    private void initChildren(LinearLayout v) {
        ImageView icon = (ImageView) v.findViewById(R.id.item_icon);
        TextView title = (TextView) v.findViewById(R.id.item_title);
        String chosenModel = AppPref.getChosenDeviceModel();
        // Title order, e.g. not connected with "DP50" chosen gives "DP50"; nothing chosen gives
        // the select-model prompt.
        if (isSocketConnected()) {
            title.setText(ModelUtils.getProductName());
        } else if (chosenModel.isEmpty()) {
            title.setText(getString(R.string.select_dpmodel));
        } else {
            title.setText(chosenModel);
        }
        // The picture always follows the chosen model, even while connected; 0 keeps whatever
        // image the layout already set.
        int iconId = getModelIcon(chosenModel);
        if (iconId != 0) {
            icon.setImageResource(iconId);
        }
        v.findViewById(R.id.item_layout).setOnClickListener(onClickListener);
    }

    /**
     * The pictures of the model list; 0 for a model without one.
     */
    private int getModelIcon(String model) {
        // Exact, case-sensitive match on the stored name; "DP620" is the one picture taken from
        // drawables instead of mipmaps.
        switch (model) {
            case "DP10":
                return R.mipmap.img_select_device_dp10;
            case "DP50":
                return R.mipmap.img_select_device_dp50;
            case "DP130":
                return R.mipmap.img_select_device_dp130;
            case "DP200":
                return R.mipmap.img_select_device_dp200;
            case "DP230":
                return R.mipmap.img_select_device_dp230;
            case "DP550":
                return R.mipmap.img_select_device_dp550;
            case "DP620":
                return R.drawable.img_select_device_dp620;
            default:
                return 0;
        }
    }

    /**
     * The check is made again at tap time, so a connection made or a model chosen after the card
     * was built still picks the right page.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isSocketConnected()) {
                getAliveMainActivity().switchToLiveViewFigure();
            } else if (AppPref.getChosenDeviceModel().isEmpty()) {
                getAliveMainActivity().switchToMultiDeviceListFigure();
            } else {
                getAliveMainActivity().switchToWifiConnectingTutorialFigure();
            }
        }
    };
}
