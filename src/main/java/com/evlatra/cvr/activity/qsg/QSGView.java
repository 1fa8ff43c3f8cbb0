/*
 * Base panel of an image above a line of text, with three looks. Plain has an opaque image and
 * black text, and OK has the image at 0.3 alpha with light grey text and " (OK)" appended.
 * Flashing is driven by a TextViewHandler given black and red colors.
 */
package com.evlatra.cvr.activity.qsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.data.Colors;
import com.evlatra.cvr.data.Screen;
import com.evlatra.cvr.data.TextViewHandler;
import com.evlatra.utility.BitmapUtil;

public class QSGView extends RelativeLayout {
	
	private static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	
	private Screen screen;
	private ImageView figure;
	private TextView message;
	private TextViewHandler flashing;
	
	public QSGView(Context context) {
		super(context);
		initChildren();
	}
	
	public void setFigure(int resId) {
		Bitmap bmp = BitmapUtil.create(getContext(), resId,
				screen.minSide, screen.minSide*screen.minSide);
		figure.setImageBitmap(bmp);
	}
	
	/**
	 * Both setMessage forms restore full alpha and black text, which undoes setOkay.
	 */
	public void setMessage(int strId) {
		this.figure.setAlpha(1f);
		this.message.setText(strId);
		this.message.setTextColor(Color.BLACK);
	}
	
	public void setMessage(String text) {
		this.figure.setAlpha(1f);
		this.message.setText(text);
		this.message.setTextColor(Color.BLACK);
	}
	
	public void setOkay(String text) {
		this.figure.setAlpha(0.3f);
		this.message.setText(text+" (OK)");
		this.message.setTextColor(Color.LTGRAY);
	}
	
	public void beginFlashing() {
		flashing.begin();
	}
	
	public void endFlashing() {
		flashing.end();
	}
	
	private void initChildren() {
		screen = new Screen(getContext());
		addFigure(this);
		addMessage(this);
	}
	
	private void addFigure(RelativeLayout parent) {
		// A third of screen.maxSide is split 3:2 between image and text. For example, maxSide 1920
		// gives 640, so the image is 384 px high and the text row 256 px.
		int distant = screen.maxSide/3;
		int height = 3*distant/5;
		RelativeLayout.LayoutParams lp;
		figure = new ImageView(getContext());
		figure.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image needs an id so addMessage can place the text BELOW it, which is why addFigure
		// must run first.
		figure.setId(figure.hashCode());
		parent.addView(figure, MP, height);
		
		int margin = AppApplication.getInstance().getExtraSize(10);
		lp = (RelativeLayout.LayoutParams) figure.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.leftMargin = lp.rightMargin = margin/3;
		lp.bottomMargin = margin/3;
	}
	
	private void addMessage(RelativeLayout parent) {
		int distant = screen.maxSide/3;
		int height = 2*distant/5;
		RelativeLayout.LayoutParams lp;
		message = new TextView(getContext());
		message.setTextColor(Color.BLACK);
		parent.addView(message, MP, height);
		Colors colors = new Colors(Color.BLACK, Color.RED);
		// Created only after the TextView exists, because the handler is bound to it.
		flashing = new TextViewHandler(message, colors);
		
		int margin = AppApplication.getInstance().getExtraSize(10);
		lp = (RelativeLayout.LayoutParams) message.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, figure.getId());
		lp.rightMargin = margin;
		lp.leftMargin = margin;
	}
}
