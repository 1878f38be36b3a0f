/*
 * Trust callbacks reach the controller's monitor through the two handlers that write flags, and
 * each write is followed by scheduleFingerprintRestart, so the monitor's listening decision sees
 * the new value.
 */
package com.vivo.fingerprintui.keyguard;

import android.app.trust.TrustManager;

import java.util.List;

/**
 * Trust-agent state for the controller's monitor: whether the current user is trusted (smart
 * unlock) and whether a trust agent manages the lock. A change re-evaluates listening.
 */
public final class UnlockStateCallback implements TrustManager.TrustListener {
    public final UnlockController controller;

    public UnlockStateCallback(UnlockController controller) {
        this.controller = controller;
    }

    @Override
    public final void onTrustChanged(boolean enabled, boolean newlyUnlocked, int userId, int flags, List<String> messages) {
        KeyguardUpdateMonitor monitor = controller.monitor;
        // Only the current user's change counts, and only when it differs from the stored flag, so
        // a repeated callback or another user's event schedules no restart; a null monitor drops
        // the event.
        if (monitor != null && userId == monitor.currentUser && monitor.trusted != enabled) {
            monitor.trusted = enabled;
            monitor.scheduleFingerprintRestart();
        }
    }

    @Override
    public final void onTrustManagedChanged(boolean enabled, int userId) {
        KeyguardUpdateMonitor monitor = controller.monitor;
        if (monitor != null && userId == monitor.currentUser && monitor.trustManaged != enabled) {
            monitor.trustManaged = enabled;
            monitor.scheduleFingerprintRestart();
        }
    }

    /**
     * The remaining callbacks leave the monitor untouched.
     */
    @Override
    public final void onTrustError(CharSequence message) {
    }

    @Override
    public final void onEnabledTrustAgentsChanged(int userId) {
    }

    @Override
    public final void onIsActiveUnlockRunningChanged(boolean isRunning, int userId) {
    }
}
