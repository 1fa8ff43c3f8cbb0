/*
 * Holds the views of one plain settings row: the row layout, the icon, the name and the current
 * value. The views are found once when the holder is made, and the adapter fills them and sets the
 * click on the row through the getters.
 */
package com.evlatra.cvr.BottomNavigation.settingstag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.R;

/**
 * Holder of a plain settings row (layout settings_item): icon, name and current value. The whole
 * row is the click target.
 */
public class SetItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Found by id in the row view; null if the inflated layout lacks that id.
     */
    private View itemLayout;
    private ImageView icon;
    private TextView subtitle;
    private TextView status;

    /**
     * The constructor is private, so holders are made only through this factory.
     */
    public static SetItemViewHolder newInstance(View view) {
        return new SetItemViewHolder(view);
    }

    private SetItemViewHolder(View view) {
        super(view);
        itemLayout = view.findViewById(R.id.item_layout);
        icon = view.findViewById(R.id.settings_icon);
        subtitle = view.findViewById(R.id.settings_name);
        status = view.findViewById(R.id.settings_status);
    }

    public View getItemLayout() {
        return itemLayout;
    }

    public View getItemView() {
        return itemView;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getSubtitle() {
        return subtitle;
    }

    public TextView getStatus() {
        return status;
    }
}
