/*
 * Builds a header bar in one of two forms, chosen by the constructor: a titled bar with a back
 * arrow, or a bar with two overlapping storage tabs for local and remote. Both forms paint a tiled
 * background with a red underline along the bottom and swallow touches that reach the bar itself.
 * Taps on the arrow and on the tabs pass through one filter, onTap, which drops double taps and
 * taps made while the bar is slid out. Taps that pass are handed to the subclass's
 * onActionCallback with the view and its id. Layout margins follow a shared orientation code,
 * which configuration() reads from the application and setConfiguration() applies to each
 * instance.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.StorageType;
import com.evlatra.factory.AnimationFactory;
import com.evlatra.factory.TileFactory;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

public abstract class HeadView extends RelativeLayout {

    private int strId = -1;
    /**
     * Orientation code this instance last laid out for; it stays -1 until the first layout pass.
     */
    private int orient = -1;

    private boolean isTabs;
    /**
     * True from the end of the slide-out animation until the next slide-in starts; while it is
     * true, onTap ignores every tap.
     */
    private boolean isDisabled;

    private Drawable bgTile;

    private Animation animIn;
    private Animation animOut;

    private ArrowView arrowView;
    private TabView tabLocal;
    private TabView tabRemote;
    private TextView textView;

    private View redLine;

    public final int width;
    public final int height;

    /**
     * Shared by all headers: configuration() refreshes it, and each instance compares it with its
     * own orient in setConfiguration.
     */
    private static int orientation;

    private RelativeLayout.LayoutParams lpTabLocal;
    private RelativeLayout.LayoutParams lpTabRemote;
    private RelativeLayout.LayoutParams lpTextView;

    public HeadView(Context context, int id) {
        super(context);
        strId = id;
        // Bar height is 2/13 of the screen's shorter side, using integer division; for example
        // 1080 gives 2160 / 13 = 166 px.
        int base = AppApplication.getInstance().getMinSide() * 2 / 13;
        width = LayoutParams.MATCH_PARENT;
        height = (int) (base * 1.0);
        initChildrenBG();
        initChildren();
        // Only this constructor builds the slide animations that setSlide starts.
        initAnimation();
        setConfiguration();
    }

    public HeadView(final Context context) {
        super(context);
        // isTabs must be set before initChildren, which reads it to choose tabs over the title
        // text; strId stays -1 in this form.
        isTabs = true;
        int base = AppApplication.getInstance().getMinSide() * 2 / 13;
        width = LayoutParams.MATCH_PARENT;
        height = (int) (base * 1.0);
        initChildrenBG();
        initChildren();
        setConfiguration();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return true;
    }

    private void initChildrenBG() {
        bgTile = TileFactory.newHeaderDrawable(getContext(), height);
    }

    private void initChildren() {
        redLine = new View(getContext());
        redLine.setBackgroundColor(Color.RED);
        // The underline is pinned to the bottom; the tabs later use its height as their bottom
        // margin so they sit just above it.
        addView(redLine, LayoutParams.MATCH_PARENT,
                TileFactory.getHeightOfUnderLine());

        RelativeLayout.LayoutParams lpLine =
                (RelativeLayout.LayoutParams) redLine.getLayoutParams();
        lpLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        arrowView = new ArrowView(getContext());
        // Fixed ids let subclasses tell sources apart in onActionCallback (53249 arrow, 57345
        // local tab, 57346 remote tab) and let the remote tab be placed LEFT_OF the local one.
        arrowView.setId(53249);
        arrowView.setOnTapListener(new ArrowView.OnTapListener() {
            @Override
            public void onTap(final View view, final boolean doubleTaps) {
                // Reads the onTap field when a tap happens; field initializers run right after
                // super() returns, so the field is set before initChildren runs.
                onTap.onTap(view, doubleTaps);
            }
        });
        addView(arrowView, arrowView.width, arrowView.height);

        RelativeLayout.LayoutParams lpBack =
                (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        lpBack.leftMargin = AppApplication.getInstance()
                .getExtraSize(10);
        lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
        lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        if (isTabs) {
            tabLocal = new TabView(getContext(), StorageType.LOCAL);
            tabLocal.setId(57345);
            tabLocal.setOnTapListener(onTap);
            addView(tabLocal, tabLocal.width, tabLocal.height);

            lpTabLocal = (RelativeLayout.LayoutParams) tabLocal.getLayoutParams();
            lpTabLocal.rightMargin = AppApplication.getInstance()
                    .getExtraSize(10);
            lpTabLocal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpTabLocal.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpTabLocal.bottomMargin = TileFactory.getHeightOfUnderLine();

            tabRemote = new TabView(getContext(), StorageType.REMOTE);
            tabRemote.setId(57346);
            tabRemote.setOnTapListener(onTap);
            addView(tabRemote, tabRemote.width, tabRemote.height);

            lpTabRemote = (RelativeLayout.LayoutParams) tabRemote.getLayoutParams();
            lpTabRemote.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The remote tab sits left of the local tab; dynamicallyChangeLayout later gives it a
            // negative right margin so the two overlap.
            lpTabRemote.addRule(RelativeLayout.LEFT_OF, tabLocal.getId());
            lpTabRemote.bottomMargin = TileFactory.getHeightOfUnderLine();

            // Starts with the remote tab checked and drawn on top.
            bringViewToFront(tabRemote.getId());
        } else {
            int minSide = AppApplication.getInstance().getMinSide();
            textView = new TextView(getContext());
            textView.setText(strId);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(Color.WHITE);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setGravity(Gravity.CENTER);

            // Text size comes from a box 3/5 of the shorter side wide and half the bar high, then
            // is cut to 80%; a shorter side of 1080 gives a 648 × 83 box inside an 864 px wide
            // view.
            int length = minSide * 3 / 5;
            int height2 = height / 2;
            float size = ToolUtil.calculateTextSize(textView, length, height2);
            textView.setTextSize(size * 0.8f);
            addView(textView, minSide * 4 / 5, LayoutParams.MATCH_PARENT);

            lpTextView = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        }

        ViewUtil.setBackground(this, bgTile);
    }

    private void initAnimation() {
        animIn = AnimationFactory.newHeaderSlide(true);
        animIn.setDuration(500L);
        // Fill-after keeps the bar drawn at the animation's end position once it finishes.
        animIn.setFillAfter(true);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation arg0) {
                // Taps are enabled again as soon as sliding in begins, not when it ends.
                isDisabled = false;
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // do nothing
            }
        });

        animOut = AnimationFactory.newHeaderSlide(false);
        animOut.setDuration(500L);
        animOut.setFillAfter(true);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(final Animation arg0) {
                // Taps are blocked only after the slide-out has fully ended, so taps during the
                // outgoing slide still reach the subclass.
                isDisabled = true;
            }
        });
    }

    public static void configuration() {
        orientation = AppApplication.getInstance().getOrient();
    }

    public void setConfiguration() {
        // Re-lays out only when the shared code differs from this instance's, so repeated calls
        // for the same orientation do nothing.
        if (orient != orientation) {
            orient = orientation;
            dynamicallyChangeLayout();
        }
    }

    public void setSlide(final boolean isSlideOut) {
        if (isSlideOut) {
            startAnimation(animOut);
        } else {
            startAnimation(animIn);
        }
    }

    /**
     * The tab views exist only in the tab form, which the one-argument constructor builds.
     */
    public void setRemoteTab() {
        bringViewToFront(tabRemote.getId());
    }

    public void setLocalTab() {
        bringViewToFront(tabLocal.getId());
    }

    /**
     * textView exists only in the titled form, which the id constructor builds.
     */
    public void setTitle(final String text) {
        textView.setText(text);
    }

    private void dynamicallyChangeLayout() {
        if (isTabs) {
            // Code 16 makes the remote tab overlap the local one by 2/7 of its width; a 140 px tab
            // gives -280 / 7 = -40 px. Code 1 uses 3/5 (-84 px) and drops the local tab's right
            // margin. Any other code leaves the margins unchanged.
            if (16 == orient) {
                lpTabRemote.rightMargin = tabRemote.width * -1
                        * 2
                        / 7;
                lpTabLocal.rightMargin = AppApplication.getInstance()
                        .getExtraSize(10);
            } else if (1 == orient) {
                lpTabRemote.rightMargin = tabRemote.width * -1
                        * 3
                        / 5;
                lpTabLocal.rightMargin = 0;
            }
        } else {
            // Code 16 centers the title with no left margin; code 1 places it just right of the
            // back arrow, with a small gap.
            if (16 == orient) {
                lpTextView.leftMargin = 0;
                lpTextView.addRule(RelativeLayout.RIGHT_OF, -1);
                lpTextView.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (1 == orient) {
                lpTextView.leftMargin = AppApplication.getInstance()
                        .getExtraSize(10);
                lpTextView.addRule(RelativeLayout.RIGHT_OF, arrowView.getId());
            }
        }
    }

    /**
     * Children draw in insertion order, so removing both tabs and adding the chosen one last draws
     * it on top where they overlap. addView keeps each tab's existing LayoutParams, so margins and
     * the LEFT_OF rule survive the re-add. Ids other than the two tabs are ignored.
     */
    private void bringViewToFront(final int vid) {
        if (vid == tabRemote.getId() || vid == tabLocal.getId()) {
            final boolean isLeftOnTop = tabRemote.getId() == vid;
            tabRemote.setCheck(isLeftOnTop);
            tabLocal.setCheck(!isLeftOnTop);

            removeView(tabRemote);
            removeView(tabLocal);

            if (isLeftOnTop) {
                addView(tabLocal);
                addView(tabRemote);
            } else {
                addView(tabRemote);
                addView(tabLocal);
            }
        }
    }

    /**
     * Single filter shared by the arrow and both tabs: double taps never reach the subclass, and
     * single taps are dropped while isDisabled is set.
     */
    private final TabView.OnTapListener onTap = new TabView.OnTapListener() {
        @Override
        public void onTap(final View view, final boolean doubleTaps) {
            if (!doubleTaps && !isDisabled)
                onActionCallback(view, view.getId());
        }
    };

    public abstract void onActionCallback(final View view, final int id);
}
