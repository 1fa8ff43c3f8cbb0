/*
 * Shows the settings list for the connected camera and keeps the toolbar's camera picker in step
 * with it. The list is rebuilt by doAdapter from DeviceSettingsUtils.get(model name, connection
 * state): directly when disconnected or when the ignore-stop flag is set, otherwise in the onDone
 * of a device task run from onResume. On Novatek devices onCreateView also fetches every setting
 * value into AppPref, then asks for SD card free space, which overwrites that one entry. When a
 * sub camera is connected, a toolbar dropdown lists the main and sub camera names. Picking the
 * other name runs StartRecordingTask, then sets the active camera and asks the host activity to
 * switch its settings view. mDropdownItemSelectedIndex is shared by the fragment and the dropdown
 * adapter.
 */
package com.evlatra.cvr.BottomNavigation.settingstag;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetAllSettingsTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetSdCardAvailableSpaceTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.setRecordStreamTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.device.DeviceSettingsUtils;
import com.evlatra.cvr.enumeration.CommandNewNovatek;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SettingsCommand;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.home.task.StartRecordingTask;
import com.evlatra.cvr.home.task.StopRecordingTask;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFragment extends Fragment {
    private Context mContext;
    private RecyclerView recyclerView;
    /**
     * Replaced on every doAdapter call, so anything held by an older adapter is dropped when the
     * list is rebuilt.
     */
    private SetBigAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Stays null unless a sub camera was connected when the view was created; only then does the
     * toolbar get a dropdown that can reach the touch listener using it.
     */
    private CustomDropDownAdapter mCustomDropDownAdapter = null;
    /**
     * Either MIAN_CAMERA_INDEX or SUB_CAMERA_INDEX; written by onCreateView and the dropdown touch
     * listener, and read by CustomDropDownAdapter.getView to choose the name shown in the
     * collapsed toolbar.
     */
    private int mDropdownItemSelectedIndex = 0;
    /**
     * May be null when the fragment was created without arguments; getModelName and
     * isInstantUpgrade both check for that before reading keys.
     */
    Bundle args;
    /**
     * Positions in the dropdown list built in onCreateView: the main camera name is added first
     * and the sub camera name second, so these must match that order.
     */
    public static final int MIAN_CAMERA_INDEX = 0;
    public static final int SUB_CAMERA_INDEX =1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cast to LinearLayout, so the layout's root element has to stay a
        // LinearLayout or this throws ClassCastException.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_setting,container,false);

        mContext = getContext();

        recyclerView = (RecyclerView) view.findViewById(R.id.setting_recycleview);

        args = getArguments();


        AppUtils.getMainActivity().setFontAndDisplaySizeAsDefault();

        manager = new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(manager);
        SingleAction.resetStartDetectSettingsSwitcher();

        // The adapter is created here only so instantUpgrade can be called on it at once; onResume
        // later calls doAdapter again, which installs a new adapter in its place.
        if (isInstantUpgrade()) {
            doAdapter();
            adapter.instantUpgrade();
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //multi_camera  setting of dropdown in title bar
        if (AppUtils.isSubCamConnected()) {
            // The toolbar is put into dropdown mode before the adapter is handed to it below.
            AppUtils.getMainActivity().getToolbarController().toolbar_normalDropDownMode();

            if (AppUtils.getMainActivity() != null) {
                String mainCamName = ModelUtils.getProductName();
                String subCamName = ModelUtils.getSubCamProductName();
                // Preselects the camera that is currently active, e.g. when the sub camera is
                // active the index becomes 1 and the collapsed dropdown shows the sub camera name.
                if(MultiAction.isMainCam()){
                    mDropdownItemSelectedIndex = MIAN_CAMERA_INDEX;
                }else{
                    mDropdownItemSelectedIndex = SUB_CAMERA_INDEX;
                }
                // The list order must agree with the index constants: main name at 0, sub name at
                // 1.
                mCustomDropDownAdapter = new CustomDropDownAdapter(Arrays.asList(mainCamName, subCamName), mDropdownItemSelectedIndex);
                AppUtils.getMainActivity().getToolbarController().setDropDownAdapter(mCustomDropDownAdapter);
            }
        }
        // Only Novatek devices fetch values here; the settings task's callback stores them and
        // then starts the SD card space query, so the two run one after the other.
        if (AppUtils.isNovatekDevice()) {
            newGetMultiSettingsTask().execute();
        }
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the normal toolbar when there is a rear lens or a dual camera, a different test
        // from the isSubCamConnected check that put the toolbar into dropdown mode.
        if(ModelUtils.hasRearLen() || AppUtils.isDualCam()) {
            AppUtils.getMainActivity().getToolbarController().toolbar_normalMode();
        }
    }
    /**
     * Returns the enum name of DeviceModel.EMPTY when there are no arguments; otherwise the
     * MODEL_NAME string, which is null if that key was never put.
     */
    private String getModelName() {
        if (args == null) {
            return DeviceModel.EMPTY.name();
        }
        return args.getString("MODEL_NAME");
    }
    /**
     * Connection is checked per chip family, Novatek first; any other device counts as
     * disconnected, so it always gets the offline settings list.
     */
    private boolean isConnected() {
        if (AppUtils.isNovatekDevice()) {
            return AppApplication.getInstance().isSocketConnected();
        } else if (AppUtils.isAltekDevice()) {
            return AppUtils.isAltekSocketConnect;
        } else {
            return false;
        }
    }
    /**
     * False both when there are no arguments and when the INSTANT_UPGRADE key is absent.
     */
    private boolean isInstantUpgrade() {
        if (args == null) {
            return false;
        }
        return args.getBoolean("INSTANT_UPGRADE", false);
    }
    private void backHome(Event event) {
        event.isDeviceDisconnect();
    }
    @Override
    public void onResume() {
        Analytics.analyzeScreenView(AppUtils.getMainActivity(),"Settings");

        // Each path ends in doAdapter, either at once or in a task's onDone. The ignore flag is
        // cleared when used, so only one resume skips the device task.
        if (isConnected()) {
            if (SingleAction.isIgnoreStopRecording()) {
                SingleAction.setIgnoreStopRecording(false);
                doAdapter();
            } else if (AppUtils.isAltekDevice()) {
                newSetRecordStreamTaskAltek().execute();
            } else if(AppUtils.isNovatekDevice()){
                newSetRecordStreamTaskNovatek().execute();
            }
        } else {
            doAdapter();
        }
        // The superclass call comes after the tasks are started rather than first.
        super.onResume();
    }

    /**
     * The list is rebuilt only after the Altek task reports done, so its settings reflect the
     * state after that task.
     */
    private setRecordStreamTaskAltek newSetRecordStreamTaskAltek() {
        return new setRecordStreamTaskAltek(mContext) {
            @Override
            public void onDone() {
                SettingFragment.this.doAdapter();
            }
        };
    }

    /**
     * Despite its name this runs StopRecordingTask; onDone clears the app's recording flag before
     * rebuilding, so the list is built with recording marked off.
     */
    private StopRecordingTask newSetRecordStreamTaskNovatek() {
        return new StopRecordingTask(mContext) {
            @Override
            public void onDone() {
                AppUtils.setRecordingNow(false);
                SettingFragment.this.doAdapter();
            }
        };
    }

    /**
     * Both inputs are read at call time, so calling this after the connection changes yields a
     * list for the new state.
     */
    public void doAdapter() {
        adapter = new SetBigAdapter(mContext, DeviceSettingsUtils.get(getModelName(), isConnected()));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts the async task at once; the camera switch itself happens only in its onDone.
     */
    private void switchSetting(int idx) {
        switchAndStartRecording(idx).execute();
    }


    /**
     * In onDone, index 0 selects "main_cam" and any other index selects "sub_cam". The host is
     * then told to switch its settings view, and the cast requires it to be a
     * BottomNavigationActivity.
     */
    private StartRecordingTask switchAndStartRecording(int idx) {
        return new StartRecordingTask(AppUtils.getMainActivity()) {
            @Override
            public void onDone() {
                if (idx == MIAN_CAMERA_INDEX) {
                    MultiAction.setCam("main_cam");
                }else {
                    MultiAction.setCam("sub_cam");
                }

                // The task can finish after the fragment has been detached, in which case
                // getActivity returns null and the switch is skipped.
                if(SettingFragment.this.getActivity()!=null)
                    ((BottomNavigationActivity) SettingFragment.this.getActivity()).switchToSettingsFigure();
            }
        };
    }



    /**
     * Values are written to AppPref before the SD space task starts, so that task's result
     * replaces any "sd_card_available" value the settings map supplied.
     */
    private GetAllSettingsTask newGetMultiSettingsTask() {
        return new GetAllSettingsTask(getContext()) {
            @Override
            public void onGetCmdDone(HashMap<String, String> cmds) {
                SettingFragment.this.setSettingValues(cmds);

                    SettingFragment.this.newGetSdCardAvailableSpaceTask().execute();

            }
        };
    }
    private GetSdCardAvailableSpaceTask newGetSdCardAvailableSpaceTask() {
        return new GetSdCardAvailableSpaceTask(getContext()) {
            @Override
            public void onDone(long result) {
                // Stored as a decimal string, e.g. a result of 1024 becomes "1024".
                AppPref.setSettingsCmdParameter("sd_card_available", "" + result);
            }
        };
    }

    /**
     * Each key is the numeric id of a get command, and each matched value is stored in AppPref
     * under a fixed name. E.g. an entry whose key equals the GET_VOLUME id and whose value is "2"
     * stores "volume" = "2". Keys matching no command are ignored, and a key that is not an
     * integer throws NumberFormatException.
     */
    private void setSettingValues(HashMap<String, String> cmds) {
        for (Map.Entry<String, String> setting : cmds.entrySet()) {
            // String.valueOf turns a null key or value into the text "null"; a null key then fails
            // Integer.valueOf, while a null value is stored as "null".
            String key = String.valueOf(setting.getKey());
            String value = String.valueOf(setting.getValue());

            // Checked for every entry. The new command set compares keys with CommandNewNovatek
            // ordinals and the older set with SettingsCommand ids. Only the new set maps loop
            // record, HUD, light frequency, speed unit, speed alarm, motion detection, image flip,
            // LDWS and FCWS.
            if (ModelUtils.isNewCommandSet()) {
                if (Integer.valueOf(key) == CommandNewNovatek.GET_RESOLUTION.ordinal) {
                    AppPref.setSettingsCmdParameter("resolution", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_EXPOSURE_VALUE.ordinal) {
                    AppPref.setSettingsCmdParameter("exposure_value", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_VIDEO_LENGTH.ordinal) {
                    AppPref.setSettingsCmdParameter("video_length", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_VIDEO_STAMP.ordinal) {
                    AppPref.setSettingsCmdParameter("video_stamp", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_LOOP_REC.ordinal) {
                    AppPref.setSettingsCmdParameter("loop_record", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_G_SENSOR.ordinal) {
                    AppPref.setSettingsCmdParameter("g_sensor", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_MICROPHONE.ordinal) {
                    AppPref.setSettingsCmdParameter("microphone", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_HUD.ordinal) {
                    AppPref.setSettingsCmdParameter("hud", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_FREQUENCY.ordinal) {
                    AppPref.setSettingsCmdParameter("light_frequency", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_VOLUME.ordinal) {
                    AppPref.setSettingsCmdParameter("volume", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_AUTO_DISPLAY_OFF.ordinal) {
                    AppPref.setSettingsCmdParameter("auto_display_off", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_DELAY_POWER_OFF.ordinal) {
                    AppPref.setSettingsCmdParameter("delay_power_off", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_DATE_FORMAT.ordinal) {
                    AppPref.setSettingsCmdParameter("date_format", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_TIME_FORMAT.ordinal) {
                    AppPref.setSettingsCmdParameter("time_format", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_SPEED_UNIT.ordinal) {
                    AppPref.setSettingsCmdParameter("speed_unit", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_DISPLAY.ordinal) {
                    AppPref.setSettingsCmdParameter("display", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_HEADLIGHT_REMINDER.ordinal) {
                    AppPref.setSettingsCmdParameter("head_light_reminder", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_DRIVER_FATIGUE_ALERT.ordinal) {
                    AppPref.setSettingsCmdParameter("driver_fatigue_alert", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_SPEED_ALARM.ordinal) {
                    AppPref.setSettingsCmdParameter("speed_alarm", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_MOTION_DET.ordinal) {
                    // Motion detection is stored under the "parking_mode" name, not a name taken
                    // from the command.
                    AppPref.setSettingsCmdParameter("parking_mode", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_TIME_LAPSE.ordinal) {
                    AppPref.setSettingsCmdParameter("time_lapse", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_IMAGE_FLIP.ordinal) {
                    AppPref.setSettingsCmdParameter("image_flip", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_LDWS.ordinal) {
                    AppPref.setSettingsCmdParameter("lane_departure", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_WIFI_SSID.ordinal) {
                    AppPref.setSettingsCmdParameter("wifi_ssid", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_WIFI_PASS.ordinal) {
                    AppPref.setSettingsCmdParameter("wifi_password", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_FIRMWARE_VERSION.ordinal) {
                    AppPref.setSettingsCmdParameter("fw_version", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_SDCARD_CAPACITY.ordinal) {
                    AppPref.setSettingsCmdParameter("sd_card_capacity", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_SDCARD_AVAILABLE.ordinal) {
                    AppPref.setSettingsCmdParameter("sd_card_available", "" + value);
                } else if (Integer.valueOf(key) == CommandNewNovatek.GET_FCWS.ordinal) {
                    AppPref.setSettingsCmdParameter("forward_collision", "" + value);
                }
            } else {
                // Older command table: same preference names as above, keyed by SettingsCommand
                // ids.
                if (Integer.valueOf(key) == SettingsCommand.GET_RESOLUTION.getId()) {
                    AppPref.setSettingsCmdParameter("resolution", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_EXPOSURE_VALUE.getId()) {
                    AppPref.setSettingsCmdParameter("exposure_value", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_VIDEO_LENGTH.getId()) {
                    AppPref.setSettingsCmdParameter("video_length", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_VIDEO_STAMP.getId()) {
                    AppPref.setSettingsCmdParameter("video_stamp", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_G_SENSOR.getId()) {
                    AppPref.setSettingsCmdParameter("g_sensor", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_MICROPHONE.getId()) {
                    AppPref.setSettingsCmdParameter("microphone", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_VOLUME.getId()) {
                    AppPref.setSettingsCmdParameter("volume", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_AUTO_DISPLAY_OFF.getId()) {
                    AppPref.setSettingsCmdParameter("auto_display_off", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_DELAY_POWER_OFF.getId()) {
                    AppPref.setSettingsCmdParameter("delay_power_off", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_DATE_FORMAT.getId()) {
                    AppPref.setSettingsCmdParameter("date_format", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_TIME_FORMAT.getId()) {
                    AppPref.setSettingsCmdParameter("time_format", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_DISPLAY.getId()) {
                    AppPref.setSettingsCmdParameter("display", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_HEADLIGHT_REMINDER.getId()) {
                    AppPref.setSettingsCmdParameter("head_light_reminder", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_DRIVER_FATIGUE_ALERT.getId()) {
                    AppPref.setSettingsCmdParameter("driver_fatigue_alert", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_TIME_LAPSE.getId()) {
                    AppPref.setSettingsCmdParameter("time_lapse", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_WIFI_SSID.getId()) {
                    AppPref.setSettingsCmdParameter("wifi_ssid", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_WIFI_PASS.getId()) {
                    AppPref.setSettingsCmdParameter("wifi_password", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_FIRMWARE_VERSION.getId()) {
                    AppPref.setSettingsCmdParameter("fw_version", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_SDCARD_CAPACITY.getId()) {
                    AppPref.setSettingsCmdParameter("sd_card_capacity", "" + value);
                } else if (Integer.valueOf(key) == SettingsCommand.GET_SDCARD_AVAILABLE.getId()) {
                    AppPref.setSettingsCmdParameter("sd_card_available", "" + value);
                }
            }
        }
    }


    /********************************************* CUSTOM DROP DOWN ADAPTER *********************************************/
    private class CustomDropDownAdapter extends BaseAdapter {

        /**
         * Holds exactly the two names passed from onCreateView, main first.
         */
        private List<String> itemList = null;
        /**
         * Captured from the parent in getView and used by dismissDropdownList; it stays null until
         * getView has run inside a Spinner.
         */
        private Spinner dropDownSpinner = null;
        /**
         * Set once in the constructor and never updated. getDropDownView greys the row at this
         * index, not the one at mDropdownItemSelectedIndex.
         */
        private int currentIndex = 0;

        public CustomDropDownAdapter(List<String> list, int defaultIndex) {
            itemList = list;
            currentIndex = defaultIndex;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Keeps a handle on the owning spinner so a touch listener can later close its popup.
            if (parent instanceof Spinner) {
                dropDownSpinner = (Spinner) parent;
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(AppUtils.getMainActivity()).inflate(R.layout.framework_remote_browse_drop_down_layout, null);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.drop_down_item_text);
            // Uses the shared selected index instead of position, so the collapsed toolbar always
            // shows the currently chosen camera's name.
            tvName.setText(itemList.get(mDropdownItemSelectedIndex));
            tvName.setTextColor(Color.WHITE);
            new UnitConverter(AppUtils.getMainActivity());
            tvName.setTextSize(UnitConverter.convertPtToSp(38.f));
            tvName.setSingleLine(true);
            tvName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent without attaching it, so the row's own layout params
                // exist and the height can be set below.
                convertView = LayoutInflater.from(AppUtils.getMainActivity()).inflate(R.layout.framework_remote_browse_drop_down_layout, parent, false);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.drop_down_item_text);
            tvName.setText(itemList.get(position));
            if (position == currentIndex) {
                tvName.setTextColor(Color.LTGRAY);
            }
            new UnitConverter(AppUtils.getMainActivity());
            LinearLayout dpLayout = (LinearLayout) convertView.findViewById(R.id.drop_down_layout);
            // Row height and side padding are converted from fixed pixel values through
            // UnitConverter before being applied.
            dpLayout.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(88.f);
            tvName.setPadding((int) UnitConverter.convertPixelToDp(72.f), 0, (int) UnitConverter.convertPixelToDp(72.f), 0);
            tvName.setTextSize(UnitConverter.convertPtToSp(36.f));
            tvName.setSingleLine(true);
            tvName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            // Selection is handled by this per-row touch listener rather than the spinner's own
            // item-selection callback.
            dpLayout.setOnTouchListener(new OnDropdownItemTouchListener(position));
            return convertView;
        }

        /**
         * Remembers the row position it was created for. On finger-up it applies that choice and
         * then closes the popup.
         */
        private class OnDropdownItemTouchListener implements View.OnTouchListener {
            private int pos = -1;

            public OnDropdownItemTouchListener(int idx) {
                pos = idx;
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP acts. Returning true for every event consumes the whole gesture,
                // so the spinner's own click handling never sees it.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    onDropdownItemSelected(pos);
                    dismissDropdownList();
                }
                return true;
            }

            /**
             * Does nothing when the tapped row is already selected. Otherwise it updates the
             * shared index, refreshes the collapsed view and, if the sub camera is still
             * connected, starts the switch. E.g. main shown (0), tap sub: index becomes 1, then
             * switchSetting(1) sets "sub_cam" once StartRecordingTask is done.
             */
            private void onDropdownItemSelected(int index) {
                if (mDropdownItemSelectedIndex != index) {
                    mDropdownItemSelectedIndex = index;
                    mCustomDropDownAdapter.notifyDataSetChanged();
                    if (AppUtils.isSubCamConnected()) {
                        SettingFragment.this.switchSetting(index);
                    }
                }
            }

            // closes the open spinner popup through its hidden detach callback
            private void dismissDropdownList() {
                // Any exception, such as the method not being found or a null dropDownSpinner, is
                // caught and printed, and the popup is left open.
                try {
                    Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                    method.setAccessible(true);
                    method.invoke(dropDownSpinner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
