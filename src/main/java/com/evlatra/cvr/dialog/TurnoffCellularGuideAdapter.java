/*
 * PagerAdapter over a list of drawable ids, starting with one guide image. Each page is a new
 * ImageView added to the container and returned as its own key, which isViewFromObject matches by
 * identity and destroyItem removes. removeView drops an id and notifies the pager.
 */
package com.evlatra.cvr.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.evlatra.cvr.R;

import java.util.ArrayList;

public class TurnoffCellularGuideAdapter extends PagerAdapter {

    public static final String TAG = "TurnoffCellularGuideAdapter";
    private Context mContext;
    private ArrayList<Integer> mList;

    public TurnoffCellularGuideAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mList.add(R.drawable.turnoffcellularguide);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position must be below getCount, or ArrayList throws.
        int resId = mList.get(position);
        ImageView view = new ImageView(mContext);
        view.setDrawingCacheEnabled(false);
        view.setImageResource(resId);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof ImageView) {
            ImageView view = (ImageView) object;
            container.removeView(view);
        }
    }

    public void removeView(int position) {
        // Because position is an int, this removes by index rather than by value; for example
        // removeView(0) drops the only guide image.
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        // The key is an ImageView and the list holds Integer ids, so contains is false and this
        // returns POSITION_NONE, making the pager rebuild its pages after notifyDataSetChanged.
        return (mList.contains(view)) ? mList.indexOf(view) : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
