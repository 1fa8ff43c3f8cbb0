/*
 * Works out whether the screen is currently portrait or landscape from the default display's
 * rotation and pixel size, read once when the object is built. The constructor first decides
 * whether the size fits a natural-portrait device: taller at rotation 0 or 180, or wider at 90 or
 * 270. It then maps the rotation through one of two switch tables into the orient field.
 * portrait() reads that field back, and subclasses use it to pick a value.
 */
package com.evlatra.cvr.data;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

public class Orient {

    /**
     * Only the default branches assign this. A square screen fails both size tests, so it is read
     * as natural landscape.
     */
    private static final int SQ = -1;
    private static final int LS = 0;
    private static final int PO = 1;

    public boolean portrait() {
        return orient == PO;
    }

    private int orient;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public Orient(Context context) {
        this((Activity) context);
    }

    private Orient(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Example: 1080x1920 at ROTATION_0 is horizontal and higher, so the portrait table gives
        // PO. 1920x1080 at ROTATION_90 takes the same table and gives LS.
        if (isHorizontalHigherOrVerticalWider(display)) {
            parseNaturalOrientationPortrait(display);
        } else {
            parseNaturalOrientationLandscapeOrSquare(display);
        }
    }

    private boolean isHorizontalHigherOrVerticalWider(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return (isHorizontal(display) && isHigher(metrics))
                || (isVertical(display) && isWider(metrics));
    }

    private boolean isHorizontal(Display display) {
        return display.getRotation() == Surface.ROTATION_0
                || display.getRotation() == Surface.ROTATION_180;
    }

    private boolean isVertical(Display display) {
        return display.getRotation() == Surface.ROTATION_90
                || display.getRotation() == Surface.ROTATION_270;
    }

    private boolean isHigher(DisplayMetrics metrics) {
        return metrics.heightPixels > metrics.widthPixels;
    }

    private boolean isWider(DisplayMetrics metrics) {
        return metrics.widthPixels > metrics.heightPixels;
    }

    private void parseNaturalOrientationPortrait(Display display) {
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                orient = PO;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                orient = LS;
                break;
            default:
                orient = SQ;
                break;
        }
    }

    private void parseNaturalOrientationLandscapeOrSquare(Display display) {
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                orient = LS;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                orient = PO;
                break;
            default:
                orient = SQ;
                break;
        }
    }

}
