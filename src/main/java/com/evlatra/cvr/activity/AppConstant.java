/*
 * Result codes that activities share, taken from Mode constants' hash codes, plus two string
 * markers built from the platform.
 */
package com.evlatra.cvr.activity;

import android.app.Activity;

import com.evlatra.cvr.enumeration.Mode;

public interface AppConstant {

    int RESULT_QUIT = Mode.QUIT.hashCode();
    int RESULT_IDLE = Mode.IDLE.hashCode();
    int RESULT_CARD = Mode.CARD.hashCode();
    int RESULT_HALT = Mode.HALT.hashCode();

    String FINISH = String.valueOf(Activity.RESULT_OK);
    String SHRINK = String.valueOf(Activity.class.hashCode());
}
