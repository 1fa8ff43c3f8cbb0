/*
 * Shows short toasts for a failed play, a failed stop, and reaching the first or last entry. It
 * uses entries 0 to 3 of the txt_playback string array, loaded once in the constructor, so that
 * array needs at least four items.
 */
package com.evlatra.cvr.activity.playback;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.factory.ViewFactory;

public class PlaybackToast {
    
    private String[] list;

    public PlaybackToast(Context context)
    {
        list = context.getResources().getStringArray(
                R.array.txt_playback);
    }

    public void setPlayFailed()
    {
        ViewFactory.toastShort(list[0]);
    }

    public void setStopFailed()
    {
        ViewFactory.toastShort(list[1]);
    }

    public void setPlayFirst()
    {
        ViewFactory.toastShort(list[2]);
    }

    public void setPlayLast()
    {
        ViewFactory.toastShort(list[3]);
    }
}
