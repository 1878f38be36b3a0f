/*
 * Forwards AIDL service-manager registration notices for the fingerprint HAL to
 * FingerprintHal.scheduleRecheck, which zeroes the restart counter and queues a recheck after 500
 * ms.
 */
package com.vivo.fingerprintui.util;

import android.os.IBinder;
import android.os.IServiceCallback;

import app.core.AppLog;

public final class AidlRegistrationListener extends IServiceCallback.Stub {

    public final FingerprintHal hal;

    public AidlRegistrationListener(FingerprintHal fingerprintHal) {
        this.hal = fingerprintHal;
    }

    @Override
    public void onRegistration(String name, IBinder binder) {
        AppLog.info("HalBabun", "registration notification: name=%s", name);
        FingerprintHal.scheduleRecheck(hal);
    }
}
