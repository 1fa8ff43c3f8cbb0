package com.evlatra.browserframework.Utils;

/**
 * Values shared by the browser screens: the path of the root page and the screen size, which
 * stays 0 until UiHelper.updateScreenSize has run.
 */
public class FrameworkConstant {
    /**
     * Not final, so a change made anywhere applies to the whole process.
     */
    public static String ROOT_PATH = "/";

    public static int mPortraitScreenWidth = 0;
    public static int mPortraitScreenHeight = 0;
}
