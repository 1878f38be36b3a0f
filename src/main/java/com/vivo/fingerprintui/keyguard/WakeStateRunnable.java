/*
 * Applies one of three WakeUpController state changes, chosen by type. Type 0 sets wakeState to 3,
 * drops the waking flag and the brightness hold, and refreshes the keyguard display. Type 1 resets
 * wakeState to 0, and any other type runs onPowerKeyRelease.
 */
package com.vivo.fingerprintui.keyguard;

public final class WakeStateRunnable implements Runnable {
    public final int type;
    public final WakeUpController controller;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                WakeUpController wakeUpController = this.controller;
                wakeUpController.wakeState = 3;
                wakeUpController.setFingerprintWakingUp(false);
                wakeUpController.setNeedBlockBrightness(false);
                wakeUpController.updateDisplay();
                return;
            case 1:
                this.controller.wakeState = 0;
                return;
            default:
                this.controller.onPowerKeyRelease();
                return;
        }
    }

    public WakeStateRunnable(WakeUpController wakeUpController, int i) {
        this.type = i;
        this.controller = wakeUpController;
    }
}
