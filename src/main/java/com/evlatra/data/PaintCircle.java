package com.evlatra.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A dot of the given diameter, drawn white while seeking (state 1) and translucent otherwise.
 */
public class PaintCircle {

	private final int size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PaintCircle(int size) {
		this.size = size;
		paint.setStyle(Paint.Style.FILL);
	}

	public int getSize() {
		return size;
	}

	/**
	 * Draws the dot centred at (x, y) and returns y.
	 */
	public int draw(Canvas canvas, int state, int x, int y) {
		// Alpha 128 of 255 is about half opacity.
		paint.setColor(1 == state ? Color.WHITE : Color.argb(128, 255, 255, 255));
		// The radius is half the size; size 24 draws radius 12 around (x, y).
		canvas.drawCircle(x, y, size / 2f, paint);
		return y;
	}
}
