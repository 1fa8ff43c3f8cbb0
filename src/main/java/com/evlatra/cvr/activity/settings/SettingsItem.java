/*
 * A settings row that shows an icon, a text label of up to two lines and an empty right-hand slot,
 * and reports single taps to an OnActionListener. Touches go to a TapRecognizer, whose listener
 * swaps between two background drawables and, when the row is enabled, sends the row's uid with a
 * fixed action code. Text size, scale and orientation are static and shared by every row. They are
 * set by configuration(), so that call must run before the per-row setConfiguration() for rows to
 * pick up the new values.
 */
package com.evlatra.cvr.activity.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.factory.GradientFactory;
import com.evlatra.interaction.TapRecognizer;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.utility.SdkUtil;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsItem extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;
    private ViewGroup viewGroup;
    private RelativeLayout.LayoutParams lpImageView;
    private RelativeLayout.LayoutParams lpTextView;
    private RelativeLayout.LayoutParams lpViewGroup;
    private Bitmap bitmap;

    /**
     * Index 0 holds the released background and index 1 the pressed one; setState uses the state
     * value directly as the index.
     */
    private List<Drawable> bgList;
    private static final int MARGIN = AppApplication.getInstance().getExtraSize(36);
    private static final int SIZE = AppApplication.getInstance().getExtraItem(155);
    /**
     * Static orientation, scale and maxSize hold the Java default 0 until configuration() runs;
     * orient is this row's copy of orientation from its last relayout.
     */
    private static int orientation;
    private int uid = -1;
    /**
     * Starts at -1, so the first setConfiguration() relays out unless the static orientation is
     * also -1.
     */
    private int orient = -1;
    private TapRecognizer recognizer;
    private boolean isEnabled;
    private static float maxSize, scale;
    private OnActionListener onActionListener;

    public interface OnActionListener {
        void onAction(int id, int action);
    }

    public SettingsItem(Context context) {
        super(context);
        initChildrenBG();
        initChildren();
        initListener();
        setConfiguration();
        setState(0);
        setEnabled(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returns true for every event, so this view keeps receiving the later events of a gesture
        // after ACTION_DOWN and the recognizer sees all of them.
        recognizer.onTouchEvent(e);
        return true;
    }

    private void initChildrenBG() {
        bgList = new ArrayList<>(2);
        bgList.add(0, GradientFactory.newItemDrawableUp());
        bgList.add(1, GradientFactory.newItemDrawableDown());
    }

    private void initChildren() {
        imageView = new ImageView(getContext());
        // The hash code is used as an id so the text view's RIGHT_OF and LEFT_OF rules can refer
        // to this child.
        imageView.setId(imageView.hashCode());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, LayoutParams.WRAP_CONTENT, SIZE);
        lpImageView = (LayoutParams) imageView.getLayoutParams();
        lpImageView.addRule(ALIGN_PARENT_LEFT);
        lpImageView.addRule(CENTER_VERTICAL);
        viewGroup = new RelativeLayout(getContext());
        viewGroup.setId(viewGroup.hashCode());
        // The right-hand group starts 0 pixels wide, so the text's LEFT_OF rule places its right
        // edge against this group's left edge.
        addView(viewGroup, 0, SIZE);
        lpViewGroup = (LayoutParams) viewGroup.getLayoutParams();
        lpViewGroup.rightMargin = MARGIN / 3;
        lpViewGroup.addRule(ALIGN_PARENT_RIGHT);
        lpViewGroup.addRule(CENTER_VERTICAL);
        textView = new TextView(getContext());
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpTextView = (LayoutParams) textView.getLayoutParams();
        lpTextView.rightMargin = MARGIN / 3;
        lpTextView.addRule(RIGHT_OF, imageView.getId());
        lpTextView.addRule(LEFT_OF, viewGroup.getId());
        lpTextView.addRule(CENTER_VERTICAL);
        // Both calls move their views to the end of the child order, so they are drawn above the
        // text view, which was added last.
        imageView.bringToFront();
        viewGroup.bringToFront();
    }

    private void initListener() {
        recognizer = new TapRecognizer(getContext(), new TapListener());
    }

    public void setOnActionListener(OnActionListener l) {
        onActionListener = l;
    }

    public void setUID(int uid) {
        this.uid = uid;
    }

    public int getUID() {
        return uid;
    }

    public void setConfiguration() {
        if (orient != orientation) {
            orient = orientation;
            dynamicallyChangeLayout();
        }
    }

    public void setState(int state) {
        // Any value other than 0 or 1 is ignored and the current background stays.
        if (0 == state || 1 == state) {
            Drawable bg = bgList.get(state);
            ViewUtil.setBackground(this, bg);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stored for the tap listener: a disabled row still shows pressed and released backgrounds
        // but sends no action.
        isEnabled = enabled;
        if (enabled) {
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(Color.BLACK);
        }
        imageView.setEnabled(enabled);
    }

    public void setIconText(int icon, String text) {
        dynamicallyChangeLayout();
        setImageView(icon);
        setTextView(text);
    }

    private void setImageView(int resId) {
        // If BitmapUtil gives back an invalid bitmap, the previous image stays shown, but the
        // field still holds the new result.
        bitmap = BitmapUtil.create(getContext(), resId, SIZE, SIZE * SIZE);
        if (BitmapUtil.isValid(bitmap)) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void setTextView(String text) {
        textView.setText(text);
    }

    private void dynamicallyChangeLayout() {
        textView.setTextSize(maxSize);
        // The margins are set to their base values before the shift is added, so repeated calls do
        // not add up.
        lpTextView.leftMargin = MARGIN / 3;
        lpImageView.leftMargin = MARGIN;
        // For example, with scale 0.67 the icon and the right-hand group are (int)(SIZE * 0.67)
        // pixels tall.
        lpImageView.height = lpViewGroup.height = (int) (SIZE * scale);
        if (SdkUtil.isOverHoneyComb()) {
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
            // With no bitmap yet the width is 0, so the shift is 0.
            int bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
            // shift left by half the width lost through scaling
            int align = (int) ((1f - scale) * bitmapWidth) * -1 / 2;
            lpTextView.leftMargin += align;
            lpImageView.leftMargin += align;
        }
    }

    private void onSettingsAction() {
        // instanceof is false for null, so no callback runs until a listener is set.
        if (onActionListener instanceof OnActionListener) {
            onActionListener.onAction(uid, 40963);
        }
    }

    /**
     * onDown and onUp switch the pressed and released backgrounds; onDoubleTap returns false,
     * while onSingleTap returns true even when the row is disabled.
     */
    private class TapListener implements TapRecognizer.Listener {

        @Override
        public void onDown(float x, float y) {
            setState(1);

        }

        @Override
        public boolean onSingleTap(float x, float y) {
            if (isEnabled) {
                onSettingsAction();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public void onUp(float x, float y) {
            setState(0);
        }
    }

    /*
     * Static Function
     */
    public static void configuration() {
        orientation = AppApplication.getInstance().getOrient();
        // Orientation 16 keeps full size; any other value shrinks the icon and the right-hand
        // group to 0.67.
        scale = 16 == orientation ? 1.0f : 0.67f;
        maxSize = calculateMaxSize(orientation);
    }

    private static float calculateMaxSize(int orientation) {
        Context context = AppApplication.getInstance();
        String sample = getSampleText(context);
        SettingsFont font
                = SdkUtil.isAsiaLocale()
                ? SettingsFont.FULL_WIDTH
                : SettingsFont.HALF_WIDTH;
        // The width is the screen's longer side for orientation 16 and its shorter side otherwise,
        // then changed by the font choice picked from the locale.
        int width = font.adjust(
                16 == orientation
                        ? AppApplication.getInstance().getMaxSide()
                        : AppApplication.getInstance().getMinSide());
        return ToolUtil.calculateTextSize(context, sample, width, SIZE);
    }

    private static String getSampleText(Context context) {
        // Throws if the sections_text array is empty; the first entry is doubled to give a longer
        // sample for sizing the text.
        String sample = context.getResources().getStringArray(R.array.sections_text)[0];
        return new StringBuilder(sample).append(sample).toString();
    }
}
