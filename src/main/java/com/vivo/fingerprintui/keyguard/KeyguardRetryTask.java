/*
 * Runs one deferred monitor action, chosen by type, when the task is run. Types 0 and 1
 * re-evaluate fingerprint listening, 1 also logging the retry count; 2 reports the fingerprint
 * state as false; 4 logs a keyguard disconnect, marks going-away and re-evaluates listening; 6
 * reports an unlock through path 1; 7 posts a wake-up task on the wake controller's handler. Any
 * other type outside 0 to 7 disables fingerprint settings for the current user when nothing is
 * enrolled.
 */
package com.vivo.fingerprintui.keyguard;

import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;

import java.util.List;

public final class KeyguardRetryTask implements Runnable {

    public final int type;
    public final KeyguardUpdateMonitor monitor;

    public KeyguardRetryTask(KeyguardUpdateMonitor source, int arg2) {
        type = arg2;
        monitor = source;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: monitor.updateFingerprintListeningState(); break;
            case 1: {
                KeyguardUpdateMonitor monitor = this.monitor;
                // retries is only read for the log; the counter is not changed here.
                int retries = monitor.retries;
                KeyguardUpdateMonitor.logInfo("Retrying fingerprint after lockdown status " +
                        "mismatch with" + " system, attempt " + retries);
                monitor.updateFingerprintListeningState();
                break;
            }
            case 2: monitor.reportFingerprintState(false); break;
            case 3: monitor.callback.getClass(); break;
            case 4: {
                KeyguardUpdateMonitor monitor = this.monitor;
                monitor.getClass();
                KeyguardUpdateMonitor.logTrace("handleKeyguardDisconnected.");
                monitor.updateKeyguardGoingAway(false, true);
                monitor.callback.getClass();
                monitor.updateFingerprintListeningState();
                break;
            }
            case 5: monitor.callback.getClass(); break;
            case 6: monitor.handleUnlockedBy(1, true); break;
            case 7: {
                // Requires the monitor's callback to be an UnlockController; any other callback
                // type throws ClassCastException.
                WakeUpController wakeUpController = ((UnlockController) monitor.callback).wakeController;
                wakeUpController.handler.runOrSend(new WakeUpTask(wakeUpController, 2), 92);
                break;
            }
            default: {
                KeyguardUpdateMonitor monitor = this.monitor;
                int currentUser = monitor.currentUser;
                List fingerprints = FingerprintManagerWrapper.getEnrolledFingerprints(monitor.fingerprintManager,
                        currentUser, 16777215);
                // A null list is treated the same as an empty one, so both disable the settings.
                if (fingerprints == null || fingerprints.isEmpty()) {
                    monitor.lockSettings.disableFingerprintSettings(currentUser);
                }
            }
        }
    }
}
