/*
 * Exposes a power-debug switch whose default follows adb-root state. It also parses
 * debug.fingerprint.power as binary flag bits.
 */
package com.vivo.fingerprintui.util;

import android.os.SystemProperties;

public abstract class PowerDebug {

    public static final boolean powerDebuggable =
            SystemProperties.getBoolean("persist.sys.fingerprint.power_debuggable",
                    DeviceUtils.isAdbRoot());

    public static int getPowerFlags() {
        try {
            // Radix 2, so "101" gives 5. Unset reads "0", and non-binary text falls through to 0.
            return Integer.parseInt(
                    SystemProperties.get("debug.fingerprint.power", "0"), 2
            );
        } catch (NumberFormatException ignored) {}
        return 0;
    }
}
