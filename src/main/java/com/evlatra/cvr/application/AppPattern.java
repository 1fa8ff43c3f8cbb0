package com.evlatra.cvr.application;

import java.util.regex.Pattern;

import app.device.AppConst;

/**
 * Fields of the camera's UDP discovery reply ("IP=192.168.0.1", "FW=01.26", "MODEL=DP200",
 * "UNIT=KM"); callers strip the "KEY=" part of a match.
 */
public class AppPattern {
    public static final Pattern ipAddr = AppConst.PATTERN_ALTEK_IP;
    public static final Pattern fwVersion = AppConst.PATTERN_ALTEK_VERSION;
    public static final Pattern modelName = AppConst.PATTERN_ALTEK_MODEL;
    /**
     * Case-insensitive; \w+ takes letters, digits and underscore, so "unit=km;" matches "unit=km".
     */
    public static final Pattern speedUnit = Pattern.compile("(?i)UNIT=\\w+");
}
