/*
 * Delivers one boolean to the monitor's callback when run, with the type choosing the target: 0
 * goes to onBootMessageChanged, 1 to onScreenStateChanged and every other value to
 * onDeviceLockStateChanged.
 */
package com.vivo.fingerprintui.keyguard;

public final class BooleanCallbackTask implements Runnable {
    
    public final int type;
    public final KeyguardUpdateMonitor monitor;
    public final boolean enabled;
    
    public BooleanCallbackTask(KeyguardUpdateMonitor source, boolean enabled, int type) {
        this.type = type;
        monitor = source;
        this.enabled = enabled;
    }
    
    @Override
    public final void run() {
        // The callback is read from the monitor at run time, not at construction, so it has to be
        // set before the task runs.
        switch (type) {
            case 0: {
                boolean enabled = this.enabled;
                monitor.callback.onBootMessageChanged(enabled);
                break;
            }
            case 1: {
                boolean enabled = this.enabled;
                monitor.callback.onScreenStateChanged(enabled);
                break;
            }
            default: {
                boolean enabled = this.enabled;
                monitor.callback.onDeviceLockStateChanged(enabled);
            }
        }
    }
}
