/*
 * Shows a titled dialog whose body is a WebTextView that loads the text at dlg_about index 3. The
 * title is the settings_text entry at the given position, and the buttons come from dlg_about
 * index 2 without a callback.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.WebTextView;
import com.evlatra.dialog.ProtoDialog;

public class AssetDialog extends ProtoDialog {
    
    private int position;
    
    public AssetDialog(Context context, int position) {
        super(context);
        this.position = position;
        initChildren();
    }
    
    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_about);
        // position indexes settings_text directly, so it must be within that array's bounds or the
        // lookup throws.
        String top = getStringArray(R.array.settings_text)[position];
        initChildren(top, resList[3], resList[2]);
    }
    
    private void initChildren(String top, String asset, String btns) {
        init();
        setTitle(top);
        setAssetView(asset);
        setButton(btns, null);
    }
    
    private void setAssetView(String asset) {
        WebTextView wtv = new WebTextView(getContext());
        wtv.load(asset);
        setView(wtv, 30, 15, 30, 15);
    }

}
