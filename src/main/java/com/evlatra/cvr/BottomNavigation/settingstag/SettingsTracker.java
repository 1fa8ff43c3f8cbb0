/*
 * Turns settings-screen selections, given as list indices, into readable labels and reports each
 * one as an analytics event under a caller-supplied tag. Each public send method gets its label
 * from a private lookup and passes it to sendTrackerEvent, which forwards it to
 * Analytics.analyzeSettingsItem. A lookup is either a fixed list indexed by position, a date or
 * time pattern mapped to a label, or a resolution list chosen by the connected device model.
 * Indices outside a list become "-". For several on/off switches, a call sends nothing until
 * SingleAction reports that detection for that switch has started; a call made before that only
 * starts it.
 */
package com.evlatra.cvr.BottomNavigation.settingstag;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.data.DateTime;
import com.evlatra.cvr.data.DateTimeFormat;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.Analytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything here is static and the class keeps no fields. The only state that affects what gets
 * sent is the per-switch detection flags held by SingleAction.
 */
public class SettingsTracker {

    public static void sendAutoDisplayOff(String tag, int index){
        sendTrackerEvent(tag, getAutoDisplayOff(index));
    }

    /**
     * The index is formatted into a date pattern, and the pattern is mapped to an uppercase label,
     * so "dd/MM/yyyy" is sent as "DD/MM/YYYY". If the pattern is not one of the three keys, no
     * event is sent at all. The list-based settings behave differently and send "-" for an unknown
     * index.
     */
    public static void sendDateFormat(String tag, int index){
        final Map<String, String> map = new HashMap<>();
        map.put("yyyy/MM/dd", "YYYY/MM/DD");
        map.put("MM/dd/yyyy", "MM/DD/YYYY");
        map.put("dd/MM/yyyy", "DD/MM/YYYY");
        final String key = getDateFormat(index);
        if(map.containsKey(key)){
            sendTrackerEvent(tag, map.get(key));
        }
    }

    /**
     * Patterns with and without seconds map to the same label, so "HH:mm:ss" and "HH:mm" are both
     * reported as "24hr". As with the date format, a pattern missing from the map sends nothing.
     */
    public static void sendTimeFormat(String tag, int index){
        final Map<String, String> map = new HashMap<>();
        map.put("HH:mm:ss", "24hr");
        map.put("HH:mm", "24hr");
        map.put("hh:mm:ss a", "AMPM");
        map.put("hh:mm a", "AMPM");
        final String key = getTimeFormat(index);
        if(map.containsKey(key)){
            sendTrackerEvent(tag, map.get(key));
        }
    }

    public static void sendDelayPowerOff(String tag, int index){
        sendTrackerEvent(tag, getDelayPowerOff(index));
    }

    public static void sendDisplay(String tag, int index){
        sendTrackerEvent(tag, getDisplay(index));
    }

    public static void sendSpeedUnit(String tag, int index){
        sendTrackerEvent(tag, getSpeedUnit(index));
    }

    /**
     * speedUnit picks the list and index picks the entry. A speedUnit of 1 selects the MPH
     * thresholds and any other value selects KMH. For example, speedUnit 1 with index 2 sends
     * "45MPH", and speedUnit 0 with index 2 sends "70KMH".
     */
    public static void sendAdasKmhAndMphItem(String tag, int speedUnit, int index){
        sendTrackerEvent(tag, getAdasKmhAndMphValues(speedUnit, index));
    }

    public static void sendGSensor(String tag, int index){
        sendTrackerEvent(tag, getGSensor(index));
    }

    public static void sendDriverFatigueAlert(String tag, int index){
        sendTrackerEvent(tag, getDriverFatigueAlert(index));
    }

    /**
     * The label is looked up before the gate is checked, but it is only sent once the switch's
     * detection has started. On a call made before that, the only effect is to start detection, so
     * that call reports nothing. The other switch-backed senders below follow the same pattern.
     */
    public static void sendHeadLightReminder(String tag, int index){
        final String value = getHeadLightReminder(index);
        if(SingleAction.isStartDetectHeadLightReminderSwitcher()){
            sendTrackerEvent(tag, value);
        }else{
            SingleAction.startDetectHeadLightReminderSwitcher(true);
        }
    }

    public static void sendLoopRecord(String tag, int index){
        final String value = getLoopRecord(index);
        if(SingleAction.isStartDetectLoopRecordSwitcher()){
            sendTrackerEvent(tag, value);
        }else{
            SingleAction.startDetectLoopRecordSwitcher(true);
        }
    }

    public static void sendMicrophone(String tag, int index){
        final String value = getMicrophone(index);
        if(SingleAction.isStartDetectMicrophoneSwitcher()){
            sendTrackerEvent(tag, value);
        }else{
            SingleAction.startDetectMicrophoneSwitcher(true);
        }
    }

    public static void sendHud(String tag, int index){
        final String value = getHud(index);
        if(SingleAction.isStartDetectHudSwitcher()){
            sendTrackerEvent(tag, value);
        }else {
            SingleAction.startDetectHudSwitcher(true);
        }
    }

    public static void sendParkingMode(String tag, int index){
        final String value = getParkingMode(index);
        if(SingleAction.isStartDetectParkingModeSwitcher()){
            sendTrackerEvent(tag, value);
        }else{
            SingleAction.startDetectParkingModeSwitcher(true);
        }
    }

    public static void sendImageFlip(String tag, int index){
        final String value = getImageFlip(index);
        if(SingleAction.isStartDetectImageFlipSwitcher()){
            sendTrackerEvent(tag, value);
        }else{
            SingleAction.startDetectImageFlipSwitcher(true);
        }
    }

    /**
     * Settings that are actions rather than choices take no index and always report the fixed
     * value "click".
     */
    public static void sendTimeSync(String tag){
        sendTrackerEvent(tag, getTimeSync());
    }

    public static void sendSdCardPath(String tag){
        sendTrackerEvent(tag, getSdCardPath());
    }

    public static void sendFormatSDCard(String tag){
        sendTrackerEvent(tag, getFormatSDCard());
    }

    public static void sendFwUpgrade(String tag){
        sendTrackerEvent(tag, getFwUpgrade());
    }

    public static void sendResolution(String tag, int index){
        sendTrackerEvent(tag, getResolution(index));
    }

    public static void sendVolume(String tag, int index){
        sendTrackerEvent(tag, getVolume(index));
    }

    public static void sendExposure(String tag, int index){
        sendTrackerEvent(tag, getExposure(index));
    }

    public static void sendVideoLength(String tag, int index){
        sendTrackerEvent(tag, getVideoLength(index));
    }

    public static void sendVideoStamp(String tag, int index){
        final String value = getVideoStamp(index);
        if(SingleAction.isStartDetectVideoStampSwitcher()){
            sendTrackerEvent(tag, value);
        }else {
            SingleAction.startDetectVideoStampSwitcher(true);
        }
    }

    public static void sendTimeLapse(String tag, int index){
        sendTrackerEvent(tag, getTimeLapse(index));
    }

    public static void sendLightFrequency(String tag, int index){
        sendTrackerEvent(tag, getLightFreq(index));
    }

    /**
     * The value is sent exactly as given, with no lookup or range check.
     */
    public static void sendInformation(String tag, String value){
        sendTrackerEvent(tag, value);
    }

    /**
     * Every send method ends here, so this is the one place all settings events are passed to
     * Analytics.
     */
    private static void sendTrackerEvent(String tag, String value){
        Analytics.analyzeSettingsItem(tag, value);
    }

    private static String getDateFormat(int index){
        // Only the date part comes from the index; the time index is held at 0 because only
        // DateTimeFormat.date is read.
        DateTime dateTime = new DateTime(index, 0);
        return new DateTimeFormat(dateTime).date;
    }

    private static String getTimeFormat(int index){
        // The same approach with the roles swapped: the date index is held at 0 and only the
        // formatted time pattern is used.
        DateTime dateTime = new DateTime(0, index);
        return new DateTimeFormat(dateTime).time;
    }

    /**
     * The device models are tested in a fixed order, and any model that matches none of the four
     * falls back to the DP200 list. For example, on a DP550 index 1 gives "720P+720P" and index 2
     * gives "-", because that list has only two entries.
     */
    private static String getResolution(int index){
        DeviceModel deviceModel = AppApplication.getInstance().getDeviceModel();
        if(deviceModel.isDP520()){
            return getResolutionDP520(index);
        }else if(deviceModel.isDP550()){
            return getResolutionDP550(index);
        }else if(deviceModel.isDP5531()){
            return getResolutionDP5531(index);
        }else if(deviceModel.isDP5540()){
            return getResolutionDP5540(index);
        }
        return getResolutionDP200(index);
    }

    private static String getResolutionDP550(int index){
        List<String> list = Arrays.asList("1080P+720P", "720P+720P");
        return getLabel(list, index);
    }

    private static String getResolutionDP520(int index){
        List<String> list = Arrays.asList("1080P+480P", "1080P+720P", "720P+720P");
        return getLabel(list, index);
    }

    private static String getResolutionDP5531(int index){
        List<String> list = Arrays.asList("1080P/60FPS", "1080P/30FPS", "720P/30FPS");
        return getLabel(list, index);
    }

    private static String getResolutionDP5540(int index) {
        List<String> list = Arrays.asList("1080P/60FPS", "1080P/30FPS", "720P/60FPS", "720P/30FPS");
        return getLabel(list, index);
    }

    private static String getResolutionDP200(int index){
        List<String> list = Arrays.asList("1080P", "720P");
        return getLabel(list, index);
    }

    private static String getVolume(int index){
        // Each label is simply its index written as text for 0 to 7, so index 8 or more gives "-".
        List<String> list = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7");
        return getLabel(list, index);
    }

    private static String getExposure(int index){
        // The values run from +2.0 at index 0 down to -2.0 at index 8, so index 4 is the neutral
        // "0.0".
        List<String> list = Arrays.asList("+2.0", "+1.5", "+1.0", "+0.5", "0.0", "-0.5", "-1.0", "-1.5", "-2.0");
        return getLabel(list, index);
    }

    private static String getLoopRecord(int index){
        // This list is in the opposite order from the other on/off lists: index 0 means "on" and
        // index 1 means "off".
        List<String> list = Arrays.asList("on", "off");
        return getLabel(list, index);
    }

    private static String getMicrophone(int index){
        List<String> list = Arrays.asList("off", "on");
        return getLabel(list, index);
    }

    private static String getHud(int index){
        List<String> list = Arrays.asList("off", "on");
        return getLabel(list, index);
    }

    private static String getParkingMode(int index){
        List<String> list = Arrays.asList("off", "on");
        return getLabel(list, index);
    }

    private static String getImageFlip(int index){
        List<String> list = Arrays.asList("off", "on");
        return getLabel(list, index);
    }

    private static String getAutoDisplayOff(int index){
        List<String> list = Arrays.asList("never", "1_min", "3_mins");
        return getLabel(list, index);
    }

    private static String getDelayPowerOff(int index){
        List<String> list = Arrays.asList("off", "10_secs", "30_secs");
        return getLabel(list, index);
    }

    private static String getDisplay(int index){
        List<String> list = Arrays.asList("front_camera", "rear_camera", "both");
        return getLabel(list, index);
    }

    private static String getSpeedUnit(int index){
        List<String> list = Arrays.asList("kmh", "mph");
        return getLabel(list, index);
    }

    /**
     * index selects the unit and position selects the entry. Position 0 is "disable" in both
     * units, so position 1 onward maps to the same threshold slot in either unit.
     */
    private static String getAdasKmhAndMphValues(int index, int position){
        List<String> list;
        if(index == 1){
            list = Arrays.asList("disable", "40MPH", "45MPH", "50MPH", "55MPH", "60MPH", "65MPH",
                    "70MPH", "75MPH", "80MPH", "85MPH");
        }else{
            list = Arrays.asList("disable", "60KMH", "70KMH", "80KMH", "90KMH", "100KMH", "110KMH",
                    "120KMH", "130KMH", "140KMH", "150KMH");
        }
        return getLabel(list, position);
    }

    private static String getGSensor(int index){
        List<String> list = Arrays.asList("off", "low", "medium", "high");
        return getLabel(list, index);
    }

    private static String getDriverFatigueAlert(int index){
        List<String> list = Arrays.asList("off", "1_hour", "2_hours", "3_hours", "4_hours");
        return getLabel(list, index);
    }

    private static String getHeadLightReminder(int index){
        List<String> list = Arrays.asList("off", "on");
        return getLabel(list, index);
    }

    private static String getVideoLength(int index){
        List<String> list = Arrays.asList("1_min", "3_mins", "5_mins");
        return getLabel(list, index);
    }

    private static String getVideoStamp(int index){
        List<String> list = Arrays.asList("off", "on");
        return getLabel(list, index);
    }

    private static String getLightFreq(int index){
        List<String> list = Arrays.asList("50Hz", "60Hz");
        return getLabel(list, index);
    }

    private static String getTimeLapse(int index){
        List<String> list = Arrays.asList("off", "1_sec/shot", "2_sec/shot", "4_sec/shot");
        return getLabel(list, index);
    }

    /**
     * The four "click" getters return the same constant. They are kept as separate methods so each
     * setting has its own lookup, like the indexed settings.
     */
    private static String getTimeSync(){
        return "click";
    }

    private static String getSdCardPath(){
        return "click";
    }

    private static String getFormatSDCard(){
        return "click";
    }

    private static String getFwUpgrade(){
        return "click";
    }

    /**
     * This is the shared lookup for every list-based setting. An index inside the list returns
     * that entry; anything else, including a negative index, returns "-" instead of throwing. For
     * example, index 3 on a two-entry list gives "-".
     */
    private static String getLabel(List<String> list, int index){
        return (within(list, index))? list.get(index):"-";
    }

    private static boolean within(List<String> list, int index){
        // -1 < index is the same as index >= 0. Together the two checks cover exactly the valid
        // range from 0 to size - 1, so an empty list always reports out of range.
        return (-1 < index && index < list.size());
    }
}
