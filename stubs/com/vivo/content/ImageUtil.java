package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Host stand-in for the vendor ROM's icon image helper. A plain stand-in: a redrawn icon is the
 * drawable drawn at its own size (1x1 when it has none).
 */
public final class ImageUtil {
    private static ImageUtil instance;

    private ImageUtil() {
    }

    public static synchronized ImageUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    public Bitmap createRedrawIconBitmap(Drawable drawable, boolean themed) {
        return drawToBitmap(drawable);
    }

    static Bitmap drawToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
