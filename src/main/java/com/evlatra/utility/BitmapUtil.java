package com.evlatra.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil
{
	/**
	 * Decodes a resource scaled down by a whole-number sample size so that its short side stays at
	 * least minSide and its pixels at most maxPixels; -1 leaves that limit out. Null when it can't
	 * be decoded.
	 */
	public static Bitmap create(Context context, int resId, int minSide, int maxPixels)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		try
		{
			// The first pass reads only the size and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), resId, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, minSide, maxPixels);
			return BitmapFactory.decodeResource(context.getResources(), resId, options);
		}
		catch (Exception | OutOfMemoryError e)
		{
			return null;
		}
	}

	public static boolean isValid(Bitmap bitmap)
	{
		return bitmap != null && !bitmap.isRecycled();
	}

	public static boolean isInvalid(Bitmap bitmap)
	{
		return !isValid(bitmap);
	}

	/**
	 * A size by size picture of the bitmap (when valid) with the resource drawn over it.
	 */
	public static Drawable overlay(Context context, Bitmap bitmap, int resId, int size)
	{
		// Always size by size ARGB; without a valid bitmap, only the icon is drawn over a
		// transparent background.
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if (isValid(bitmap))
		{
			// A null source rect takes the whole bitmap and stretches it to the square, without
			// keeping its aspect ratio.
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), null);
		}
		Drawable icon = context.getResources().getDrawable(resId);
		icon.setBounds(0, 0, size, size);
		icon.draw(canvas);
		return new BitmapDrawable(context.getResources(), result);
	}

	/**
	 * The pixel limit wins over the side limit, e.g. 1920x1080 with minSide 270 gives 4, and with
	 * maxPixels 100000 gives 5.
	 */
	private static int getSampleSize(int width, int height, int minSide, int maxPixels)
	{
		// The largest sample that keeps both sides at least minSide, and never below 1.
		int upper = (-1 == minSide) ? 1 : Math.max(1, Math.min(width / minSide, height / minSide));
		// The pixel count falls with the square of the sample, hence the root; using double keeps
		// width times height from overflowing an int.
		int lower = (-1 == maxPixels) ? 1 : (int) Math.ceil(Math.sqrt((double) width * height / maxPixels));
		return Math.max(upper, lower);
	}
}
