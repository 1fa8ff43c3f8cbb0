/*
 * A vertical seek strip shown beside a ListView: it draws a rectangle and a column of dots (five
 * in portrait, three otherwise) and turns vertical drags into jumps between the list's time
 * sections. Touches go to a SeekRecognizer, whose listener enters the seek state on drag and maps
 * the finger's y to a list position through the IndexTable. It then scrolls the list and toasts
 * that section's quick message. The dot y values in anchorList are refreshed on every draw and
 * read on every drag, so drag mapping uses the layout from the most recent draw.
 * notifyDataSetChanged must be called whenever the adapter's data changes, so the index table is
 * rebuilt.
 */
package com.evlatra.cvr.activity.browse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.TimeType;
import com.evlatra.data.IIndexTable;
import com.evlatra.data.IndexTable;
import com.evlatra.data.PaintCircle;
import com.evlatra.data.PaintRect;
import com.evlatra.factory.TileFactory;
import com.evlatra.factory.ViewFactory;
import com.evlatra.interaction.SeekRecognizer;
import com.evlatra.utility.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SeekDotView extends LinearLayout {

    /**
     * Both stay null in the one-argument constructor, which also skips all setup, so only the
     * two-argument constructor yields a view that can draw or handle touches.
     */
    public final ListView listView;
    public final ListAdapter listAdapter;
    /**
     * width is twice the scaled base size; margin is the inset from the right edge used when
     * placing the dots and the rectangle.
     */
    public final int margin, width;

    private IndexTable indexTable;
    private SeekRecognizer seekRecorgnizer;
    private List<Integer> anchorList;
    private PaintRect paintRect;
    private PaintCircle paintDot;
    private Drawable bgDrawable;

    /**
     * 1 while a drag is in progress, 0 otherwise; passed to every paint call so the strip can draw
     * both states.
     */
    private int state;
    private int rectSize, dotSize;
    /**
     * Vertical offset used by setListView when scrolling to a section; set through setBoundary.
     */
    private int bound;
    /**
     * Last position jumped to, or -1 for none; it stops the list from re-scrolling and re-toasting
     * while the finger stays in one section.
     */
    private int lastPos;
    private boolean isOnSeek;
    /**
     * False while the adapter is empty; drawing is then skipped and anchorList keeps its previous
     * contents.
     */
    private boolean isOnDraw;

    public SeekDotView(Context context) {
        super(context);
        listView = null;
        listAdapter = null;
        margin = 0;
        width = 0;
    }

    /**
     * With a base size of 50 px, width is 100, rectSize is 50 and dotSize is 25. The background is
     * built first because setState touches bgDrawable. notifyDataSetChanged runs last because it
     * needs listAdapter.
     */
    public SeekDotView(Context context, ListView puppet) {
        super(context);
        listView = puppet;
        listAdapter = listView.getAdapter();
        int size = AppApplication.getInstance().getExtraSize(25);
        width = (int) (size * 2.0F);
        rectSize = size;
        dotSize = rectSize / 2;
        margin = AppApplication.getInstance().getExtraSize(10);
        initChildrenBG();
        initChildren();
        initListener();
        notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture, so the view keeps getting the move and up
        // events that the recognizer needs.
        seekRecorgnizer.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isOnDraw) {
            drawIndexTable(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * The index is rebuilt on each call; the view is only invalidated when there is data to draw.
     */
    public void notifyDataSetChanged() {
        indexTable = new IndexTable(listAdapter);
        isOnDraw = !listAdapter.isEmpty();
        if (isOnDraw) {
            invalidate();
        }
    }

    private void initChildren() {
        paintRect = new PaintRect(dotSize);
        paintDot = new PaintCircle(dotSize);
        anchorList = new ArrayList<>();
    }

    private void initChildrenBG() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.TRANSPARENT);
        bg.setAlpha(170);
        bg.setCornerRadius(0f);
        bgDrawable = bg;
        ViewUtil.setBackground(this, bgDrawable);
        // setOnSeek acts only when the value changes, and isOnSeek starts false. Switching to 1
        // and then back to 0 forces the idle alpha of 56 to be applied; calling setState(0) alone
        // would do nothing and leave alpha at 170.
        setState(1);
        setState(0);
        resetAnchor();
    }

    private void initListener() {
        seekRecorgnizer = new SeekRecognizer(getContext(), new SeekListener());
    }

    public void setState(int state) {
        this.state = state;
        // Only 1 means seeking; any other value is treated as idle.
        if (1 == state) {
            setOnSeek(true);
        } else {
            setOnSeek(false);
        }
    }

    public void setBoundary(int boundary) {
        bound = boundary - TileFactory.getHeightOfUnderLine();
    }

    public void setAnchor(float y) {
        int pos = getSelection(y);
        // -1 means the y value matched no section or the section has no entry.
        if (-1 != pos && lastPos != pos) {
            lastPos = pos;
            setListView(pos);
            setQuickTip(pos);
        }
    }

    public void resetAnchor() {
        lastPos = -1;
    }

    private void setListView(int pos) {
        // Position 0 scrolls straight to the top. For other positions, a visible child offsets the
        // jump by -(childHeight - bound): a child 120 px high with bound 40 puts the item's top 80
        // px above the list's top.
        if (pos == 0) {
            listView.setSelection(pos);
        } else {
            View v = getChildView(pos);
            if (null == v) {
                listView.setSelection(pos);
            } else {
                listView.setSelectionFromTop(pos, (v.getHeight() - bound) * -1);
            }
        }
    }

    private View getChildView(int pos) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // The child is chosen from the visible range alone, as an index relative to the first
        // visible row; for example, first 10 and last 16 give child index 3.
        int idx = (last - first) / 2;
        if (idx < listView.getChildCount()) {
            return listView.getChildAt(idx);
        }
        return null;
    }

    private void setQuickTip(int pos) {
        IIndexTable index = indexTable.getEntry(pos);
        String msg = index.getQuickMsg();
        ViewFactory.toastEx(msg);
    }

    private void setOnSeek(boolean value) {
        // Repeated calls with the same value, as on every drag move, do not touch the background
        // or redraw. The background alpha is 170 while seeking and 56 when idle.
        if (isOnSeek != value) {
            isOnSeek = value;
            if (isOnSeek) {
                bgDrawable.setAlpha(170);
            } else {
                bgDrawable.setAlpha(56);
            }
            ViewUtil.setBackground(this, bgDrawable);
            invalidate();
        }
    }

    private int getSelection(float y) {
        TimeType type = TimeType.NONE;
        // With five anchors: y above the second dot gives TODAY, then YESTERDAY, THIS_MONTH and
        // OTHERS for the gaps between later dots; y at or past the last dot stays NONE.
        if (5 == anchorList.size()) {
            if (y < anchorList.get(1)) {
                type = TimeType.TODAY;
            } else if (anchorList.get(1) <= y && y < anchorList.get(2)) {
                type = TimeType.YESTERDAY;
            } else if (anchorList.get(2) <= y && y < anchorList.get(3)) {
                type = TimeType.THIS_MONTH;
            } else if (anchorList.get(3) <= y && y < anchorList.get(4)) {
                type = TimeType.OTHERS;
            }
        } else if (anchorList.size() > 0) {
            if (y < anchorList.get(1)) {
                type = TimeType.TODAY;
            } else if (anchorList.get(1) <= y && y < anchorList.get(2)) {
                type = TimeType.YESTERDAY;
                if (-1 == indexTable.getPosition(type)) {
                    type = TimeType.THIS_MONTH;
                }
                if (-1 == indexTable.getPosition(type)) {
                    type = TimeType.OTHERS;
                }
            }
        }
        // Returns the list position of the chosen section; callers treat -1 as no match.
        return indexTable.getPosition(type);
    }

    private void drawIndexTable(Canvas canvas) {
        // Dot centres are right-aligned at width - dotSize - margin. In portrait, with height 800
        // and diameter 20, the requested y values are 20, 210, 400, 590 and 780. Each draw call's
        // return value is what is stored as an anchor.
        int height = getHeight();
        int diameter = paintDot.getSize();
        int dotSlidePos = width - dotSize - margin;
        int rectSlidePos = width - rectSize - margin;
        if (Configuration.ORIENTATION_PORTRAIT == AppApplication.getInstance().getOrient()) {
            anchorList.clear();
            anchorList.add(paintDot.draw(canvas, state, dotSlidePos, diameter + 0));
            anchorList.add(paintDot.draw(canvas, state, dotSlidePos, height * 1 / 4 + diameter / 2));
            anchorList.add(paintDot.draw(canvas, state, dotSlidePos, height * 1 / 2));
            anchorList.add(paintDot.draw(canvas, state, dotSlidePos, height * 3 / 4 - diameter / 2));
            anchorList.add(paintDot.draw(canvas, state, dotSlidePos, height - diameter));
        } else {
            anchorList.clear();
            anchorList.add(paintDot.draw(canvas, state, dotSlidePos, diameter + 0));
            anchorList.add(paintDot.draw(canvas, state, dotSlidePos, height * 1 / 2));
            anchorList.add(paintDot.draw(canvas, state, dotSlidePos, height - diameter));
        }
        // The rectangle spans the full height at width - rectSize - margin.
        paintRect.draw(canvas, state, rectSlidePos, 0.0F, rectSize, height);
    }

    private class SeekListener implements SeekRecognizer.Listener {

        @Override
        public void onDrag(float y) {
            // Enter the seek state before mapping y, so the strip is drawn as active during the
            // drag.
            setState(1);
            setAnchor(y);
        }

        @Override
        public void onDrop() {
            // Clearing lastPos lets the next drag jump and toast again, even when it lands in the
            // same section.
            setState(0);
            resetAnchor();
        }
    }
}
