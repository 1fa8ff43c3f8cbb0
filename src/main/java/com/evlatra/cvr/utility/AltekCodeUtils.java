package com.evlatra.cvr.utility;

/**
 * Decodes the single status byte reported by the Altek device; each check matches one or more raw
 * codes.
 */
public class AltekCodeUtils {

    public static boolean checkEmergency(byte byteJson) {
        // 0x1:Emergency
        return 1 == byteJson;
    }

    /**
     * True for every code that means the device is recording (normal, emergency or loop), so an
     * emergency state also counts as recording.
     */
    public static boolean checkRecording(byte byteJson) {
        // 0x0:Normal 0x1:Emergency 0x2:Loop
        return (byteJson == 0) || (1 == byteJson) || (2 == byteJson);
    }

    public static boolean checkSdCardFull(byte byteJson) {
        // 0x3:No space
        return 3 == byteJson;
    }

    /**
     * 15 is the highest value that fits the 4-bit code range; any other unlisted code makes every
     * check here return false.
     */
    public static boolean checkUnknown(byte byteJson) {
        // 0xF:Unknown
        return 15 == byteJson;
    }

    public static boolean checkSdCardErr(byte byteJson) {
        // 0x4:Altek SD init failed 0x5:Z270 SD init failed
        return (4 == byteJson) || (5 == byteJson);
    }

}
