/*
 * Reads command replies that have already been split into a list of strings: index 0 holds the
 * command id, 1 the status, 2 the payload and 4 an SD card status. isGetTask and isSetTask check
 * that the reply is long enough, that its id matches the given Command and that its status is 0.
 * The getters return the payload as an int, long or string, or -1 or "" when the reply is too
 * short or the value is not numeric. isLaunchTask checks a key-value reply instead.
 */
package com.evlatra.cvr.utility;

import com.evlatra.cvr.enumeration.Command;

import java.util.List;
import java.util.Map;

public class CmdUtils {

    /**
     * Needs at least three entries; it also returns -1 when parsing throws even though the numeric
     * check passed.
     */
    public static int getInteger(List<String> results) {
        if (hasGetCount(results)) {
            final String string = results.get(ID_PAYLOAD);
            if (RegexUtils.isNumeric(string)) {
                try {
                    return Integer.valueOf(string);
                } catch (Exception ex) {
                }
            }
        }
        return -1;
    }

    /**
     * Needs at least five entries so that index 4 exists; otherwise it returns -1.
     */
    public static int getSdCardStatus(List<String> results) {
        if (hasGetCount(results) && results.size() > ID_SD_CARD_STATUS) {
            final String string = results.get(ID_SD_CARD_STATUS);
            if (RegexUtils.isNumeric(string)) {
                try {
                    return Integer.valueOf(string);
                } catch (Exception ex) {
                }
            }
        }
        return -1;
    }

    public static long getLong(List<String> results) {
        if (hasGetCount(results)) {
            final String string = results.get(ID_PAYLOAD);
            if (RegexUtils.isNumeric(string)) {
                try {
                    return Long.valueOf(string);
                } catch (Exception ex) {
                }
            }
        }
        return -1;
    }

    public static String getString(List<String> results) {
        if (hasGetCount(results)) {
            return results.get(ID_PAYLOAD);
        }
        return "";
    }

    /**
     * True only when both keys are present and hold exactly "7001" and "0".
     */
    public static boolean isLaunchTask(Map<String, String> results) {
        if (results.containsKey("Cmd") && results.containsKey("Status") && results.get("Cmd").equals("7001") && results.get("Status").equals("0")) {
            return true;
        }
        return false;
    }

    public static boolean isGetTask(Command command, List<String> results) {
        if (hasGetCount(results)) {
            return checkTask(command, results);
        }
        return false;
    }

    /**
     * A set reply has no payload, so two entries are enough here, against three for a get.
     */
    public static boolean isSetTask(Command command, List<String> results) {
        if (hasSetCount(results)) {
            return checkTask(command, results);
        }
        return false;
    }

    private static boolean hasGetCount(List<String> results) {
        return results.size() >= GET_COUNT;
    }

    private static boolean hasSetCount(List<String> results) {
        return results.size() >= SET_COUNT;
    }

    /**
     * Both id and status must be numeric; the id must equal command.getId() and the status must
     * equal RET_OK, which is 0.
     */
    private static boolean checkTask(Command command, List<String> results) {
        final String id = results.get(ID_COMMAND);
        final String ret = results.get(ID_STATUS);

        boolean isSameCommand = isSame(command, id);
        boolean isRetSuccess = isSuccess(ret);

        return isSameCommand && isRetSuccess;
    }

    private static boolean isSame(Command command, String id) {
        return RegexUtils.isNumeric(id) && Integer.valueOf(id) == command.getId();
    }

    private static boolean isSuccess(String ret) {
        return RegexUtils.isNumeric(ret) && Integer.valueOf(ret) == RET_OK;
    }

    private static final int ID_COMMAND = 0;

    private static final int ID_STATUS = 1;

    private static final int ID_PAYLOAD = 2;

    private static final int ID_SD_CARD_STATUS = 4;

    private static final int GET_COUNT = 3;

    private static final int SET_COUNT = 2;

    private static final int RET_OK = 0;

}
