package com.vivo.fingerprint;

import android.os.SystemProperties;

/**
 * Host stand-in for the vendor fingerprint framework's device configuration. Whether the side
 * sensor shares its antenna (and so needs antenna-status transfers) is read from
 * {@code ro.fingerprint.antenna_transfer} (default false).
 */
public final class FingerprintConfig {
    private FingerprintConfig() {
    }

    public static boolean isSupportAntennaTransfer() {
        return SystemProperties.getBoolean("ro.fingerprint.antenna_transfer", false);
    }
}
