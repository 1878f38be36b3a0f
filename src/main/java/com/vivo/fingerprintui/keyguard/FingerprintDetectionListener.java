/*
 * Turns a platform fingerprint detection into the monitor's authenticated path, passing the user
 * and strength with biometric id 0 and type 1, because detection supplies no matched fingerprint;
 * the sensor id is ignored.
 */
package com.vivo.fingerprintui.keyguard;

import android.hardware.fingerprint.FingerprintManager;

public final class FingerprintDetectionListener implements FingerprintManager.FingerprintDetectionCallback {

    public final KeyguardUpdateMonitor monitor;

    public FingerprintDetectionListener(KeyguardUpdateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onFingerprintDetected(int sensorId, int userId, boolean isStrongBiometric) {
        KeyguardUpdateMonitor.logDebug("fingerprint detected");
        monitor.handleFingerprintAuthenticated(userId, 0, 1, isStrongBiometric);
    }
}
