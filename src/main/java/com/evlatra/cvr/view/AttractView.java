/*
 * Ripple-wrapped row of an unscaled icon and a grey medium-size message that fills the remaining
 * width. The message is handed to a TextViewHandler with two colours, which is started in the
 * constructor and so runs from creation. setMessage and setIcon only swap the content.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Colors;
import com.evlatra.cvr.data.TextViewHandler;

public class AttractView extends MaterialRippleLayout {

    private static final int MP = LayoutParams.MATCH_PARENT;
    private static final int WC = LayoutParams.WRAP_CONTENT;

    private LinearLayout layout;
    private ImageView icon;
    private TextView message;
    private TextViewHandler flashing;

    public AttractView(Context context) {
        super(context);
        initChildren();
    }

    public void setMessage(CharSequence message) {
        this.message.setText(message);
    }

    public void setIcon(int iconRes) {
        this.icon.setImageResource(iconRes);
    }

    private void initChildren() {
        layout = newToRipple(this);
        addIcon(layout);
        addMessage(layout);
    }

    private LinearLayout newToRipple(MaterialRippleLayout parent) {
        LinearLayout layout = new LinearLayout(getContext());
        parent.addView(layout, MP, WC);
        {
            int margin = getMargin(R.dimen.layout_margin);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // Half of layout_margin on every side, truncated, so 15 px gives 7.
            param.topMargin = param.bottomMargin = param.leftMargin = param.rightMargin = margin/2;
        }
        return layout;
    }

    private void addIcon(LinearLayout parent) {
        icon = new ImageView(getContext());
        // CENTER draws the icon at its own size without scaling.
        icon.setScaleType(ImageView.ScaleType.CENTER);
        parent.addView(icon, WC, WC);
        {
            int margin = getMargin(R.dimen.layout_margin);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) icon.getLayoutParams();
            // A full layout_margin separates the icon from the message.
            param.rightMargin = margin;
        }
    }

    private void addMessage(LinearLayout parent) {
        message = new TextView(getContext());
        message.setTextAppearance(getContext(), R.style.Base_TextAppearance_AppCompat_Medium);
        // Set after setTextAppearance because that call also sets a text colour and would replace
        // this grey if it ran later.
        message.setTextColor(0xFF666666);
        message.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(message, MP, WC);
        {
            // The second colour equals the base grey set above.
            Colors colors = new Colors(0xFFF44336, 0xFF666666);
            flashing = new TextViewHandler(message, colors);
            flashing.begin();
        }
    }

    /**
     * Rounds the float pixel size of a dimension resource.
     */
    private int getMargin(int dimension) {
        return Math.round(getContext().getResources().getDimension(dimension));
    }

}
