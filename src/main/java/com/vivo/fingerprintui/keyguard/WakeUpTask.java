/*
 * Runs one WakeUpController step, chosen by type. Type 0 calls handleWakeUp with flag as its
 * unlock argument. Type 2 finishes the wake-up as completed. Any other type, such as the 1 that
 * prepareWakeUp posts, prepares a wake-up.
 */
package com.vivo.fingerprintui.keyguard;

import android.os.RemoteException;

import app.color.DelegatingAdapter;
import com.vivo.fingerprint.keyguard.IFingerprintKeyguardCallback;
import com.vivo.fingerprintui.KeyguardService;

public final class WakeUpTask implements Runnable {
    public final int type;
    public final WakeUpController controller;
    public final boolean flag;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                WakeUpController.handleWakeUp(this.controller, this.flag);
                return;
            case 2:
                this.controller.finishWakeUp(true);
                return;
            default:
                WakeUpController wakeUpController = this.controller;
                DelegatingAdapter delegatingAdapter = wakeUpController.keyguardHost;
                // Preparing moves wakeState to 1 and clears delayedRelease before anything reaches
                // the keyguard.
                wakeUpController.wakeState = 1;
                wakeUpController.delayedRelease = false;
                boolean z = this.flag;
                // With flag true the keyguard holds brightness and the host display state is set
                // to 2; otherwise the keyguard's prepareDisplay runs, a null callback is skipped
                // and a RemoteException is only logged.
                if (z) {
                    wakeUpController.setNeedBlockBrightness(true);
                    delegatingAdapter.setDisplayState(2);
                    return;
                }
                try {
                    IFingerprintKeyguardCallback iFingerprintKeyguardCallback = ((KeyguardService) delegatingAdapter.target).keyguardCallback;
                    if (iFingerprintKeyguardCallback != null) {
                        iFingerprintKeyguardCallback.prepareDisplay();
                    }
                } catch (RemoteException e) {
                    KeyguardService.logInfo("prepareDisplay failed! keyguard may died!" + e.getMessage(), new Object[0]);
                }
                return;
        }
    }

    public WakeUpTask(WakeUpController wakeUpController, int i) {
        // Leaves flag false.
        this(wakeUpController, false, i);
    }

    public WakeUpTask(WakeUpController wakeUpController, boolean z, int i) {
        this.type = i;
        this.controller = wakeUpController;
        this.flag = z;
    }
}
