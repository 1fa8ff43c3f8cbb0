/*
 * Event codes sent by the recorder. RoutineEvent maps a received command id to a constant by its
 * ordinal, so the declaration order fixes each code's number, and EVENT_MAX is the fallback for
 * unknown ids.
 */
package com.evlatra.cvr.enumeration;

public enum Event {
    EVENT_MIN,
    EVENT_SD_CARD_FULL,
    EVENT_SD_CARD_UNPLUG,
    EVENT_SD_CARD_WRONG_FORMAT,
    EVENT_SD_CARD_ONREADY,
    EVENT_SD_CARD_FORMAT_BEGIN,
    EVENT_SD_CARD_FORMAT_END,
    EVENT_NEW_CLIP_FILE,
    EVNET_OVERRIDE_CLIP_FILE,
    EVENT_OVERRIDE_EMERGENCY_CLIP,
    EVENT_GSENSOR_MSG,
    EVENT_GSENSOR_EMERGENCY_BEGIN,
    EVENT_GSENSOR_EMERGENCY_END,
    EVENT_PUSH_EMERGENCY_BEGIN,
    EVENT_PUSH_EMERGENCY_END,
    EVENT_WIFI_SIGNAL_STRENGTH,
    EVENT_CMD_CANCELED,
    EVENT_MAX,
}
