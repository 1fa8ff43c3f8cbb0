package com.evlatra.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A bar with corners rounded by the given size, darker while seeking (state 1).
 */
public class PaintRect {

	private final int size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PaintRect(int size) {
		this.size = size;
		paint.setStyle(Paint.Style.FILL);
	}

	public void draw(Canvas canvas, int state, int x, float y, int width, int height) {
		// Alpha 170 while seeking, 56 otherwise, both out of 255.
		paint.setColor(1 == state ? Color.argb(170, 51, 51, 51) : Color.argb(56, 51, 51, 51));
		// size is the corner radius on both axes; a new RectF is made on each draw.
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), size, size, paint);
	}
}
