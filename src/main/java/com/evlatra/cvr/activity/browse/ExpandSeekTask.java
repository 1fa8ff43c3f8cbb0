/*
 * Delayed task that hides the seek view when the list is expandable and shows it otherwise. It
 * then clears its executed flag so BrowseView can post it again.
 */
package com.evlatra.cvr.activity.browse;

import android.view.View;

public class ExpandSeekTask implements Runnable
{
	public ExpandSeekTask(BrowseListView listView, SeekDotView seekView)
	{
		this.listView = listView; this.seekView = seekView;
	}

	private BrowseListView listView;
	private SeekDotView seekView;
	
	@Override
	public void run()
	{
		if(listView.expandable()) { seekView.setVisibility(View.GONE); }
		else { seekView.setVisibility(View.VISIBLE); }
		
		isExecuted = false;
	}
	
	private boolean isExecuted;
	
	public void setExecuted()
	{
		isExecuted = true;
	}
	
	public boolean isExecuted()
	{
		return isExecuted;
	}
}
