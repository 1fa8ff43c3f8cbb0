/*
 * Seek bar that forwards user seeking to an OnTrackListener and fades itself in and out. Each
 * forwarded value is the current progress, whether from a drag, a touch start or a touch stop. One
 * gesture therefore reports its start and end values as well as each change along the way.
 */
package com.evlatra.cvr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.SeekBar;

import com.evlatra.cvr.playback.OnTrackListener;

public class SeekView extends SeekBar
{
    public static final String TAG = SeekView.class.getSimpleName();

    private OnTrackListener listener;

    public SeekView(Context context)
    {
        super(context);
        initChildren();
    }

    public void setOnTrackListener(OnTrackListener listener)
    {
        this.listener = listener;
    }

    public void show()
    {

        animateAlpha(350, 1);
    }

    public void hide()
    {

        animateAlpha(350, 0);
    }

    private void initChildren()
    {
        setOnSeekBarChangeListener();
    }

    private void setOnSeekBarChangeListener()
    {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress set in code has fromUser false and is not forwarded, so setting the bar
                // programmatically does not echo back to the listener.
                if (fromUser)
                {
                    onTrack(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                onTrack(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                onTrack(seekBar.getProgress());
            }
        });
    }

    private void onTrack(int progress)
    {
        // A missing listener is allowed; events are dropped until setOnTrackListener is called.
        if (listener != null)
        {
            listener.onTrack(progress);
        }
    }

    @SuppressLint("NewApi")
    private void animateAlpha(int duration, float alpha)
    {
        // Animates only alpha over the given milliseconds (350 from show and hide); the view's
        // visibility and layout are unchanged.
        animate().setDuration(duration).alpha(alpha);
    }
}
