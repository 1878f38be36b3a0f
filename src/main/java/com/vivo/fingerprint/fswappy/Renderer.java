/*
 * Wraps a native render engine whose handle lives in mNativePtr, and loads the fswappy library
 * when the class initializes. Host methods reach the engine only while that handle is nonzero;
 * otherwise they log a warning, so calls before init or after destroy do nothing native. Per-view
 * edits are staged in a native transaction. Each Transaction setter checks that the view still has
 * a native handle, then passes the transaction handle and the view handle to a static element
 * setter, and applyTransaction hands the batch to the engine. VkRootView calls init on
 * construction, start when its surface is created, setWindow on resize, and stop and destroy
 * later.
 */
package com.vivo.fingerprint.fswappy;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Surface;

import androidx.annotation.Keep;

import dalvik.system.BaseDexClassLoader;

import app.core.AppLog;

import sun.reflect.Reflection;

public final class Renderer {
    /**
     * Engine handle returned by nativeInit. A value of 0 means the engine is not initialized or
     * has already been destroyed, and the guarded host methods test it before calling native code.
     */
    @Keep
    private long mNativePtr = 0L;

    /**
     * Shared transaction created lazily by VkRootView.getGlobalTransaction. destroy releases its
     * native object and clears this field, so the next request builds a fresh one.
     */
    public Transaction globalTransaction;

    private native long nativeInit(Context context, AssetManager assetManager);
    private native void nativeStart(long ptr, Surface surface);
    private native void nativeSetWindow(long ptr, Surface surface, int width, int height);
    private native void nativeStop(long ptr);
    private native void nativeDestroy(long ptr);
    private native void nativeRequestRender(long ptr);
    @Keep
    private native void nativeEnableStats(long ptr, boolean enable);

    @Keep
    private native void nativeSetAutoSwapInterval(long ptr, boolean enable);
    @Keep
    private native void nativeSetUseAffinity(long ptr, boolean enable);
    @Keep
    private native void nativeSetAutoPipelineMode(long ptr, boolean enable);
    @Keep
    private native void nativeSetMaxAutoSwapIntervalNS(long ptr, long ns);
    @Keep
    private native void nativeSetSwapIntervalNS(long ptr, long ns);

    private native void nativeSetRenderMode(long ptr, int mode);
    private native void nativeSetContentView(long ptr, long atlas);
    /**
     * Builds content from an XML string and returns a long handle. nativeSetContentView differs:
     * it installs a handle that already exists.
     */
    private native long nativeSetContent(long ptr, String xml);
    private native void nativeRequestLayout(long ptr);
    private native long nativeFindViewByName(long ptr, String name);

    @Keep
    public native long nativeTest(int countMax);

    /**
     * The transaction and element natives are static and act only on the handles passed in. In the
     * element setters, p is the transaction and ptr is the view.
     */
    private static native long nativeCreateTransaction();
    private static native void nativeReleaseTransaction(long p);
    private static native void nativeApplyTransaction(long r, long p);
    private static native void nativeClearTransaction(long p);

    private static native void nativeSetPosition(long p, long ptr, float x, float y);
    private static native void nativeSetContentResource(long p, long ptr, String r);
    private static native void nativeSetContentBitmap(long p, long ptr, Bitmap bitmap);
    private static native void nativeSetMargin(long p, long ptr, int l, int t, int r, int b);
    private static native void nativeSetPadding(long p, long ptr, int l, int t, int r, int b);
    private static native void nativeSetMatrix(long p, long ptr, float dsdx, float dtdx, float dtdy, float dsdy);
    private static native void nativeSetGeometry(long p, long ptr, Rect src, Rect dst, int orientation);
    private static native void nativeSetRelativeLayer(long p, long ptr, long h, int z);
    private static native void nativeSetFlags(long p, long ptr, int flags, int mask);
    private static native void nativeSetAlpha(long p, long ptr, float a);
    private static native void nativeSetAnimationMode(long p, long ptr, int mode);
    private static native void nativeSetScale(long p, long ptr, float sx, float sy);
    private static native void nativeSetColor(long p, long ptr, float[] rgba);
    private static native void nativeSetColorTransform(long p, long ptr, float[] matrix, float[] offset);
    private static native void nativeSetAnimation(long p, long ptr, int startFrameIndex, String[] r, long startTime, int period);
    private static native void nativeSetAnimator(long p, long ptr, int count, TimeInterpolator[] list);

    static {
        // libraryPath is filled in only on the failure path, for the error log.
        String libraryPath = null;
        try {
            // Log the caller's native library search path before loading
            Class<?> callerClass = Reflection.getCallerClass();
            BaseDexClassLoader classLoader;
            String ldLibraryPath;
            // The caller's class loader is cast to BaseDexClassLoader to read its native search
            // path. With no caller or no loader, the path is logged as null.
            if (callerClass != null && (classLoader = (BaseDexClassLoader) callerClass.getClassLoader()) != null) {
                ldLibraryPath = classLoader.getLdLibraryPath();
            } else {
                ldLibraryPath = null;
            }
            AppLog.info("Renderer", "load fswappy lib: %s.", new Object[]{ldLibraryPath});
            // System.loadLibrary resolves this name to libfswappy.so on the app's library search
            // path, and the native methods above bind to it.
            System.loadLibrary("fswappy");
            AppLog.info("Renderer", "load lib finished");
        }
        catch (UnsatisfiedLinkError e) {
            Class<?> callerClass = Reflection.getCallerClass();
            if (callerClass != null) {
                BaseDexClassLoader classLoader = (BaseDexClassLoader) callerClass.getClassLoader();
                if (classLoader != null) {
                    libraryPath = classLoader.getLdLibraryPath();
                }
            }
            AppLog.errorWithTrace("Renderer", "library path: " + libraryPath, e);
        }
    }

    /*======================================Host========================================*/
    public final void init(Context context, AssetManager assetManager) {
        // If nativeInit returns 0, the guarded host methods keep logging warnings instead of
        // calling native code.
        mNativePtr = nativeInit(context, assetManager);
    }

    public final void start(Surface surface) {
        if (mNativePtr != 0L) {
            nativeStart(mNativePtr, surface);
        } else {
            AppLog.warn("Renderer", "render engine not init when start");
        }
    }

    public final void setWindow(Surface surface, int width, int height) {
        if (mNativePtr != 0L) {
            nativeSetWindow(mNativePtr, surface, width, height);
        } else {
            AppLog.warn("Renderer", "render engine not init when setWindow");
        }
    }

    public final void stop() {
        if (mNativePtr != 0L) {
            nativeStop(mNativePtr);
        } else {
            AppLog.warn("Renderer", "render engine not init when stop");
        }
    }

    /**
     * Each handle is zeroed after release, so a second call skips both native releases and later
     * host calls only warn.
     */
    public final void destroy() {
        if (mNativePtr != 0L) {
            nativeDestroy(mNativePtr);
            mNativePtr = 0;
        }
        // The global transaction is released along with the engine. Because the field ends up
        // null, VkRootView.getGlobalTransaction creates a new one on its next call.
        if (globalTransaction != null) {
            if (globalTransaction.nativePtr != 0L) {
                releaseTransaction(globalTransaction.nativePtr);
                globalTransaction.nativePtr = 0;
            }
            globalTransaction = null;
        }
    }

    public final void setSwapIntervalNs(long swapIntervalNs) {
        if (mNativePtr != 0L) {
            nativeSetSwapIntervalNS(mNativePtr, swapIntervalNs);
        } else {
            AppLog.warn("Renderer", "render engine not init when setSwapIntervalNS");
        }
    }

    public final void requestRender() {
        if (mNativePtr != 0L) {
            nativeRequestRender(mNativePtr);
        } else {
            AppLog.warn("Renderer", "render engine not init when requestRender");
        }
    }

    /**
     * Returns 0 when the engine is not initialized; otherwise it returns whatever the native
     * lookup returns.
     */
    @Keep
    public long findViewByName(String name) {
        if (mNativePtr != 0L) {
            return nativeFindViewByName(mNativePtr, name);
        } else {
            AppLog.warn("Renderer", "render engine not init when findViewByName");
        }
        return 0L;
    }

    @Keep
    public void requestLayout() {
        if (mNativePtr != 0L) {
            nativeRequestLayout(mNativePtr);
        } else {
            AppLog.warn("Renderer", "render engine not init when requestLayout");
        }
    }

    /**
     * Always requests native render mode 0. VkRootView calls this just before start in
     * surfaceCreated.
     */
    public final void setRenderMode() {
        if (mNativePtr != 0L) {
            nativeSetRenderMode(mNativePtr, 0);
        } else {
            AppLog.warn("Renderer", "render engine not init when setRenderMode");
        }
    }

    /**
     * Installs an existing native view handle as the engine's content, as VkRootView does with its
     * content pane.
     */
    public final void setContentViewHandle(long atlas) {
        if (mNativePtr != 0L) {
            nativeSetContentView(mNativePtr, atlas);
        } else {
            AppLog.warn("Renderer", "render engine not init when setContentView");
        }
    }

    /**
     * Returns the handle of the content built from xml, or 0 when the engine is not initialized.
     */
    @Keep
    public long setContentView(String xml) {
        long ptr = 0;
        if (mNativePtr != 0L) {
            ptr = nativeSetContent(mNativePtr, xml);
        } else {
            AppLog.warn("Renderer", "render engine not init when setContentView");
        }
        return ptr;
    }

    /**
     * A null transaction is ignored. Otherwise the transaction handle goes first and this engine's
     * handle second.
     */
    public final void applyTransaction(Transaction transaction) {
        if (transaction != null) {
            applyNativeTransaction(transaction.nativePtr, mNativePtr);
        }
    }
    /*======================================Host========================================*/


    /*=====================================Element======================================*/
    public static void setGeometry(long p, long ptr, Rect src, Rect dst) {
        // Orientation is always passed as 0 through this wrapper.
        nativeSetGeometry(p, ptr, src, dst, 0);
    }

    public static void setPosition(long p, long ptr, float y) {
        // Only y can be set; x is always passed as 0.
        nativeSetPosition(p, ptr, 0.0f, y);
    }

    public static void setContentResource(long p, long ptr, String res) {
        nativeSetContentResource(p, ptr, res);
    }

    public static void setContentBitmap(long p, long ptr, Bitmap bitmap) {
        nativeSetContentBitmap(p, ptr, bitmap);
    }

    public static void setFlags(long p, long ptr, int flags, int mask) {
        nativeSetFlags(p, ptr, flags, mask);
    }

    public static void setAlpha(long p, long ptr, float a) {
        nativeSetAlpha(p, ptr, a);
    }

    public static void setAnimationMode(long p, long ptr) {
        // Animation mode is always 0 through this wrapper.
        nativeSetAnimationMode(p, ptr, 0);
    }

    public static void setAnimation(long p, long ptr, int idx, String[] resPaths, long start, int period) {
        // idx reaches the native side as the start frame index within resPaths.
        nativeSetAnimation(p, ptr, idx, resPaths, start, period);
    }

    public static void setAnimator(long p, long ptr, int count, TimeInterpolator[] list) {
        nativeSetAnimator(p, ptr, count, list);
    }
    /*=====================================Element======================================*/


    /*=====================================Transaction==================================*/
    public static long createTransaction() {
        // Returns a new native transaction handle, which releaseTransaction frees;
        // Renderer.destroy does this for the global transaction.
        return nativeCreateTransaction();
    }

    public static void releaseTransaction(long p) {
        nativeReleaseTransaction(p);
    }

    public static void applyNativeTransaction(long transPtr, long ptr) {
        nativeApplyTransaction(transPtr, ptr);
    }

    /**
     * Wraps a native transaction handle held in nativePtr. Each setter first checks the target
     * view with checkAlive, then passes nativePtr and the view's handle to the matching static
     * Renderer setter.
     */
    public final static class Transaction {
        /**
         * Set by VkRootView.getGlobalTransaction from createTransaction and zeroed by
         * Renderer.destroy after release. checkAlive does not look at it.
         */
        public long nativePtr;

        public final void setVisibility(VkImageView view, boolean visible) {
            checkAlive(view);
            // Mask 1 limits the change to bit 0. Visible passes value 0 and hidden passes 1, so
            // bit 0 set means hidden.
            if (visible) {
                setFlags(nativePtr, view.mNativePtr, 0, 1);
            } else {
                setFlags(nativePtr, view.mNativePtr, 1, 1);
            }
        }

        public final void setFlags4(VkImageView view) {
            checkAlive(view);
            // Value equals mask, so this only ever sets the bit worth 4; nothing in this class
            // clears it.
            setFlags(nativePtr, view.mNativePtr, 4, 4);
        }

        public final void setFlags8(VkImageView view) {
            checkAlive(view);
            // As with setFlags4, value equals mask, so the bit worth 8 is only ever set.
            setFlags(nativePtr, view.mNativePtr, 8, 8);
        }

        public final void setAlpha(VkImageView view, float alpha) {
            checkAlive(view);
            Renderer.setAlpha(nativePtr, view.mNativePtr, alpha);
        }

        public final void setAnimationMode(VkImageView view) {
            checkAlive(view);
            Renderer.setAnimationMode(nativePtr, view.mNativePtr);
        }
        
        public final void setPosition(VkImageView view, float y) {
            checkAlive(view);
            Renderer.setPosition(nativePtr, view.mNativePtr, y);
        }
        
        public final void setAnimator(VkImageView view, int count, TimeInterpolator[] list) {
            checkAlive(view);
            Renderer.setAnimator(nativePtr, view.mNativePtr, count, list);
        }

        public final void setAnimation(VkImageView view, int current, String[] resPaths, long start, int period) {
            checkAlive(view);
            Renderer.setAnimation(nativePtr, view.mNativePtr, current, resPaths, start, period);
        }

        public final void setContentResource(VkImageView view, String r) {
            checkAlive(view);
            Renderer.setContentResource(nativePtr, view.mNativePtr, r);
        }

        public final void setContentBitmap(VkImageView view, Bitmap bitmap) {
            checkAlive(view);
            Renderer.setContentBitmap(nativePtr, view.mNativePtr, bitmap);
        }

        public final void setGeometry(VkImageView view, Rect src, Rect dst) {
            checkAlive(view);
            Renderer.setGeometry(nativePtr, view.mNativePtr, src, dst);
        }

        /**
         * Accepts any VkView. A zero handle, such as the one left by the VkView(int) constructor
         * when no subclass fills it in, throws NullPointerException before it can reach native
         * code.
         */
        public static void checkAlive(VkView view) {
            if (view.mNativePtr == 0L) {
                throw new NullPointerException(
                        "mNativeObject of " + view + " is null. Have you called release() already?");
            }
        }
    }
    /*=====================================Transaction==================================*/
}
