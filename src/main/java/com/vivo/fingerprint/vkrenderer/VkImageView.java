/*
 * A VkView whose native node comes from its own nativeCreateView, called with the given name and a
 * null owner id, in place of the base class's virtual "root" node. Its other methods forward to
 * native code only while that handle is nonzero.
 */
package com.vivo.fingerprint.vkrenderer;

import app.core.AppLog;

import android.graphics.Bitmap;

import dalvik.annotation.optimization.CriticalNative;
import dalvik.annotation.optimization.FastNative;

import java.util.ArrayList;

public class VkImageView extends VkView {
    @FastNative private native long nativeCreateView(String name, String ownerId);
    @CriticalNative private static native void nativeSetViewVisibility(long viewPtr, int visibility, boolean isFade);
    @CriticalNative private static native void nativeSetScaleType(long viewPtr, int scaleType);
    @FastNative private native void nativeSetContentResource(long viewPtr, String contentRes);
    @FastNative private native void nativeSetImageArray(long viewPtr, String[] imagePlistArray, long intervalArray);
    @FastNative private native void nativeSetImageList(long viewPtr, ArrayList<String> imagePlistList, long duration);
    @FastNative private native void nativeSetAnimation(long viewPtr, String[] animations, String[] textures, long duration);
    @FastNative private native void nativeSetContentBitmap(long viewPtr, Bitmap bitmap);
    @CriticalNative private static native void nativePlayAnimation(long viewPtr, boolean isLooping);
    @CriticalNative private static native void nativeStopAnimation(long viewPtr);
    @CriticalNative private static native boolean nativeIsAnimatorRunning(long viewPtr);

    /**
     * super(0) keeps the base constructor from creating a node. If creation fails, mNativePtr
     * stays zero and later calls only log.
     */
    public VkImageView(String name) {
        super(0);
        // Clears bit 1, so refreshChildren walks into this view until setVisibility2 sets the bit.
        flags = 0;
        mNativePtr = nativeCreateView(name, null);
        if (mNativePtr == 0) {
            AppLog.warn("VkView", "createView() failed!");
        }
    }
    /**
     * Forwards the scale type code unchanged. A zero handle is logged and the call is skipped.
     */
    public final void setScaleType2(int scaleType) {
        if (mNativePtr == 0) {
            AppLog.warn("VkView", "setScaleType() without a valid native object!");
            return;
        }
        nativeSetScaleType(mNativePtr, scaleType);
    }
}
