package com.vivo.fingerprint;

/**
 * Host stand-in for the vendor fingerprint framework's constant names: turns an acquired-info code
 * (the FingerprintManager FINGERPRINT_ACQUIRED_* values) into its name for logs and reports.
 */
public final class FingerprintConstants {
    private static final String[] ACQUIRED_NAMES = {
            "ACQUIRED_GOOD", "ACQUIRED_PARTIAL", "ACQUIRED_INSUFFICIENT", "ACQUIRED_IMAGER_DIRTY",
            "ACQUIRED_TOO_SLOW", "ACQUIRED_TOO_FAST", "ACQUIRED_VENDOR", "ACQUIRED_START",
            "ACQUIRED_UNKNOWN", "ACQUIRED_IMMOBILE", "ACQUIRED_TOO_BRIGHT", "ACQUIRED_POWER_PRESSED",
            "ACQUIRED_RE_ENROLL_OPTIONAL", "ACQUIRED_RE_ENROLL_FORCED"};

    private FingerprintConstants() {
    }

    public static String toStringRequire(int acquiredInfo) {
        if (acquiredInfo >= 0 && acquiredInfo < ACQUIRED_NAMES.length) {
            return ACQUIRED_NAMES[acquiredInfo];
        }
        return "ACQUIRED(" + acquiredInfo + ")";
    }
}
