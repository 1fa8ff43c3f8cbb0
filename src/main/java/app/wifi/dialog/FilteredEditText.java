package app.wifi.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;

import androidx.appcompat.widget.AppCompatEditText;

import app.media.CharRangeFilter;
import app.media.ModeCharFilter;
import com.evlatra.cvr.data.Colors;
import kotlin.jvm.internal.Intrinsics;

/**
 * Edit field that applies a fixed set of input filters, fixed text and hint colors, and reports
 * each text change to the registered OnTextListener.
 */
public final class FilteredEditText extends AppCompatEditText {
    public final Colors colors;
    public final InputFilter[] primaryFilters;
    public final InputFilter[] secondaryFilters;
    public final boolean singleLine;
    public OnTextListener textListener;

    /**
     * Receives the text of the field whenever it changes.
     */
    public interface OnTextListener {
        /**
         * The function is called after the text being modified has changed.
         *
         * @param text changed text
         */
        void onTextChanged(CharSequence text);
    }

    /**
     * Constructor. Sets up the input filters, the colors and the text watcher.
     *
     * @param context    the view context.
     * @param singleLine Selects the shorter filter set, without the mode 0 filter.
     */
    public FilteredEditText(Context context, boolean singleLine) {
        super(context, null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.singleLine = singleLine;
        // The single-line set holds the character filter and the mode 1 filter; the other set adds
        // a mode 0 filter after them.
        primaryFilters = new InputFilter[]{new CharRangeFilter(), new ModeCharFilter(1)};
        secondaryFilters = new InputFilter[]{new CharRangeFilter(), new ModeCharFilter(1), new ModeCharFilter(0)};
        colors = new Colors(Color.BLACK, Color.LTGRAY);
        //set default filters
        if (singleLine) {
            setFilters(primaryFilters);
        } else {
            setFilters(secondaryFilters);
        }
        //set color attributes
        setTextColor(colors.primary);
        setHintTextColor(colors.secondary);
        //add default watcher
        addTextChangedListener(new EditTextWatcher(this));
    }

    /**
     * Replaces any earlier listener; only one listener is held at a time.
     */
    public final void setOnTextListener(OnTextListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        textListener = listener;
    }
}
