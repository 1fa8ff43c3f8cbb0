/*
 * Resolves quantity strings through PluralResources, or through the platform Resources when that
 * object cannot be built. The constructor catches any exception, prints it and sets the fallback
 * flag once. Every later lookup checks that flag.
 */
package com.evlatra.information;

import android.content.Context;

import com.seppius.i18n.plurals.PluralResources;

public class PluralInfo {

    // Falls back to the platform plural rules when PluralResources cannot be created.
    private boolean isNative = false;
    private Context mContext;
    private PluralResources mPlurRes;

    public PluralInfo(Context context) {
        mContext = context;
        try {
            mPlurRes = new PluralResources(mContext.getResources());
        } catch (SecurityException e) {
            e.printStackTrace();
            isNative = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            isNative = true;
        } catch (Exception e) {
            e.printStackTrace();
            isNative = true;
        }
    }

    /**
     * Both branches take the same id and count, so callers see one signature whichever source is
     * used.
     */
    public String getQuantityString(int quantityId, int count) {
        return isNative ? mContext.getResources().getQuantityString(quantityId, count) :
                mPlurRes.getQuantityString(quantityId, count);
    }
}
