package app.render;

import android.graphics.Bitmap;

import app.core.BitmapPool;
import app.widget.WidgetInfo;

/**
 * A texture made from a bitmap. With recycleOnRelease the bitmap is recycled on release;
 * otherwise it stays with whoever gave it.
 */
public final class BitmapFrame extends AnimationFrame {
    public Bitmap bitmap;
    public boolean recycleOnRelease = true;
    public WidgetInfo widgetInfo;

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setSize(bitmap.getWidth(), bitmap.getHeight());
        frameWidth = bitmap.getWidth();
        frameHeight = bitmap.getHeight();
    }

    /**
     * Takes the new bitmap only when its size matches this texture's, recycling the old one.
     * Returns false, keeping the old bitmap, when the sizes differ.
     */
    public final boolean replaceBitmap(Bitmap replacement) {
        if (replacement.getWidth() != width || replacement.getHeight() != height) {
            return false;
        }
        Bitmap old = bitmap;
        bitmap = replacement;
        if (old != null && old != replacement) {
            BitmapPool.recycle(old);
        }
        return true;
    }

    @Override
    public final void release() {
        Bitmap old = bitmap;
        if (old != null && recycleOnRelease) {
            bitmap = null;
            BitmapPool.recycle(old);
        }
    }
}
