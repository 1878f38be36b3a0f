/*
 * Carries one of two deferred actions, picked by type and run later as a Runnable. Type 0 asks the
 * UI service held by a UiServiceBinder to start authentication with the stored visible and
 * mismatch flags. Any other type applies the visible flag to a KeyguardUpdateMonitor: it records
 * the blocked state, applies the user's lockout mode when the state turns blocked, and notifies
 * the monitor's callback. On mismatch it also schedules bounded retries through the monitor's
 * handler.
 */
package app.keyguard.bridge;

import android.os.RemoteException;

import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.keyguard.FingerprintUpdateMonitorCallback;
import com.vivo.fingerprintui.keyguard.KeyguardHandler;
import com.vivo.fingerprintui.keyguard.KeyguardRetryTask;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.util.LockStateHelper;

public final class ActionRunnable implements Runnable {
    public final int type;
    /**
     * A UiServiceBinder for type 0 and a KeyguardUpdateMonitor for any other type; the cast in run
     * throws if this does not match type.
     */
    public final Object target;
    public final boolean visible;
    public final boolean mismatch;

    public ActionRunnable(Object target, boolean visible, boolean mismatch, int type) {
        this.type = type;
        this.target = target;
        this.visible = visible;
        this.mismatch = mismatch;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                UiServiceBinder binder = (UiServiceBinder) target;
                Object[] args = new Object[1];
                boolean visible = this.visible;
                boolean mismatch = this.mismatch;

                try {
                    args[0] = visible;
                    KeyguardService.logDebug("showFingerprintDialog(visible: %b)", args);
                    // A RemoteException from the call is swallowed, so a failed request leaves
                    // only the debug log line.
                    binder.service.startAuth(binder.keyguard.getPackageName(), 1, visible, false, mismatch, -1L);
                } catch (RemoteException ignored) {

                }
                break;
            }

            default: {
                KeyguardUpdateMonitor monitor = (KeyguardUpdateMonitor) target;
                KeyguardRetryTask retryRunnable = monitor.retryRunnable;
                KeyguardHandler handler = monitor.handler;
                LockStateHelper lockdownHelper = monitor.lockdownHelper;
                boolean wasBlocked = monitor.fingerprintBlocked;
                boolean visible = this.visible;

                // Lockout is applied only when the state changes from not blocked to blocked;
                // repeating the current state skips both the lockout and the field write.
                if (wasBlocked != visible) {
                    if (visible) {
                        int userId = monitor.currentUser;
                        // Lockout modes other than 1 and 2 apply nothing.
                        switch (lockdownHelper.getLockoutMode(userId)) {
                            case 1:
                                lockdownHelper.requireFingerprintLockout(userId);
                                break;

                            case 2:
                                lockdownHelper.requireDpmLockdown(userId);
                                break;
                        }
                    }
                    monitor.fingerprintBlocked = visible;
                }

                FingerprintUpdateMonitorCallback callback = monitor.callback;
                if (callback != null) {
                    // The callback hears the flag on every run, whether or not the state changed.
                    callback.onRunningStateChanged(visible);
                }

                if (mismatch) {
                    KeyguardUpdateMonitor.logInfo("lockdown status mismatch with system, attempt " + monitor.retries);
                    int attempts = monitor.retries;
                    // Retry at most 10 times, one second apart.
                    if (attempts < 10) {
                        monitor.retries = attempts + 1;
                        // Removing first keeps at most one retry pending, so repeated mismatches
                        // reschedule rather than stack up.
                        handler.removeCallbacks(retryRunnable);
                        handler.sendDelayed(retryRunnable, 1114, 1000L);
                    }
                }
                break;
            }
        }
    }
}
