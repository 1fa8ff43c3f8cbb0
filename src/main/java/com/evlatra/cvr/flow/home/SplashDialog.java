/*
 * Shows the launcher icon in a full-screen white layout, sized from the screen's shorter side, and
 * removes itself 1.5 seconds after it appears. The bitmap is created in the constructor and
 * recycled just before the delayed dismiss. If the bitmap cannot be created, the dialog cancels
 * itself during construction and no content is set.
 */
package com.evlatra.cvr.flow.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.utility.BitmapUtil;

public class SplashDialog
    extends Dialog {

    private LinearLayout mainLayout;
    private ImageView imgView;
    private Bitmap bitmap;

    public SplashDialog(Context context) {
        super(context, R.style.Theme_Splash);

        initChildren();
        initListener();
    }

    private void initChildren() {
        mainLayout = new LinearLayout(getContext());
        mainLayout.setBackgroundColor(Color.WHITE);

        int minSide = AppApplication.getInstance().getMinSide();
        // The pixel limit passed is min side times max side, the screen's pixel count.
        int maxPixels = minSide * AppApplication.getInstance().getMaxSide();
        bitmap = BitmapUtil.create(getContext(), R.drawable.ic_launcher, minSide, maxPixels);
        if (BitmapUtil.isValid(bitmap)) {
            imgView = new ImageView(getContext());
            imgView.setImageBitmap(bitmap);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            // -1 is MATCH_PARENT for both width and height, so the image, stretched by FIT_XY,
            // fills the layout.
            mainLayout.addView(imgView, -1, -1);

            setContentView(mainLayout, new LinearLayout.LayoutParams(-1, -1));
        } else {
            cancel();
        }
    }

    private void initListener() {
        OnShowListener listener = new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // The timer starts when the dialog is actually shown, not when it is built.
                delayAndDismissBySelf(1500);
            }
        };

        setOnShowListener(listener);
    }

    private void delayAndDismissBySelf(long millis) {
        // Posting to the window's decor view runs the dismiss on that view's thread once the delay
        // has passed.
        getWindow().getDecorView().postDelayed(new Runnable() {

            @Override
            public void run() {
                tryCatchDismiss();
            }
        }, millis);
    }

    private void tryCatchDismiss() {
        // The bitmap is recycled before the isShowing check, so it is released even if the dialog
        // was already dismissed elsewhere. Any exception here is printed instead of being passed
        // on.
        try {
            recycle();
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recycle() {
        if (bitmap != null) {
            // Setting the field to null makes a second call do nothing.
            bitmap.recycle();
            bitmap = null;
        }
    }

}
