/*
 * Listener that holds the bottom sheet behaviour it was created for and adds no methods of its
 * own.
 */
package sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import g4.o_2;

public class BottomSheetHideListener implements o_2.a_2 {
    public final BottomSheetBehavior behavior;

    public BottomSheetHideListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }
}
