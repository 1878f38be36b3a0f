package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Host stand-in for the vendor ROM's icon-redraw service (it restyles app icons to the current
 * theme). A plain stand-in: an icon is the drawable drawn at its own size; the double-app icon is
 * the same picture.
 */
public final class IconRedrawManger {
    private static IconRedrawManger instance;

    public final Context context;

    private IconRedrawManger(Context context) {
        this.context = context;
    }

    public static synchronized IconRedrawManger getInstance(Context context) {
        if (instance == null) {
            instance = new IconRedrawManger(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Bitmap createIconBitmap(Context context, Drawable drawable, String packageName, Object style, boolean themed) {
        return ImageUtil.drawToBitmap(drawable);
    }

    public Bitmap createDoubleAppBitmap(Context context, Drawable drawable, String packageName, Object style, boolean themed) {
        return ImageUtil.drawToBitmap(drawable);
    }
}
