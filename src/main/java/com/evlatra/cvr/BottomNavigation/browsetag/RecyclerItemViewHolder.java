/*
 * Holds the views of one recording row and reports taps as adapter positions. newInstance looks
 * the views up by id. The constructor wires the thumbnail and the title area to this holder's
 * onClick, which forwards the holder's position to the OnBrowseListener it was given.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.R;

public class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    TextView itemName;
    TextView itemSize;
    ImageView itemTypeImage;
    View title_layout;

    private ImageView mItemImageView;
    OnBrowseListener listener;

    /**
     * The listener is fixed at construction; a listener set on the adapter later does not reach
     * this holder.
     */
    public RecyclerItemViewHolder(View itemLayoutView, View title_layout, ImageView mItemImageView, ImageView itemTypeImage, TextView itemSize, TextView itemName, OnBrowseListener listener) {
        super(itemLayoutView);

        // ui component
        this.title_layout = title_layout;
        this.mItemImageView = mItemImageView;
        this.itemTypeImage = itemTypeImage;
        this.itemName = itemName;
        this.itemSize = itemSize;
        this.listener = listener;
        setOnListener();

    }

    /**
     * Both tap targets share one onClick, so the listener cannot tell which was tapped.
     */
    public void setOnListener() {
        //click
        mItemImageView.setOnClickListener(this);
        title_layout.setOnClickListener(this);
    }

    public static RecyclerItemViewHolder newInstance(View itemView, OnBrowseListener listener) {
        View title_layout = itemView.findViewById(R.id.title_layout);
        ImageView mItemImageView = (ImageView) itemView.findViewById(R.id.itemImage);
        ImageView itemTypeImage = (ImageView) itemView.findViewById(R.id.itemType);
        TextView itemSize = (TextView) itemView.findViewById(R.id.itemSize);
        TextView itemName = (TextView) itemView.findViewById(R.id.itemName);


        return new RecyclerItemViewHolder(itemView, title_layout, mItemImageView, itemTypeImage, itemSize, itemName, listener);
    }

    public void setItemText(CharSequence text) {
        itemName.setText(text);
    }
    public void setItemSize(String text) {
        itemSize.setText(text);
    }
    public ImageView getItemTypeImage() { return itemTypeImage; }

    public View getTitle_layout() {
        return title_layout;
    }

    public ImageView getThumbnail() { return mItemImageView; }

    @Override
    public void onClick(View v) {
        // The position maps back to a row through the adapter's getEntry or getItem; listener must
        // be non-null by the first tap.
        listener.onClick(getPosition());
    }

}
