/*
 * Wraps a native render engine held as an opaque handle in mNativePtr, which the constructor
 * creates with nativeInit(0) and destroy clears. Instance methods check for a zero handle first,
 * log a warning and return, so calls made after a failed init or after destroy do nothing. Static
 * helpers write view changes into a separate native transaction handle, and applyTransaction later
 * hands that handle to the engine. The public transaction field keeps one transaction that is
 * created on first use, and destroy releases it before the engine. The static block passes
 * "vkrenderer" to FileIoUtils.isLibraryLoaded when the class initializes, before any native method
 * is called.
 */
package com.vivo.fingerprint.vkrenderer;

import app.core.AppLog;
import app.core.FileIoUtils;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Surface;

import dalvik.annotation.optimization.CriticalNative;
import dalvik.annotation.optimization.FastNative;

public final class Renderer {
    static {
        FileIoUtils.isLibraryLoaded("vkrenderer");
    }

    /**
     * Opaque engine handle. Zero means the engine was never created or has been destroyed, and the
     * instance methods test it before calling native code.
     */
    private long mNativePtr;

    private native int nativeDestroy(long ptr);

    @FastNative
    private native void nativeEnableStats(long ptr, boolean enable);

    @FastNative
    private native long nativeFindViewByName(long ptr, String name);

    /**
     * Static because it runs before any handle exists. The constructor always passes colorType 0.
     */
    private static native long nativeInit(int colorType);

    private native void nativeInit2(long ptr, Context context, AssetManager assetManager);

    @FastNative
    private native void nativeSetAutoPipelineMode(long ptr, boolean enable);

    @FastNative
    private native void nativeSetAutoSwapInterval(long ptr, boolean enable);

    @FastNative
    private native long nativeSetContent(long ptr, String content);

    @FastNative
    private static native void nativeSetEventCallback(long ptr, VkEventCallback callback);

    @CriticalNative
    private static native void nativeSetFeature(long ptr, int feature, int value);

    @FastNative
    private native void nativeSetMaxAutoSwapIntervalNS(long ptr, long ns);

    @FastNative
    private native void nativeSetUseAffinity(long ptr, boolean useAffinity);

    private static native void nativeSetWindow(long ptr, Surface surface, int width, int height);

    private static native void nativeStart(long ptr, Surface surface);

    private static native void nativeStop(long ptr);

    @CriticalNative
    private static native long nativeGetVersion();

    @CriticalNative private static native long nativeCreateTransaction();
    @CriticalNative private static native void nativeReleaseTransaction(long ptr);
    @CriticalNative private static native void nativeApplyTransaction(long txPtr, long ptr);
    @CriticalNative private static native void nativeClearTransaction(long txPtr);
    @CriticalNative private static native void nativeSetFlags(long txPtr, long ptr, int flags, int value);
    @CriticalNative private static native void nativeSetScale(long txPtr, long ptr, float scaleX, float scaleY);
    @CriticalNative private static native void nativeSetAlpha(long txPtr, long ptr, float alpha);
    @CriticalNative private static native void nativeSetPosition(long txPtr, long ptr, float x, float y);
    @CriticalNative private static native void nativeSetContentView(long txPtr, long ptr);
    @FastNative private static native void nativeSetContentBitmap(long txPtr, long ptr, Bitmap bitmap);
    @FastNative private static native void nativeSetContentResource(long txPtr, long ptr, String resName);
    @CriticalNative private static native void nativePlayAnimation(long txPtr, long ptr, int index);
    @CriticalNative private static native void nativeRequestRender(long ptr);
    @CriticalNative private static native void nativeRequestLayout(long ptr);
    @CriticalNative private static native void nativeRedraw(long txPtr, long ptr);
    @CriticalNative private static native void nativeSetMatrix(long txPtr, long ptr, float m00, float m01, float m10, float m11);
    @CriticalNative private static native void nativeSetMargin(long txPtr, long ptr, int left, int top, int right, int bottom);
    @CriticalNative private static native void nativeSetPadding(long txPtr, long ptr, int left, int top, int right, int bottom);
    @CriticalNative private static native void nativeSetRelativeLayer(long txPtr, long ptr, long relativeToPtr, int layer);
    @CriticalNative private static native void nativeSetRotation(long txPtr, long ptr, int rotation);
    @FastNative private static native void nativeSetColor(long txPtr, long ptr, float[] color);
    @FastNative private static native void nativeSetColorTransform(long txPtr, long ptr, float[] m, float[] v);
    @FastNative private static native void nativeSetAnimation(long txPtr, long ptr, int index, String[] frames, long fps);
    @FastNative private static native void nativeSetAtlasAnimation(long txPtr, long ptr, int index, String[] frames, String[] textures, long fps);
    @FastNative private static native void nativeSetAnimator(long txPtr, long ptr, int index, TimeInterpolator[] frames, float v, float speed);
    @FastNative private static native void nativeSetGeometry(long txPtr, long ptr, Rect bounds, Rect clip, int r);
    @FastNative public static native long nativeTest(int res);

    /**
     * Shared transaction that VkRootView.getGlobalTransaction creates lazily. destroy releases its
     * native handle and then clears this field.
     */
    public VkRendererProxy transaction;

    /**
     * Passes the edits collected in tx to the engine. A null tx, a tx whose handle is zero, or a
     * missing engine is only logged, so nothing is applied in those cases.
     */
    public final void applyTransaction(VkRendererProxy tx) {
        if (tx == null || mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init to call applyTransaction?");
            return;
        }
        if (tx.nativePtr == 0 || mNativePtr == 0) {
            AppLog.warn("Renderer", "apply() without a valid native object!");
            return;
        }
        nativeApplyTransaction(tx.nativePtr, mNativePtr);
    }

    /**
     * Releases the shared transaction before the engine and zeroes each handle, so a repeated call
     * skips native code and returns -2. Otherwise it returns the code from nativeDestroy, and
     * VkRootView.onDetachedFromWindow forwards a nonzero code to its event callback.
     */
    public final int destroy() {
        if (transaction != null) {
            if (transaction.nativePtr != 0) {
                nativeReleaseTransaction(transaction.nativePtr);
                // The handle is zeroed before the field is dropped, so another holder of the same
                // proxy sees zero and applyTransaction ignores it.
                transaction.nativePtr = 0;
            }
            transaction = null;
        }

        if (mNativePtr == 0) {
            return -2;
        }
        int type = nativeDestroy(mNativePtr);
        mNativePtr = 0;
        return type ;
    }

    /**
     * Calls context.getAssets(), so context must be non-null. VkRootView calls this from
     * onAttachedToWindow.
     */
    public final void initWithContext(Context context) {
        if (mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init to call init2");
            return;
        }
        nativeInit2(mNativePtr, context, context.getAssets());
    }

    public final void requestLayout() {
        if (mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init when requestLayout");
            return;
        }
        nativeRequestLayout(mNativePtr);
    }

    public final void requestRender() {
        if (mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init when requestRender");
            return;
        }
        nativeRequestRender(mNativePtr);
    }

    /**
     * Needs no engine handle. Of all transactions, the shown code releases only the one stored in
     * the transaction field, and it does so in destroy.
     */
    public static long createTransaction() {
        return nativeCreateTransaction();
    }
    /**
     * These static helpers check no handles, so the caller must pass live transaction and view
     * handles.
     */
    public static void setFlags(long txPtr, long ptr, int flags, int value) {
        nativeSetFlags(txPtr, ptr, flags, value);
    }
    public static void setScale(long txPtr, long ptr, float scaleX, float scaleY) {
        nativeSetScale(txPtr, ptr, scaleX, scaleY);
    }
    public static void setAlpha(long txPtr, long ptr, float alpha) {
        nativeSetAlpha(txPtr, ptr, alpha);
    }
    /**
     * The native rounding argument r is always 0 on this path.
     */
    public  static void setGeometry(long txPtr, long ptr, Rect bounds, Rect clip) {
        nativeSetGeometry(txPtr, ptr, bounds, clip, 0);
    }
    /**
     * The caller's speed goes into the native v slot, and the native speed slot is fixed at 1.0f.
     */
    public  static void setAnimator(long txPtr, long ptr, int index, TimeInterpolator[] anim, float speed) {
        nativeSetAnimator(txPtr, ptr, index, anim, speed, 1.0f);
    }
    /**
     * key is passed through as the native fps argument.
     */
    public  static void setAnimation(long txPtr, long ptr, int index, String[] animationPlist, long key) {
        nativeSetAnimation(txPtr, ptr, index, animationPlist, key);
    }
    public  static void setAtlasAnimation(long txPtr, long ptr, int index, String[] animationPlist, String[] texturePlist, long key) {
        nativeSetAtlasAnimation(txPtr, ptr, index, animationPlist, texturePlist, key);
    }
    public  static void playAnimation(long txPtr, long ptr, int index) {
        nativePlayAnimation(txPtr, ptr, index);
    }
    public static void setContentResource(long txPtr, long ptr, String resName) {
        nativeSetContentResource(txPtr, ptr, resName);
    }
    public static void setContentBitmap(long txPtr, long ptr, Bitmap content) {
        nativeSetContentBitmap(txPtr, ptr, content);
    }
    public static void redraw(long txPtr, long ptr) {
        nativeRedraw(txPtr, ptr);
    }

    /**
     * VkRootView.setContentPane calls this after attaching the view to its host. The engine handle
     * is passed first and the view node second.
     */
    public final void setContentView2(long vkRenderNodePtr) {
        if (mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init when setContentView(viewPtr)");
            return;
        }
        nativeSetContentView(mNativePtr, vkRenderNodePtr);
    }

    /**
     * Registers the root view as the engine's VkEventCallback, and null unregisters. Events then
     * come back through VkRootView.onEvent.
     */
    public final void setEventCallback(VkRootView context) {
        if (mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init to call setEventCallback");
            return;
        }
        nativeSetEventCallback(mNativePtr, context);
    }

    /**
     * The value is always 2. For example, setUsePreRotation(true) gives nativeSetFeature(ptr, 2,
     * 2) and setUsePreRotation(false) gives nativeSetFeature(ptr, 0, 2).
     */
    public final void setFeature(int feature) {
        if (mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init when setFeature");
            return;
        }
        nativeSetFeature(mNativePtr, feature, 2);
    }

    /**
     * Called on every surface change with the holder's surface and its new size in pixels.
     */
    public final void setWindow(Surface surface, int width, int height) {
        if (mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init when setWindow");
            return;
        }
        nativeSetWindow(mNativePtr, surface, width, height);
    }

    /**
     * The icon dialog's name for setWindow, called on every surface change.
     */
    public final void updateSurface(Surface surface, int width, int height) {
        setWindow(surface, width, height);
    }

    /**
     * VkRootView calls start from surfaceCreated and stop from surfaceDestroyed. setWindow calls
     * arrive between the two.
     */
    public final void start(Surface surface) {
        if (mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init when start");
            return;
        }
        nativeStart(mNativePtr, surface);
    }

    public final void stop() {
        if (mNativePtr == 0) {
            AppLog.warn("Renderer", "render engine not init when stop");
            return;
        }
        nativeStop(mNativePtr);
    }

    /**
     * If nativeInit returns zero, every instance method becomes a logged no-op.
     */
    public Renderer() {
        this.mNativePtr = nativeInit(0);
    }
}
