/*
 * Decodes three placeholder thumbnails once, in the constructor, and serves the one that matches a
 * recording category or media type. Normal and emergency bitmaps are decoded at a list size
 * derived from the layout margin. Snapshot bitmaps are decoded at a grid size derived from the
 * screen's shorter side. Each bitmap is kept together with the sample size used to decode it.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import android.content.Context;
import android.graphics.Bitmap;

import com.evlatra.cvr.R;
import com.evlatra.cvr.bitmap.BitmapUtils;
import com.evlatra.cvr.data.SampleSize;
import com.evlatra.cvr.data.Screen;
import com.evlatra.cvr.enumeration.MediaType;
import com.evlatra.cvr.recordings.Recordings;

public class BrowseResource {
    public final ThumbnailSampleSize normal;
    public final ThumbnailSampleSize emergency;
    public final ThumbnailSampleSize snapshot;

    /**
     * Pairs a decoded bitmap with its own SampleSize built from the one used for decoding.
     */
    public class ThumbnailSampleSize {
        public final Bitmap thumbnail;
        public final SampleSize size;

        public ThumbnailSampleSize(Bitmap thumbnail, SampleSize sampleSize) {
            this.thumbnail = thumbnail;
            this.size = new SampleSize(sampleSize);
        }
    }

    public BrowseResource(Context context) {
        normal = getListResource(context, R.mipmap.img_normal);
        emergency = getListResource(context, R.mipmap.img_emergency);
        snapshot = getGridResource(context, R.mipmap.img_snapshot);
    }

    public ThumbnailSampleSize get(Recordings recordings) {
        if (recordings.isNormal())
            return normal;
        else if (recordings.isEmergency())
            return emergency;
        else
            return snapshot;
    }

    /**
     * Makes the same three-way choice as the Recordings overload, keyed on a media type code; any
     * type that is not matched falls to snapshot.
     */
    public ThumbnailSampleSize get(int type) {
        if (MediaType.isNormalVideo(type))
            return normal;
        else if (MediaType.isEmergencyVideo(type))
            return emergency;
        else
            return snapshot;
    }

    private ThumbnailSampleSize getListResource(Context context, int resId) {
        SampleSize sampleSize = getListSampleSize(context);
        Bitmap decodeBitmap = BitmapUtils.create(context, resId, sampleSize);
        return new ThumbnailSampleSize(decodeBitmap, sampleSize);
    }

    private ThumbnailSampleSize getGridResource(Context context, int resId) {
        SampleSize sampleSize = getGridSampleSize(context);
        Bitmap decodeBitmap = BitmapUtils.create(context, resId, sampleSize);
        return new ThumbnailSampleSize(decodeBitmap, sampleSize);
    }

    /**
     * The margin is rounded to whole pixels, then multiplied by 4 and by 3: a 16 px margin gives
     * 64 and 48.
     */
    private SampleSize getListSampleSize(Context context) {
        int boundary = Math.round(context.getResources().getDimension(R.dimen.layout_margin));
        return new SampleSize(boundary * 4, boundary * 3);
    }

    /**
     * The shorter screen side is halved, then divided by three with integer division: 1080 gives
     * 540 and 180.
     */
    private SampleSize getGridSampleSize(Context context) {
        int min = new Screen(context).minSide;
        min = reduceSampleSizeForEfficiency(min);
        int per = min / 3;
        return new SampleSize(min, per);
    }

    private int reduceSampleSizeForEfficiency(int amount) {
        return amount / 2;
    }
}
