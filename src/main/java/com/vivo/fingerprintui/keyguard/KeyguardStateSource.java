/*
 * Declares three boolean queries about fingerprint wake-up and keyguard state.
 */
package com.vivo.fingerprintui.keyguard;

public interface KeyguardStateSource {
    boolean canWakeUpByFingerprint();

    boolean isFingerprintDisabled();

    boolean isWakeNeeded();
}
