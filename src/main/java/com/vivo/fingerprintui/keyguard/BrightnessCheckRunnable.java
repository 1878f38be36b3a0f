/*
 * Watches for a screen that stays dark after an unlock, or puts the device to sleep, depending on
 * the int type it was built with. Type 0 samples brightness and records each zero reading in the
 * controller's brightnessHistory. Below four samples it posts the controller's brightnessCheck
 * again 900 ms later. At four, if every sample is zero, it logs and files a "black-display" bug
 * report. Any other type calls PowerManager.goToSleep.
 */
package com.vivo.fingerprintui.keyguard;

import android.os.PowerManager;
import android.os.SystemClock;
import android.util.SparseBooleanArray;

import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;

import app.fingerprint.report.BugreportCenter;

public final class BrightnessCheckRunnable implements Runnable {
    /**
     * 0 selects the brightness check in run; any other value selects going to sleep.
     */
    public final int type;
    public final UnlockController controller;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                UnlockController unlockController = this.controller;
                SparseBooleanArray sparseBooleanArray = unlockController.brightnessHistory;
                // z is true when brightness reads zero or less; on flip devices it stays true only
                // if getBrightness(true) also reads zero or less.
                boolean z = PowerUtils.getBrightness(false) <= 0;
                if (DeviceUtils.isFlip && z) {
                    z = PowerUtils.getBrightness(true) <= 0;
                }
                // One nonzero reading ends the streak, so the next report needs four fresh zero
                // samples.
                if (!z) {
                    sparseBooleanArray.clear();
                    break;
                } else {
                    // Each key is the current size plus one, so samples get keys 1, 2, 3, 4 and
                    // none overwrites another; e.g. with {1, 2} stored the next key is 3.
                    sparseBooleanArray.put(sparseBooleanArray.size() + 1, z);
                    int size = sparseBooleanArray.size();
                    if (size < 4) {
                        unlockController.handler.sendDelayed(unlockController.brightnessCheck, 1104, 900L);
                        break;
                    } else {
                        // Walks every stored sample; the first false value ends the loop without a
                        // report.
                        int i = 0;
                        while (true) {
                            if (i >= size) {
                                UnlockController.logDebug("Check brightness after the unlock, Brightness is zero ! " + sparseBooleanArray);
                                BugreportCenter.reportBugWithSub(0, "black-display");
                                break;
                            } else if (!sparseBooleanArray.get(sparseBooleanArray.keyAt(i))) {
                                break;
                            } else {
                                i++;
                            }
                        }
                        // The history is emptied after the fourth sample whether or not a report
                        // was filed.
                        sparseBooleanArray.clear();
                        return;
                    }
                }
            default:
                UnlockController unlockController2 = this.controller;
                long uptimeMillis = SystemClock.uptimeMillis();
                // The current uptime is passed as the time of the sleep request.
                unlockController2.keyguardService.getSystemService(PowerManager.class).goToSleep(uptimeMillis);
                return;
        }
    }

    public BrightnessCheckRunnable(UnlockController unlockController, int i) {
        this.type = i;
        this.controller = unlockController;
    }
}
