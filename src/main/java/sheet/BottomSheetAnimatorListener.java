/*
 * Animation listener that passes each animated float to the behaviour's i through q, and skips the
 * update while i is null.
 */
package sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import l4.f_2;

public class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        f_2 drawable = behavior.i;
        if (drawable != null) {
            drawable.q(value);
        }
    }
}
