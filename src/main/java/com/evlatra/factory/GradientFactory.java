/*
 * Builds rectangular, slightly translucent PaintDrawables whose fill is a vertical LinearGradient
 * made on demand by a shader factory. Each public method makes a new PaintDrawable but attaches
 * one of five shared static factories, so drawables of the same kind reuse one factory. When a
 * drawable is sized, PaintDrawable calls the factory's resize with its width and height, and the
 * gradient is stretched over that height. In the tool and item factories the pressed flag only
 * swaps colors and, for items, one stop position.
 */
package com.evlatra.factory;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.shapes.RectShape;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.WHITE;
import static android.graphics.Color.rgb;
import static android.graphics.Shader.TileMode.REPEAT;

public final class GradientFactory {

    /**
     * Created once at class load. Sharing works because a factory holds no state beyond its fixed
     * pressed flag and builds a fresh shader on every resize.
     */
    private static GapDrawableShaderFactory gapDrawableShaderFactory = new GapDrawableShaderFactory();
    private static ToolDrawableShaderFactory toolDrawableShaderFactoryUp = new ToolDrawableShaderFactory(false);
    private static ToolDrawableShaderFactory toolDrawableShaderFactoryDown = new ToolDrawableShaderFactory(true);
    private static ItemDrawableShaderFactory itemDrawableShaderFactoryUp = new ItemDrawableShaderFactory(false);
    private static ItemDrawableShaderFactory itemDrawableShaderFactoryDown = new ItemDrawableShaderFactory(true);

    public static Drawable newGapDrawable() {
        PaintDrawable pd = newPaintDrawable();
        pd.setShaderFactory(gapDrawableShaderFactory);
        return pd;
    }

    public static Drawable newToolDrawableUp() {
        PaintDrawable pd = newPaintDrawable();
        pd.setShaderFactory(toolDrawableShaderFactoryUp);
        return pd;
    }

    public static Drawable newToolDrawableDown() {
        PaintDrawable pd = newPaintDrawable();
        pd.setShaderFactory(toolDrawableShaderFactoryDown);
        return pd;
    }

    public static Drawable newItemDrawableUp() {
        PaintDrawable pd = newPaintDrawable();
        pd.setShaderFactory(itemDrawableShaderFactoryUp);
        return pd;
    }

    public static Drawable newItemDrawableDown() {
        PaintDrawable pd = newPaintDrawable();
        pd.setShaderFactory(itemDrawableShaderFactoryDown);
        return pd;
    }

    // Rectangular, slightly translucent drawable that gets its gradient from a shader factory.
    private static PaintDrawable newPaintDrawable() {
        PaintDrawable pd = new PaintDrawable();
        pd.setShape(new RectShape());
        // Alpha 242 of 255 leaves the drawable about 5 percent see-through.
        pd.setAlpha(242);
        return pd;
    }

    /**
     * Shader Factory Implementations ---------------------------------------------------------------------------------------------------------------------------------------------------------------
     */

    private static class GapDrawableShaderFactory extends ShaderFactory {

        @Override
        public Shader resize(int width, int height) {
            // Stops run from y 0 to the given height: a white line over the first 2 percent, flat
            // mid-gray to 18 percent, darkening to 98 percent, then a light bottom line. The width
            // is ignored.
            LinearGradient lg = new LinearGradient(0, 0, 0, height,
                    new int[]{WHITE, rgb(112, 112, 112), rgb(112, 112, 112), rgb(86, 86, 86), rgb(179, 179, 179)},
                    new float[]{0, 0.02F, 0.18F, 0.98F, 1}, REPEAT);
            return lg;
        }
    }


    private static class ToolDrawableShaderFactory extends ShaderFactory {

        private boolean pressed;

        public ToolDrawableShaderFactory(boolean isPressed) {
            pressed = isPressed;
        }

        @Override
        public Shader resize(int width, int height) {
            // Pressed (the Down factory) uses darker colors at the 2, 50 and 98 percent stops; the
            // white top and near-black bottom stay the same either way.
            LinearGradient lg = new LinearGradient(0, 0, 0, height,
                    new int[]{WHITE, pressed ? rgb(155, 155, 155) : rgb(197, 197, 197), pressed ? rgb(94, 94, 94) : rgb(132, 132, 132),
                            pressed ? rgb(49, 49, 49) : rgb(77, 77, 77), rgb(30, 30, 30)},
                    new float[]{0, 0.02F, 0.5F, 0.98F, 1}, REPEAT);
            return lg;
        }
    }

    private static class ItemDrawableShaderFactory extends ShaderFactory {

        private boolean pressed;

        public ItemDrawableShaderFactory(boolean isPressed) {
            pressed = isPressed;
        }

        @Override
        public Shader resize(int width, int height) {
            // Unpressed holds a flat gray until 18 percent, then darkens to black at 98 percent.
            // Pressed starts darker and brightens until the third stop, which moves to 82 percent,
            // then stays flat to 98 percent. For a height of 100 the third stop sits at y 18 or at
            // y 82.
            LinearGradient lg = new LinearGradient(0, 0, 0, height,
                    new int[]{WHITE, pressed ? rgb(22, 22, 22) : rgb(56, 56, 56), pressed ? rgb(106, 106, 106) : rgb(56, 56, 56),
                            pressed ? rgb(106, 106, 106) : BLACK, rgb(179, 179, 179)},
                    new float[]{0, 0.02F, pressed ? 0.82F : 0.18F, 0.98F, 1}, REPEAT);
            return lg;
        }
    }
}
