/*
 * Shows a series of four guide images one page at a time. All pages, each an image on a light gray
 * background, are built up front in the constructor, and only the page at the current index is
 * attached; setPageIndex swaps it for another.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlatra.cvr.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdPermissionView extends RelativeLayout 
{
	private List<View> pager;
	private List<Integer> resList;
	private int index;

	public SdPermissionView(Context context)
	{
		super(context);
		
		pager=new ArrayList<View>();
		resList=Arrays.asList(
				R.drawable.img_guide_sd0,
				R.drawable.img_guide_sd1,
				R.drawable.img_guide_sd2,
				R.drawable.img_guide_sd3);
		index=0;
		
		initPager();		
	}
	
	private void initPager()
	{		
		for(int resId:resList)
		{
			pager.add(newPage(resId));
		}
		
		View page=pager.get(index);
		addView(page);
	}
	
	private View newPage(int resId)
	{
		RelativeLayout viewGroup=new RelativeLayout(getContext());
		ImageView imgView=new ImageView(getContext());
		imgView.setImageResource(resId);
		viewGroup.addView(imgView, -2, -2);
        viewGroup.setBackgroundColor(Color.LTGRAY);
        return viewGroup;
	}
	
	public void setPageIndex(int i)
	{
		// Indexes outside 0 to size minus one are ignored, leaving the current page and index
		// unchanged.
		if(within(i))
		{			
			removeAllViews();
			index=i;
			View page=pager.get(index);
			// -2 is WRAP_CONTENT in both directions; the first page, added in initPager, uses
			// default parameters instead.
			addView(page,-2,-2);
		}
	}
	
	public int getPageIndex()
	{
		return index;
	}
	
	public int getPageSize()
	{
		return pager.size();
	}
	
	private boolean within(int i)
	{
	    return i>-1&&i<pager.size();
	}
}
