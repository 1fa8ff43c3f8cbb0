/*
 * Creates vertical slide animations whose distances are relative to the parent, so a value of 1
 * means the parent's full height.
 */
package com.evlatra.factory;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import static android.view.animation.Animation.RELATIVE_TO_PARENT;

public final class AnimationFactory {

    // Values for the slide argument.
    public static final boolean IN = false;
    public static final boolean OUT = true;

    /**
     * True (OUT) starts one parent height above and ends in place; false (IN) starts in place and
     * ends one parent height above.
     */
    public static Animation newHeaderSlide(boolean slide) {
        return slide ? new TranslateAnimation(RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, -1, RELATIVE_TO_PARENT, 0) :
                new TranslateAnimation(RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, -1);
    }

    /**
     * True starts in place and ends one parent height below; false starts one parent height below
     * and ends in place.
     */
    public static Animation newFooterSlide(boolean slide) {
        return slide ? new TranslateAnimation(RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, 1) :
                new TranslateAnimation(RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, 0, RELATIVE_TO_PARENT, 1, RELATIVE_TO_PARENT, 0);
    }
}
