/*
 * Forwards HIDL service-manager registration notices for the fingerprint HAL to FingerprintHal.
 */
package com.vivo.fingerprintui.util;

import android.hidl.manager.V1_0.IServiceNotification;

import app.core.AppLog;

public final class HidlRegistrationListener extends IServiceNotification.Stub {

    public final FingerprintHal hal;

    public HidlRegistrationListener(FingerprintHal fingerprintHal) {
        this.hal = fingerprintHal;
    }

    @Override
    public void onRegistration(String name, String instance, boolean preexisting) {
        AppLog.info("HalBabun", "registration notification: fqName=%s, name=%s, preexisting=%b", name, instance, preexisting);
        // Both new and preexisting registrations trigger it, zeroing the restart counter and
        // replacing any pending recheck with one due in 500 ms.
        FingerprintHal.scheduleRecheck(hal);

    }
}
