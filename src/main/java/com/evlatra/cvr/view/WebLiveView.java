/*
 * Transparent web view without scroll bars, set over WebTextView's white background. It shows a
 * page built from an asset with the given address substituted, or a second asset to blank the
 * view.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;

public class WebLiveView extends WebTextView
{
    public WebLiveView(Context context)
    {
        super(context);
        initChildren();
    }

    public void play(String address)
    {
        // Only the first "%s" in the asset text is replaced.
        String html = openAsset("liveview.txt").replaceFirst("%s", address);
        loadData(html, "text/html", "utf-8");
    }

    public void blackout()
    {
        loadData(openAsset("blackout.txt"), "text/html", "utf-8");
    }

    private void initChildren()
    {
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
