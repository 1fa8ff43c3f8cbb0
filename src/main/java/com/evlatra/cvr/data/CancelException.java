/*
 * A checked exception for a cancelled download whose message is picked from the reason: forced or
 * regular cancellation.
 */
package com.evlatra.cvr.data;

import com.evlatra.cvr.enumeration.CancelReason;

public class CancelException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Leaves the message null, as Exception's no-argument constructor does.
     */
    public CancelException() {

    }

    public CancelException(CancelReason cause) {

        super(getMessage(cause));
    }

    public CancelException(String detailMessage) {

        super(detailMessage);
    }


    /**
     * cause must not be null because isForced() is called on it.
     */
    private static String getMessage(CancelReason cause) {

        return cause.isForced() ? getMessageByForcedCancelation() : getMessageByRegularCancelation();
    }

    private static String getMessageByRegularCancelation() {

        return "download is to be canceled by receiving cancel event";
    }

    private static String getMessageByForcedCancelation() {

        return "download is forced to be canceled by any exception";
    }


}
