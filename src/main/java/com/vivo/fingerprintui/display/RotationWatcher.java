/*
 * Passes display rotation changes from the window manager to a WindowOverlay, which repositions on
 * its own handler.
 */
package com.vivo.fingerprintui.display;

import android.os.RemoteException;
import android.view.IRotationWatcher;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import app.core.AppLog;
import app.fingerprint.tasks.GuardedTaskRunner;

public final class RotationWatcher extends IRotationWatcher.Stub {
    public final WindowOverlay overlay;
    public final IWindowManager windowManager;

    public RotationWatcher(WindowOverlay overlay) {
        this.overlay = overlay;
        this.windowManager = WindowManagerGlobal.getWindowManagerService();
    }

    public final void startWatching() {
        try {
            // A failed registration is only logged, leaving the overlay without rotation updates.
            this.windowManager.watchRotation(this, 0);
        } catch (RemoteException exception) {
            AppLog.errorWithTrace("FingerprintOverlay", "watchRotation failed", exception);
        }
    }

    public final void stopWatching() {
        try {
            this.windowManager.removeRotationWatcher(this);
        } catch (RemoteException exception) {
            AppLog.errorWithTrace("FingerprintOverlay", "removeRotationWatcher failed", exception);
        }
    }
    @Override
    public final void onRotationChanged(int rotation) {
        WindowOverlay overlay = this.overlay;
        // Runs on a binder thread and posts the work with code 0x44E to the overlay's handler.
        // That handler exists only because show2 assigns it before calling startWatching.
        overlay.handler.runOrSend(new GuardedTaskRunner(18, overlay), 0x44E);
    }
}
