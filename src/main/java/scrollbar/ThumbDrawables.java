/*
 * Builds the thumb background and holds the shared bubble initializer and tint color.
 * createLabelBackground makes a rectangle of the given color with a 10 dp corner radius, 2 dp wide
 * when the ROM version is above 5.0 and the OS name matches the checked string ignoring case, else
 * 4 dp. It wraps that shape in a LayerDrawable; in the 2 dp case it also insets the layer 4 dp at
 * the start for RTL or at the end otherwise.
 */
package scrollbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import app.density.SystemUtils;

public abstract class ThumbDrawables {
    public static final ScrollLabelInitializer labelInitializer = new ScrollLabelInitializer();
    public static int tintColor;

    public static LayerDrawable createLabelBackground(Context ctx, int layoutDir, int tintColor) {
        float romVersion = SystemUtils.getMergedRomVersion(ctx);
        String osName = SystemUtils.getOsName();
        boolean roundCorners = (romVersion > 5.0f) && "vos".equalsIgnoreCase(osName);
        int base = roundCorners ? dpToPx(ctx, 2) : dpToPx(ctx, 4);
        float radius = dpToPx(ctx, 10);
        GradientDrawable drawable = new GradientDrawable();
        // Height -1 leaves the shape without an intrinsic height, so it fills whatever height its
        // bounds give it.
        drawable.setSize(base, -1);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(tintColor);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable});
        if (roundCorners) {
            if (layoutDir == 1) {
                int padding = dpToPx(ctx, 4);
                layerDrawable.setLayerInsetStart(0, padding);
            } else {
                int padding = dpToPx(ctx, 4);
                layerDrawable.setLayerInsetEnd(0, padding);
            }
        }
        return layerDrawable;
    }

    public static int dpToPx(Context ctx, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int)(dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
