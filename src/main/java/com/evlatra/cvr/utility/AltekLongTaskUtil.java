/*
 * Shows the self-dismissing waiting dialog, then cancels the given task; the instanceof test makes
 * a null task do nothing.
 */
package com.evlatra.cvr.utility;

import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.task.AltekTimeConsuming;

public class AltekLongTaskUtil {

    public static void forceToCancel(AltekTimeConsuming task) {
        if (task instanceof AltekTimeConsuming) {
            HomeHandlerTool.showAutoDisappearWaitingDialog();
            task.forceToCancel();
        }
    }

}
