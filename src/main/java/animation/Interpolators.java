/*
 * Holds shared time interpolators and an integer interpolation helper.
 */
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

    public static final TimeInterpolator emphasizedInterpolator = new s0.b_2();

    public static final TimeInterpolator standardInterpolator = new s0.a_2();

    public static final TimeInterpolator accelerateInterpolator = new s0.c_2();

    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public static int lerp(int startValue, int endValue, float fraction) {
        // The scaled difference is rounded, so lerp(10, 20, 0.25f) gives 10 + round(2.5) = 13; a
        // fraction outside 0..1 extrapolates past either end.
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
