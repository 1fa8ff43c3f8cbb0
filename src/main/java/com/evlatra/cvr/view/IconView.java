package com.evlatra.cvr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.evlatra.cvr.enumeration.RoadType;
import com.evlatra.factory.GradientFactory;
import com.evlatra.interaction.TapRecognizer;
import com.evlatra.utility.ViewUtil;

/**
 * An image wrapped in a ripple so the icon shows touch feedback.
 * <p>
 * Built with a list of states (the activity-based screens), it shows one drawable per state and
 * reports its own taps, down and up instead of the ripple; a TOOL icon sits on the tool gradient,
 * darker while pressed.
 */
public class IconView extends MaterialRippleLayout {
    private static final int MP = LayoutParams.MATCH_PARENT;
    private ImageView icon;

    private int[] states;
    private Drawable[] bgList;
    private boolean disabled;
    private TapRecognizer recognizer;
    private OnTapListener onTapListener;
    private OnDownUpListener onDownUpListener;

    public interface OnTapListener {
        /**
         * @param taps true for a double tap, false for a single one
         */
        void onTap(View view, boolean taps);
    }

    public interface OnDownUpListener {
        void onDown(View view);

        void onUp(View view);
    }

    public IconView(Context context) {
        super(context);
        initChildren();
    }

    public IconView(Context context, int[] states) {
        this(context, RoadType.NONE, states);
    }

    public IconView(Context context, RoadType type, int[] states) {
        super(context);
        initChildren();
        this.states = states;
        if (type.isTool()) {
            bgList = new Drawable[]{GradientFactory.newToolDrawableUp(), GradientFactory.newToolDrawableDown()};
            ViewUtil.setBackground(this, bgList[0]);
        }
        recognizer = new TapRecognizer(context, new TapListener());
        setState(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recognizer == null) return super.onTouchEvent(event);
        // A disabled icon lets the touch pass to its parent.
        if (disabled) return false;
        recognizer.onTouchEvent(event);
        return true;
    }

    //
    //  Set
    //

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setColor(int color) {
        // SRC_IN keeps the icon's alpha shape and paints it fully in the given color.
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shows the drawable of the given state; a state outside the list is ignored.
     */
    public void setState(int state) {
        if (0 <= state && state < states.length) icon.setImageResource(states[state]);
    }

    public void setDisable(boolean disable) {
        disabled = disable;
    }

    public void setColorFilter(int color, PorterDuff.Mode mode) {
        icon.setColorFilter(color, mode);
    }

    public void clearColorFilter() {
        icon.clearColorFilter();
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public void setOnDownUpListener(OnDownUpListener listener) {
        onDownUpListener = listener;
    }

    //
    //  Get
    //

    public ImageView getIcon() {
        return icon;
    }

    //
    //  Initial Method
    //

    private void initChildren() {
        addIcon(this);
    }

    private void addIcon(MaterialRippleLayout root) {
        icon = new ImageView(getContext());

        // CENTER_INSIDE only scales the icon down to fit, never up.
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        root.addView(icon, MP, MP);
    }

    private void setPressedBackground(boolean pressed) {
        if (bgList != null) ViewUtil.setBackground(this, bgList[pressed ? 1 : 0]);
    }

    private class TapListener implements TapRecognizer.Listener {

        @Override
        public void onDown(float x, float y) {
            setPressedBackground(true);
            if (onDownUpListener != null) onDownUpListener.onDown(IconView.this);
        }

        @Override
        public void onUp(float x, float y) {
            setPressedBackground(false);
            if (onDownUpListener != null) onDownUpListener.onUp(IconView.this);
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            if (onTapListener != null) onTapListener.onTap(IconView.this, false);
            return true;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            if (onTapListener != null) onTapListener.onTap(IconView.this, true);
            return true;
        }
    }
}
