/*
 * Shows a three-step panel for downloading firmware files: step one shows information text and a
 * download button, step two a progress hint, and step three a result button. A download click
 * picks a network, starts StorageRef's download and arms a one-minute timer. The outcome is
 * reported through the public setActionLayoutDownloadResult, which code outside the click handler
 * can call and which the timer also calls; it moves the panel to step three. The "not now" text
 * and the result button both return to the single device select screen.
 */
package com.evlatra.cvr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.WifiorCellular;
import com.evlatra.cvr.firebase.StorageRef;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.NwkUtils;
import com.evlatra.cvr.utility.ToolUtils;

public class FwDatabaseRenewalFigure extends BaseFragment {
    private static final String TAG = FwDatabaseRenewalFigure.class.getSimpleName();
    /**
     * Milliseconds; 60000 is the 60-second wait before the delayed check in the download click may
     * declare failure.
     */
    private static final int DOWNLOAD_TIMEOUT = 60000;//60 secs
    /**
     * Created on each download click and used only for the timeout; it stays null until the first
     * click, which is why onPause checks it.
     */
    private Handler mHandler;

    private TextView mNotNowText = null;
    private Button mDownloadBtn = null;
    private Button mDownloadResultBtn = null;


    /**
     * The three action steps share one container, and exactly one is made visible at a time; each
     * switch also resets the container height to that step's dimension.
     */
    private RelativeLayout mDatabaseRenewalStepOneLayoutOfActionViewContainer = null;
    private RelativeLayout mDatabaseRenewalStepTwoLayoutOfActionViewContainer = null;
    private RelativeLayout mDatabaseRenewalStepThreeLayoutOfActionViewContainer = null;

    private LinearLayout mActionViewContainerLayout = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_fw_update_and_upgrade, container, false);
        initChildren(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping every pending message cancels the timeout when the fragment pauses, so the
        // timer cannot touch views after leaving; a download paused this way never reports the
        // timeout failure.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    //success: true, fail: false
    public void setActionLayoutDownloadResult(boolean success) {
        // On true the success text is shown; on false the text depends on isSocketConnected(),
        // with one string when it is true and another when it is false.
        if (success) {
            mDownloadResultBtn.setText(getCxt().getResources().getString(R.string.feedback_success));
        } else {
            if (isSocketConnected())
                mDownloadResultBtn.setText(getCxt().getResources().getString(R.string.dialog_share_message));
            else
                mDownloadResultBtn.setText(getCxt().getResources().getString(R.string.string_download_failed));
        }
        // The timeout check relies on step two being hidden here: once a result has been shown, a
        // later timer run finds step two gone and does nothing.
        mDatabaseRenewalStepOneLayoutOfActionViewContainer.setVisibility(View.GONE);
        mDatabaseRenewalStepTwoLayoutOfActionViewContainer.setVisibility(View.GONE);
        mDatabaseRenewalStepThreeLayoutOfActionViewContainer.setVisibility(View.VISIBLE);
        // The height is written straight into the container's layout params from a dimension
        // resource, matching the step-three layout.
        mActionViewContainerLayout.getLayoutParams().height = (int) getAliveMainActivity().getResources().getDimension(R.dimen.action_view_database_renewal_step_three_layout_height);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three clickable views, and each view is matched against the
            // stored fields.
            if(v.equals(mNotNowText)){
                AppUtils.setLockDatabaseUpdateAnnouncement(false, 24);
                onBackBtnDown();
            } else if (v.equals(mDownloadBtn)) {
                Log.d(TAG, "isSocketConnected: "+ isSocketConnected());
                // The download starts only when isSocketConnected() is false; when it is true the
                // failure result is shown at once and no timer is armed.
                if(!isSocketConnected()) {
                    // Network choice: if the ToolUtils check is true, cellular is used; otherwise
                    // a connected Wi-Fi is used; with neither, cellular is used.
                    if (ToolUtils.isDriveProWifi())
                        WifiorCellular.switchToCellularNetwork(getCxt());
                    else if (NwkUtils.isNwkWifiConnected())
                        WifiorCellular.switchToWifiNetwork(getCxt());
                    else
                        WifiorCellular.switchToCellularNetwork(getCxt());

                    // The download is started before the UI changes, and the panel then moves to
                    // step two to show the progress hint.
                    StorageRef.downloadFwFilesFromFirebaseStorage();

                    mDatabaseRenewalStepOneLayoutOfActionViewContainer.setVisibility(View.GONE);
                    mDatabaseRenewalStepTwoLayoutOfActionViewContainer.setVisibility(View.VISIBLE);
                    mDatabaseRenewalStepThreeLayoutOfActionViewContainer.setVisibility(View.GONE);
                    mActionViewContainerLayout.getLayoutParams().height = (int) getAliveMainActivity().getResources().getDimension(R.dimen.action_view_step_two_layout_height);

                    // report failure if the download is still in progress after the timeout
                    mHandler = new Handler();
                    // Failure is reported only if the fragment is still visible and step two is
                    // still shown, meaning no result has moved the panel to step three yet. For
                    // example, a result at 20 s hides step two, so the check at 60 s does nothing.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isVisible() && mDatabaseRenewalStepTwoLayoutOfActionViewContainer.getVisibility() == View.VISIBLE) {
                                setActionLayoutDownloadResult(false);
                            }
                        }
                    }, DOWNLOAD_TIMEOUT);
                } else {
                    setActionLayoutDownloadResult(false);
                }
            } else if (v.equals(mDownloadResultBtn)) {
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
        switchToSingleDeviceSelectFigure();
    }

    /**
     * Binds the shared layout for this flow: it looks up the info texts and step layouts, sets the
     * container to the step-one height, and attaches the single click listener to all three
     * clickable views.
     */
    private void initChildren(RelativeLayout views) {
        RelativeLayout view = views;
        TextView infoTextOneLayoutTitle = (TextView) view.findViewById(R.id.info_text_one_layout_title);
        TextView infoTextTwoLayoutTitle = (TextView) view.findViewById(R.id.info_text_two_layout_title);
        TextView infoTextThreeLayoutTitle = (TextView) view.findViewById(R.id.info_text_three_layout_title);

        TextView infoTextOneLayoutContent = (TextView) view.findViewById(R.id.info_text_one_layout_content);
        TextView infoTextTwoLayoutContent = (TextView) view.findViewById(R.id.info_text_two_layout_content);
        TextView infoTextThreeLayoutContent = (TextView) view.findViewById(R.id.info_text_three_layout_content);


        mDatabaseRenewalStepOneLayoutOfActionViewContainer = (RelativeLayout) view.findViewById(R.id.action_view_step_one_layout);
        mDatabaseRenewalStepTwoLayoutOfActionViewContainer = (RelativeLayout) view.findViewById(R.id.action_view_step_two_layout);
        mDatabaseRenewalStepThreeLayoutOfActionViewContainer = (RelativeLayout) view.findViewById(R.id.action_view_database_renewal_step_three_layout);

        mActionViewContainerLayout = (LinearLayout) view.findViewById(R.id.action_view_container);
        // This layout is also inflated by the firmware upgrade screen, so the upgrade step-three
        // layout is hidden here and only this flow's step-three layout is ever shown.
        mActionViewContainerLayout.getLayoutParams().height = (int) getAliveMainActivity().getResources().getDimension(R.dimen.action_view_step_one_layout_height);
        ((RelativeLayout) view.findViewById(R.id.action_view_upgrading_step_three_layout)).setVisibility(View.GONE);


        TextView doingHint = (TextView) view.findViewById(R.id.action_doing_hint_text);
        doingHint.setText(getCxt().getResources().getString(R.string.string_downloading_and_updating));

        mNotNowText = (TextView) view.findViewById(R.id.not_now_text);
        mNotNowText.setOnClickListener(onClickListener);

        mDownloadBtn = (Button) view.findViewById(R.id.action_button);
        mDownloadBtn.setText(getCxt().getResources().getString(R.string.download));
        mDownloadBtn.setOnClickListener(onClickListener);

        mDownloadResultBtn = (Button) view.findViewById(R.id.action_database_renewal_finished_button);
        // This initial text stays until setActionLayoutDownloadResult replaces it with the
        // outcome.
        mDownloadResultBtn.setText(getCxt().getResources().getString(R.string.string_download_done));
        mDownloadResultBtn.setOnClickListener(onClickListener);


        infoTextOneLayoutTitle.setText(getCxt().getResources().getString(R.string.string_update_illustration));
        infoTextTwoLayoutTitle.setText(getCxt().getResources().getString(R.string.string_update_size));
        infoTextThreeLayoutTitle.setText(getCxt().getResources().getString(R.string.string_update_hint));

        infoTextOneLayoutContent.setText(getCxt().getResources().getString(R.string.update_illustration_content));
        // The size text comes straight from StorageRef.getTotalFwByteSize() and is read only once,
        // when the view is built.
        infoTextTwoLayoutContent.setText(StorageRef.getTotalFwByteSize());
        infoTextThreeLayoutContent.setText(getCxt().getResources().getString(R.string.update_hint_content));
    }
}
