/*
 * Posts a MaintenanceTask built with 3 onto the owning UnlockController's handler.
 */
package com.vivo.fingerprintui.keyguard;

import app.fingerprint.report.MaintenanceTask;

public final class PostTaskHelper {
    public final UnlockController owner;

    public PostTaskHelper(UnlockController instance) {
        owner = instance;
    }

    public final void postPendingTask() {
        owner.handler.post(new MaintenanceTask(3));
    }
}
