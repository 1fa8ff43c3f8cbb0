/*
 * Text view shown while the browse list is empty. Its four show methods pick entries 0 to 3 from
 * the txt_empty string array.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Context;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.factory.ViewFactory;

public class EmptyView extends TextView
{
	public EmptyView(Context context)
	{
		super(context);
		
		initChildren();
		
		showNothing();
	}
	
	private String[] resList;
	
	private void initChildren()
	{
		resList = getContext().getResources().getStringArray(R.array.txt_empty);
		
		ViewFactory.setAsEmptyView(this);
	}
	
	public void showNothing() { setEmptyText(0); }
	public void showPleaseWait() { setEmptyText(1); }
	public void showLostList() { setEmptyText(2); }
	public void showPleaseTap() { setEmptyText(3); }
	
	private void setEmptyText(int id)
	{
		// An id past the array length leaves the current text unchanged.
		if(-1 < id && id < resList.length) { setText(resList[id]); }
	}
}
