package com.vivo.fingerprintui.util;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.display.OverlayController;
import com.vivo.fingerprintui.display.RefreshRateController;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.resources.CallbackAdapter;

/**
 * Holds the display at one refresh rate while a video AOD or a 120 Hz local HBM plays. The
 * overlay controller locks a rate, then waits for the display to reach it (refreshRunnable, posted
 * by the DisplayModeReceiver) before sending its pending state; timeoutRunnable ends the wait and
 * releases the lock.
 */
public final class BackgroundLoadCallback {
    public final ThreadHandler handler;
    public final DisplayHelper refreshRateSource;
    public final Runnable refreshRunnable = new ActionRunnable(this, 0);
    public final Runnable timeoutRunnable = new ActionRunnable(this, 1);
    public CallbackAdapter callback;
    public DisplayModeReceiver receiver;
    public int acquireFps;
    public long acquireRateHandle = -1L;

    public BackgroundLoadCallback() {
        this.handler = (ThreadHandler) Dependency.instance.getDependency(Dependency.bgHandler);
        this.refreshRateSource = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);
    }

    public static void log(String format, Object... args) {
        AppLog.debug("FpsHelper", format, args);
    }

    public static void logMessage(String message) {
        AppLog.debug("FpsHelper", message);
    }

    /**
     * The display reached the locked rate: the pending state goes out now, and the lock stays
     * until the timeout.
     */
    public static void handleStart(BackgroundLoadCallback target) {
        log("fps reached %d", target.acquireFps);
        target.sendPending();
    }

    /**
     * The lock time is over: a state still pending goes out, and the lock is released.
     */
    public void handleFinish() {
        sendPending();
        cancel();
    }

    public void sendPending() {
        CallbackAdapter pending = callback;
        callback = null;
        if (receiver != null) {
            receiver.dispose();
            receiver = null;
        }
        if (pending != null) {
            ((OverlayController) pending.target).refreshOverlayState();
        }
    }

    /**
     * Drops what is pending and releases a held rate.
     */
    public void cancel() {
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(timeoutRunnable);
        callback = null;
        if (receiver != null) {
            receiver.dispose();
            receiver = null;
        }
        if (acquireRateHandle >= 0L) {
            log("release locked fps rateHandle: %d", acquireRateHandle);
            RefreshRateController.releaseRefreshRate(acquireRateHandle);
            acquireRateHandle = -1L;
        }
    }

    /**
     * Holds fps for duration ms.
     */
    public void lockFps(long duration, int fps) {
        cancel();
        acquireFps = fps;
        acquireRateHandle = RefreshRateController.acquireRefreshRate(fps, android.os.Process.myPid());
        log("mAcquireFps : %d , acquireRateHandle : %d ", fps, acquireRateHandle);
        if (acquireRateHandle >= 0L) {
            handler.postDelayed(timeoutRunnable, duration);
        }
    }
}
