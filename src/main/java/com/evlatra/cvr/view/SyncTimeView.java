/*
 * A horizontal row of two checkboxes, one for time sync and one for a 24-hour clock, labelled from
 * the cfg_time string array, which needs at least two entries; setup sets both boxes and the
 * getters read them back.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evlatra.cvr.R;

public class SyncTimeView extends LinearLayout
{
	private CheckBox check24HR;
	private CheckBox checkSync;
	
	public SyncTimeView(Context context)
	{
		super(context);
		
		initChildren();
	}

	private void initChildren()
	{
		String[] resList=getContext().getResources().getStringArray(R.array.cfg_time);	
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		checkSync=new CheckBox(getContext());
		checkSync.setText(resList[1]);
		checkSync.setTextColor(Color.GRAY);
		addView(checkSync,-1,-2);
		LayoutParams lpSync;
		lpSync=(LayoutParams)checkSync.getLayoutParams();
		// Both boxes are MATCH_PARENT wide, so the weights share out a negative leftover: in a
		// width W the sync box ends near 2W/3 and the 24-hour box near W/3.
		if(lpSync!=null) lpSync.weight=1.0f;
		
		check24HR=new CheckBox(getContext());
		check24HR.setText(resList[0]);
		check24HR.setTextColor(Color.GRAY);
		addView(check24HR,-1,-2);	
		LayoutParams lp24HR;
		lp24HR=(LayoutParams)check24HR.getLayoutParams();
		if(lp24HR!=null) lp24HR.weight=2.0f;
	}

	public void setup(boolean is24HR,boolean isSync)
	{
		checkSync.setChecked(isSync);
		check24HR.setChecked(is24HR);
	}
	
	public boolean isSync()
	{
		return checkSync.isChecked();
	}
	
	public boolean is24HR()
	{
		return check24HR.isChecked();
	}
}
