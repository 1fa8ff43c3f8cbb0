/*
 * Reads a Display's size and rotation into reusable fields and derives a coarse orientation code
 * plus the matching ActivityInfo screen orientation. update must run before the getters; until
 * then the sizes are 0 and both codes are 0. It sets the size first and the orientation second,
 * because the orientation test compares the stored width and height. Comparing rotation with shape
 * tells whether the display's natural position is portrait or landscape.
 */
package com.evlatra.information;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

public class WindowInfo {

    // Values returned by getOrient().
    public static final int PO = 1;
    public static final int LS = 16;
    public static final int SQ = 255;
    /**
     * Reused on every update, so no new objects are allocated per call.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private Point point = new Point();
    private int orient;
    private int screen;

    public WindowInfo(Context context) {

    }

    public WindowInfo update(Display display) {
        updateDimension(display);
        updateOrientation(display);
        return this;
    }

    @SuppressWarnings("deprecation")
    private void updateDimension(Display display) {
        // Resets the metrics so no value from a previous display carries over.
        displayMetrics.setToDefaults();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        point.set(width, height);
    }

    private void updateOrientation(Display display) {
        int rotate = display.getRotation();
        // Check UI: Portrait ?
        boolean isHorizontal = Surface.ROTATION_0 == rotate || Surface.ROTATION_180 == rotate;
        boolean isHigher = point.y > point.x;
        boolean isVertical = Surface.ROTATION_90 == rotate || Surface.ROTATION_270 == rotate;
        boolean isWider = point.x > point.y;

        // Rotation 90 with 1920 by 1080 is both vertical and wider, so a naturally portrait device
        // goes to parsePortrait and gets LANDSCAPE. A square display matches neither test and
        // always takes parseLandscape.
        if ((isHorizontal && isHigher) || (isVertical && isWider)) {
            parsePortrait(rotate);
        } else {
            parseLandscape(rotate);
        }
    }

    private void parsePortrait(int rotate) {
        switch (rotate) {
            case Surface.ROTATION_0:
                screen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                orient = PO;
                return;
            case Surface.ROTATION_90:
                screen = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                orient = LS;
                return;
            case Surface.ROTATION_180:
                screen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                orient = PO;
                return;
            case Surface.ROTATION_270:
                screen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                orient = LS;
                return;
            // Reached only for a rotation value outside the four constants; SQ marks that case.
            default:
                screen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                orient = SQ;
        }
    }

    private void parseLandscape(int rotate) {
        switch (rotate) {
            case Surface.ROTATION_0:
                screen = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                orient = LS;
                return;
            case Surface.ROTATION_90:
                // On a naturally landscape display, a quarter turn makes the screen portrait.
                screen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                orient = PO;
                return;
            case Surface.ROTATION_180:
                screen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                orient = LS;
                return;
            case Surface.ROTATION_270:
                screen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                orient = PO;
                return;
            default:
                screen = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                orient = SQ;
        }
    }

    /**
     * For 1920 by 1080 this gives 1080, and getMaxSide gives 1920.
     */
    public int getMinSide() {
        return point.x > point.y ? point.y : point.x;
    }

    public int getMaxSide() {
        return point.x > point.y ? point.x : point.y;
    }

    public int getOrient() {
        return orient;
    }

    public int getScreen() {
        return screen;
    }
}
