/*
 * Decodes the finger press image from a fixed system file on every load call and turns it into a
 * texture, logging and returning null if decoding or texture creation fails.
 */
package com.vivo.fingerprintui.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class FingerPressTextureSource extends TextureSource {

    public final FingerprintOverlayRenderer renderer;

    @Override
    public final void release() {
    }

    @Override
    public final TextureHandle load() {
        Bitmap bitmap = BitmapFactory.decodeFile("/system/res/finger_press.png");
        TextureHandle handle = null;
        if (bitmap == null) {
            renderer.logError("load bitmap failed");
        } else {
            handle = renderer.createTexture(bitmap);
            // The decoded bitmap is recycled right after createTexture, so nothing is kept between
            // loads and release has nothing to free.
            bitmap.recycle();
        }
        if (handle == null) {
            renderer.logError("load texture from %s failed!", "/system/res/finger_press.png");
            return null;
        }
        return handle;
    }

    public FingerPressTextureSource(FingerprintOverlayRenderer renderer) {
        this.renderer = renderer;
    }
}
