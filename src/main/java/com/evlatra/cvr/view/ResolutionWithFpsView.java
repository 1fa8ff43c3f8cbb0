/*
 * Builds a two-part picker for recording resolution and frame rate: a column of FHD and HD buttons
 * and a column of 60 and 30 fps buttons, laid side by side in this view's default horizontal
 * orientation. The chosen indices live in mResolutionPos and mFpsPos, and they move in and out as
 * a ResolutionFps through setCurrentPosition and getCurrentPosition. Taps go through onResolution
 * and onFps. These handlers check ModelUtils and the fcws and ldws values fixed at construction,
 * and can force 30 fps, hide the 60 fps choice or refuse 60 fps with a dialog. setLabels replaces
 * the placeholder enum names shown on the buttons.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.evlatra.cvr.data.ResolutionFps;
import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.utility.ModelUtils;

import java.util.ArrayList;
import java.util.List;

public class ResolutionWithFpsView extends LinearLayout
{
    /**
     * Buttons of each group in creation order; refreshButtons walks these to light the one whose
     * UID matches and dim the rest.
     */
    private List<LabelButton> mResolutionList = new ArrayList<>();
    private List<LabelButton> mFpsList = new ArrayList<>();
    private LabelButton mBtnFHD;
    private LabelButton mBtnHD;
    private LabelButton mBtn60FPS;
    private LabelButton mBtn30FPS;
    /**
     * Divider between the 60 and 30 fps buttons, kept so setButtonVisible can hide it together
     * with the 60 fps button.
     */
    private View mDividerFPS;

    /**
     * Selected indices, matching the ordinals of Resolution and Fps; both hold 0 (FHD, 60 fps)
     * until a position is set or a button is tapped.
     */
    private int mResolutionPos;
    private int mFpsPos;

    /**
     * Set once in the constructor and never changed here; a value above 0 in either one restricts
     * the 60 fps choice in the tap handlers.
     */
    private int mFcwsVal;
    private int mLdwsVal;

    /**
     * Ordinals double as button UIDs and stored positions: FHD and SIXTY_FPS are 0, HD and
     * THIRTY_FPS are 1.
     */
    private enum Resolution {FHD, HD};
    private enum Fps {SIXTY_FPS, THIRTY_FPS};

    private static final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
    private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

    /**
     * All child views exist once the constructor returns, so setLabels and setCurrentPosition can
     * be called right after it.
     */
    public ResolutionWithFpsView(Context context, int fcws, int ldws)
    {
        super(context);
        mFcwsVal = fcws;
        mLdwsVal = ldws;
        initChildren();
    }

    /**
     * Resolution is applied before fps so setButtonVisible has already shown or hidden the 60 fps
     * button; unlike a tap, this path does not force 30 fps for HD or for fcws/ldws.
     */
    public void setCurrentPosition(ResolutionFps resolutionFps)
    {
        setCurrentResolution(resolutionFps.resolution);
        setCurrentFps(resolutionFps.fps);
    }

    public ResolutionFps getCurrentPosition()
    {
        return new ResolutionFps(mResolutionPos, mFpsPos);
    }

    public void setLabels(CharSequence fhd, CharSequence hd, CharSequence fps60, CharSequence fps30)
    {
        mBtnFHD.setText(fhd);
        mBtnHD.setText(hd);
        mBtn60FPS.setText(fps60);
        mBtn30FPS.setText(fps30);
    }

    private void initChildren()
    {
        addStackResolution(this);
        addSplit(this);
        addStackFps(this);
    }

    private void addStackResolution(LinearLayout parent)
    {
        // The resolution column gets weight 1 and the fps column weight 2, both with MATCH_PARENT
        // width, and LinearLayout sizes the two columns from these values.
        LinearLayout stack = addStack(parent, 1);
        addButtonFHD(stack);
        addLine(stack);
        addButtonHD(stack);
    }

    private void addStackFps(LinearLayout parent)
    {
        LinearLayout stack = addStack(parent, 2);
        addButton60FPS(stack);
        mDividerFPS = addLine(stack);
        addButton30FPS(stack);
    }

    private void addButtonFHD(LinearLayout parent)
    {
        mBtnFHD = addLabelResolution(parent, Resolution.FHD);
    }

    private void addButtonHD(LinearLayout parent)
    {
        mBtnHD = addLabelResolution(parent, Resolution.HD);
    }

    private void addButton60FPS(LinearLayout parent)
    {
        mBtn60FPS = addLabelFps(parent, Fps.SIXTY_FPS);
    }

    private void addButton30FPS(LinearLayout parent)
    {
        mBtn30FPS = addLabelFps(parent, Fps.THIRTY_FPS);
    }

    private LabelButton addLabelResolution(LinearLayout parent, Resolution r)
    {
        // The UID is the enum ordinal, and the enum name is only placeholder text until setLabels
        // runs.
        LabelButton labelButton = new LabelButton(getContext());
        labelButton.setOnTapListener(onResolution);
        labelButton.setUID(r.ordinal());
        labelButton.setText(r.name());

        parent.addView(labelButton, MP, WC);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                labelButton.getLayoutParams();
        // Each button gets weight 1, so both buttons in a column are weighted equally.
        lp.weight = 1;

        mResolutionList.add(labelButton);
        return labelButton;
    }

    private LabelButton addLabelFps(LinearLayout parent, Fps f)
    {
        LabelButton labelButton = new LabelButton(getContext());
        labelButton.setOnTapListener(onFps);
        labelButton.setUID(f.ordinal());
        labelButton.setText(f.name());

        parent.addView(labelButton, MP, WC);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                labelButton.getLayoutParams();
        lp.weight = 1;

        mFpsList.add(labelButton);
        return labelButton;
    }

    private LinearLayout addStack(LinearLayout parent, int weight)
    {
        LinearLayout stack = new LinearLayout(getContext());
        stack.setOrientation(LinearLayout.VERTICAL);
        parent.addView(stack, MP, WC);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                stack.getLayoutParams();
        lp.weight = weight;

        return stack;
    }

    /**
     * Spacer row 1 px tall and transparent, with 2 dp above and below, so it separates buttons
     * without drawing a visible line.
     */
    private View addLine(LinearLayout parent)
    {
        View view = new View(getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        parent.addView(view, MP, 1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                view.getLayoutParams();
        lp.topMargin = lp.bottomMargin = getSize(2);

        return view;
    }

    /**
     * Same idea across the row: a 1 px wide transparent column with 2 dp margins on each side,
     * placed between the two stacks.
     */
    private void addSplit(LinearLayout parent)
    {
        View view = new View(getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        parent.addView(view, 1, MP);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                view.getLayoutParams();
        lp.leftMargin = lp.rightMargin = getSize(2);
    }

    /**
     * Selecting a resolution first updates visibility and highlight. Then, on models where
     * notSupport720P60FPS() is true, fps is forced to 30 when HD was picked or when fcws or ldws
     * is above 0. Example: with fcws 1, tapping FHD still gives 30 fps on such a model; with fcws
     * 0 and ldws 0, tapping FHD keeps the current fps.
     */
    private View.OnClickListener onResolution = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            setCurrentResolution(getUID(view));

            if (ModelUtils.notSupport720P60FPS())
            {
                if (getUID(view) == Resolution.HD.ordinal() || mFcwsVal > 0
                        || mLdwsVal > 0)
                {
                    setCurrentFps(Fps.THIRTY_FPS.ordinal());
                }
            }
        }
    };

    /**
     * A 60 fps tap is refused when hasResolutionLimitation() holds and fcws or ldws is above 0:
     * the HomeHandlerTool dialog is shown and mFpsPos stays unchanged. A 30 fps tap always goes
     * through.
     */
    private View.OnClickListener onFps = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (getUID(view) == Fps.SIXTY_FPS.ordinal())
            {
                if (ModelUtils.hasResolutionLimitation() && (mFcwsVal > 0
                        || mLdwsVal > 0))
                {
                    HomeHandlerTool.showEnable1080P60FpsNeedTurnOffAdasDialog();
                    return;
                }
            }
            setCurrentFps(getUID(view));
        }
    };

    /**
     * Stores the index, shows or hides the 60 fps button for this resolution, then re-highlights
     * the resolution buttons.
     */
    private void setCurrentResolution(int position)
    {
        mResolutionPos = position;
        setButtonVisible(position);

        refreshButtons(position, mResolutionList);
    }

    private void setCurrentFps(int position)
    {
        mFpsPos = position;
        refreshButtons(position, mFpsList);
    }

    /**
     * The button whose UID equals position gets setEnabled and every other button gets
     * setDisabled; a position matching no UID leaves the whole group dimmed.
     */
    private void refreshButtons(int position, List<LabelButton> list)
    {
        for (LabelButton item : list)
        {
            if (item.getUID() == position)
            {
                item.setEnabled();
            }
            else
            {
                item.setDisabled();
            }
        }
    }

    /**
     * Acts only on models where notSupport720P60FPS() is true. HD hides the 60 fps label and its
     * divider, and any other position shows them again; on other models visibility is not touched
     * here.
     */
    private void setButtonVisible(int position)
    {
        if (ModelUtils.notSupport720P60FPS())
        {
            if (position == Resolution.HD.ordinal())
            {
                mBtn60FPS.setLabelVisibility(View.GONE);
                mDividerFPS.setVisibility(View.GONE);
            }
            else
            {
                mBtn60FPS.setLabelVisibility(View.VISIBLE);
                mDividerFPS.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the tapped view's Android id, which the handlers compare with the enum ordinals passed
     * to setUID.
     */
    private int getUID(View view)
    {
        return view.getId();
    }

    /**
     * Converts dp to pixels with the display density, rounded: at density 2.75, 2 dp gives 5.5,
     * which rounds to 6.
     */
    private int getSize(int dp)
    {
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = Math.round(density * dp);

        return size;
    }
}
