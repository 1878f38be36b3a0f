/*
 * Keeps a SurfaceControl at a fixed offset on display 0 while the screen rotates. The constructor
 * registers the object with the window manager for rotation callbacks. onRotationChanged maps
 * offsetX and offsetY into the rotated frame using the logical display size and the margins, then
 * sets the position through the shared transaction and applies it. refresh reapplies the current
 * rotation, and release drops the surface and unregisters.
 */
package com.vivo.fingerprintui.display;

import app.core.AppLog;

import android.hardware.display.DisplayManagerGlobal;
import android.os.RemoteException;
import android.view.DisplayInfo;
import android.view.IRotationWatcher;
import android.view.IWindowManager;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowManagerGlobal;

public final class RotationOverlayWatcher extends IRotationWatcher.Stub {

    public final IWindowManager windowManager;
    public final SurfaceControl.Transaction transaction;
    public int marginBottom;
    public SurfaceControl surface;
    public int marginRight;
    public int offsetX;
    public int offsetY;
    public String tag;

    public RotationOverlayWatcher(SurfaceControl surfaceControl, SurfaceControl.Transaction transaction) {
        surface = surfaceControl;
        this.transaction = transaction;
        windowManager = WindowManagerGlobal.getWindowManagerService();
        try {
            windowManager.watchRotation(this, 0);
        } catch (RemoteException e) {
            AppLog.errorWithTrace("FingerprintOverlay", "watchRotation failed:", e);
        }
    }

    public final void release() {
        // Shares the lock with onRotationChanged, so a callback already running finishes before
        // the surface is dropped; later callbacks then return early.
        synchronized (this) {
            surface = null;
        }
        try {
            windowManager.removeRotationWatcher(this);
        } catch (RemoteException e) {
            AppLog.errorWithTrace("FingerprintOverlay", "removeRotationWatcher failed:", e);
        }
    }

    public final void refresh() {
        DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(0);
        // Rotation 0 is used when display info is unavailable.
        int rotation = info == null ? 0 : info.rotation;
        onRotationChanged(rotation);
    }

    @Override
    public final void onRotationChanged(int rotation) {
        synchronized (this) {
            if (surface == null)
                return;
            DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(0);
            int x = offsetX;
            int y = offsetY;
            switch (rotation) {
                case Surface.ROTATION_0:
                    break;
                // Swaps the axes, then mirrors y. Example: offsetX 100, offsetY 200, marginRight
                // 50 and logicalHeight 2400 give x 200 and y 2400-100-50=2250.
                case Surface.ROTATION_90:
                    int i = y;
                    y = x;
                    x = i;
                    y = info.logicalHeight - y - marginRight;
                    break;
                // Mirrors both axes from the original offsets, using marginRight for the width and
                // marginBottom for the height.
                case Surface.ROTATION_180:
                    x = info.logicalWidth - offsetX - marginRight;
                    y = info.logicalHeight - offsetY - marginBottom;
                    break;
                case Surface.ROTATION_270:
                    // The new x is logicalWidth minus offsetY minus marginBottom, and the new y is
                    // offsetX.
                    int rotatedX = info.logicalWidth - y - marginBottom;
                    y = x;
                    x = rotatedX;
                    break;
            }
            FingerprintOverlayRenderer.log(tag, "r1:%d, r2:%d, w:%d, h:%d, x:%d, y:%d", rotation, info.rotation, info.logicalWidth, info.logicalHeight, x, y);
            transaction.setPosition(surface, x, y);
            transaction.apply();
        }
    }
}
