/*
 * Forwards each completed edit of a FilteredEditText to the listener currently stored on that
 * field; the before and during callbacks only check their argument.
 */
package app.wifi.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextWatcher implements TextWatcher {
    public final FilteredEditText owner;

    public EditTextWatcher(FilteredEditText owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
        // The listener is read on every change, so one set later still takes effect; with none
        // set, the edit is dropped.
        FilteredEditText.OnTextListener listener = owner.textListener;
        if (listener != null) {
            listener.onTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
    }
}
