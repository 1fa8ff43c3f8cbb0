/*
 * Draws a wide button with an icon and a label that swaps its background, icon tint and text color
 * between a normal look and a pressed look. The PanelType passed in picks, by ordinal, the
 * backgrounds, icons and label string, and which side the icon sits on. Touches go to a
 * TapRecognizer whose listener sets the pressed state on down and clears it on up. Single and
 * double taps are reported to the registered OnTapListener. The look only swaps when both
 * backgrounds loaded as bitmaps.
 */
package com.evlatra.cvr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.PanelType;
import com.evlatra.interaction.TapRecognizer;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.utility.RandUtil;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class IconTextView extends RelativeLayout {

    private List<Drawable> bgList;

    private IconView iconView;
    private TextView textView;

    public final int width;
    public final int height;

    private TapRecognizer recognizer;

    private OnTapListener listener;

    private PanelType type;
    /**
     * Set only when both backgrounds are bitmaps; if either one fell back to a ColorDrawable it
     * stays false and setState changes nothing.
     */
    private boolean isTileState;

    public IconTextView(final Context context) {
        super(context);
        // Bare instance with zero size and no children, background or recognizer.
        width = 0;
        height = 0;
    }

    public IconTextView(final Context context, final PanelType type) {
        super(context);
        this.type = type;
        // Width is 2/5 of the longer screen side and height is 1/6 of the shorter one; a 1920 ×
        // 1080 screen gives 768 × 180.
        int base = AppApplication.getInstance().getMaxSide() * 2
                / 5;
        int base2 = AppApplication.getInstance().getMinSide()
                / 6;
        width = (int) (base * 1.0);
        height = (int) (base2 * 1.0);
        initChildrenBG();
        initChildren();
        initListener();
        // Starts in the normal look, state 0.
        setState(0);
    }

    public interface OnTapListener {
        void onTap(final View view, final boolean doubleTaps);
    }

    private class TapListener implements TapRecognizer.Listener {
        @Override
        public void onDown(final float x, final float y) {
            setState(1);
        }

        @Override
        public void onUp(final float x, final float y) {
            setState(0);
        }

        @Override
        public boolean onSingleTap(final float x, final float y) {
            onTapAction(false);
            return true;
        }

        @Override
        public boolean onDoubleTap(final float x, final float y) {
            onTapAction(true);
            return true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning true claims the whole gesture, so the recognizer keeps receiving the move and
        // up events after the down.
        recognizer.onTouchEvent(event);
        return true;
    }

    private void initChildrenBG() {
        // Index 0 holds the dark background for state 0 and index 1 the gray one for state 1;
        // setBackground reads them by state.
        bgList = new ArrayList<Drawable>(2);
        // These arrays are indexed by type.ordinal() and hold entries for the first two ordinals
        // only.
        int[] darkList = {
                R.drawable.bg_browse_dark,
                R.drawable.bg_config_dark,
        };
        bgList
                .add(0,
                        getBitmapDrawable(darkList[type.ordinal()]));

        int[] grayList = {
                R.drawable.bg_browse_gray,
                R.drawable.bg_config_gray,
        };
        bgList.add(1,
                getBitmapDrawable(grayList[type.ordinal()]));

        // A single fallback color drawable ends the method early and leaves isTileState false.
        for (final Drawable bg : bgList) {
            if (bg instanceof ColorDrawable)
                return;
        }

        isTileState = true;
    }

    private void initChildren() {
        int[] strList = {
                R.string.btn_browse,
                R.string.btn_settings,
        };

        Context context = getContext();
        int[] iconStates = {
                R.drawable.ic_btn_browse_gray,
                R.drawable.ic_btn_config_gray,
        };
        int[] iconHighlights = {
                R.drawable.ic_btn_browse_white,
                R.drawable.ic_btn_config_white,
        };
        iconView = new IconView(context, new int[] {
                iconStates[type.ordinal()],
                iconHighlights[type.ordinal()],
        });

        // The ids are needed by the RIGHT_OF and LEFT_OF rules below, which place the icon and
        // label next to each other.
        iconView.setId(iconView.hashCode());
        iconView.setDisable(true);
        // The icon is a square 2/3 of the button height; a height of 180 gives 120 px.
        addView(iconView, height
                * 2 / 3,
                height
                        * 2 / 3);

        LayoutParams lpIconView = (LayoutParams) iconView.getLayoutParams();

        Context context2 = getContext();
        textView = new TextView(context2);
        textView.setId(textView.hashCode());
        textView.setShadowLayer(2, 2, 2, Color.BLACK);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        String str1 = getContext().getResources().getString(strList[PanelType.BROWSE.ordinal()]);
        String str2 = getContext().getResources().getString(strList[PanelType.SETTINGS.ordinal()]);
        textView.setText((str1.length() > str2.length()) ? str1 : str2);
        textView.setText(strList[type.ordinal()]);
        textView.setGravity(Gravity.CENTER);

        // Label size is computed for a box a third of the width by half the height, e.g. 256 × 90
        // for a 768 × 180 button.
        int length = width / 3;
        int height2 = height / 2;
        float size = ToolUtil.calculateTextSize(textView, length, height2);
        textView.setTextSize(size);
        addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LayoutParams lpTextView = (LayoutParams) textView.getLayoutParams();

        if (lpIconView == null || lpTextView == null)
            return;

        // For the settings type the label is pinned right, with a fifth of the width as margin,
        // and the icon sits to its left. Other types mirror this, with the icon pinned left.
        if (type.isSettings()) {
            lpTextView.rightMargin = width / 5;
            lpTextView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpIconView.rightMargin = AppApplication
                    .getInstance().getExtraSize(10);
            lpIconView.addRule(RelativeLayout.LEFT_OF, textView.getId());
        } else {
            lpIconView.leftMargin = width / 5;
            lpIconView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpTextView.leftMargin = AppApplication
                    .getInstance().getExtraSize(10);
            lpTextView.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        }

        lpIconView.addRule(RelativeLayout.CENTER_VERTICAL);
        lpTextView.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    private void initListener() {
        recognizer = new TapRecognizer(getContext(), new TapListener());
    }

    public void setOnTapListener(final OnTapListener tapListener) {
        listener = tapListener;
    }

    /**
     * Only 0 (normal) and 1 (pressed) are applied; other values are ignored, as is every call
     * while isTileState is false.
     */
    public void setState(final int state) {
        if (isTileState) {
            if (1 == state
                    || 0 == state) {
                setBackground(state);
            }
        }
    }

    private void setBackground(final int state) {
        // State 0 pairs the dark background with gray text; state 1 pairs the gray background with
        // near-white text.
        int[] colorList = {
                Color.rgb(158, 158, 158),
                Color.rgb(230, 230, 230),
        };

        final Drawable bg = bgList.get(state);
        ViewUtil.setBackground(this, bg);
        iconView.setState(state);
        textView.setTextColor(colorList[state]);
    }

    private Drawable getBitmapDrawable(final Integer resId) {
        Bitmap bmp = BitmapUtil.create(this.getContext(), resId, height,
                width * height);
        // An invalid bitmap yields a solid random color instead, which makes initChildrenBG leave
        // state changes off.
        return BitmapUtil.isValid(bmp) ? new BitmapDrawable(getResources(), bmp)
                : new ColorDrawable(RandUtil.getColor());
    }

    private void onTapAction(final boolean doubleTaps) {
        // instanceof is false for null, so taps made before setOnTapListener are dropped.
        if (listener instanceof OnTapListener) {
            listener.onTap(this, doubleTaps);
        }
    }
}
