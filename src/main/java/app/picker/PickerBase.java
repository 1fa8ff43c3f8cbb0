package app.picker;

import android.content.Context;

/**
 * Base of the settings picker dialogs.
 */
public abstract class PickerBase {

    /**
     * kind is the role number the dialogs pass (11 for a picker); nothing here depends on it.
     */
    public PickerBase(int kind) {
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest; 20 dp at density 2.625 gives 53 px.
     */
    protected int dpToPx(Context context, int dp) {
        // Halves round up, so 1 dp at density 0.75 gives 1 px, not 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
