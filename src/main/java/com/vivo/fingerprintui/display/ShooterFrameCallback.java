/*
 * Choreographer frame callback for a FingerprintOverlayController whose mode picks what a frame
 * does: refresh the shooter state when it is marked dirty, step the brightness animation with the
 * current alpha, or post a GuardedTaskRunner wrapping this callback on the controller's handler
 * after a delay.
 */
package com.vivo.fingerprintui.display;

import android.view.Choreographer;

import app.fingerprint.tasks.GuardedTaskRunner;

public final class ShooterFrameCallback implements Choreographer.FrameCallback {
    // Selects the work done on each frame
    public final int mode;
    public final FingerprintOverlayController controller;

    public ShooterFrameCallback(FingerprintOverlayController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        switch (this.mode) {
            case 0:
                FingerprintOverlayController ctrl = this.controller;
                // The dirty flag keeps frames with no pending change from calling
                // updateShooterState.
                if (ctrl.shooterStateDirty) {
                    FingerprintOverlayController.logDebug("doFrame");
                    ctrl.updateShooterState();
                }
                break;

            case 1:
                ctrl = this.controller;
                ctrl.animateBrightness(ctrl.currentAlpha);
                break;

            default:
                Runnable action = new GuardedTaskRunner(17, this);
                int delayMs = 1315;
                this.controller.handler.postDelayed(action, delayMs);
                break;
        }
    }
}
