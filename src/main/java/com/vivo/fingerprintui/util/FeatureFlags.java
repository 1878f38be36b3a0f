package com.vivo.fingerprintui.util;

import android.os.SystemProperties;

import app.fingerprint.ui.FingerprintDebugFlags;

/**
 * Debug switches, read once when the class loads. The test commands (FingerprintTestCommands) are
 * provided only on autotest builds, and every user of them checks testCommandsEnabled first.
 */
public final class FeatureFlags {
    public static final boolean testCommandsEnabled = FingerprintDebugFlags.autotest;
    public static final boolean resetAnimationProgress =
            SystemProperties.getBoolean("persist.sys.fingerprint.reset_anim_progress", false);
    public static final boolean skipOverlayNotify =
            SystemProperties.getBoolean("persist.sys.fingerprint.skip_overlay_notify", false);
}
