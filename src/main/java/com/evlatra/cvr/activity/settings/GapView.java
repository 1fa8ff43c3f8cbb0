/*
 * Draws a section separator row, SIZE pixels high, with an optional bold grey title on a
 * gap-drawable background. The text size comes from static fields shared by every instance. The
 * static configuration() reads the app orientation and fits a doubled sample string into a width
 * derived from the screen side. Each titled instance then calls setConfiguration(), which applies
 * that size only when the shared orientation differs from the one it last used.
 */
package com.evlatra.cvr.activity.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.factory.GradientFactory;
import com.evlatra.utility.SdkUtil;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

public class GapView extends RelativeLayout{
    /**
     * Integer division, so an odd extra item rounds down, e.g. 155's item of 97 gives 48.
     */
    public final static int SIZE = AppApplication.getInstance().getExtraItem(155) / 2;

    /**
     * Shared by all instances and written only by configuration(). Until that runs they stay 0,
     * which gives a text size of 2.
     */
    private static int orientation;
    private static float maxSize;
    private TextView textView;
    
    /**
     * Starts at -1, so the first setConfiguration() applies a size unless the shared orientation
     * is also -1.
     */
    private int orient = -1;
    private String title;

    public GapView(Context context) {
        this(context, null);
    }

    /**
     * The TextView is created only when a title is given, so setConfiguration() and setText() need
     * a titled instance.
     */
    public GapView(Context context, String title) {
        super(context);
        this.title = title;
        if(hasTitle()){
            initChildren();
            setConfiguration();
        }
    }
    
    private void initChildren(){
        int rgb = Color.rgb(175, 175, 175);

        textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextColor(rgb);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Width -1 is MATCH_PARENT; the height is fixed to SIZE.
        this.addView(textView, -1, SIZE);

        // The cast holds because addView on a RelativeLayout attaches RelativeLayout.LayoutParams.
        LayoutParams lpTextView = (LayoutParams) textView.getLayoutParams();
        lpTextView.leftMargin = AppApplication.getInstance().getExtraSize(36);

        ViewUtil.setBackground(this, GradientFactory.newGapDrawable());
    }
    
    public void setConfiguration(){
        if(orient != orientation){
            orient = orientation;
            setTextSize(maxSize);
        }
    }
    
    /**
     * A null text keeps the old title but still refreshes the size for the current orientation.
     */
    public void setText(String text){
        setConfiguration();
        setTextView(text);
    }
    
    private void setTextSize(float maxWidth){
        // Adds 2 to the computed size, so a maxSize of 14 becomes 16.
        textView.setTextSize(2f + maxWidth);
    }
    
    private void setTextView(String text){
        if(text != null){
            title = text;
            textView.setText(text);
        }
    }
    
    private boolean hasTitle(){
        return title != null;
    }
    
    public static void configuration(){
        orientation = AppApplication.getInstance().getOrient();
        maxSize = calculateMaxSize(orientation);
    }
    
    private static float calculateMaxSize(int orientation){
        Context context = AppApplication.getInstance();
        String string = getSampleText(context);
        SettingsFont settingsFont = SdkUtil.isAsiaLocale() ? SettingsFont.FULL_WIDTH : SettingsFont.HALF_WIDTH;
        // When orientation equals 16 the larger screen side is used, otherwise the smaller; for
        // example, a 1080 side with HALF_WIDTH gives 1080 * 3 / 5 = 648.
        int maxWidth = settingsFont.adjust(16 == orientation ? AppApplication.getInstance().getMaxSide() : AppApplication.getInstance().getMinSide());
        return ToolUtil.calculateTextSize(context, string, maxWidth, SIZE);
    }
    
    private static String getSampleText(Context context){
        // An empty sections_text array would throw here.
        String[] array = context.getResources().getStringArray(R.array.sections_text);
        String string = array[0];
        return new StringBuilder().append(string).append(string).toString();
    }
    
}
