/*
 * Image element of the VkView tree that creates its own native view from a type string and can
 * change its scale type.
 */
package com.vivo.fingerprint.fswappy;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import java.util.ArrayList;

public class VkImageView extends VkView {
    @Keep
    private native long nativeCreateView(String types, String alias);
    @Keep
    private native void nativeSetContentBitmap(long p, Bitmap bitmap);
    @Keep
    private native void nativeSetContentResource(long p, String r);
    @Keep
    private native void nativeSetImageList(long p, ArrayList<String> r, long exInfo);
    @Keep
    private native void nativeSetImageArray(long p, String[] r, long exInfo);
    @Keep
    private native void nativePlayAnimation(long p, boolean reverse);
    @Keep
    private native void nativeStopAnimation(long p);
    @Keep
    private native void nativeSetViewVisibility(long p, int visibility, boolean immediately);
    @Keep
    private native void nativeSetScaleType(long p, int scale);

    public VkImageView(String type) {
        // super(0) skips the base class's native root view, so the image view created below is the
        // only native object.
        super(0);
        flags = 0;
        // The alias argument is always null here.
        mNativePtr = nativeCreateView(type, null);
    }

    public final void setScaleType(int scale) {
        // Ignored when no native view exists.
        if (mNativePtr != 0L)
            nativeSetScaleType(mNativePtr, scale);
    }
}
