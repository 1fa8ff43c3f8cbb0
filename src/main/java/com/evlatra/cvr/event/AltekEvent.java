/*
 * Lists device event codes whose ordinals match the numbers in the trailing comments, from
 * EVENT_MIN at 0 to EVENT_CMD_CANCELED at 16, with EVENT_MAX closing the range.
 */
package com.evlatra.cvr.event;

/**
 * Do not modify the enumerated declared order.
 */
public enum AltekEvent {
    EVENT_MIN,                              // = 0
    EVENT_SD_CARD_FULL,                     // = 1
    EVENT_SD_CARD_UNPLUG,                   // = 2
    EVENT_SD_CARD_WRONG_FORMAT,             // = 3
    EVENT_SD_CARD_ONREADY,                  // = 4
    EVENT_SD_CARD_FORMAT_BEGIN,             // = 5
    EVENT_SD_CARD_FORMAT_END,               // = 6
    EVENT_NEW_CLIP_FILE,                    // = 7
    EVNET_OVERRIDE_CLIP_FILE,               // = 8
    EVENT_OVERRIDE_EMERGENCY_CLIP,          // = 9

    EVENT_GSENSOR_MSG,                      // = 10
    EVENT_GSENSOR_EMERGENCY_BEGIN,          // = 11
    EVENT_GSENSOR_EMERGENCY_END,            // = 12

    EVENT_PUSH_EMERGENCY_BEGIN,             // = 13
    EVENT_PUSH_EMERGENCY_END,               // = 14

    EVENT_WIFI_SIGNAL_STRENGTH,             // = 15

    EVENT_CMD_CANCELED,                     // = 16

    /**
     * EVENT_MAX has ordinal 17. Inserting a constant anywhere above shifts every later number by
     * one and breaks any code that relies on the fixed order.
     */
    EVENT_MAX;
}
