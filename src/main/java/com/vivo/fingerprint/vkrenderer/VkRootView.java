/*
 * A SurfaceView that owns a Renderer and drives it from the window and surface lifecycle.
 * Attaching initializes the engine with the context, surfaceCreated starts it, surfaceChanged
 * passes the size, surfaceDestroyed stops it, and detaching destroys it and drops the renderer. A
 * tree of VkView objects hangs from contentPane, and the root's native node becomes the engine's
 * content. Engine events arrive through onEvent and are reposted as EventTask objects on a handler
 * bound to the constructing thread's looper.
 */
package com.vivo.fingerprint.vkrenderer;

import app.fingerprint.tasks.TaskRunner;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ThreadHandler;
import app.icon.EventTask;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

public class VkRootView extends SurfaceView implements VkEventCallback, VkRendererCallback, SurfaceHolder.Callback2 {
    public static final int FLAG_NONE;
    public VkView contentPane;
    public VkEventCallback eventCallback;
    public final ThreadHandler handler;
    /**
     * Bit 1 lets scheduleRender request frames, and bit 2 is set when it does. The constructor
     * sets both, giving 3.
     */
    public int flags;
    /**
     * Guards flags inside scheduleRender.
     */
    public final ReentrantLock renderLock;
    public Renderer renderer;
    /**
     * Chain of TaskRunner objects, each built around the previous one in surfaceRedrawNeededAsync.
     * It is written under this object's monitor.
     */
    public TaskRunner redrawTask;
    /**
     * When false, surfaceCreated moves the surface into the media overlay layer. Set it before the
     * surface is created, because the constructor starts with true and setZOrderOnTop(true).
     */
    public boolean zOrderTop;

    static {
        FLAG_NONE = 0;
    }

    public final void applyTransaction(VkRendererProxy transaction) {
        renderer.applyTransaction(transaction);
    }

    /**
     * Under renderLock, it requests a frame only while bit 1 is set, after setting bit 2. With the
     * constructor's value 3, a changed layout leaves flags at 3 and calls requestRender.
     */
    public final void scheduleRender() {
        final ReentrantLock locker = renderLock;
        locker.lock();
        try {
            if ((flags & 1) == 0) {
                return;
            }
            flags |= 2;
            renderer.requestRender();
        } finally {
            locker.unlock();
        }
    }

    @Override
    public final void forceLayout() {
        renderer.requestLayout();
    }

    /**
     * Creates the shared transaction on first use and stores it in renderer.transaction, so later
     * calls and Renderer.destroy see the same object. A zero handle from createTransaction is
     * stored as-is, and applyTransaction then ignores it.
     */
    public VkRendererProxy getGlobalTransaction() {
        Renderer renderer = this.renderer;
        VkRendererProxy tx = renderer.transaction;
        if (tx == null) {
            tx = new VkRendererProxy();
            tx.nativePtr = 0;
            tx.nativePtr = Renderer.createTransaction();
            renderer.transaction = tx;
        }
        return tx;
    }

    /**
     * Besides the usual View invalidation, this asks the engine for a frame directly, without the
     * flags check in scheduleRender.
     */
    @Override
    public final void invalidate() {
        super.invalidate();
        renderer.requestRender();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        renderer.initWithContext(mContext);
    }

    /**
     * Destroys the engine and the shared transaction, reports a nonzero result to the listener,
     * and then clears both the listener and renderer. Afterwards the view holds no renderer.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Renderer current = renderer;
        int result = current.destroy();
        VkEventCallback callback = eventCallback;
        if (callback != null && result != 0) {
            callback.onEvent(result, null);
        }
        eventCallback = null;
        renderer = null;
    }

    /**
     * Called by the engine. It wraps the event in an EventTask, passes it to handler.sendNow with
     * 2000, and returns 0 without waiting for the task.
     */
    @Override
    public final int onEvent(int type, String detail) {
        EventTask task = new EventTask(this, type, detail, 1);
        handler.sendNow(task, 2000);
        return 0;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            scheduleRender();
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Passing the current pane does nothing. checkArgument is given that the old pane is a root
     * still attached to a host and that the new one is a root with no host. Then the old subtree's
     * host is cleared, the new one's is set to this view, a render is scheduled and the native
     * node is handed to the renderer.
     */
    public void setContentPane(VkView view) {
        VkView contentPane = this.contentPane;
        if (contentPane == view) {
            return;
        }

        if (contentPane != null) {
            FileIoUtils.checkArgument(contentPane.parent == null && contentPane.host != null);
            contentPane.detachHost();
        }
        if (view != null) {
            this.contentPane = view;
            FileIoUtils.checkArgument(view.parent == null && view.host == null);
            view.attachHost(this);
            scheduleRender();
            renderer.setContentView2(view.mNativePtr);
        } else {
            if (this.contentPane == null) {
                AppLog.info("VkRootView", "empty content panel");
            }
            this.contentPane = null;
        }
    }

    /**
     * Registers this view rather than the listener with the engine, so events pass through onEvent
     * and the handler. Null unregisters.
     */
    public void setEventCallback(VkEventCallback eventCallback) {
        this.eventCallback = eventCallback;
        if (eventCallback != null) {
            renderer.setEventCallback(this);
            return;
        }
        renderer.setEventCallback((VkRootView) null);
    }

    public void setUsePreRotation(boolean usePreRotation) {
        renderer.setFeature(usePreRotation ? 2 : 0);
    }

    public void setZOrderTop(boolean zOrderTop) {
        this.zOrderTop = zOrderTop;
    }

    /**
     * Logs the format and passes the new surface and size to the engine.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.debug("VkRootView", "surfaceChanged(format: " + PixelFormat.formatToString(format) + "(" + format + "), w: " + width + ", h: " + height + ")");
        renderer.setWindow(holder.getSurface(), width, height);
    }

    /**
     * Applies the media overlay choice before starting, because the engine begins drawing into the
     * surface it is given here.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        FileIoUtils.checkAttached(this);
        if (!zOrderTop) {
            AppLog.debug("VkRootView", "setZOrderMediaOverlay");
            setZOrderMediaOverlay(true);
        }
        renderer.start(holder.getSurface());
    }

    /**
     * Unregisters before stopping, so this holder delivers no further callbacks to this view.
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        holder.removeCallback(this);
        renderer.stop();
    }

    @Override
    public final void surfaceRedrawNeeded(SurfaceHolder holder) {
        renderer.requestRender();
    }

    /**
     * Stores the completion runnable in a new TaskRunner linked to the earlier redrawTask. It then
     * queues a redraw of the content pane on the shared transaction and applies it. A zero handle
     * only logs, but the transaction is still applied.
     */
    @Override
    public final void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable runnable) {
        AppLog.debug("VkRootView", "surfaceRedrawNeededAsync");
        synchronized (this) {
            redrawTask = new TaskRunner(redrawTask, 12, runnable);
        }
        VkRendererProxy tx = getGlobalTransaction();
        VkView pane = contentPane;
        if (tx.nativePtr != 0 && pane.mNativePtr != 0) {
            Renderer.redraw(tx.nativePtr, pane.mNativePtr);
        } else {
            AppLog.warn("Renderer", "redraw() without a valid native object!");
        }
        applyTransaction(tx);
    }

    /**
     * Registers as the holder callback and ties the surface's lifetime to window attachment, so
     * surface creation and destruction follow attach and detach.
     */
    public VkRootView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0, true);
        flags = 2;
        flags |= 1;

        setBackground(null);

        SurfaceHolder holder = getHolder();
        setZOrderOnTop(true);
        holder.setFormat(-3);
        renderLock = new ReentrantLock();
        renderer = new Renderer();
        holder.addCallback(this);
        setSurfaceLifecycle(SURFACE_LIFECYCLE_FOLLOWS_ATTACHMENT);
        zOrderTop = true;
        // Looper.myLooper() returns null on a thread without a looper, so construct this view on a
        // looper thread.
        handler = new ThreadHandler(Looper.myLooper(), null);
    }

}
