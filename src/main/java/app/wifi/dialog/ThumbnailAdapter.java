package app.wifi.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter for a RecyclerView that displays Bitmap thumbnails.
 * <p>
 * This adapter creates a simple, basic view for each
 * {@link Bitmap} object in the list.
 * </p>
 */
public final class ThumbnailAdapter extends RecyclerView.Adapter {
    /**
     * Inflation context for the item views.
     */
    public Context context;
    /**
     * Backing list; getItemCount and binding read it directly, so changes show only after the
     * adapter is notified.
     */
    public ArrayList<Bitmap> thumbnails = new ArrayList<>();

    /**
     * Holds the ImageView found by R.id.thumbnail in the inflated item layout.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailHolder(View root) {
            super(root);
            View findViewById = root.findViewById(R.id.thumbnail);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.thumbnail)");
            thumbnail = (ImageView) findViewById;
        }
    }

    /**
     * Main constructor. Creates an adapter for filling list items.
     *
     * @param context context used to inflate the item views.
     */
    public ThumbnailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from onCreateViewHolder below; any other holder type
        // throws ClassCastException.
        ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
        Intrinsics.checkNotNullParameter(thumbnailHolder, "holder");
        // The position must be inside the list, or get throws IndexOutOfBoundsException.
        Bitmap bitmap = thumbnails.get(position);
        ImageView imageView = thumbnailHolder.thumbnail;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing parent with attachToRoot false lets the layout params of the item apply without
        // adding the view to the parent yet.
        View holderView = LayoutInflater.from(context).inflate(R.layout.item_thumbnail, parent, false);
        Intrinsics.checkNotNullExpressionValue(holderView, "from(mContext).inflate(R…thumbnail, parent, false)");
        return new ThumbnailHolder(holderView);
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }
}
