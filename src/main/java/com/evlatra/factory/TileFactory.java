/*
 * Turns bitmap resources into background drawables. Each public method passes its own resource id
 * and target size to one shared builder, which decodes the bitmap through BitmapUtil and, when
 * that fails, substitutes a plain random color.
 */
package com.evlatra.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.utility.RandUtil;

public final class TileFactory {

    /**
     * Passes 4 through the application's getExtraSize and returns its result unchanged.
     */
    public static int getHeightOfUnderLine() {
        return AppApplication.getInstance().getExtraSize(4);
    }

    public static Drawable newHeaderDrawable(Context context, int size) {
        return newTileDrawable(context, R.drawable.tile_header, size);
    }

    public static Drawable newPanelDrawable(Context context, int size) {
        return newTileDrawable(context, R.drawable.tile_panel, size);
    }

    public static Drawable newToolDrawableUp(Context context, int size) {
        return newTileDrawable(context, R.drawable.tile_tool_gray, size);
    }

    public static Drawable newToolDrawableDown(Context context, int size) {
        return newTileDrawable(context, R.drawable.tile_tool_dark, size);
    }

    public static Drawable newCtrlDrawableUp(Context context, int size) {
        return newTileDrawable(context, R.drawable.tile_ctrl_top, size);
    }

    public static Drawable newCtrlDrawableDown(Context context, int size) {
        return newTileDrawable(context, R.drawable.tile_ctrl_bot, size);
    }

    // A size of -1 keeps the decoded bitmap unscaled; an unreadable tile falls back to a random color.
    private static Drawable newTileDrawable(Context context, int tileId, int size) {
        boolean noSize = -1 == size;
        // With a size, the pixel budget is its square, so size 48 gives 2304; with -1, the -1 is
        // also passed through as the budget.
        int maxPixels = noSize ? size : size * size;

        Bitmap bmp = BitmapUtil.create(context, tileId, size, maxPixels);
        Drawable drawable;
        if (BitmapUtil.isInvalid(bmp)) {
            // A random color still gives the caller a usable drawable instead of null.
            drawable = new ColorDrawable(RandUtil.getColor());
        } else {
            // Forces an exact size-by-size bitmap without filtering; an unsized bitmap keeps its
            // decoded dimensions.
            bmp = noSize ? bmp : Bitmap.createScaledBitmap(bmp, size, size, false);

            BitmapDrawable bd = new BitmapDrawable(context.getResources(), bmp);
            // Only the X tile mode is set, so the tile repeats across the width.
            bd.setTileModeX(Shader.TileMode.REPEAT);
            bd.setDither(true);
            drawable = bd;
        }
        return drawable;
    }
}
