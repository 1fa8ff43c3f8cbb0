/*
 * Builds a bottom bar of tappable icons for normal videos, protected videos and a hidden snapshot
 * entry, and highlights whichever of the first two is active. The constructor computes the bar
 * height, creates the tiled background, adds the icons and applies the background, then attaches
 * tap and press listeners. Pressing an icon greys its background until release. A single tap
 * passes the icon and its id to the subclass's onActionCallback; the highlight changes only
 * through setNormalTab or setProtectTab.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.factory.TileFactory;
import com.evlatra.utility.ViewUtil;

/**
 * 底部圖示選單
 */

public abstract class FootView extends LinearLayout
{
	/****************
	 * Object Method
	 ****************/

	//物件尺寸
	public final int width;
	public final int height;

	//圖示部件
	private IconView iconProtect;
	private IconView iconNormal;
	private IconView iconSnapShot;

	//版面選項
	private LayoutParams lpIconProtect;
	private LayoutParams lpIconNormal;
	private LayoutParams lpIconSnapShot;

	//背景物件
	private Drawable bgTile;

	/*****************
	 * Object Factory
	 *****************/

	public FootView(Context context)
	{
		super(context);
		int H = AppApplication.getInstance().getMinSide() * 2 / 13;
		width = LayoutParams.MATCH_PARENT;
		// For example, a shorter side of 1080 gives H 166 and a bar height of 99.
		height = (int)(H * 0.6);
		// The background is created first because initChildren applies it, and the listeners come
		// last because they need the icons to exist.
		initChildrenBG();
		initChildren();
		initListener();
	}

	private void initChildren()
	{
		//建立部件
		int margin = AppApplication.getInstance().getExtraSize(0);

		//一般影片
		iconNormal = new IconView(getContext(), new int[]{R.drawable.ic_foot_normal});
		// Fixed ids let setActive and onActionCallback tell the icons apart.
		iconNormal.setId(53250);
		addView(iconNormal, width, height);
		lpIconNormal = (LayoutParams)iconNormal.getLayoutParams();
		lpIconNormal.bottomMargin = lpIconNormal.topMargin = margin;
		lpIconNormal.weight = 1;

		//保護鎖定
		iconProtect = new IconView(getContext(), new int[]{R.drawable.ic_foot_protect});
		iconProtect.setId(53251);
		addView(iconProtect, width, height);
		lpIconProtect = (LayoutParams)iconProtect.getLayoutParams();
		lpIconProtect.bottomMargin = lpIconProtect.topMargin = margin;
		lpIconProtect.weight = 1;

		//快照
		iconSnapShot = new IconView(getContext(), new int[]{R.drawable.ic_foot_snapshot});
		iconSnapShot.setId(53252);
		// The snapshot icon starts hidden and is never highlighted, though it still gets
		// listeners.
		iconSnapShot.setVisibility(View.GONE);
		addView(iconSnapShot, width, height);
		lpIconSnapShot = (LayoutParams)iconSnapShot.getLayoutParams();
		lpIconSnapShot.bottomMargin = lpIconSnapShot.topMargin = margin;
		lpIconSnapShot.weight = 1;

		//預設一般影片
		setActive(iconNormal.getId());

		//初始背景
		ViewUtil.setBackground(this, bgTile);
	}

	/**********************
	 * Initial For Extent
	 **********************/

	private void initChildrenBG()
	{
		bgTile = TileFactory.newHeaderDrawable(getContext(), height);
	}

	private void initListener()
	{
		//點擊偵測
		iconNormal.setOnTapListener(onTap);
		iconProtect.setOnTapListener(onTap);
		iconSnapShot.setOnTapListener(onTap);
		iconNormal.setOnDownUpListener(onDownUp);
		iconProtect.setOnDownUpListener(onDownUp);
		iconSnapShot.setOnDownUpListener(onDownUp);
	}

	/**********************
	 * Setting for Extent
	 **********************/

	public void setNormalTab()
	{
		setActive(iconNormal.getId());
	}

	public void setProtectTab()
	{
		setActive(iconProtect.getId());
	}

	//標示目前選取的圖示
	private void setActive(int vid)
	{
		// Ids other than those of the normal and protect icons are ignored, and the highlight
		// stays as it was.
		if(iconNormal.getId() == vid || iconProtect.getId() == vid)
		{
			//切換正常模式
			boolean normal = iconNormal.getId() == vid;
			setEffect(iconNormal, normal);
			setEffect(iconProtect, normal == false);
			setEffect(iconSnapShot, false);
		}
	}

	private void setEffect(View v, boolean doEffect)
	{
		if(v instanceof IconView)
		{
			IconView iv = (IconView)v;
			// The active icon is tinted red through SRC_IN, which keeps the icon's shape and
			// replaces its colour.
			if(doEffect)
				iv.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
			else
				iv.clearColorFilter();
		}
	}

	private void setFocus(View v, boolean isFocus)
	{
		// While pressed, the icon gets a translucent dark grey background, which is cleared to
		// transparent on release.
		if(isFocus)
			v.setBackgroundColor(Color.argb(170, 51, 51, 51));
		else
			v.setBackgroundColor(Color.TRANSPARENT);
	}

	/**********
	 * Action
	 **********/

	private IconView.OnTapListener onTap = new IconView.OnTapListener()
	{
		// Double taps are ignored, so only single taps reach the subclass, and a tap by itself
		// does not move the highlight.
		@Override
		public void onTap(View v, boolean taps)
		{
			//只處理單擊
			if(!taps)
				onActionCallback(v, v.getId());
		}
	};

	private IconView.OnDownUpListener onDownUp = new IconView.OnDownUpListener()
	{
		@Override
		public void onUp(View v)
		{
			setFocus(v, false);
		}

		@Override
		public void onDown(View v)
		{
			setFocus(v, true);
		}
	};

	/***********
	 * Callback
	 ***********/

	public abstract void onActionCallback(View view, int vid);
}
