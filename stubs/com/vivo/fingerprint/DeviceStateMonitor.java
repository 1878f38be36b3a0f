package com.vivo.fingerprint;

import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;

/**
 * Host stand-in for the vendor fingerprint framework's device-state (fold) monitor: its callback
 * adapter hands the platform's DeviceState on as the plain state identifier.
 */
public final class DeviceStateMonitor {
    private DeviceStateMonitor() {
    }

    public abstract static class MyDeviceStateCallback implements DeviceStateManager.DeviceStateCallback {
        @Override
        public final void onDeviceStateChanged(DeviceState state) {
            onDeviceStateChanged(state.getIdentifier());
        }

        public abstract void onDeviceStateChanged(int state);
    }
}
