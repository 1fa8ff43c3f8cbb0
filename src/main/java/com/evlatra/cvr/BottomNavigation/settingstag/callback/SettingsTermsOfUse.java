/*
 * Opens the terms of use dialog when its settings row is tapped, building the dialog from the
 * adapter's Context.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.TermsOfUseDialog;

public class SettingsTermsOfUse {

    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;

    /**
     * Stores the adapter and holder before opening the dialog, because getContext reads the
     * adapter.
     */
    public void show(SetRecyclerAdapter adapter, RecyclerView.ViewHolder holder){
        parent = adapter;
        itemViewHolder = (SetItemViewHolder)holder;
        popTermsOfUse();
    }

    private void popTermsOfUse(){
        newTermsOfUseDialog().show();
    }

    private TermsOfUseDialog newTermsOfUseDialog(){
        return new TermsOfUseDialog(getContext());
    }

    private Context getContext(){
        return parent.getContext();
    }
}
