/*
 * Connects the surface callbacks and window attachment to the Renderer. surfaceCreated starts the
 * engine on the surface, surfaceChanged passes the new size, surfaceDestroyed stops it, and
 * detaching destroys it. Render requests from layout changes and from callers go through
 * requestRender, which holds lock and forwards only once init has set bit 0x1 in flags.
 * setContentPane moves the host role between root VkViews and gives the engine the pane's native
 * handle; onAttachedToWindow hands that handle again to a rebuilt engine. Transactions are staged
 * on a per-renderer global transaction and applied through applyTransaction.
 */
package com.vivo.fingerprint.fswappy;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceControl;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.core.AppLog;
import app.core.FileIoUtils;

import java.util.ArrayDeque;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SurfaceView that hosts one VkView tree. It owns the Renderer: created in init() and again when
 * reattached after a detach, destroyed when detached from the window.
 */
public class VkRootView extends SurfaceView implements ViewHost, SurfaceHolder.Callback2 {
    /**
     * Root of the hosted tree. Its native handle is installed as the engine's content and is sent
     * again after the renderer is rebuilt.
     */
    public VkView contentPane;
    public Renderer renderer;

    /**
     * Guards flags in requestRender; condition is signalled only in finalize.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    public final Matrix compensationMatrix = new Matrix();
    /**
     * Set on detach so the next attach builds a new Renderer. The first attach reuses the renderer
     * from init.
     */
    private boolean rendererDestroyed;

    /**
     * Bit 0x1 enables requestRender and is set in init. Bit 0x2 is set by each forwarded request
     * and is already set at start.
     */
    public int flags = 0x2;

    public VkRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ArrayDeque<>();
        init(context);
    }

    public VkRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayDeque<>();
        init(context);
    }

    public VkRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        new ArrayDeque<>();
        init(context);
    }

    public void setSwapIntervalNS(long swapIntervalNs) {
        renderer.setSwapIntervalNs(swapIntervalNs);
    }

    /**
     * Empty here; the surface is instead marked as a trusted overlay in surfaceCreated.
     */
    public void setTrustedOverlay(boolean enable) {}

    public final void init(Context context) {
        flags |= 0x1;
        setBackground(null);
        setTrustedOverlay(true);
        SurfaceHolder holder = getHolder();
        // Placing the surface on top with a translucent format lets areas left transparent show
        // what is beneath.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        // The renderer is created before the callback is registered, because every surface
        // callback uses it.
        renderer = new Renderer();
        renderer.init(context, context.getAssets());
        holder.addCallback(this);
    }

    public final void requestRender() {
        lock.lock();
        try {
            // Without bit 0x1 the request is dropped, not deferred.
            if ((flags & 0x1) != 0) {
                flags |= 0x2;
                renderer.requestRender();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void finalize() throws Throwable {
        // Signals condition so that no thread waiting on it stays blocked once this object is
        // collected.
        try {
            lock.lock();
            condition.signalAll();
            lock.unlock();
        } finally {
            super.finalize();
        }
    }

    public int getCompensation() {return 0;}

    public int getDisplayRotation() {return 0;}

    public Matrix getCompensationMatrix() {return compensationMatrix;}

    public Renderer.Transaction getGlobalTransaction() {
        // Created lazily per renderer. After destroy clears it, or after reattach builds a new
        // renderer, the next call creates a fresh native transaction.
        if (renderer.globalTransaction == null) {
            Renderer.Transaction tmp = new Renderer.Transaction();
            tmp.nativePtr = Renderer.createTransaction();
            renderer.globalTransaction = tmp;
        }
        return renderer.globalTransaction;
    }

    public final void applyTransaction(Renderer.Transaction transaction) {
        renderer.applyTransaction(transaction);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach skips this, because init already built a renderer; only a prior detach
        // triggers a rebuild.
        if (rendererDestroyed) {
            rendererDestroyed = false;
            renderer = new Renderer();
            renderer.init(getContext(), getContext().getAssets());
            // The new engine has not been given any content yet, so the pane's handle is installed
            // again.
            if (contentPane != null) {
                renderer.setContentViewHandle(contentPane.mNativePtr);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The Renderer object is kept. With its handle zeroed, calls on it only log warnings until
        // a reattach replaces it.
        renderer.destroy();
        rendererDestroyed = true;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change of bounds requests a frame.
        if (changed) {
            requestRender();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        AppLog.info("SwappySurface", "surfaceChanged(format: " + format + ", w: " + w + ", h: " + h + ")");
        renderer.setWindow(holder.getSurface(), w, h);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        AppLog.info("SwappySurface", "surfaceCreated");
        // Marks this view's surface as a trusted overlay through a SurfaceControl transaction. A
        // null SurfaceControl is only logged.
        SurfaceControl sc = getSurfaceControl();
        if (sc != null) {
            SurfaceControl.Transaction t = new SurfaceControl.Transaction();
            t.setTrustedOverlay(sc, true);
            t.apply();
        } else {
            AppLog.warn("Utils", "SurfaceControl is null");
        }
        // Render mode is set before start.
        renderer.setRenderMode();
        renderer.start(holder.getSurface());
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("SwappySurface", "surfaceDestroyed");
        renderer.stop();
    }

    @Override
    public final void surfaceRedrawNeeded(SurfaceHolder holder) {
        renderer.requestRender();
    }

    public void setContentPane(VkView content) {
        // Setting the same pane again does nothing.
        if (contentPane != content) {
            if (contentPane != null) {
                // Checks that the outgoing pane is an unparented root attached to a host, then
                // clears the host across its subtree.
                FileIoUtils.checkState(contentPane.parent == null && contentPane.host != null);
                contentPane.detachHost();
            }
            contentPane = content;
            if (contentPane != null) {
                // Checks that the incoming pane is a root with no host. attachHost then makes this
                // view the host of the pane and every descendant.
                FileIoUtils.checkState(contentPane.parent == null && contentPane.host == null);
                contentPane.attachHost(this);
                requestRender();
                renderer.setContentViewHandle(contentPane.mNativePtr);
            } else {
                // With null, the old pane is detached but the engine is not sent a new handle.
                AppLog.error("SwappySurface", "empty content panel");
            }
        }
    }
}
