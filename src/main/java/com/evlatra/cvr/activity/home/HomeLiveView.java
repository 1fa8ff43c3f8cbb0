/*
 * A live video surface laid out between the status bar and the panel in a RelativeLayout. It
 * passes surface attach and detach to the application's player. On each resize it fits the video
 * into the space left by the two bars and remembers the result. setSlide switches between a
 * full-screen layout and that remembered layout.
 */
package com.evlatra.cvr.activity.home;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.player.LiveView;
import com.evlatra.cvr.utility.MathUtils;

public abstract class HomeLiveView extends LiveView {
    private ViewHolder topHolder;
    private ViewHolder botHolder;
    private Point dimension;

    public HomeLiveView(Context context, StatusView statusView, PanelView panelView) {
        super(context);
        // Heights and ids are captured once here; later changes to the bars are not seen.
        topHolder = new ViewHolder(statusView.height, statusView.getId());
        botHolder = new ViewHolder(panelView.height, panelView.getId());
        dimension = new Point();
    }

    @Override
    public void onResize(int width, int height) {
        setResize(width, height);
    }

    @Override
    public void onAttach(SurfaceHolder holder) {
        AppApplication.getInstance().getPlayer().attach(holder, this);
    }

    @Override
    public void onDetach(SurfaceHolder holder) {
        AppApplication.getInstance().getPlayer().detach();
    }

    public void setSlide(boolean value) {
        if (this.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.getLayoutParams();
            if (value) {
                // Full screen replaces both anchors with -1 and sizes the view to the screen's
                // long side by short side.
                param.addRule(RelativeLayout.BELOW, -1);
                param.addRule(RelativeLayout.ABOVE, -1);
                param.width = AppApplication.getInstance().getMaxSide();
                param.height = AppApplication.getInstance().getMinSide();
            } else {
                param.addRule(RelativeLayout.BELOW, topHolder.viewId);
                param.addRule(RelativeLayout.ABOVE, botHolder.viewId);
                // The fitted size is restored only after at least one resize, since dimension
                // starts at 0×0.
                if (dimension.x > 0 && dimension.y > 0) {
                    param.width = dimension.x;
                    param.height = dimension.y;
                }
            }
        }
    }

    private void setResize(int width, int height) {
        if (this.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int maxSide = AppApplication.getInstance().getMaxSide();
            int minSide = AppApplication.getInstance().getMinSide();
            // For example, with a 1920×1080 screen and bars of 100 and 140 px, the area is
            // 1920×840.
            int sum = topHolder.height + botHolder.height;
            // The area available for the surface is the full long side by the short side minus the
            // status and panel heights; MathUtils.getResize fits the surface into it.
            Point disp = new Point(maxSide, minSide - sum);
            Point surf = new Point(width, height);
            dimension = MathUtils.getResize(disp, surf);
            this.getLayoutParams().width = dimension.x;
            this.getLayoutParams().height = dimension.y;
        }
    }

    private class ViewHolder {
        public final int height;
        public final int viewId;

        public ViewHolder(int height, int viewId) {
            this.height = height;
            this.viewId = viewId;
        }
    }
}
