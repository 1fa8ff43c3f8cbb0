/*
 * Abstract browse screen that lays out a header, a footer, the clip list, empty-state text and a
 * right-side seek strip, and forwards their events to four abstract callbacks. The constructor
 * builds the children first. It then builds the animators, which need the list and seek views.
 * Last it applies the configuration, which needs the header and adapter, so this order must stay.
 * List row actions either expand a row or go to onItemCallback, and scrolling may schedule
 * ExpandSeekTask to show or hide the seek strip.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.evlatra.animation.AbsViewAnimator;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.view.FootView;
import com.evlatra.cvr.view.HeadView;

import java.util.List;

public abstract class BrowseView extends RelativeLayout
{
	public BrowseView(Context context)
	{
		super(context);
		
		initChildren();
		
		initAnimation();
		
		setConfiguration();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
			
		// Reapplies the static header and item configuration on every configuration change, such
		// as rotation.
		setConfiguration();
	}
	
	private void setConfiguration()
	{
		setHeadConfiguration();
		setItemConfiguration();
	}
	
	private void setHeadConfiguration()
	{
		HeadView.configuration(); headView.setConfiguration();
	}
	
	private void setItemConfiguration()
	{
		// BrowseItem.configuration is static, so the adapter is refreshed to redraw its rows with
		// it.
		BrowseItem.configuration(); listAdapter.notifyDataSetChanged();
	}
	
	private HeadView headView;
	private FootView footView;
	private EmptyView emptyView;
	
	private BrowseListView listView;
	private SeekDotView seekDotView;
	
	private void initChildren()
	{
		// headView
		headView = new HeadView(getContext())
		{
			@Override
			public void onActionCallback(View view, int action)
			{
				onHeadCallback(action);
			}
		};
		// Ids from hashCode let the RelativeLayout rules below refer to the head and foot views.
		headView.setId(headView.hashCode());
		addView(headView, LayoutParams.MATCH_PARENT, headView.height);
		
		// footView
		footView = new FootView(getContext())
		{
			@Override
			public void onActionCallback(View view, int action)
			{
				onFootCallback(action);
			}
		};
		footView.setId(footView.hashCode());
		addView(footView, LayoutParams.MATCH_PARENT, footView.height);
		
		RelativeLayout.LayoutParams footParams = (LayoutParams) footView.getLayoutParams();
		footParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// emptyView
		emptyView = new EmptyView(getContext());
		emptyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBodyCallback();
			}
		});
		// The empty view is a child here and is also handed to the list, which shows it when the
		// adapter has no rows; tapping it goes to onBodyCallback.
		addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// listView
		listAdapter = new BrowseAdapter(getContext());
		
		listView = new BrowseListView(getContext())
		{
			@Override
			public void onClickCallback(AdapterView<?> parent, View view, int position, long index) { }
			
			@Override
			public void onActionCallback(View view, int position, int action)
			{
				// An action equal to the expand code animates the row in place; any other action
				// goes to the subclass with the row position.
				if(isExpand(action)) { expand(view, position); }
				else { onItemCallback(action, position); }
			}
			
			@Override
			public void onScrollCallback(int first, int visible, int total)
			{
				if(isExpandSeek()) { expandSeek(); }
			}
		};
		listView.setAdapter(listAdapter);
		listView.setEmptyView(emptyView);
		listView.setBoundary(headView.height);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		setBackgroundColor(Color.BLACK);
		
		// The list fills the parent from the top, so the head and foot are raised above it, and
		// the list gets the head height as its boundary.
		bringChildToFront(headView); bringChildToFront(footView);
		
		RelativeLayout.LayoutParams listParams = (LayoutParams) listView.getLayoutParams();
		// The list ends at the top of the foot view.
		listParams.addRule(RelativeLayout.ABOVE, footView.getId());
		
		// seekDotView
		seekDotView = new SeekDotView(getContext(), listView);
		seekDotView.setBoundary(headView.height);
		addView(seekDotView, seekDotView.width, LayoutParams.MATCH_PARENT);
		
		RelativeLayout.LayoutParams seekParams = (LayoutParams) seekDotView.getLayoutParams();
		seekParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		seekParams.addRule(RelativeLayout.BELOW, headView.getId());
		seekParams.addRule(RelativeLayout.ABOVE, footView.getId());
		
		// The seek strip sits on the right between head and foot, inset by its own margin at both
		// ends.
		seekParams.topMargin = seekParams.bottomMargin = seekDotView.margin;
	}
	
	private AbsViewAnimator listAnimator;
	private ExpandSeekTask expandSeekTask;
	
	private void initAnimation()
	{
		listAnimator = new AbsViewAnimator(listView);
		expandSeekTask = new ExpandSeekTask(listView, seekDotView);
	}
	
	private BrowseAdapter listAdapter;
	
	public BrowseAdapter getAdapter()
	{
		return listAdapter;
	}
	
	public EmptyView getEmptyView()
	{
		return emptyView;
	}
	
	public void setLocal()
	{
		headView.setLocalTab();
	}
	
	public void setRemote()
	{
		headView.setRemoteTab();
	}
	
	public void setProtect()
	{
		footView.setProtectTab();
	}
	
	public void setNormal()
	{
		footView.setNormalTab();
	}
	
	public void attach(List<RoadEntry> roadList)
	{
		listAdapter.attach(roadList); listAdapter.notifyDataSetChanged();
		seekDotView.notifyDataSetChanged();
		// A newly attached list always starts at the first row before the list animation runs.
		listView.setSelection(0); listAnimator.animate();
	}
	
	public void dettach()
	{
		listAdapter.empty(); listAdapter.notifyDataSetChanged();
	}
	
	public void setSelectionAfterPlayback(int position)
	{
		// Positions outside 0 to count-1 are ignored, for example -1 or a position past a
		// shortened list.
		if(-1 < position && position < listAdapter.getCount()) { listView.setSelection(position); }
	}
	
	public void setSelectionAfterDelete(int position)
	{
		listAdapter.delItem(position);
		
		if(listAdapter.getCount() >= 0)
		{
			int dy = listView.getScrollY(); // record scroll position
			
			listAdapter.notifyDataSetChanged();
			seekDotView.notifyDataSetChanged();
			
			// Restoring the offset recorded before the refresh keeps the view from jumping after
			// the row is removed.
			listView.scrollTo(0, dy);
		}
	}
	
	private boolean isExpandSeek()
	{
		boolean orient = 1 == AppApplication.getInstance().getOrient();
		boolean status = listAnimator == null || expandSeekTask == null;
		
		// True only in orientation 1 and once both animation helpers exist; they stay null until
		// initAnimation assigns them.
		return !(!orient || status);
	}
	
	private boolean isExpand(int action)
	{
		return 45058 == action; // expand action code
	}
	
	private void expand(View view, int position)
	{
		listView.animate(view, position);
	}
	
	private void expandSeek()
	{
		// The task's flag keeps at most one run pending, and run clears it, so scroll events
		// within the 750 ms share a single run.
		if(!expandSeekTask.isExecuted())
		{
			expandSeekTask.setExecuted();
			
			postDelayed(expandSeekTask, 750);
		}
	}
	
	public abstract void onBodyCallback();
	public abstract void onHeadCallback(int action);
	public abstract void onFootCallback(int action);
	public abstract void onItemCallback(int action, int position);
}
