/*
 * Decodes bitmaps from a resource, a file path or a byte array in two passes. The first pass reads
 * only the dimensions; the second decodes pixels with a sample size worked out from the SampleSize
 * limits. Any exception during either pass yields null instead of propagating.
 */
package com.evlatra.cvr.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlatra.cvr.data.SampleSize;

import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap create(Context context, int resId, SampleSize sampleSize) {
        return tryCatchDecodeStream(context.getResources(), resId, sampleSize);
    }

    public static Bitmap create(String file, SampleSize sampleSize) {
        return tryCatchDecodeFile(file, sampleSize);
    }

    public static Bitmap create(byte[] array, SampleSize sampleSize) {
        return tryCatchDecodeByteArray(array, sampleSize);
    }

    private static Bitmap tryCatchDecodeStream(Resources resources, int id, SampleSize sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            setOptionsDecodeBoundsEnabled(options);
            // The resource is opened twice because the bounds pass consumes the first stream;
            // try-with-resources closes each stream.
            try (InputStream bounds = resources.openRawResource(id)) {
                decodeStream(bounds, options);
            }
            setOptionsDecodeBoundsDisabled(options);
            setOptionsInSampleSize(options, sampleSize);
            try (InputStream pixels = resources.openRawResource(id)) {
                return decodeStream(pixels, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap tryCatchDecodeFile(String path, SampleSize sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            setOptionsDecodeBoundsEnabled(options);
            decodeFile(path, options);
            setOptionsDecodeBoundsDisabled(options);
            setOptionsInSampleSize(options, sampleSize);
            return decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap tryCatchDecodeByteArray(byte[] array, SampleSize sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            setOptionsDecodeBoundsEnabled(options);
            decodeByteArray(array, options);
            setOptionsDecodeBoundsDisabled(options);
            setOptionsInSampleSize(options, sampleSize);
            return decodeByteArray(array, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decodeStream(InputStream is, BitmapFactory.Options opts) {
        return BitmapFactory.decodeStream(is, null, opts);
    }

    private static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(pathName, opts);
    }

    private static Bitmap decodeByteArray(byte[] data, BitmapFactory.Options opts) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private static void setOptionsDecodeBoundsEnabled(BitmapFactory.Options options) {
        // IMPORTANT: inJustDecodeBounds is a flag which tells the decoder
        // to return a null Bitmap object but just the image's dimension for future use.
        options.inJustDecodeBounds = true;
    }

    private static void setOptionsDecodeBoundsDisabled(BitmapFactory.Options options) {
        // This time around you can set to false as you're going to be
        // getting the Bitmap representation of the Bitmap.

        options.inJustDecodeBounds = false;
        // ARGB_8888 stores four bytes per pixel.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
    }

    private static void setOptionsInSampleSize(BitmapFactory.Options options, SampleSize samplePath) {
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight,
                samplePath.minSide, samplePath.maxPixels);
    }

    /**
     * A value of -1 disables that limit, and -1 for both keeps full size. Where the two disagree,
     * the pixel cap (lowerBound) wins. Example: for 1920x1080 with minSide 180 and maxPixels
     * 500000, upper = min(10, 6) = 6 and lower = ceil(sqrt(4.15)) = 3, so the result is 6. The
     * decoder rounds values that are not a power of two down to one.
     */
    private static int calculateSampleSize(double width, double height, int minSide, int maxPixels) {
        if ((-1 == minSide) && (-1 == maxPixels)) {
            return 1;
        }
        int upperBound = calculateUpperBound(width, height, minSide);
        int lowerBound = calculateLowerBound(width, height, maxPixels);
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        return (-1 == minSide) ? lowerBound : upperBound;
    }

    private static int calculateUpperBound(double width, double height, int minSide) {
        if (-1 == minSide) {
            // With minSide -1, calculateSampleSize returns lowerBound either way.
            return 128;
        }
        // Floors each ratio so that both decoded sides stay at least minSide; an image smaller
        // than minSide gives 0, which any lowerBound of 1 then overrides.
        return (int) Math.min(Math.floor(width / minSide), Math.floor(height / minSide));
    }

    private static int calculateLowerBound(double width, double height, int maxPixels) {
        if (-1 == maxPixels) {
            return 1;
        }
        // Square root because the sample divides both sides, so the pixel count falls by its
        // square. Example: 1920x1080 and maxPixels 100000 give ceil(sqrt(20.7)) = 5.
        return (int) Math.ceil(Math.sqrt((width * height) / maxPixels));
    }

    public static Bitmap resize(Bitmap src) {
        // Scales to a fixed 320x180 with filtering, whatever the source's aspect ratio.
        return Bitmap.createScaledBitmap(src, 320, 180, true);
    }

}
