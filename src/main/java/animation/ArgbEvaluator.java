/*
 * Blends two packed ARGB colour ints for an animator. Each int is split into four 8-bit channels
 * scaled to 0..1. Red, green and blue are raised to the power 2.2 before blending and to 1/2.2
 * after, while alpha is blended as is. The rounded channels are then packed back into one int.
 */
package animation;

import android.animation.TypeEvaluator;

public class ArgbEvaluator implements TypeEvaluator {

    /**
     * The class holds no fields, so this one shared instance can serve every animator.
     */
    public static final ArgbEvaluator instance = new ArgbEvaluator();

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be boxed Integers; any other type fails this cast with a
        // ClassCastException.
        int startInt = (Integer) startValue;
        float startA = (startInt >> 24 & 0xff) / 255.0f;
        // Raising to 2.2 is done before blending: a red byte of 0x80 gives 128/255 ≈ 0.502, and
        // 0.502^2.2 ≈ 0.22.
        float startR = (float) Math.pow((startInt >> 16 & 0xff) / 255.0f, 2.2);
        float startG = (float) Math.pow((startInt >> 8 & 0xff) / 255.0f, 2.2);
        float startB = (float) Math.pow((startInt & 0xff) / 255.0f, 2.2);

        int endInt = (Integer) endValue;
        float endA = (endInt >> 24 & 0xff) / 255.0f;
        float endR = (float) Math.pow((endInt >> 16 & 0xff) / 255.0f, 2.2);
        float endG = (float) Math.pow((endInt >> 8 & 0xff) / 255.0f, 2.2);
        float endB = (float) Math.pow((endInt & 0xff) / 255.0f, 2.2);

        // Interpolate each part
        float a = g.e_2.a(endA, startA, fraction, startA);
        float r = g.e_2.a(endR, startR, fraction, startR);
        float green = g.e_2.a(endG, startG, fraction, startG);
        float b = g.e_2.a(endB, startB, fraction, startB);

        // Transform back to int
        return (Math.round(a * 255) << 24) |
                (Math.round(255 * (float) Math.pow(r, 1 / 2.2)) << 16) |
                (Math.round(255 * (float) Math.pow(green, 1 / 2.2)) << 8) |
                Math.round(255 * (float) Math.pow(b, 1 / 2.2));
    }
}
