/*
 * The three image setters each let the base view update first, then call notifyImageChanged, which
 * reads getDrawable and so sees the result of that update. The one stored listener fires only when
 * it is set and a drawable is present. Setting another listener replaces the earlier one.
 */
package com.evlatra.browserframework.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Grid cell image that tells its listener whenever an image is set, so the cell can hide its
 * placeholder; clearing the image does not.
 */
public class GridImageView extends androidx.appcompat.widget.AppCompatImageView {

    public interface OnImageChangeListiner {
        void imageViewChanged(ImageView imageView);
    }

    private OnImageChangeListiner mListener;

    public GridImageView(Context context) {
        super(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageViewChangeListener(OnImageChangeListiner listener) {
        mListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        notifyImageChanged();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        notifyImageChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        notifyImageChanged();
    }

    private void notifyImageChanged() {
        // The listener check also covers any setter call made while the superclass constructor
        // runs, before a listener can have been set.
        if (mListener != null && getDrawable() != null) {
            mListener.imageViewChanged(this);
        }
    }
}
