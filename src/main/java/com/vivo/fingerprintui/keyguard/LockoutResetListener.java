/*
 * Undoes the lockout that AuthenticationListener sets on lockout errors: a reset on any sensor
 * clears the monitor's lockout flag, re-evaluates listening and, when a callback is set, calls
 * onUnlockedBy with the current user and false, the counterpart of the true sent on lockout.
 */
package com.vivo.fingerprintui.keyguard;

import android.hardware.fingerprint.FingerprintManager;

public final class LockoutResetListener extends FingerprintManager.LockoutResetCallback {
    public final KeyguardUpdateMonitor monitor;

    public LockoutResetListener(KeyguardUpdateMonitor source) {
        this.monitor = source;
    }

    @Override
    public final void onLockoutReset(int sensorId) {
        KeyguardUpdateMonitor.logDebug("fingerprint lockout reset");
        monitor.lockout = false;
        monitor.updateFingerprintListeningState();
        FingerprintUpdateMonitorCallback callback = monitor.callback;
        if (callback != null) {
            callback.onUnlockedBy(monitor.currentUser, false);
        }
    }
}
