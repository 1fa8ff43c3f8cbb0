/*
 * Web view that renders HTML stored in the app's assets: load reads the named asset through
 * openAsset and passes it to loadData as UTF-8 HTML. It draws in a software layer on a white
 * background, with long-press vibration turned off and long presses consumed.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;

public class WebTextView extends WebView
{
    private static final String TAG = WebTextView.class.getSimpleName();

    public WebTextView(Context context)
    {
        super(context);
        initChildren();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void load(String assetName)
    {
        String data = openAsset(assetName);
        loadData(data, "text/html", "utf-8");
    }

    private void initChildren()
    {
        setBackgroundColor(Color.WHITE);
        disableLongPressVibration();
        disableLongPressAccess();
    }

    private void disableLongPressVibration()
    {
        setHapticFeedbackEnabled(false);
    }

    private void disableLongPressAccess()
    {
        setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Returning true consumes the long press, so the web view's own long-press
                // handling does not run.
                return true;
            }
        });
    }

    protected String openAsset(String name)
    {
        try
        {
            InputStream inputStream = getContext().getAssets().open(name);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception: the stack trace is printed and TAG, the class's simple
        // name, is returned and then rendered as page text by the callers.
        return TAG;
    }
}
