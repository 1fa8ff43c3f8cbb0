/*
 * A vertical block of two single-line texts in one fixed colour. The top text shows playback time
 * as "current-duration", and the bottom shows list position as "count/total". Both are indented
 * one fifth of the layout margin and start with zero placeholders until the setters run. show and
 * hide fade the whole block's alpha over 350 ms without changing its visibility, so at alpha 0 the
 * view still takes up space and still receives touches.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Proceed;
import com.evlatra.cvr.data.Progress;
import com.evlatra.cvr.utility.MathUtils;

public class LapseView extends LinearLayout {
    private static final int MP = LayoutParams.MATCH_PARENT;
    private static final int WC = LayoutParams.WRAP_CONTENT;
    private TextView timeLapse;
    private TextView listLapse;

    public LapseView(Context context) {
        super(context);
        initChildren();
    }

    //
    //  Set
    //

    public void setTimeLapse(Progress progress) {
        String current  = MathUtils.getTime(progress.current);
        String duration = MathUtils.getTime(progress.duration);
        // The two formatted times are joined with a hyphen, matching the "00:00-00:00"
        // placeholder.
        timeLapse.setText(current + "-" + duration);
    }

    public void setListLapse(Proceed proceed) {
        // The count is shown plus one, so count 0 with total 5 reads "1/5".
        String count = String.valueOf(proceed.count + 1);
        String total = String.valueOf(proceed.total);
        listLapse.setText(count + "/" + total);
    }

    //
    //  GUI Method
    //

    public void show() {
        // Fades to fully opaque; when called during a hide, the new alpha animation replaces the
        // running one on the same property.
        animateAlpha(350, 1f);
    }

    public void hide() {
        animateAlpha(350, 0f);
    }

    private void animateAlpha(int duration, float alpha) {
        // animate() returns the view's own animator, which starts on its own after it is
        // configured.
        ViewPropertyAnimator animator = animate();
        animator.setDuration(duration).alpha(alpha);
    }

    //
    //  Initial Method
    //

    private void initChildren() {
        setOrientation(VERTICAL);

        addTimeLapse(this);
        addListLapse(this);
    }


    private void addTimeLapse(LinearLayout root) {
        int margin = getMargin(R.dimen.layout_margin);

        timeLapse = newTextView(getContext());
        timeLapse.setText("00:00-00:00");

        root.addView(timeLapse, MP, WC);

        LayoutParams params = (LayoutParams) timeLapse.getLayoutParams();
        // With a 16 px layout margin the indent is 16 / 5 = 3 px, because of integer division.
        params.leftMargin   = margin / 5;
    }

    private void addListLapse(LinearLayout root) {
        int margin = getMargin(R.dimen.layout_margin);

        listLapse = newTextView(getContext());
        listLapse.setText("0/0");

        root.addView(listLapse, MP, WC);

        LayoutParams params = (LayoutParams) listLapse.getLayoutParams();
        params.leftMargin   = margin / 5;
    }

    //
    //  Helper
    //

    private TextView newTextView(Context context) {
        TextView lapse = new TextView(context);

        lapse.setTextAppearance(getContext(), R.style.Base_TextAppearance_AppCompat_Small);
        lapse.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        lapse.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        lapse.setGravity(Gravity.LEFT);
        // Keeps each text on one line, so long values are cut off instead of wrapping.
        lapse.setSingleLine();
        lapse.setTextColor(getLollipopColor());

        return lapse;
    }

    private int getMargin(int dimensionId) {
        Resources resource = getContext().getResources();
        return Math.round(resource.getDimension(dimensionId));
    }

    private int getLollipopColor() {
        // A fixed RGB colour used for both texts.
        return Color.rgb(131, 208, 201);
    }
}
