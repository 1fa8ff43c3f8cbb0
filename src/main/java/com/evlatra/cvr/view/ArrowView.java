/*
 * Draws a back button whose label sits centred on a bitmap background and reports taps to an
 * OnTapListener. The constructor sizes the view from the screen's shorter side, loads an idle and
 * a pressed background, builds the label, then creates a TapRecognizer that receives every touch.
 * The recognizer's down and up events swap the background between the two states. Single and
 * double taps go to the listener with a flag telling them apart.
 */
package com.evlatra.cvr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.interaction.TapRecognizer;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.utility.RandUtil;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ArrowView extends RelativeLayout
{
	/****************
	 * Object Method
	 ****************/

	//手勢辨識器
	private TapRecognizer recognizer;

	//尺寸控制
	public final int width;
	public final int height;

	//背景組態
	private boolean isTileState;
	private List<Drawable> bgList;

	//物件部件
	private TextView textView;

	//回呼介面
	private OnTapListener listener;

	/*****************
	 * Object Factory
	 *****************/

	public ArrowView(Context context)
	{
		super(context);
		AppApplication app = AppApplication.getInstance();
		// For example, a shorter side of 1080 gives H 166 and W 360, and hence a height of 132 and
		// a width of 360.
		int H = app.getMinSide() * 2 / 13;
		int W = app.getMinSide() / 3;
		height = (int) (H * 0.8);
		width = (int) (W * 1.0);

		//初始化物件
		initChildrenBG();
		initChildren();
		initListener();
		setState(0);
	}

	/*************
	 * Extent UI
	 ************/

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		recognizer.onTouchEvent(event);
		// Always consumes the event, so the recognizer sees the whole gesture, including the up
		// that follows a down.
		return true;
	}

	/**********************
	 * Initial For Extent
	 **********************/

	//初始化
	private void initChildrenBG()
	{
		//圖片組態
		int[] resList = {	R.drawable.bg_arrow_gray,
				R.drawable.bg_arrow_dark};

		//設置背景顏色
		bgList = new ArrayList<>(2);
		// Index 0 is the idle background and index 1 the pressed one, matching the two states that
		// setState accepts.
		bgList.add(0, getBitmapDrawable(resList[0]));
		bgList.add(1, getBitmapDrawable(resList[1]));

		//檢查是否為色彩
		for(Drawable bgDrawable : bgList)
			if (bgDrawable instanceof ColorDrawable) return;

		// Reached only when both bitmaps loaded; if either fell back to a colour, state switching
		// stays off and setState never applies a background.
		isTileState = true;
	}

	//初始化部件
	private void initChildren()
	{
		//文字部件
		textView = new TextView(getContext());
		textView.setTextColor(Color.WHITE);
		textView.setShadowLayer(2, 2, 2, Color.BLACK);
		textView.setSingleLine();
		textView.setTypeface(null, Typeface.BOLD);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView.setGravity(Gravity.CENTER);
		textView.setText(R.string.btn_back);
		// The label size is fitted to three fifths of the width and half the height.
		float size = ToolUtil.calculateTextSize(textView,  width * 3 / 5, height / 2);
		textView.setTextSize(size);
		addView(textView, width, LayoutParams.WRAP_CONTENT);

		//文字位置
		LayoutParams lp = (LayoutParams) textView.getLayoutParams();
		lp.addRule(CENTER_VERTICAL);
	}

	//初始化效果
	private void initListener()
	{
		recognizer = new TapRecognizer(getContext(), new TapListener());
	}

	/**********************
	 * Setting for Extent
	 **********************/

	public void setOnTapListener(OnTapListener tl)
	{
		listener = tl;

	}
	public void setState(int curState)
	{
		if(isTileState == false) return;
		// Values other than 0 and 1 are ignored, since bgList holds just two entries.
		if(curState == 0 || 1 == curState)
			setBackground(curState);
	}

	private void setBackground(int index)
	{
		Drawable bg = bgList.get(index);
		ViewUtil.setBackground(this, bg);
	}

	/**
	 * Falls back to a solid random colour when the bitmap cannot be created, which initChildrenBG
	 * detects to turn off state switching.
	 */
	private Drawable getBitmapDrawable(Integer resId)
	{
		//建立點陣圖物件
		Bitmap bm = BitmapUtil.create(getContext(), resId, height, width * height);

		//檢查點陣圖並建立物件
		return BitmapUtil.isValid(bm) ? new BitmapDrawable(getResources(), bm) : new ColorDrawable(RandUtil.getColor());
	}

	/****************
	 * Tap Recognize
	 ****************/

	private class TapListener implements TapRecognizer.Listener
	{
		@Override
		public void onDown(float rawX, float rawY)
		{
			//先轉到對應狀態
			setState(1);
		}

		@Override
		public void onUp(float rawX, float rawY)
		{
			//最後回復到按壓前狀態
			setState(0);
		}

		@Override
		public boolean onSingleTap(float rawX, float rawY)
		{
			onTapCallback(false);
			return true;
		}

		@Override
		public boolean onDoubleTap(float rawX, float rawY)
		{
			onTapCallback(true);
			return true;
		}
	}

	private void onTapCallback(boolean doubleTap)
	{
		// instanceof is false for null, so taps before a listener is set are dropped.
		if(listener instanceof OnTapListener)
			listener.onTap(this, doubleTap);
	}

	/***********
	 * Callback
	 ***********/

	public interface OnTapListener
	{
		void onTap(View view, boolean doubleTap);
	}
}
