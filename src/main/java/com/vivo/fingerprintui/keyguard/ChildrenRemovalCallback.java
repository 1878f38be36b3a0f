/*
 * Keeps the children fingerprint removal going: each successful removal calls back into the
 * controller to remove the next queued fingerprint, so removals run one after another rather than
 * all at once.
 */
package com.vivo.fingerprintui.keyguard;

import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;

public final class ChildrenRemovalCallback extends FingerprintManager.RemovalCallback {

    public final ChildrenFingerprintUnlockController controller;

    public ChildrenRemovalCallback(ChildrenFingerprintUnlockController controller) {
        this.controller = controller;
    }

    @Override
    public final void onRemovalSucceeded(Fingerprint fingerprint, int remaining) {
        super.onRemovalSucceeded(fingerprint, remaining);
        this.controller.removeNextFingerprint();
    }
}
