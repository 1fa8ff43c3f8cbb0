package app.callback;

import android.view.View;

/**
 * Click listener of the layout bindings: passes the click on to the binding with the id of the
 * bound expression, so one binding serves the clicks of several views.
 */
public final class ClickHandler implements View.OnClickListener {
    public final OnClickCallback callback;
    public final int sourceId;

    /**
     * The callback is not checked here, so a null one fails only at the first click.
     */
    public ClickHandler(OnClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // The callback tells the views apart by sourceId alone, so views that share an id with one
        // callback act alike.
        callback.handleClick(sourceId, view);
    }

    public interface OnClickCallback {
        void handleClick(int sourceId, View view);
    }
}
