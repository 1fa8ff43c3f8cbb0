/*
 * Turns a duration into display text: a positive value is formatted by MathUtils.getTime, and
 * anything else becomes "-". The String constructor checks the text with RegexUtils.isNumeric and
 * parses it with Integer.valueOf. Text that fails the check, or parses to zero or less, gives "-".
 */
package com.evlatra.cvr.data;

import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.cvr.utility.RegexUtils;

public class TimeLapse {

    public final String duration;

    private boolean isOverZero(String string) {
        if (RegexUtils.isNumeric(string)) {
            return isOverZero(Integer.valueOf(string));
        }
        return false;
    }

    /**
     * Only reached after isOverZero has accepted the text, so this parse repeats one that already
     * succeeded.
     */
    private String getDuration(String string) {
        return getDuration(Integer.valueOf(string));
    }

    private String getDuration(int numeric) {
        return MathUtils.getTime(numeric);
    }

    private boolean isOverZero(int numeric) {
        return numeric > 0;
    }

    public TimeLapse() {
        duration = "-";
    }

    public TimeLapse(int duration) {
        if (isOverZero(duration)) {
            this.duration = getDuration(duration);
        } else {
            this.duration = "-";
        }
    }

    public TimeLapse(String duration) {
        if (isOverZero(duration)) {
            this.duration = getDuration(duration);
        } else {
            this.duration = "-";
        }
    }

}
