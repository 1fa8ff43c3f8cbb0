/*
 * Builds one row of the browse list: a top area with a thumbnail, clip-time text over it, date,
 * time and info text, and an expand icon, plus a tool bar underneath with download, delete and
 * detail icons. Row taps go through a TapRecognizer and reach the OnActionListener with id 45057,
 * and icon taps reach it with the icon's id (45058 to 45061), each paired with the row's uid. The
 * static configuration() stores the current orientation and a text size shared by all rows. Each
 * row lays itself out again only when that shared orientation differs from the one it last
 * applied. Placeholder thumbnail bitmaps are cached in static fields and reused by every row.
 */
package com.evlatra.cvr.activity.browse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.app.AppConst;
import com.evlatra.cvr.enumeration.RoadType;
import com.evlatra.cvr.view.IconView;
import com.evlatra.factory.GradientFactory;
import com.evlatra.interaction.TapRecognizer;
import com.evlatra.utility.AnimUtil;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.utility.PathUtil;
import com.evlatra.utility.SdkUtil;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowseItem extends LinearLayout {

    // =================
    // Private Members
    // =================

    private final static String TAG = BrowseItem.class.getSimpleName();

    // General.
    private TapRecognizer recognizer;
    /**
     * Receives both row taps and tool-icon taps; while null, taps are dropped.
     */
    private OnActionListener onActionListener;
    private List<Drawable> bgList;
    /**
     * Row identifier passed back in every action; stays -1 until setUID is called.
     */
    private int uid = -1;
    /**
     * Orientation last applied to this row's layout; starting at -1 makes the first
     * setConfiguration always lay out, because the static value is never -1.
     */
    private int orient = -1;

    // About layout.
    private RelativeLayout itemView;
    private ImageView thumbNail;
    private TextView textClip;
    private TextView textDate;
    private TextView textTime;
    private TextView textInfo;
    private LinearLayout toolView;

    /**
     * Shared by all rows and set only by configuration(); until that runs it is 0, which matches
     * neither the landscape (16) nor the portrait (1) branch.
     */
    private static int orientation;
    /**
     * Text size in the units TextView.setTextSize takes; 0 until configuration() runs.
     */
    private static float maxSize;

    // layout parameter.
    private RelativeLayout.LayoutParams lpTextTime;
    /**
     * Kept so dynamicallyChangeLayout can change the expand icon's right margin after
     * construction.
     */
    private RelativeLayout.LayoutParams lpIconExpand;
    private LinearLayout.LayoutParams lpToolView;
    /**
     * Kept so setEntryUnderConn and setEntryUnderDisConn can change the delete icon's left margin.
     */
    private LinearLayout.LayoutParams lpIconDelete;

    // Tool button.
    private IconView.OnTapListener onTap = new IconView.OnTapListener() {
        // Long taps are ignored; for a short tap the tapped icon's view id becomes the action id.
        @Override public void onTap(View view, boolean longTap) {
            if (!longTap && onActionListener != null) {
                onActionListener.onAction(BrowseItem.this, uid, view.getId());
            }
        }
    };
    private IconView iconExpand;
    private IconView iconDownload;
    private IconView iconDelete;
    private IconView iconDetail;

    // ============
    // Constants
    // ============

    public final static int ROAD_H = AppApplication.getInstance().getExtraItem(155);
    /**
     * All sizes derive from ROAD_H with integer division; for example ROAD_H 150 gives TOOL_H 100,
     * THUMB_H 120, THUMB_W 160, EXPAND_H 150 and EXPAND_W 120.
     */
    public final static int TOOL_H = ROAD_H * 2 / 3; // iconDetail
    public final static int THUMB_H = ROAD_H * 4 / 5;
    public final static int THUMB_W = THUMB_H * 4 / 3;
    public final static int EXPAND_H = ROAD_H; // iconExpand
    public final static int EXPAND_W = EXPAND_H * 4 / 5;

    // Thumb nail.
    private static Bitmap thumbNormal = getThumbNail(false);
    /**
     * These static initialisers must stay after the size constants: newThumbNail reads THUMB_W and
     * THUMB_H while the class is being initialised, and the cache fields are still null, so both
     * bitmaps are decoded here.
     */
    private static Bitmap thumbProtect = getThumbNail(true);

    // =====================================================================//
    // BrowseItem
    // =====================================================================//

    public BrowseItem(Context context) {
        // Order matters: setState reads bgList, and setConfiguration changes text and layout
        // params that initChildren creates.
        super(context);
        initChildrenBG();
        initChildren();
        initListener();
        setConfiguration();
        setState(0);
    }

    // =================
    // Override Methods
    // =================

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this view receiving the rest of each gesture, so the recognizer
        // sees the matching up events.
        recognizer.onTouchEvent(event);
        return true;
    }

    // =================
    // Private Methods
    // =================

    // Background per state: 0 = normal, 1 = pressed.
    private void initChildrenBG() {
        // Index 0 holds the normal background and index 1 the pressed one; setState reads them by
        // these indexes.
        bgList = new ArrayList<Drawable>(2);
        bgList.add(0, GradientFactory.newItemDrawableUp());
        bgList.add(1, GradientFactory.newItemDrawableDown());
    }

    private void initChildren() {
        // BrowseItem layout.
        {
            setOrientation(LinearLayout.VERTICAL);
        }

        // ItemView layout.
        {
            itemView = new RelativeLayout(getContext());
            addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        int marginBorder = AppApplication.getInstance().getExtraSize(10);

        // Thumb nail layout.
        {
            thumbNail = new ImageView(getContext());
            thumbNail.setId(thumbNail.hashCode());
            thumbNail.setBackgroundColor(Color.BLACK);
            thumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The thumbnail and the clip text below use the same size and vertical centring, so
            // the clip time is drawn over the bottom edge of the thumbnail.
            itemView.addView(thumbNail, THUMB_W, THUMB_H);
            RelativeLayout.LayoutParams lpThumbNail = (RelativeLayout.LayoutParams)thumbNail.getLayoutParams();
            lpThumbNail.addRule(RelativeLayout.CENTER_VERTICAL);
            lpThumbNail.rightMargin = marginBorder;
            lpThumbNail.leftMargin = marginBorder;
        }

        // Text clip time.
        {
            textClip = new TextView(getContext());
            textClip.setId(textClip.hashCode());
            textClip.setText(TAG);
            textClip.setTextColor(Color.WHITE);
            textClip.setShadowLayer(1, 1, 1, Color.BLACK);
            textClip.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            itemView.addView(textClip, THUMB_W, THUMB_H);
            RelativeLayout.LayoutParams lpTextClip = (RelativeLayout.LayoutParams)textClip.getLayoutParams();
            lpTextClip.addRule(RelativeLayout.CENTER_VERTICAL);
            lpTextClip.rightMargin = marginBorder;
            lpTextClip.leftMargin = marginBorder;
        }

        // Text message.
        {
            int marginText = AppApplication.getInstance().getExtraSize(10);

            {
                textDate = new TextView(getContext());
                textDate.setId(textDate.hashCode());
                textDate.setTextColor(Color.WHITE);
                textDate.setTypeface(null, Typeface.BOLD);
                itemView.addView(textDate, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams lpTextDate = (RelativeLayout.LayoutParams)textDate.getLayoutParams();
                // The date starts to the right of the thumbnail; textTime and textInfo are placed
                // relative to these ids, so each view needs its id set before the rules are added.
                lpTextDate.addRule(RelativeLayout.RIGHT_OF, thumbNail.getId());
                lpTextDate.topMargin = marginText;
                lpTextDate.rightMargin = marginText;
            }

            {
                textTime = new TextView(getContext());
                textTime.setId(textTime.hashCode());
                textTime.setTextColor(Color.WHITE);
                itemView.addView(textTime, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Kept because dynamicallyChangeLayout moves the time text between a row beside
                // the date and a row below it.
                lpTextTime = (RelativeLayout.LayoutParams)textTime.getLayoutParams();
                lpTextTime.addRule(RelativeLayout.RIGHT_OF, textDate.getId());
            }

            {
                textInfo = new TextView(getContext());
                textInfo.setId(textInfo.hashCode());
                textInfo.setTextColor(Color.LTGRAY);
                textInfo.setTypeface(null, Typeface.ITALIC);
                itemView.addView(textInfo, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams lpTextInfo = (RelativeLayout.LayoutParams)textInfo.getLayoutParams();
                lpTextInfo.addRule(RelativeLayout.RIGHT_OF, thumbNail.getId());
                // Info sits below the time text, so it moves whenever the time text moves.
                lpTextInfo.addRule(RelativeLayout.BELOW, textTime.getId());
            }
        }

        IconViewOnDownUpListener onDownUp = new IconViewOnDownUpListener();

        // Expand Layout.
        {
            iconExpand = new IconView(getContext(), new int[] { R.drawable.ic_tool_expand_bone });
            // These fixed ids are the action ids that onTap reports for the icons.
            iconExpand.setId(45058);
            iconExpand.setOnTapListener(onTap);
            iconExpand.setOnDownUpListener(onDownUp);
            itemView.addView(iconExpand, EXPAND_W, EXPAND_H);
            lpIconExpand = (RelativeLayout.LayoutParams)iconExpand.getLayoutParams();
            lpIconExpand.addRule(RelativeLayout.CENTER_VERTICAL);
            lpIconExpand.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // Tool layout.
        {
            toolView = new LinearLayout(getContext());
            toolView.setOrientation(LinearLayout.HORIZONTAL);
            toolView.setBackgroundColor(Color.WHITE);
            // The tool bar is a second child of this vertical layout, under the top area, with a
            // fixed height of TOOL_H.
            addView(toolView, LayoutParams.MATCH_PARENT, TOOL_H);
            lpToolView = (LinearLayout.LayoutParams)toolView.getLayoutParams();
        }

        // Tool buttons.
        {
            int marginUnder = AppApplication.getInstance().getExtraSize(2);
            int marginTool = AppApplication.getInstance().getExtraSize(3);

            {
                iconDownload = new IconView(getContext(), RoadType.TOOL, new int[] { R.drawable.ic_tool_download });
                iconDownload.setId(45059);
                iconDownload.setOnTapListener(onTap);
                iconDownload.setOnDownUpListener(onDownUp);
                toolView.addView(iconDownload, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams lpIconDownload = (LinearLayout.LayoutParams)iconDownload.getLayoutParams();
                lpIconDownload.bottomMargin = marginUnder;
                // Each tool icon has weight 1, so the visible icons share the bar's width equally;
                // hiding download leaves two halves.
                lpIconDownload.weight = 1;
            }

            {
                iconDelete = new IconView(getContext(), RoadType.TOOL, new int[] { R.drawable.ic_tool_delete });
                iconDelete.setId(45060);
                iconDelete.setOnTapListener(onTap);
                iconDelete.setOnDownUpListener(onDownUp);
                toolView.addView(iconDelete, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                lpIconDelete = (LinearLayout.LayoutParams)iconDelete.getLayoutParams();
                lpIconDelete.rightMargin = marginTool;
                lpIconDelete.leftMargin = marginTool;
                lpIconDelete.bottomMargin = marginUnder;
                lpIconDelete.weight = 1;
            }

            {
                iconDetail = new IconView(getContext(), RoadType.TOOL, new int[] { R.drawable.ic_tool_info });
                iconDetail.setId(45061);
                iconDetail.setOnTapListener(onTap);
                iconDetail.setOnDownUpListener(onDownUp);
                toolView.addView(iconDetail, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams lpIconDetail = (LinearLayout.LayoutParams)iconDetail.getLayoutParams();
                lpIconDetail.bottomMargin = marginUnder;
                lpIconDetail.weight = 1;
            }
        }
    }

    private void initListener() {
        // Row gestures go through TapRecognizer rather than click listeners so that press state
        // and single taps are both handled by TapListener.
        recognizer = new TapRecognizer(getContext(), new TapListener());
    }

    // =================
    // Public Methods
    // =================

    // Interface definition for callback to be invoked.
    public interface OnActionListener {
        void onAction(View view, int uid, int id);
    }

    // Register a callback to be invoked when this gesture happened.
    public void setOnActionListener(OnActionListener l) {
        this.onActionListener = l;
    }

    /**
     * Applies any orientation change made by configuration() before filling in the entry, so
     * reused rows pick up the new layout.
     */
    public void setContent(RoadEntry entry) {
        setConfiguration();
        setEntry(entry);
    }

    public ImageView getImageView() {
        return thumbNail;
    }

    public IconView getExpandView() {
        return iconExpand;
    }

    public LinearLayout getToolView() {
        return toolView;
    }

    public void setUID(int uid) {
        this.uid = uid;
    }

    public int getUID() {
        return this.uid;
    }

    // state: 0 = normal, 1 = pressed.
    public void setState(int state) {
        // Other values are ignored, which keeps the bgList lookup within its two entries.
        if (0 == state || 1 == state) {
            Drawable bg = bgList.get(state);
            ViewUtil.setBackground(itemView, bg);
        }
    }

    public void setToolState(View view, int state) {
        // Only the expand icon gets press feedback: a red SRC_IN tint while held, cleared on
        // release; other icons and other states are left alone.
        if (view.equals(iconExpand)) {
            if (1 == state) {
                iconExpand.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            } else if (state == 0) {
                iconExpand.clearColorFilter();
            }
        }
    }

    public boolean setExpandable() {
        // Returns true when the tool bar is showing, that is when the row is expanded.
        return toolView.getVisibility() == View.VISIBLE;
    }

    public void setRotate(boolean horizontal, long duration) {
        AnimUtil.animateRotate(horizontal, iconExpand, duration);
    }

    public void setReset() {
        // Puts the row into its collapsed state: the bar is hidden, its bottom margin is the
        // negative of its height, and the expand icon is turned back at once (duration 0).
        toolView.setVisibility(View.GONE);
        lpToolView.bottomMargin = TOOL_H * -1;
        setRotate(false, 0);
    }

    private void setEntry(RoadEntry entry) {

        // A null entry leaves the row's previous content in place.
        if (entry != null) {

            // A clip whose path exists as a local file gets the disconnected layout; any other
            // clip gets the connected layout, which shows the download button.
            if (isLocal(entry)) {
                setEntryUnderDisConn(entry);
            } else {
                setEntryUnderConn(entry);
            }

            // The thumbnail is always one of the two shared placeholder bitmaps, chosen by the
            // entry's protect flag.
            Bitmap bmp = getThumbNail(entry.dto.protect);
            thumbNail.setImageBitmap(bmp);
        }

    }

    private boolean isLocal(RoadEntry entry) {
        String path = entry.dto.clip.path;
        return FileUtils.isExist(path);
    }

    private void setEntryUnderConn(RoadEntry entry) {
        textDate.setText(entry.dto.date);
        textTime.setText(entry.dto.time);
        textInfo.setText(entry.dto.info);
        textClip.setText(entry.dto.clip.time);
        int marginTool = AppApplication.getInstance().getExtraSize(3);
        // Download is shown again and delete gets back its left margin, undoing the disconnected
        // layout when the row is reused.
        iconDownload.setVisibility(View.VISIBLE);
        lpIconDelete.leftMargin = marginTool;

    }

    private void setEntryUnderDisConn(RoadEntry entry) {
        // Without a date the clip's file name is shown in the date slot, and the time is cleared
        // so text from a reused row does not remain.
        if (BrowseUtil.hasDate(entry)) {
            textDate.setText(entry.dto.date);
            textTime.setText(entry.dto.time);
        } else {
            String path = entry.dto.clip.path;
            String name = PathUtil.getName(path);
            textDate.setText(name);
            textTime.setText("");
        }
        textInfo.setText(entry.dto.info);
        textClip.setText(entry.dto.clip.time);
        // Download is hidden for local clips, and delete's left margin is set to 0 because no
        // button precedes it any more.
        iconDownload.setVisibility(View.GONE);
        lpIconDelete.leftMargin = 0;
    }

    private void setConfiguration() {
        // Relayout happens only when the shared orientation has changed since this row last
        // applied it.
        if (orient != orientation) {
            orient = orientation;
            dynamicallyChangeLayout();
        }
    }

    private void dynamicallyChangeLayout() {

        textDate.setTextSize(maxSize);
        textTime.setTextSize(maxSize);
        // Info text is 80% of the shared size; for example, maxSize 20 gives 16.
        textInfo.setTextSize(maxSize * 0.8f);

        // Any orientation other than 16 or 1 changes only the text sizes and keeps the current
        // rules.
        if (16 == orient) { // landscape

            lpTextTime.addRule(RelativeLayout.BELOW, RelativeLayout.TRUE);
            // In landscape the time text sits to the right of the date and is top-aligned with it,
            // so both share one line.
            lpTextTime.addRule(RelativeLayout.RIGHT_OF, textDate.getId());
            lpTextTime.addRule(RelativeLayout.ALIGN_TOP, textDate.getId());
            lpIconExpand.rightMargin = AppApplication.getInstance().getSize(15);

        } else if (1 == orient) { // portrait

            // In portrait the time text drops below the date and lines up with it at the
            // thumbnail's right edge.
            lpTextTime.addRule(RelativeLayout.BELOW, textDate.getId());
            lpTextTime.addRule(RelativeLayout.RIGHT_OF, thumbNail.getId());
            lpTextTime.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
            lpIconExpand.rightMargin = AppApplication.getInstance().getSize(0);

        }
    }

    private void onActionCallback() {
        // The instanceof test also fails for null, so no action is sent before a listener is set;
        // 45057 marks a tap on the row body.
        if (onActionListener instanceof OnActionListener) {
            onActionListener.onAction(BrowseItem.this, uid, 45057);
        }
    }

    public static Bitmap getThumbNail(boolean protect) {

        Bitmap thumbNail = null;

        // Reuses the cached bitmap while BitmapUtil.isValid accepts it and otherwise decodes a new
        // one, then stores the result back so later rows share it.
        if (protect) {
            thumbNail = getThumbNail(R.drawable.ic_car_protect, thumbProtect);
            thumbProtect = thumbNail;
        } else {
            thumbNail = getThumbNail(R.drawable.ic_car_normal, thumbNormal);
            thumbNormal = thumbNail;
        }

        return thumbNail;
    }

    private static Bitmap getThumbNail(int resId, Bitmap bmp) {
        return BitmapUtil.isValid(bmp) ? bmp : newThumbNail(resId);
    }

    private static Bitmap newThumbNail(int resId) {
        Context context = AppApplication.getInstance();
        int minSide = THUMB_H;
        // Decodes within the thumbnail's bounds; for example, THUMB_W 160 and THUMB_H 120 give a
        // short side of 120 and at most 19200 pixels.
        int maxPixels = THUMB_W * THUMB_H;
        return BitmapUtil.create(context, resId, minSide, maxPixels);
    }

    public static void configuration() {
        // Must run before rows are created or refreshed for the new values to apply; rows pick
        // them up in setConfiguration.
        orientation = AppApplication.getInstance().getOrient();
        maxSize = calculateMaxSize(orientation);
    }

    private static float calculateMaxSize(int orientation) {

        Context context = AppApplication.getInstance();
        // Asian locales use the FULL_WIDTH scale (70%) and other locales use HALF_WIDTH (80%) for
        // the width available to text.
        BrowseFont font = SdkUtil.isAsiaLocale() ? BrowseFont.FULL_WIDTH : BrowseFont.HALF_WIDTH;
        boolean isLS = 16 == orientation;
        String sample = getSampleText(context, isLS);

        // Text height is half (landscape) or a third (portrait) of the thumbnail width.
        int height = isLS ? THUMB_W / 2 : THUMB_W / 3;
        // The available width is the screen's long side in landscape and its short side in
        // portrait, minus the thumbnail and expand icon.
        int i = (isLS) ? AppApplication.getInstance().getMaxSide() : AppApplication.getInstance().getMinSide();
        int distance = THUMB_W + EXPAND_W;
        // Example: landscape, long side 1920, THUMB_W 160, EXPAND_W 120 gives 1640, which
        // HALF_WIDTH turns into 1312; the height is 160 / 2 = 80.
        int width = font.adjust(i - distance);

        float size = ToolUtil.calculateTextSize(context, sample, width, height);

        // In portrait, full-width fonts get a further 80%, so a size of 25 becomes 20.
        if (font.isFullWidth() && !isLS) {
            size *= 0.8f;
        }
        return size;
    }

    // Prepare sample text size for both of date and time.
    private static String getSampleText(Context context, boolean isLS) {
        // The sample is the first TIMES_HM entry, a comma and a space, then the
        // R.string.time_yesterday text.
        String sample = context.getResources().getString(R.string.time_yesterday);
        StringBuffer buffer = new StringBuffer()
                .append(AppConst.TIMES_HM[0]).append(",").append(" ")
                .append(sample);
        if (isLS) {
            // In landscape the first DATES_YMD entry and a space go in front, because date and
            // time then share one line and must fit together.
            buffer.insert(0, " ").insert(0, AppConst.DATES_YMD[0]);
        }
        return buffer.toString();
    }

    private class TapListener implements TapRecognizer.Listener {

        private final float hitArea;

        public TapListener() {
            // Presses count only right of 1.15 × THUMB_W; for example, THUMB_W 160 puts the line
            // at x = 184, just past the thumbnail and its margins.
            this.hitArea = THUMB_W * 1.15f;
        }

        @Override public void onDown(float x, float y) {
            // Presses over the thumbnail area do not show the pressed background.
            if (x > hitArea) {
                setState(1);
            }
        }

        @Override public void onUp(float x, float y) {
            // Always returns to the normal background, even when the press never set it.
            setState(0);
        }

        @Override public boolean onSingleTap(float x, float y) {
            // A single tap reports the row action wherever it lands, including over the thumbnail.
            onActionCallback();
            return true;
        }

        @Override public boolean onDoubleTap(float x, float y) {
            // Double taps are not handled here and report false.
            return false;
        }
    }

    private class IconViewOnDownUpListener implements IconView.OnDownUpListener {

        public IconViewOnDownUpListener() {
            super();
        }

        @Override public void onDown(View iconView) {
            // Forwards icon press and release to setToolState, where only the expand icon reacts.
            setToolState(iconView, 1);
        }

        @Override public void onUp(View iconView) {
            setToolState(iconView, 0);
        }
    }

}
