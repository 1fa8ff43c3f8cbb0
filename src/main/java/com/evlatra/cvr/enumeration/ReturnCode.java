package com.evlatra.cvr.enumeration;

import java.util.EnumSet;
import java.util.HashMap;

public enum ReturnCode {
    /**
     * Codes 0 to 7 are non-negative status events.
     */
    OK(0x00000000), // success
    RECORD_STARTED(0x00000001), // record started
    RECORD_STOPPED(0x00000002), // record stopped
    DISCONNECT(0x00000003), // GSNR and CVR disconnect
    MIC_ON(0x00000004), // Mic on
    MIC_OFF(0x00000005), // Mic off
    POWER_OFF(0x00000006), // POWER_OFF will inform mobile phone when power off device
    REMOVE_BY_USER(0x00000007), // File REMOVE_BY_USER
    /**
     * The hex failure codes are negative ints, for example 0xFFFFFFFF is -1 and 0xFFFFFFFE is -2.
     */
    NO_FILE(0xFFFFFFFF), // file no file
    EXIF_ERR(0xFFFFFFFE), // EXIF not exist or find marker error
    NO_BUF(0xFFFFFFFD), // no buffer
    FILE_LOCKED(0xFFFFFFFC), // file locked
    FILE_ERROR(0xFFFFFFFB), // file can't open or cant close or can't write or can't read
    DELETE_FAILED(0xFFFFFFFA), // delete file fail
    MOVIE_FULL(0xFFFFFFF9), // movie file full
    MOVIE_WR_ERROR(0xFFFFFFF8), // write to storage error
    MOVIE_SLOW(0xFFFFFFF7), // storage too slow
    BATTERY_LOW(0xFFFFFFF6), // battery low
    STORAGE_FULL(0xFFFFFFF5), // fs full
    FOLDER_FULL(0xFFFFFFF4), // folder full
    FAIL(0xFFFFFFF3), // fail
    FW_WRITE_CHK_ERR(0xFFFFFFF2), // firmware write check error
    FW_READ2_ERR(0xFFFFFFF1), // firmware read error
    FW_WRITE_ERR(0xFFFFFFF0), // firmware write error
    FW_READ_CHK_ERR(0xFFFFFFEF), // firmware read check error
    FW_READ_ERR(0xFFFFFFEE), // firmware read error
    FW_INVALID_STG(0xFFFFFFED), // firmware invalid storage
    FW_OFFSET(0xFFFFFFEC), // firmware offset
    PAR_ERR(0xFFFFFFEB), // parameter error
    STATE_ERR(0xFFFFFFEA), // state error
    SD_REMOVE(0xFFFFFFE9), // sd card removed
    SD_INSERT(0xFFFFFFE8), // sd card inserted
    SD_ERR(0xFFFFFFE7), // sd card error
    EMERGENCY_BEGIN(0xFFFFFFE6), // emergency video begin
    EMERGENCY_END(0xFFFFFFE5), // emergency video end
    FW_UPGRADE_SUCCESS(0xFFFFFFE4), // firmware upgrade success
    FW_UPGRADE_FAIL(0xFFFFFFE3), // firmware upgrade fail
    CARD_ERROR(0xFFFFFFE2), //Noted cannot capture, card error
    CAMERA_CONNECT(0xFFFFFFE1), //Connected
    /**
     * 0xFFFFFF00 is -256, not the next value after CAMERA_CONNECT.
     */
    CMD_NOT_FOUND(0xFFFFFF00); //CMD is not found

    /**
     * Keyed by numeric code, despite the name; codes must stay unique or a later entry replaces an
     * earlier one.
     */
    private static final HashMap<Integer, ReturnCode> nameToValueMap = new HashMap<>();

    static {
        // Filled once when the class loads, after all constants exist.
        for (ReturnCode returnCode : EnumSet.allOf(ReturnCode.class)) {
            nameToValueMap.put(returnCode.code, returnCode);
        }
    }

    public final int code;

    ReturnCode(int code){
        this.code = code;
    }

    public static boolean contains(int code) {
        return nameToValueMap.containsKey(code);
    }

    public static ReturnCode getCodeName(int code) {
        // Returns null for an unknown code; check contains first or handle null.
        return nameToValueMap.get(code);
    }
}
