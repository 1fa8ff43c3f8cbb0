/*
 * Answers questions about the running platform. It checks whether the default locale's language is
 * Chinese, Japanese or Korean, and where the SDK level stands against named releases.
 */
package com.evlatra.utility;

import android.os.Build;

import java.util.Locale;

public class SdkUtil {

    /**
     * Compares only the language code, ignoring case, so any country variant of zh, ja or ko
     * counts.
     */
    public static boolean isAsiaLocale(){
        String[] langs = {"zh", "ja", "ko"};
        String now = Locale.getDefault().getLanguage();
        for(String lang : langs){
            if (lang.equalsIgnoreCase(now))
                return true;
        }
        return false;
    }

    /**
     * This check is strictly below KitKat. The isOver methods are inclusive and return true on the
     * named release itself.
     */
    public static boolean isUnderKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isOverLollipopMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isOverLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOverIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isOverHoneyCombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean isOverHoneyComb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isOverGingerBread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isOverJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isOverFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
