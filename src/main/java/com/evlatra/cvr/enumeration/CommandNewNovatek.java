/*
 * Command set whose numeric ids fall into four blocks starting at 5001, 6001, 7001 and 8001, one
 * block per group in the nested CMD enum. Each constant's constructor pulls the next number from
 * its group's counter, so ids run consecutively in declaration order within a block. Moving or
 * inserting a constant renumbers those after it. A name map, filled at class load after all
 * constants exist, turns command strings into constants.
 */
package com.evlatra.cvr.enumeration;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public enum CommandNewNovatek implements Command {
    GET_RESOLUTION(CMD.SYSTEM_REC_SETTING), SET_RESOLUTION(CMD.SYSTEM_REC_SETTING),
    GET_EXPOSURE_VALUE(CMD.SYSTEM_REC_SETTING), SET_EXPOSURE_VALUE(CMD.SYSTEM_REC_SETTING),
    GET_VIDEO_LENGTH(CMD.SYSTEM_REC_SETTING), SET_VIDEO_LENGTH(CMD.SYSTEM_REC_SETTING),
    GET_VIDEO_STAMP(CMD.SYSTEM_REC_SETTING), SET_VIDEO_STAMP(CMD.SYSTEM_REC_SETTING),
    GET_G_SENSOR(CMD.SYSTEM_REC_SETTING), SET_G_SENSOR(CMD.SYSTEM_REC_SETTING),
    GET_MICROPHONE(CMD.SYSTEM_REC_SETTING), SET_MICROPHONE(CMD.SYSTEM_REC_SETTING),
    GET_VOLUME(CMD.SYSTEM_REC_SETTING), SET_VOLUME(CMD.SYSTEM_REC_SETTING),
    GET_DISPLAY(CMD.SYSTEM_REC_SETTING), SET_DISPLAY(CMD.SYSTEM_REC_SETTING),
    GET_AUTO_DISPLAY_OFF(CMD.SYSTEM_REC_SETTING), SET_AUTO_DISPLAY_OFF(CMD.SYSTEM_REC_SETTING),
    GET_DELAY_POWER_OFF(CMD.SYSTEM_REC_SETTING), SET_DELAY_POWER_OFF(CMD.SYSTEM_REC_SETTING),
    GET_DATE(CMD.SYSTEM_REC_SETTING), SET_DATE(CMD.SYSTEM_REC_SETTING),
    GET_TIME(CMD.SYSTEM_REC_SETTING), SET_TIME(CMD.SYSTEM_REC_SETTING),
    GET_DATE_FORMAT(CMD.SYSTEM_REC_SETTING), SET_DATE_FORMAT(CMD.SYSTEM_REC_SETTING),
    GET_TIME_FORMAT(CMD.SYSTEM_REC_SETTING), SET_TIME_FORMAT(CMD.SYSTEM_REC_SETTING),
    GET_TIME_ZONE(CMD.SYSTEM_REC_SETTING), SET_TIME_ZONE(CMD.SYSTEM_REC_SETTING),
    GET_WIFI_SSID(CMD.SYSTEM_REC_SETTING), SET_WIFI_SSID(CMD.SYSTEM_REC_SETTING),
    GET_WIFI_PASS(CMD.SYSTEM_REC_SETTING), SET_WIFI_PASS(CMD.SYSTEM_REC_SETTING),
    GET_TIME_LAPSE(CMD.SYSTEM_REC_SETTING), SET_TIME_LAPSE(CMD.SYSTEM_REC_SETTING),
    GET_HEADLIGHT_REMINDER(CMD.SYSTEM_REC_SETTING), SET_HEADLIGHT_REMINDER(CMD.SYSTEM_REC_SETTING),
    GET_DRIVER_FATIGUE_ALERT(CMD.SYSTEM_REC_SETTING), SET_DRIVER_FATIGUE_ALERT(CMD.SYSTEM_REC_SETTING),
    GET_HUD(CMD.SYSTEM_REC_SETTING), SET_HUD(CMD.SYSTEM_REC_SETTING),
    GET_LOOP_REC(CMD.SYSTEM_REC_SETTING), SET_LOOP_REC(CMD.SYSTEM_REC_SETTING),
    GET_FREQUENCY(CMD.SYSTEM_REC_SETTING), SET_FREQUENCY(CMD.SYSTEM_REC_SETTING),
    GET_SPEED_UNIT(CMD.SYSTEM_REC_SETTING), SET_SPEED_UNIT(CMD.SYSTEM_REC_SETTING),
    GET_SPEED_ALARM(CMD.SYSTEM_REC_SETTING), SET_SPEED_ALARM(CMD.SYSTEM_REC_SETTING),
    GET_LDWS(CMD.SYSTEM_REC_SETTING), SET_LDWS(CMD.SYSTEM_REC_SETTING),
    GET_FCWS(CMD.SYSTEM_REC_SETTING), SET_FCWS(CMD.SYSTEM_REC_SETTING),
    GET_MOTION_DET(CMD.SYSTEM_REC_SETTING), SET_MOTION_DET(CMD.SYSTEM_REC_SETTING),
    GET_HOT_SPOT_INFO(CMD.SYSTEM_REC_SETTING), SET_HOT_SPOT_INFO(CMD.SYSTEM_REC_SETTING),
    GET_NETWORK_MODE(CMD.SYSTEM_REC_SETTING), SET_NETWORK_MODE(CMD.SYSTEM_REC_SETTING),
    GET_LIVE_VIEW(CMD.SYSTEM_REC_SETTING), SET_LIVE_VIEW(CMD.SYSTEM_REC_SETTING),
    GET_IMAGE_FLIP(CMD.SYSTEM_REC_SETTING), SET_IMAGE_FLIP(CMD.SYSTEM_REC_SETTING),


    GET_FILE_LIST(CMD.VIDEO_INFO_MANIPULATE), GET_FILE_INFO(CMD.VIDEO_INFO_MANIPULATE),
    GET_FILE_THUMB(CMD.VIDEO_INFO_MANIPULATE), DELETE_FILE(CMD.VIDEO_INFO_MANIPULATE),
    FORMAT_SDCARD(CMD.VIDEO_INFO_MANIPULATE), GET_SSID_LIST(CMD.VIDEO_INFO_MANIPULATE),
    GET_CONNECTED_IP(CMD.VIDEO_INFO_MANIPULATE),

    GET_DEVICE(CMD.DEVICE_INFO),
    GET_FIRMWARE_VERSION(CMD.DEVICE_INFO),
    GET_SDCARD_CAPACITY(CMD.DEVICE_INFO),
    GET_SDCARD_AVAILABLE(CMD.DEVICE_INFO),
    GET_FILE_GPS_INFO(CMD.DEVICE_INFO),
    GET_ALL_SETTING(CMD.DEVICE_INFO),
    GET_RECORDING_STATUS(CMD.DEVICE_INFO),
    GET_SD_CARD_STATUS(CMD.DEVICE_INFO),

    UPLOAD_FIRMWARE(CMD.FUNC_MANIPULATE),
    UPGRADE_FIRMWARE(CMD.FUNC_MANIPULATE),
    MOVIE_REC(CMD.FUNC_MANIPULATE),
    SNAP_SHOT(CMD.FUNC_MANIPULATE);

    /**
     * Keyed by name(); it is filled in the static block below, which Java runs only after every
     * constant has been constructed.
     */
    private static final HashMap<String, CommandNewNovatek> nameToValueMap = new HashMap<String, CommandNewNovatek>();

    static {
        for (CommandNewNovatek value : EnumSet.allOf(CommandNewNovatek.class)) {
            nameToValueMap.put(value.name(), value);
        }
    }

    /**
     * The id sent for the command, not the same as ordinal(): GET_RESOLUTION is 0 by position but
     * 5001 here.
     */
    public final int ordinal;

    /**
     * Constants are built top to bottom, so the 64 settings entries take 5001 to 5064, the file
     * entries 6001 to 6007, the device entries 7001 to 7008 and the last four 8001 to 8004.
     */
    CommandNewNovatek(CMD cmd) {
        this.ordinal = cmd.getOrdinal();
    }

    @Override
    public int getId() {
        // DELETE_FILE returns 6004 and GET_DEVICE returns 7001, matching BrowseCommand and
        // HomeCommand for those names.
        return this.ordinal;
    }

    /**
     * False for an unknown name or for null.
     */
    public static boolean contains(String command) {
        return nameToValueMap.containsKey(command);
    }

    /**
     * Null when the name matches no constant, so check contains first or handle null.
     */
    public static CommandNewNovatek forName(String name) {
        return nameToValueMap.get(name);
    }

    /**
     * Group tags; each constant owns its own four counters and advances only the one named for
     * itself.
     */
    private enum CMD {
        SYSTEM_REC_SETTING, VIDEO_INFO_MANIPULATE, DEVICE_INFO, FUNC_MANIPULATE;

        /**
         * Start values of the four blocks; getAndIncrement hands out the current value and then
         * adds one, so each block's first id is its start value.
         */
        private AtomicInteger systemRecSetting = new AtomicInteger(5001);
        private AtomicInteger videoInfoManipulate = new AtomicInteger(6001);
        private AtomicInteger deviceInfo = new AtomicInteger(7001);
        private AtomicInteger funcManipulate = new AtomicInteger(8001);

        /**
         * MOVIE_REC is the third FUNC_MANIPULATE entry built, so it receives 8003.
         */
        public int getOrdinal() {
            if (this.equals(CMD.SYSTEM_REC_SETTING)) {
                return this.systemRecSetting.getAndIncrement();
            } else if (this.equals(VIDEO_INFO_MANIPULATE)) {
                return this.videoInfoManipulate.getAndIncrement();
            } else if (this.equals(CMD.DEVICE_INFO)) {
                return this.deviceInfo.getAndIncrement();
            } else {
                return this.funcManipulate.getAndIncrement();
            }
        }
    }
}
