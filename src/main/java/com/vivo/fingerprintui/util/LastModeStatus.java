/*
 * Process-wide holder of whether last mode is active, created lazily with double-checked locking
 * on the volatile instance. The first getInstance call builds it, registers a LastModeListener on
 * the service's main executor, and then publishes it.
 */
package com.vivo.fingerprintui.util;

import app.core.AppLog;

import com.vivo.fingerprintui.KeyguardService;

public final class LastModeStatus {

    public static volatile LastModeStatus instance;
    public boolean lastModeActive;

    public static LastModeStatus getInstance(KeyguardService keyguardService) {
        LastModeStatus current = instance;
        if (current == null)
            synchronized (LastModeStatus.class) {
                current = instance;
                if (current == null) {
                    current = new LastModeStatus();
                    LastModeListener listener = new LastModeListener(current, keyguardService);
                    // A failed registration is logged and the instance is published anyway, so
                    // later calls return it without retrying.
                    try {
                        listener.register(keyguardService.getMainExecutor());
                    } catch (Exception exception) {
                        AppLog.warnWithTrace("LastModeStatus", "add last mode status listener failed!",
                                exception);
                    }
                    instance = current;
                }
            }
        return current;
    }
}
