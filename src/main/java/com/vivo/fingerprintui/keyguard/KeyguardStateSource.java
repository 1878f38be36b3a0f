package com.vivo.fingerprintui.keyguard;

public interface KeyguardStateSource {
    boolean isBlocked();

    boolean isFingerprintEnabled();

    boolean isWakeNeeded();
}
