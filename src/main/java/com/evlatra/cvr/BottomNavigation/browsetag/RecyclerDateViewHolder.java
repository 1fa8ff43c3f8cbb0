/*
 * Builds the holder for a date header row and keeps its TextView so setDate can fill it.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.R;

public class RecyclerDateViewHolder extends RecyclerView.ViewHolder {

    TextView date;
    /**
     * Static, so each newInstance call with a context replaces the context seen by all holders.
     */
    static Context mContext;

    public RecyclerDateViewHolder(View itemLayoutView, TextView date) {
        super(itemLayoutView);

        this.date = date;
    }

    /**
     * Styles the date in code: left margin, row height and text size go through UnitConverter, and
     * the color comes from app resources.
     */
    public static RecyclerDateViewHolder newInstance(Context context, View itemView) {
        mContext = context;
        UnitConverter unitConverter = new UnitConverter(mContext);

        TextView date = itemView.findViewById(R.id.date);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)date.getLayoutParams();
        params.setMargins((int)UnitConverter.convertPixelToDp(32),0,0,0);
        //TextView 要生效需要 在設置其屬性之前 先setup
        date.setLayoutParams(params);

        date.getLayoutParams().height = (int) UnitConverter.convertPixelToDp(88);

        date.setTextSize((int)UnitConverter.convertPtToSp(34));

        date.setTextColor(mContext.getResources().getColor(R.color.c_03));


        return new RecyclerDateViewHolder(itemView, date);
    }

    /**
     * Lighter variant that only sets a fixed size of 15.3, leaving margin, height and color to the
     * layout.
     */
    public static RecyclerDateViewHolder newInstance(View itemView) {
        TextView date = itemView.findViewById(R.id.date);

        date.setTextSize(15.3f);


        return new RecyclerDateViewHolder(itemView, date);
    }

    public void setDate(String date) {
        this.date.setText(date);
    }
}
