/*
 * Action handler that, for any view and action, calls the behaviour's A with the stored state and
 * returns true to report the action handled.
 */
package sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import j0.d_2;

public class BottomSheetClickListener implements d_2 {

    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetClickListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean a(View view, d_2.a_2 action) {
        behavior.A(state);
        return true;
    }

}
