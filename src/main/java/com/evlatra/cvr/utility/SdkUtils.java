/*
 * Answers two kinds of runtime question about the device: whether the default locale's language is
 * one of three listed codes, and where the running Android API level (Build.VERSION.SDK_INT) sits
 * against named version codes. Every method is static and keeps no state, so they can be called in
 * any order.
 */
package com.evlatra.cvr.utility;

import android.os.Build;

import java.util.Locale;

public class SdkUtils {
    // Asia language list
    public static boolean isAsiaLocale() {
        // The loop compares these case-insensitively with the default locale's language code. For
        // example, a default of ja_JP yields "ja" and returns true, while en_US yields "en",
        // matches nothing and falls through to false.
        String[] locales = {"zh", "ja", "ko"};
        String defaultLanguage = Locale.getDefault().getLanguage();
        for(String languages : locales){
            if(languages.equalsIgnoreCase(defaultLanguage)){
                return true;
            }
        }
        return false;
    }

    /**
     * SDK version util
     */
    public static boolean isOverQ(){
        // The isOver checks are inclusive, so a device exactly at the named level returns true.
        // isBelowO and isBelowN use a strict less-than, which means isOverN and isBelowN always
        // give opposite answers.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isBelowO(){
        return Build.VERSION_CODES.O > Build.VERSION.SDK_INT;
    }

    public static boolean isOverN(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isBelowN(){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static boolean isOverM(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOverLollipopMr1(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isOverLollipop(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOverIceCreamSandwich(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isOverHoneyComb(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isOverGingerBread(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isOverFroyo(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
