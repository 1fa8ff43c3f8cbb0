/*
 * Records a size as its shorter side and pixel count: 1920x1080 gives minSide 1080 and maxPixels
 * 2073600.
 */
package com.evlatra.cvr.data;

public class SampleSize {

    public final int minSide;
    public final int maxPixels;

    public SampleSize(int width, int height) {
        minSide = Math.min(width, height);
        maxPixels = width * height;
    }

    public SampleSize(SampleSize sampleSize) {
        minSide = sampleSize.minSide;
        maxPixels = sampleSize.maxPixels;
    }

}
