/*
 * Defers a single int value to the monitor, with the type deciding how it is applied; the
 * display-state path is the only one that takes the monitor's lock, and only to clear acquired.
 */
package com.vivo.fingerprintui.keyguard;

/**
 * Dispatches on type: 0 is touch-down, 1 updates the display state, and any other type handles a
 * face-authentication result value.
 */
public final class KeyguardUpdateTask implements Runnable {

    public final int type;
    public final KeyguardUpdateMonitor monitor;
    public final int value;

    public KeyguardUpdateTask(KeyguardUpdateMonitor source, int arg, int type) {
        this.type = type;
        monitor = source;
        value = arg;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                KeyguardUpdateMonitor monitor = this.monitor;
                // Only value 0 starts a finger-down on the tracker; other values do nothing.
                if (value == 0) {
                    monitor.unlockTracker.onFingerDown();
                } else {
                    monitor.getClass();
                }
            }
            break;
            case 1: {
                KeyguardUpdateMonitor monitor = this.monitor;
                int value = this.value;
                int previous = monitor.displayState;
                // Unchanged states are ignored. A change from 2 to 1 or from 1 to 3 while acquired
                // is true clears acquired under the monitor's lock before the new state is stored;
                // for example 2 to 3 leaves acquired as it is.
                if (value != previous) {
                    if (monitor.acquired && ((previous == 2 && value == 1) || (previous == 1 && value == 3))) {
                        synchronized (monitor) {
                            monitor.acquired = false;
                        }
                    }
                    monitor.displayState = value;
                }
            }
            break;
            default: {
                KeyguardUpdateMonitor monitor = this.monitor;
                int value = this.value;
                monitor.getClass();
                // Values 1 and 2 are dropped while going to sleep or not interactive; other values
                // pass even then and still reach onFingerprintErrorStart.
                if ((value == 1 || value == 2) && (monitor.goingToSleep || !monitor.deviceInteractive)) {
                    KeyguardUpdateMonitor.logTrace("screen is off, ignores the face authentication result");

                } else {
                    if (value == 1) {
                        monitor.handleUnlockedBy(3, true);

                    } else if (value == 2) {
                        // Value 2 disables the theme and then reports an unsuccessful unlock
                        // through path 3, while value 1 reports a successful one.
                        monitor.lockSettings.themeDisabled = true;
                        monitor.handleUnlockedBy(3, false);
                    }
                    monitor.callback.onFingerprintErrorStart(value);
                }
            }
        }
    }
}
