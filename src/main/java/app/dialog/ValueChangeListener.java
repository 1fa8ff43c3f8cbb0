/*
 * Copies a NumberPicker's value into the owning dialog each time it changes; the constructor used
 * fixes kind, which picks the owner's type and the field written.
 */
package app.dialog;

import android.widget.NumberPicker;

public final class ValueChangeListener implements NumberPicker.OnValueChangeListener {
    public final int kind;
    /**
     * Cast in onValueChange to the dialog type that matches kind.
     */
    public final Object owner;

    public ValueChangeListener(NumberPickerDialog dialog) {
        this.kind = 0;

        this.owner = dialog;
    }

    public ValueChangeListener(NumberPickerDialog2 dialog) {
        this.kind = 1;
        this.owner = dialog;
    }

    /**
     * The Void argument only separates this overload; kind 2 writes the same value field as kind
     * 1.
     */
    public ValueChangeListener(NumberPickerDialog2 dialog, Void marker) {
        this.kind = 2;
        this.owner = dialog;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (kind) {
            case 0:
               ((NumberPickerDialog)owner).selectedIndex = picker.getValue();
               break;
            case 1:
                ((NumberPickerDialog2)owner).value = picker.getValue();

                break;
            default:
                ((NumberPickerDialog2)owner).value = picker.getValue();

                break;
        }
    }
}
