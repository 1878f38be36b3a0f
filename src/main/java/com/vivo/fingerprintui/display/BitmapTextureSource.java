/*
 * Wraps a caller-supplied Bitmap as a texture source. load passes it to the renderer's
 * createTexture and returns the handle, or logs and returns null when the bitmap is missing,
 * recycled or not converted. load leaves the bitmap alone, so it can be loaded again until release
 * recycles it.
 */
package com.vivo.fingerprintui.display;

import android.graphics.Bitmap;

public final class BitmapTextureSource extends TextureSource {
    public final FingerprintOverlayRenderer renderer;
    public Bitmap bitmap;

    @Override
    public final void release() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                // The reference is cleared only when this call recycles the bitmap; a bitmap that
                // was already recycled stays referenced, and load then reports it as recycled.
                bitmap = null;
            }
        }
    }

    @Override
    public final TextureHandle load() {
        if (bitmap == null || (bitmap.isRecycled())) {
            renderer.logError("invalid bitmap! %s", bitmap == null ? "bitmap is null" : "bitmap is recycled");
            return null;
        }

        TextureHandle handle = null;
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            renderer.logError("load bitmap failed");
        } else
            handle = renderer.createTexture(bitmap);
        if (handle == null) {
            renderer.logError("loadTexture failed!!!");
            return null;
        }
        return handle;
    }

    public BitmapTextureSource(FingerprintOverlayRenderer renderer, Bitmap bitmap_) {
        this.renderer = renderer;
        bitmap = bitmap_;
    }
}
