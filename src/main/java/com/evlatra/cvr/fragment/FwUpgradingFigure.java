/*
 * Runs a firmware upgrade on the same three-step panel layout used for database renewal: step one
 * describes the pending firmware, step two shows a progress hint, and step three shows the result.
 * Which camera is involved comes from two AppPref flags, one for the main camera and one for the
 * sub camera. initChildren reads these flags to fill the text and leaves at once if neither is
 * set. The upgrade click may select "sub_cam" in MultiAction before starting the task from the
 * base class factory, and onBackBtnDown always sets "main_cam" again before switching screens. The
 * public result method then moves the panel to step three.
 */
package com.evlatra.cvr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

public class FwUpgradingFigure extends BaseFragment {

    private TextView mNotNowText = null;
    private TextView mActionResultHint = null;
    private Button mUpgradingBtn = null;
    private Button mUpgradingDoneBtn = null;

    /**
     * Only one of these three step layouts is visible at a time, each paired with a matching
     * container height.
     */
    private RelativeLayout mUpgradingStepOneLayoutOfActionViewContainer = null;
    private RelativeLayout mUpgradingStepTwoLayoutOfActionViewContainer = null;
    private RelativeLayout mUpgradingStepThreeLayoutOfActionViewContainer = null;

    private LinearLayout mActionViewContainerLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_fw_update_and_upgrade, container, false);
        initChildren(view);
        return view;
    }

    //fail: true, success: false
    public void setActionLayoutDownloadResult(boolean failed) {
        // The flag has the opposite sense of the same-named method on the database renewal screen:
        // here true means the upgrade failed. Each branch sets its own container height, and the
        // success message has a second line.
        if (failed) {
            mUpgradingDoneBtn.setText(getCxt().getResources().getString(R.string.ok));
            mActionResultHint.setText(getCxt().getResources().getString(R.string.msg_upgrade_firmware_failed));
            mActionViewContainerLayout.getLayoutParams().height = (int) getAliveMainActivity().getResources().getDimension(R.dimen.action_view_upgrading_fail_step_three_layout_height);
        } else {
            // On success both instant-upgrade flags are cleared, so initChildren on a later visit
            // finds neither set and leaves immediately.
            AppPref.setInstantUpgrade(getCxt(), false);
            AppPref.setSubCamInstantUpgrade(getCxt(), false);
            mUpgradingDoneBtn.setText(getCxt().getResources().getString(R.string.feedback_success));
            mActionResultHint.setText(getCxt().getResources().getString(R.string.msg_upgrade_firmware_ok) + '\n' + getCxt().getResources().getString(R.string.string_reopen_drive_pro_and_turn_on_wifi));
            mActionViewContainerLayout.getLayoutParams().height = (int) getAliveMainActivity().getResources().getDimension(R.dimen.action_view_upgrading_success_step_three_layout_height);
        }
        // Step three is shown in both outcomes, after the text and height have been set.
        mUpgradingStepOneLayoutOfActionViewContainer.setVisibility(View.GONE);
        mUpgradingStepTwoLayoutOfActionViewContainer.setVisibility(View.GONE);
        mUpgradingStepThreeLayoutOfActionViewContainer.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.equals(mNotNowText)){
                AppUtils.setLockFwUpgradingAnnouncement(false, 24);
                onBackBtnDown();
            } else if (v.equals(mUpgradingBtn)) {
                // The press is recorded through SettingsTracker before anything else runs.
                trackingTaskPressed();
                // The sub camera is selected only when the main-camera flag is off and the
                // sub-camera flag is on; with both on, the main camera stays selected. Example:
                // main false and sub true gives "sub_cam".
                if (!AppPref.getInstantUpgrade(getCxt()) && AppPref.getSubCamInstantUpgrade(getCxt())) {
                    MultiAction.setCam("sub_cam");
                }

                // The base class task is started first and the panel then moves to step two; the
                // outcome arrives later through setActionLayoutDownloadResult.
                newStopRecordingTaskForNovatek().execute();

                mUpgradingStepOneLayoutOfActionViewContainer.setVisibility(View.GONE);
                mUpgradingStepTwoLayoutOfActionViewContainer.setVisibility(View.VISIBLE);
                mUpgradingStepThreeLayoutOfActionViewContainer.setVisibility(View.GONE);
                mActionViewContainerLayout.getLayoutParams().height = (int) getAliveMainActivity().getResources().getDimension(R.dimen.action_view_step_two_layout_height);
            } else if (v.equals(mUpgradingDoneBtn)) {
                onBackBtnDown();
            }
        }
    };

    @Override
    protected void onGetWifiSsidPassTaskDoneForNovatek() {

    }

    @Override
    protected void readyToSyncTimeForNovatek(boolean trigger) {

    }

    @Override
    protected void syncTimeDoneForNovatek(boolean trigger) {

    }

    private void onBackBtnDown() {
        // Every exit resets MultiAction to the main camera, undoing any "sub_cam" choice made by
        // the upgrade click.
        MultiAction.setCam("main_cam");
        switchToSingleDeviceSelectFigure();
    }


    /**
     * Binds views on the shared layout, hides the database renewal step-three layout that this
     * flow never uses, and fills the three info rows.
     */
    private void initChildren(RelativeLayout views) {
        RelativeLayout view = views;
        TextView infoTextOneLayoutTitle = (TextView) view.findViewById(R.id.info_text_one_layout_title);
        TextView infoTextTwoLayoutTitle = (TextView) view.findViewById(R.id.info_text_two_layout_title);
        TextView infoTextThreeLayoutTitle = (TextView) view.findViewById(R.id.info_text_three_layout_title);

        TextView infoTextOneLayoutContent = (TextView) view.findViewById(R.id.info_text_one_layout_content);
        TextView infoTextTwoLayoutContent = (TextView) view.findViewById(R.id.info_text_two_layout_content);
        TextView infoTextThreeLayoutContent = (TextView) view.findViewById(R.id.info_text_three_layout_content);


        mUpgradingStepOneLayoutOfActionViewContainer = (RelativeLayout) view.findViewById(R.id.action_view_step_one_layout);
        mUpgradingStepTwoLayoutOfActionViewContainer = (RelativeLayout) view.findViewById(R.id.action_view_step_two_layout);
        mUpgradingStepThreeLayoutOfActionViewContainer = (RelativeLayout) view.findViewById(R.id.action_view_upgrading_step_three_layout);

        mActionViewContainerLayout = (LinearLayout) view.findViewById(R.id.action_view_container);
        mActionViewContainerLayout.getLayoutParams().height = (int) getAliveMainActivity().getResources().getDimension(R.dimen.action_view_step_one_layout_height);
        ((RelativeLayout) view.findViewById(R.id.action_view_database_renewal_step_three_layout)).setVisibility(View.GONE);


        TextView doingHint = (TextView) view.findViewById(R.id.action_doing_hint_text);
        doingHint.setText(getCxt().getResources().getString(R.string.msg_upgrading_firmware));

        mActionResultHint = (TextView) view.findViewById(R.id.action_upgrade_result_hint_text);

        mNotNowText = (TextView) view.findViewById(R.id.not_now_text);
        mNotNowText.setOnClickListener(onClickListener);

        mUpgradingBtn = (Button) view.findViewById(R.id.action_button);
        mUpgradingBtn.setText(getCxt().getResources().getString(R.string.upgrade_firmware));
        mUpgradingBtn.setOnClickListener(onClickListener);

        mUpgradingDoneBtn = (Button) view.findViewById(R.id.action_upgrading_finished_button);
        mUpgradingDoneBtn.setText(getCxt().getResources().getString(R.string.feedback_success));
        mUpgradingDoneBtn.setOnClickListener(onClickListener);

        infoTextOneLayoutTitle.setText(getCxt().getResources().getString(R.string.string_upgrade_information));
        infoTextTwoLayoutTitle.setText(getCxt().getResources().getString(R.string.string_upgrade_content));
        infoTextThreeLayoutTitle.setText(getCxt().getResources().getString(R.string.string_update_hint));



        String infoTextOneLayoutContentStr;
        // The main camera wins when both flags are set: the text becomes its product name, " - ",
        // the firmware version label, a space, and the version stored for getDeviceModel().
        if (AppPref.getInstantUpgrade(getContext())) {
            infoTextOneLayoutContentStr = ModelUtils.getProductName() + " - "
                    + getCxt().getResources().getString(R.string.firmware_version) + " " +
                    AppPref.getKeepFwVerInAppFromFirebase(getDeviceModel().toString());
        } else if (AppPref.getSubCamInstantUpgrade(getContext())) {
            infoTextOneLayoutContentStr = ModelUtils.getSubCamProductName() + " - "
                    + getCxt().getResources().getString(R.string.firmware_version) + " " +
                    AppPref.getKeepFwVerInAppFromFirebase(ModelUtils.getSubCamModel().toString());
        } else {
            // With neither flag set there is nothing to upgrade: the flags are cleared when a
            // context exists, the text is left empty, and the screen returns at once to device
            // select.
            if (getContext() != null) {
                AppPref.setInstantUpgrade(getContext(), false);
                AppPref.setSubCamInstantUpgrade(getContext(), false);
            }
            infoTextOneLayoutContentStr = "";
            onBackBtnDown();
        }


        // Entries separated by ", -" are split onto their own lines; for example, "- Fix A, - Fix
        // B" becomes "- Fix A" and "- Fix B" on two lines.
        String infoTextTwoLayoutContentStr = getFwWhatNewByRegionFromFirebase().replace(", -","\n-");
        infoTextOneLayoutContent.setText(infoTextOneLayoutContentStr);
        infoTextTwoLayoutContent.setText(infoTextTwoLayoutContentStr);
        infoTextThreeLayoutContent.setText(getCxt().getResources().getString(R.string.string_do_not_turn_off_dp_wifi_power_when_upgrading_fw));
    }

    private void trackingTaskPressed(){
        SettingsTracker.sendFwUpgrade("firmware_upgrade");
    }

    /**
     * Uses the main camera's notes when its flag is set; otherwise it uses the sub camera model
     * from AppUtils.getDualCam(), without checking the sub-camera flag.
     */
    private String getFwWhatNewByRegionFromFirebase() {
        String what = AppPref.getInstantUpgrade(getContext()) ?
                AppPref.getNewestFwWhatNewFromFirebase(getDeviceModel().toString()) :
                AppPref.getNewestFwWhatNewFromFirebase(AppUtils.getDualCam().getSubCamModel().toString());
        // Removes every '[' and ']'; for example, "[- Fix A, - Fix B]" becomes "- Fix A, - Fix B"
        // before the caller splits it into lines.
        return what.replaceAll("\\[|\\]", "");
    }

}
