/*
 * Passes fingerprint state changes from the FingerprintManager listener to a
 * SideCapacitiveUnlockController, setting its touching flag only for state 0 and clearing it for
 * any other value.
 */
package app.keyguard;

import android.hardware.fingerprint.FingerprintManager;

import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;

public final class FingerprintStateCallback extends FingerprintManagerWrapper.MyFingerprintStateListener {

    public final SideCapacitiveUnlockController controller;

    public FingerprintStateCallback(SideCapacitiveUnlockController controller, FingerprintManager manager) {
        super(manager);
        this.controller = controller;
    }

    public final void onStateChanged(int state) {
        this.controller.mTouchingFPArea = (state == 0);
    }
}
