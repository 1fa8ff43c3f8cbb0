/*
 * Supplies app-wide toasts and a placeholder empty view. Two Toast objects are built once, when
 * the class loads, from the application instance, and every call reuses them, so a new message
 * replaces the text of the one already showing. Null or empty texts are dropped without showing
 * anything.
 */
package com.evlatra.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.utility.SdkUtil;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

public final class ViewFactory {

    private static final Toast sToast = newToast(AppApplication.getInstance());
    private static final Toast sToastEx = newToastEx(AppApplication.getInstance());

    /**
     * Sets the duration before the text because the one shared toast may last have been shown as
     * long.
     */
    public static void toastShort(String text) {
        if (isValid(text)) {
            sToast.setDuration(Toast.LENGTH_SHORT);
            sToast.setText(text);
            sToast.show();
        }
    }

    public static void toastLong(String text) {
        if (isValid(text)) {
            sToast.setDuration(Toast.LENGTH_LONG);
            sToast.setText(text);
            sToast.show();
        }
    }

    /**
     * Keeps the long duration given at creation, since this toast's duration is never changed.
     */
    public static void toastEx(String text) {
        if (isValid(text)) {
            sToastEx.setText(text);
            sToastEx.show();
        }
    }

    public static TextView newEmptyView(Context context) {
        TextView tv = new TextView(context);
        setAsEmptyView(tv);
        return tv;
    }

    /**
     * The view starts GONE, so a caller must make it visible itself.
     */
    public static void setAsEmptyView(TextView tv) {
        tv.setText(R.string.app_name);
        tv.setTextColor(Color.RED);
        tv.setTextSize(30);
        tv.setBackgroundColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(View.GONE);
    }

    private static Toast newToast(Context context) {
        Toast toast = Toast.makeText(context, R.string.app_name, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // instanceof is false for null, so a toast without a view keeps its default look instead
        // of failing here.
        ViewGroup vg = (ViewGroup) toast.getView();
        if (vg instanceof ViewGroup) {
            TextView tv = (TextView) vg.getChildAt(0);
            if (tv instanceof TextView) {
                tv.setTextSize(30);
            }
        }
        return toast;
    }

    // Translucent rounded toast shown at the right edge with large bold marquee text.
    private static Toast newToastEx(Context context) {
        int xPos = AppApplication.getInstance().getExtraSize(50);
        // The vertical offset is 2/13 of the shorter screen side, then halved below; a 1080 side
        // gives 166 and an offset of 83.
        int yPos = AppApplication.getInstance().getMinSide() * 2 / 13;
        Toast toast = Toast.makeText(context, R.string.app_name, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, xPos, yPos / 2);
        ViewGroup vg = (ViewGroup) toast.getView();
        if (vg instanceof ViewGroup) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.LTGRAY);
            // Alpha 170 of 255 makes the rounded gray background about two-thirds opaque.
            gd.setAlpha(170);
            gd.setCornerRadius(30);
            ViewUtil.setBackground(vg, gd);

            TextView tv = (TextView) vg.getChildAt(0);
            if (tv instanceof TextView) {
                // A sample text is set before measuring, and the computed size is then scaled by
                // 2/5, so 50 becomes 20.
                String text = context.getResources().getStringArray(R.array.time_month)[0];
                tv.setText(text);
                int minSide = AppApplication.getInstance().getMinSide();
                float size = ToolUtil.calculateTextSize(tv, minSide / 2, minSide / 2);
                tv.setTextSize(size * 2 / 5);
                tv.setTextColor(Color.WHITE);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setShadowLayer(2, 2, 2, Color.BLACK);
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setSingleLine();
                // View.setAlpha exists only from API 11, hence the version check; older devices
                // keep the text opaque.
                if (SdkUtil.isOverHoneyComb()) {
                    tv.setAlpha(170 / 255F);
                }
            }
        }
        return toast;
    }

    /**
     * Rejects null and zero-length text; whitespace-only text still counts as valid.
     */
    private static boolean isValid(String text) {
        return null != text && 0 != text.length();
    }
}
