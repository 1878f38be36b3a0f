/*
 * Adapts the platform's fingerprint authentication callbacks onto KeyguardUpdateMonitor. Each
 * callback reads or updates state held on the monitor, such as its handler, running state, lockout
 * flag, cancel signal and unlock tracker, and then forwards the event to the monitor's callback
 * when one is set. Errors remove the pending message 137, reset the running state to 0 and may set
 * lockout, schedule a stop or require lockdown. Failures report touch timing and close the tracked
 * attempt. Successes pass the user, biometric id, type and strength to
 * handleFingerprintAuthenticated.
 */
package com.vivo.fingerprintui.keyguard;

import app.core.AppLog;
import app.fingerprint.report.FingerprintAnalysisReporter;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Trace;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;

public final class AuthenticationListener extends FingerprintManager.AuthenticationCallback {

    public final KeyguardUpdateMonitor monitor;

    public AuthenticationListener(KeyguardUpdateMonitor source) {
        this.monitor = source;
    }

    @Override
    public final void onAuthenticationAcquired(int acquireInfo) {
        KeyguardUpdateMonitor.handleFingerprintAcquired(monitor, acquireInfo);
    }

    @Override
    public final void onAuthenticationError(int errMsgId, final CharSequence errString) {
        // A null error string becomes an empty string, so the log call and onFingerprintHelp
        // always receive a non-null message.
        final String msg = errString == null ? "" : errString.toString();
        KeyguardUpdateMonitor.logTrace("handleFingerprintError(%d, %s)", errMsgId, msg);
        final KeyguardUpdateMonitor monitor = this.monitor;
        KeyguardHandler handler = monitor.handler;
        // Message 137 is the authenticate timeout that KeyguardHandler acts on; removing it keeps
        // that handler from resetting the running state again after this error.
        if (handler.hasMessages(137)) {
            handler.removeMessages(137);
        }

        // Clearing the cancel signal marks the current authenticate request as over.
        monitor.cancelSignal = null;
        int runningState = monitor.fingerprintRunningState;
        // Captured before the running state is reset below, so the help callback can still tell
        // that the error arrived while the state was 2.
        final boolean scanContext = runningState == 2;

        // For error 5 in states 3 or 1, only the running state is reset and listening
        // re-evaluated; lockout is not touched and no onUnlockedBy call is made.
        if (errMsgId == 5 && runningState == 3) {
            monitor.setFingerprintRunningState(0);
            monitor.updateFingerprintListeningState();

        } else if (errMsgId == 5 && runningState == 1) {
            monitor.setFingerprintRunningState(0);
            monitor.updateFingerprintListeningState();

        } else {
            // Either lockout code sets the flag that LockoutResetListener clears. The flag is
            // checked for every other code too, so a lockout set by an earlier error still
            // triggers the update and onUnlockedBy(currentUser, true) here.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                    || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                monitor.lockout = true;
            }

            monitor.setFingerprintRunningState(0);
            if (monitor.lockout) {
                monitor.updateFingerprintListeningState();
                FingerprintUpdateMonitorCallback callback = monitor.callback;
                if (callback != null) {
                    callback.onUnlockedBy(monitor.currentUser, true);
                }
            }
        }

        // Only the hardware-unavailable code schedules the monitor's stop-listen runnable through
        // the handler.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE) {
            handler.sendDelayed(monitor.stopListenRunnable, 1100, 500L);
        }

        // A permanent lockout also asks the lockdown helper to require lockdown for the current
        // user, on top of the lockout flag set above.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
            monitor.lockdownHelper.requireDpmLockdown(monitor.currentUser);
        }

        // Every error code, including those handled above, is also forwarded as a help event with
        // the scan flag captured earlier.
        final FingerprintUpdateMonitorCallback callback = monitor.callback;
        if (callback != null) {
            callback.onFingerprintHelp(errMsgId, msg, scanContext);
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        AppLog.logEvent("UpdateMonitor", "onAuthenticationFailed");
        final KeyguardUpdateMonitor monitor = this.monitor;
        final FingerprintAnalysisReporter report = monitor.unlockTracker;
        // Reports the result "fail" with the current time as the end, using the touch, plan,
        // touch-down and light-on values kept in the reporter.
        report.reportTouchTiming(report.touchScreen, "fail", report.plan, report.touchDownTime,
                report.lightOnTime, System.currentTimeMillis(), 0L);
        final FingerprintUpdateMonitorCallback callback = monitor.callback;
        if (callback != null) {
            callback.onFingerprintStopped();
        }
        // The tracked attempt is closed as unsuccessful only after the callback has been told the
        // sensor stopped.
        report.onAuthFinished(false);
    }

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Only codes of 1000 or more are handled, routed through the same acquired handler as
        // onAuthenticationAcquired; lower help codes are dropped.
        if (helpMsgId >= 1000) {
            KeyguardUpdateMonitor.handleFingerprintAcquired(monitor, helpMsgId);
        }
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        AnalysisManager.trace("authenticationSucceed");
        // The trace section wraps the whole success path and is ended before returning.
        Trace.beginSection("KeyguardUpdateMonitor#onAuthenticationSucceeded");
        KeyguardUpdateMonitor monitor = this.monitor;
        // Running status is cleared before the authenticated user is handled.
        monitor.lockSettings.updateRunningStatus(false);
        {
            final int type = FingerprintManagerWrapper.getFingerprintType(result.getFingerprint());
            final int id = result.getFingerprint()
                    .getBiometricId();
            AppLog.logEvent("UpdateMonitor", "onAuthenticationSucceeded" +
                            "(type:%d, id:%d)",
                    type, id);
            monitor.handleFingerprintAuthenticated(result.getUserId(), id, type, result.isStrongBiometric());
        }
        Trace.endSection();
    }
}
