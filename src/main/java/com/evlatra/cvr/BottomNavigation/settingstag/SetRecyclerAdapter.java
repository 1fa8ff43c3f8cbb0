/*
 * A RecyclerView adapter that lists the entries of one section of the device settings and routes
 * each row to a per-setting helper object. Each entry becomes either a plain row or a row with a
 * toggle, chosen in getItemViewType, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills the icon and title, asks the matching helper to show the current value,
 * then attaches a click or toggle listener that passes the adapter and holder to the same helper.
 * One helper object per setting is held by the adapter and shared by every row it binds. The
 * public methods let outside code ask those helpers to refresh their state or act without a tap.
 */
package com.evlatra.cvr.BottomNavigation.settingstag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsAutoDisplayOff;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsDateTimeFormat;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsDelayPowerOff;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsDisplay;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsDriverFatigueAlert;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsExposureValue;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsFormatSdCard;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsForwardCollision;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsGSensor;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsHUD;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsHeadLightReminderSwitch;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsImageFlip;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsLaneDeparture;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsLightFrequency;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsLoopRecord;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsMicrophone;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsParkingMode;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsResolution;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsSdCardCapacity;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsSpeedAlarm;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsSpeedUnit;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsTermsOfUse;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsTimeLapse;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsTimeSync;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsUpgradeFirmware;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsVideoLength;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsVideoStamp;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsVolume;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsVolumeSwitch;
import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsWifiSsidPass;
import com.evlatra.cvr.R;
import com.evlatra.cvr.device.DeviceSettings;
import com.evlatra.cvr.enumeration.Settings;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * The adapter and its holders agree on two view types: 0 is the plain row and 1 is the row with a
 * switch. getItemViewType, onCreateViewHolder and onSettingsSwitch must stay in step, because a
 * setting given type 1 is only reachable through the toggle path and never through
 * onSettingsClick.
 */
public class SetRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every helper is built when the adapter is built and is only assigned here, so the same
     * instance serves every bind, click, toggle and public update. Any state a helper keeps lasts
     * for the adapter's lifetime, not for one row.
     */
    private SettingsResolution resolution = new SettingsResolution(); // Resolution
    private SettingsExposureValue exposureValue = new SettingsExposureValue(); // Exposure Value
    private SettingsVideoLength videoLength = new SettingsVideoLength(); // Video Length
    private SettingsVideoStamp videoStamp = new SettingsVideoStamp(); // Video Stamp
    private SettingsLoopRecord loopRecord = new SettingsLoopRecord(); // Loop Record
    private SettingsGSensor gSensor = new SettingsGSensor(); // G-Sensor
    private SettingsMicrophone microphone = new SettingsMicrophone(); // Microphone
    private SettingsHUD hud = new SettingsHUD(); // HUD
    private SettingsLightFrequency lightFrequency = new SettingsLightFrequency(); // Light Frequency
    private SettingsVolume volume = new SettingsVolume(); // Volume
    private SettingsAutoDisplayOff autoDisplayOff = new SettingsAutoDisplayOff(); // Auto Display OFF
    private SettingsDelayPowerOff delayPowerOff = new SettingsDelayPowerOff(); // Delay Power OFF
    private SettingsDateTimeFormat dateTimeFormat = new SettingsDateTimeFormat(); // Date/Time Format
    private SettingsSpeedUnit speedUnit = new SettingsSpeedUnit(); // Speed Unit
    private SettingsWifiSsidPass wifiSsidPass = new SettingsWifiSsidPass(); // Wi-Fi SSID/Password
    private SettingsSdCardCapacity sdCardCapacity = new SettingsSdCardCapacity(); // SD Card Capacity
    private SettingsFormatSdCard formatSdCard = new SettingsFormatSdCard(); // Format SD Card
    private SettingsDisplay display = new SettingsDisplay(); // Display
    private SettingsTermsOfUse termsOfUse = new SettingsTermsOfUse();
    private SettingsUpgradeFirmware upgradeFirmware = new SettingsUpgradeFirmware(); // Upgrade Firmware
    private SettingsTimeSync timeSync = new SettingsTimeSync(); // Time Sync
    private SettingsVolumeSwitch volumeSwitch = new SettingsVolumeSwitch(); // Volume Switch
    private SettingsHeadLightReminderSwitch headLightReminderSwitch = new SettingsHeadLightReminderSwitch(); //  Head Light Reminder Switch
    private SettingsDriverFatigueAlert driverFatigueAlert = new SettingsDriverFatigueAlert(); // Driver Fatigue Alert
    private SettingsSpeedAlarm speedAlarm = new SettingsSpeedAlarm(); // Speed Alarm
    private SettingsLaneDeparture laneDeparture = new SettingsLaneDeparture(); //  Lane Departure
    private SettingsForwardCollision forwardCollision = new SettingsForwardCollision(); // Forward Collision
    private SettingsParkingMode parkingMode = new SettingsParkingMode(); // Parking Mode
    private SettingsTimeLapse timeLapse = new SettingsTimeLapse(); //  Time Lapse
    private SettingsImageFlip imageFlip = new SettingsImageFlip(); // Image Flip

    /**
     * Set by casting the constructor's context, so the adapter can only be built with an Activity
     * as its context.
     */
    private Activity activity;
    private Context context;
    private ArrayList<DeviceSettings.Entry> entryList; // entries of the selected section
    private int titleNum;  // index of the section in the device settings
    private DeviceSettings deviceSettings;

    /**
     * titleNum and deviceSettings must be assigned before getEntryList runs, because it reads
     * titleNum to pick the section. The row list is built once here, so later changes to that
     * section are not reflected in the rows.
     */
    public SetRecyclerAdapter(Context context, int titleNum, DeviceSettings deviceSettings) {
        this.context = context;
        this.activity = (Activity) context;
        this.titleNum = titleNum ;
        this.deviceSettings = deviceSettings;
        this.entryList = getEntryList(deviceSettings);
    }

    /**
     * Returns 1 for settings that are on/off toggles and 0 for the rest. Video Stamp is a toggle
     * only on Novatek devices, which matches the Novatek check in onSettingsSwitch. On any other
     * device it is a plain row, and onSettingsClick opens it only on Altek devices. For example, a
     * Loop Record entry returns 1 and gets the toggle layout, while Resolution falls through to 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (entryList.get(position).name.isVideoStamp())
        {
            return AppUtils.isNovatekDevice() ? 1 : 0;
        }
        else if (entryList.get(position).name.isLoopRec())
        {
            return 1;
        }
        else if(entryList.get(position).name.isMicrophone())
        {
            return 1;
        }
        else if(entryList.get(position).name.isHud())
        {
            return 1;
        }
        else if (entryList.get(position).name.isVolumeSwitch())
        {
            return 1;
        }
        else if (entryList.get(position).name.isHeadLightReminderSwitch())
        {
            return 1;
        }
        else if (entryList.get(position).name.isParkingMode())
        {
            return 1;
        }
        else if (entryList.get(position).name.isImageFlip())
        {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the toggle layout, so a new type value would silently
        // become a toggle row.
        if(viewType == 0)
        {
            return  SetItemViewHolder.newInstance(LayoutInflater.from(getContext())
                    .inflate(R.layout.settings_item, parent, false));
        }
        else
        {
            return SetItemViewHolderWithSwitch.newInstance(LayoutInflater.from(getContext())
                    .inflate(R.layout.settings_item_with_toggle, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder , @SuppressLint("RecyclerView") int position) {
        // The row kind is chosen by the holder's class, not by the position's view type. This
        // works because onCreateViewHolder creates exactly one holder class per type.
        if (viewHolder instanceof SetItemViewHolder)
        {
            SetItemViewHolder itemViewHolder = (SetItemViewHolder)viewHolder;
            Drawable drawable = context.getResources().getDrawable(entryList.get(position).resId);
            drawable.setColorFilter(context.getResources().getColor(R.color.dialogPrimaryColor), PorterDuff.Mode.SRC_ATOP);
            itemViewHolder.getIcon().setImageResource(entryList.get(position).resId); //  set Icon img
            itemViewHolder.getSubtitle().setText(entryList.get(position).strId); //  set title
            // The entry is captured for the listener at bind time, and the listener is replaced on
            // every bind. A recycled row therefore always acts on the entry it currently shows.
            Settings settings = entryList.get(position).name;
            itemViewHolder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSettingsClick(settings, itemViewHolder);
                }
            });

            // The value is filled in after the listener is attached. Plain rows have no switch, so
            // there is no change event to suppress here.
            showStatus(settings, itemViewHolder);
        }
        else if (viewHolder instanceof SetItemViewHolderWithSwitch)
        {
            SetItemViewHolderWithSwitch itemViewHolder = (SetItemViewHolderWithSwitch)viewHolder;
            itemViewHolder.getIcon().setImageResource(entryList.get(position).resId); //  set Icon src
            // On toggle rows the tint is applied to the icon view itself, so the icon takes the
            // dialog primary colour.
            itemViewHolder.getIcon().setColorFilter(context.getResources().getColor(R.color.dialogPrimaryColor), PorterDuff.Mode.SRC_ATOP);
            itemViewHolder.getSubtitle().setText(entryList.get(position).strId); //  set text
            Settings settings = entryList.get(position).name;
            // Any earlier listener is cleared and the current status is shown before this row's
            // toggle listener is attached. Setting the switch state therefore does not send a
            // change to the device through onSettingsSwitch.
            itemViewHolder.getSettingsSwitch().setOnCheckedChangeListener(null);
            showStatus(settings,itemViewHolder);
            itemViewHolder.getSettingsSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChanged) { // forwards the toggle to the matching setting
                    onSettingsSwitch(settings, itemViewHolder, isChanged);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list built in the constructor, so it does not change unless
        // a new adapter is created.
        return entryList.size();
    }

    public Context getContext(){
        return context;
    }

    /**
     * Forwards visibility to the Date/Time Format helper only. The adapter is not notified, so the
     * rows are not rebound by this call.
     */
    public void showDateTimeFormat(boolean isVisible) {
        if(dateTimeFormat != null)
        {
            dateTimeFormat.setVisible(isVisible);
        }
    }

    /**
     * Asks the Resolution helper to refresh its value status. Like the other update methods, it
     * touches helper state only and does not call notify on the adapter.
     */
    public void updateResolutionStatus() {
        if(resolution != null)
        {
            resolution.updateValueStatus();
        }
    }

    /**
     * Forwards to the Auto Display OFF helper so it reports its value as never.
     */
    public void setAutoDisplayOffToNever(){
        if(autoDisplayOff != null)
        {
            autoDisplayOff.setStatusToNever();
        }
    }

    /**
     * Refreshes the Lane Departure, Forward Collision and Speed Alarm helpers. Their displayed
     * values depend on the current speed unit, so they are updated together after the unit
     * changes.
     */
    public void  updateADASUnitBySpeedUnit() {
        if(laneDeparture != null) laneDeparture.updateValueStatus();
        if(forwardCollision != null) forwardCollision.updateValueStatus();
        if(speedAlarm != null) speedAlarm.updateValueStatus();
    }

    /**
     * Tells the SD Card Capacity helper to report zero used space, for example right after a
     * format.
     */
    public void updateSdCardUsedCapacityToZero() {
        if(sdCardCapacity != null)
        {
            sdCardCapacity.updateUsedSpaceToZero();
        }
    }

    /**
     * Copies the section's entry set into a list so rows can be looked up by position. Row order
     * is the set's iteration order, and an empty section gives an empty list and zero rows.
     */
    private ArrayList<DeviceSettings.Entry> getEntryList (DeviceSettings deviceSettings){
        Set<DeviceSettings.Entry> entrySet = deviceSettings.getSectionList().get(titleNum).entries;
        ArrayList<DeviceSettings.Entry> tempList = new ArrayList<>();
        for(DeviceSettings.Entry entry: entrySet)
        {
            tempList.add(entry);
        }
        return tempList;
    }

    // Each setting is associated with their onClick event
    private void onSettingsClick(Settings options , RecyclerView.ViewHolder holder) {
        // The setting name is logged before dispatch, so a crash inside a helper can be traced to
        // the row that was tapped.
        CrashlyticsApi.cLogString(options.toString()," onSettingsClick");
        if (options.isResolution()) {
            resolution.show(this,holder);
        } else if (options.isVideoLength()) {
            videoLength.show(this,holder);
        } else if (options.isLightFrequency()) {
            lightFrequency.show(this,holder);
        } else if (options.isVideoStamp() && AppUtils.isAltekDevice()) {
            videoStamp.show(this,holder);
        } else if (options.isExposureValue()) {
            exposureValue.show(this,holder);
        } else if (options.isGSensor()) {
            gSensor.show(this,holder);
        } else if (options.isVolume()) {
            volume.show(this,holder);
        } else if (options.isAutoDisplayOff()) {
            autoDisplayOff.show(this,holder);
        } else if (options.isDelayPowerOff()) {
            delayPowerOff.show(this,holder);
        } else if (options.isDateTimeFormat()) {
            dateTimeFormat.show(this,holder);
        } else if (options.isSpeedUnit()) {
            speedUnit.show(this,holder);
        } else if (options.isWifiPassSsid()) {
            wifiSsidPass.show(this,holder);
        } else if (options.isFormatSdCard()) {
            formatSdCard.show(this,holder);
        } else if (options.isUpgradeFirmware()) {
            upgradeFirmware.show(this,holder);
        } else if (options.isDisplay()) {
            display.show(this,holder);
        } else if (options.isTermsOfUse()) {
            termsOfUse.show(this,holder);
        } else if (options.isAbout()) {
            gotoAboutActivity();
        } else if (options.isVolumeSwitch()) {
            volumeSwitch.show(this,holder);
        } else if (options.isDriverFatigueAlert()) {
            driverFatigueAlert.show(this,holder);
        } else if (options.isSpeedAlarm()) {
            speedAlarm.show(this,holder);
        } else if (options.isLaneDeparture()) {
            laneDeparture.show(this,holder);
        } else if (options.isForwardCollision()) {
            forwardCollision.show(this,holder);
        } else if (options.isTimeLapseVideo()) {
            timeLapse.show(this,holder);
        } else if (options.isTimeSync()) {
            timeSync.show(this,holder);
        }
    }

    /**
     * Reached only from toggle rows, with isChanged carrying the switch's new checked state. Each
     * branch matches a setting that getItemViewType gives type 1. Video Stamp is checked again for
     * Novatek, so the condition that made the row a toggle is the same one that lets its toggle
     * through here.
     */
    private void onSettingsSwitch(Settings options , RecyclerView.ViewHolder holder  , boolean isChanged) {
        CrashlyticsApi.cLogString(options.toString()," onSettingsSwitch " + isChanged);
        if(options.isVideoStamp() && AppUtils.isNovatekDevice())
        {
            videoStamp.triggerSwitch(this,holder,isChanged);
        }
        else if(options.isLoopRec())
        {
            loopRecord.triggerSwitch(this,holder,isChanged);
        }
        else if(options.isMicrophone())
        {
            microphone.triggerSwitch(this,holder,isChanged);
        }
        else if(options.isHud())
        {
            hud.triggerSwitch(this,holder,isChanged);
        }
        else if (options.isVolumeSwitch())
        {
            volumeSwitch.triggerSwitch(this,holder,isChanged);
        }
        else if (options.isHeadLightReminderSwitch())
        {
            headLightReminderSwitch.triggerSwitch(this,holder,isChanged);
        }
        else if (options.isParkingMode())
        {
            parkingMode.triggerSwitch(this,holder,isChanged);
        }
        else if (options.isImageFlip())
        {
            imageFlip.triggerSwitch(this,holder,isChanged);
        }
    }

    // Show each Status Value
    private void showStatus(Settings options , RecyclerView.ViewHolder holder) {
        CrashlyticsApi.cLogString(options.toString()," showStatus");
        if(options.isResolution()) {
            resolution.showStatus(this, holder);
        }
        else if (options.isVideoLength())
        {
            videoLength.showStatus(this,holder);
        }
        else if (options.isVideoStamp())
        {
            videoStamp.showStatus(this, holder);
        }
        else if (options.isLoopRec())
        {
            loopRecord.showStatus(this, holder);
        }
        else if (options.isExposureValue())
        {
            exposureValue.showStatus(this, holder);
        }
        else if (options.isGSensor())
        {
            gSensor.showStatus(this, holder);
        }
        else if (options.isMicrophone())
        {
            microphone.showStatus(this, holder);
        }
        else if (options.isHud())
        {
            hud.showStatus(this,holder);
        }
        else if (options.isLightFrequency())
        {
            lightFrequency.showStatus(this, holder);
        }
        else if (options.isVolume())
        {
            volume.showStatus(this, holder);
        }
        else if (options.isAutoDisplayOff())
        {
            autoDisplayOff.showStatus(this, holder);
        }
        else if (options.isDelayPowerOff())
        {
            delayPowerOff.showStatus(this, holder);
        }
        else if (options.isDateTimeFormat())
        {
            dateTimeFormat.showStatus(this, holder);
        }
        else if (options.isSpeedUnit())
        {
            speedUnit.showStatus(this, holder);
        }
        else if (options.isWifiPassSsid())
        {
            wifiSsidPass.showStatus(this, holder);
        }
        else if (options.isUpgradeFirmware())
        {
            upgradeFirmware.showStatus(this, holder);
        }
        else if (options.isDisplay())
        {
            display.showStatus(this, holder);
        }
        else if (options.isSdCardCapacity())
        {
            sdCardCapacity.showStatus(this, holder);
        }
        else if (options.isVolumeSwitch())
        {
            volumeSwitch.showStatus(this, holder);
        }
        else if (options.isHeadLightReminderSwitch())
        {
            headLightReminderSwitch.showStatus(this, holder);
        }
        else if (options.isDriverFatigueAlert())
        {
            driverFatigueAlert.showStatus(this, holder);
        }
        else if (options.isSpeedAlarm())
        {
            speedAlarm.showStatus(this, holder);
        }
        else if (options.isLaneDeparture())
        {
            laneDeparture.showStatus(this, holder);
        }
        else if (options.isForwardCollision())
        {
            forwardCollision.showStatus(this, holder);
        }
        else if (options.isParkingMode())
        {
            parkingMode.showStatus(this, holder);
        }
        else if (options.isTimeLapseVideo())
        {
            timeLapse.showStatus(this, holder);
        }
        else if (options.isImageFlip())
        {
            imageFlip.showStatus(this, holder);
        }
    }

    // Applies the firmware upgrade right away
    public void instantUpgrade() {
        upgradeFirmware.apply(this);
    }

    // go to About
    public void gotoAboutActivity(){
        SingleAction.setIgnoreStopRecording(true);
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivityForResult(intent ,3);
    }

    /**
     * Helpers receive the adapter itself rather than the host, and this accessor and getContext
     * give them the Activity behind it.
     */
    public Activity getActivity() {
        return activity;
    }
}
