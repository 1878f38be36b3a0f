/*
 * Drives a fingerprint-started screen wake-up and keeps the keyguard informed through its
 * IFingerprintKeyguardCallback. prepareWakeUp and scheduleWakeUp post WakeUpTask runnables to a
 * FingerprintMessageHandler bound to the main looper. The prepare task sets wakeState to 1 and
 * either holds brightness or asks the keyguard to prepare the display. handleWakeUp then wakes the
 * device through PowerManager and moves to state 2. The waking flag and the brightness hold are
 * mirrored in fields that change only when the keyguard call goes through; finishWakeUp,
 * onWakeUpTimeout and onPowerKeyRelease return wakeState to 0.
 */
package com.vivo.fingerprintui.keyguard;

import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;

import app.color.DelegatingAdapter;
import com.vivo.fingerprint.keyguard.IFingerprintKeyguardCallback;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;
import app.core.AppLog;
import app.fingerprint.dialog.FingerprintMessageHandler;
import app.monitor.SettingsMonitor;
import app.fingerprint.report.BugreportCenter;

public final class WakeUpController {
    /**
     * Set by onPowerKeyRelease when the release comes while brightness is held in state 1; the
     * prepare task clears it.
     */
    public boolean delayedRelease;
    public boolean fingerprintWakingUp = false;
    public final KeyguardService keyguardService;
    public final DelegatingAdapter keyguardHost;
    /**
     * Last brightness hold the keyguard accepted; it is not updated when the call fails.
     */
    public boolean needBlockBrightness = false;
    /**
     * While true and power-key unlock is enabled, onPowerKeyRelease keeps the waking flag and the
     * brightness hold in place.
     */
    public boolean powerKeyBlockBrightness;
    public final PowerUtils screenHelper;
    /**
     * When true, requests to start a brightness hold are ignored; releases still go through.
     */
    public boolean skipBrightnessBlock;
    public final FingerprintMessageHandler handler;
    /**
     * 0 after any reset, 1 after the prepare task, 2 after handleWakeUp wakes the device; 3 makes
     * handleWakeUp do nothing, and 4 is treated like 0 and 1.
     */
    public int wakeState = 0;
    public final SettingsMonitor wakeSettings;
    /**
     * Delay for message 91, which prepareWakeUp arms and scheduleWakeUp cancels.
     */
    public long wakeDelayMillis = 800L;
    /** How long a prepared wake-up may wait for its end (message 92); 0 waits without limit. */
    public long wakeUpTimeout;

    public static void logWakeUp(String str, Object... objArr) {
        AppLog.debug("WakeUpController", str, objArr);
    }

    public final void scheduleWakeUp(boolean z) {
        // Cancels a message 91 still pending from prepareWakeUp, so it cannot fire after the
        // wake-up is scheduled.
        this.handler.removeMessages(91);
        // The type-0 task calls handleWakeUp with z as its unlock argument.
        this.handler.runOrSend(new WakeUpTask(this, z, 0), 95);
    }

    public final void prepareWakeUp(boolean z) {
        logWakeUp("prepareWakeUp(turnOn:%s)", Boolean.valueOf(z));
        long j = this.wakeDelayMillis;
        // Re-arming restarts the delay; with the default 800 ms, prepares at t=0 and t=500 leave
        // 91 due at t=1300.
        this.handler.removeMessages(91);
        this.handler.sendEmptyMessageDelayed(91, j);
        this.handler.runOrSend(new WakeUpTask(this, z, 1), 94);
        // A zero or negative timeout arms no message 92.
        if (this.wakeUpTimeout > 0) {
            this.handler.removeMessages(92);
            this.handler.sendEmptyMessageDelayed(92, this.wakeUpTimeout);
        }
    }

    /**
     * Ends the wait for a prepared wake-up. The waking flag, the keyguard's brightness hold and the
     * wake state are released only when the keyguard reports the wake-up finished.
     */
    public final void finishWakeUp(boolean finished) {
        // The timeout is cancelled even when finished is false, and then nothing is released.
        this.handler.removeMessages(92);
        if (finished) {
            setFingerprintWakingUp(false);
            setNeedBlockBrightness(false);
            this.wakeState = 0;
        }
    }

    /**
     * Releases the same state as finishWakeUp(true) and logs the wakeState it leaves.
     */
    public final void onWakeUpTimeout() {
        logWakeUp("wake up timeout(wakeState:%d)", Integer.valueOf(this.wakeState));
        setFingerprintWakingUp(false);
        setNeedBlockBrightness(false);
        this.wakeState = 0;
    }

    public static void handleWakeUp(WakeUpController wakeUpController, boolean z) {
        logWakeUp("handleWakeUp(unlock:%s, wakeState:%d, aosp:%b)", Boolean.valueOf(z), Integer.valueOf(wakeUpController.wakeState), Boolean.valueOf(wakeUpController.wakeSettings.keyguardFlagK));
        // States 0, 1 and 4 move to 2 and wake the device with reason 17 and tag
        // android.policy:BIOMETRIC; 3 returns quietly; 2 or any other value is only logged as
        // unknown.
        switch (wakeUpController.wakeState) {
            case 0:
            case 1:
            case 4:
                wakeUpController.wakeState = 2;
                wakeUpController.setFingerprintWakingUp(true);
                wakeUpController.setNeedBlockBrightness(false);
                wakeUpController.keyguardService.getSystemService(PowerManager.class).wakeUp(SystemClock.uptimeMillis(), 17, "android.policy:BIOMETRIC");
                // The display is refreshed only for an unlocking wake-up while keyguardFlagK is
                // false.
                if (z && !wakeUpController.wakeSettings.keyguardFlagK) {
                    wakeUpController.updateDisplay();
                }
                return;
            case 3:
                return;
            default:
                AppLog.warn("WakeUpController", "unknown wakeState %d", Integer.valueOf(wakeUpController.wakeState));
                return;
        }
    }

    /**
     * A null callback is skipped and a RemoteException is only logged, so callers never see a
     * failure.
     */
    public final void updateDisplay() {
        DelegatingAdapter delegatingAdapter = this.keyguardHost;
        try {
            KeyguardService keyguardService = (KeyguardService) delegatingAdapter.target;
            IFingerprintKeyguardCallback iFingerprintKeyguardCallback = keyguardService.keyguardCallback;
            if (iFingerprintKeyguardCallback != null) {
                iFingerprintKeyguardCallback.updateDisplay();
            }
        } catch (RemoteException e) {
            KeyguardService.logInfo("updateDisplay failed! keyguard may died!" + e.getMessage(), new Object[0]);
        }
    }

    /**
     * Calls the keyguard only on a change of value, and stores the value only if the call went
     * through. Example: with needBlockBrightness true and no callback, a release files a
     * "block-brightness" report and leaves the field true, so the next release tries again; a
     * failed hold is only logged.
     */
    public final void setNeedBlockBrightness(boolean z) {
        boolean z2;
        if (this.skipBrightnessBlock && z) {
            logWakeUp("No need for setNeedBlockBrightness");
        } else if (this.needBlockBrightness != z) {
            DelegatingAdapter delegatingAdapter = this.keyguardHost;
            try {
                KeyguardService keyguardService = (KeyguardService) delegatingAdapter.target;
                IFingerprintKeyguardCallback iFingerprintKeyguardCallback = keyguardService.keyguardCallback;
                if (iFingerprintKeyguardCallback != null) {
                    iFingerprintKeyguardCallback.setNeedBlockBrightness(z);
                    z2 = true;
                } else {
                    z2 = false;
                }
            } catch (RemoteException e) {
                KeyguardService.logInfo("setNeedBlockBrightness failed! keyguard may died!" + e.getMessage(), new Object[0]);
                z2 = false;
            }
            logWakeUp("setNeedBlockBrightness(ret:%b, blockBrightness:%b)", Boolean.valueOf(z2), Boolean.valueOf(z));
            if (z2) {
                this.needBlockBrightness = z;
            } else if (!z) {
                BugreportCenter.reportBugWithSub(0, "block-brightness");
            }
        }
    }

    public final void setPowerKeyBlockBrightness(boolean z) {
        // Acts only for the model prefix pd2436, with power-key unlock enabled, and only when the
        // value changes.
        if (DeviceUtils.isModelPrefix("pd2436") && this.wakeSettings.isPowerKeyUnlockEnabled() && this.powerKeyBlockBrightness != z) {
            logWakeUp("setPowerKeyBlockBrightness " + z);
            this.powerKeyBlockBrightness = z;
            setNeedBlockBrightness(z);
            this.handler.removeMessages(97);
            // Turning the hold on arms message 97 for 450 ms; turning it off leaves 97 cancelled
            // and refreshes the display instead.
            if (z) {
                this.handler.removeMessages(97);
                this.handler.sendEmptyMessageDelayed(97, 450L);
                return;
            }
            updateDisplay();
        }
    }

    public final void onPowerKeyRelease() {
        // Records that the release came while a prepared wake-up still held brightness.
        if (this.needBlockBrightness && this.wakeState == 1) {
            this.delayedRelease = true;
        }
        // With the power-key hold active, the waking flag and the hold stay set, but wakeState
        // still returns to 0.
        if (!this.wakeSettings.isPowerKeyUnlockEnabled() || !this.powerKeyBlockBrightness) {
            setFingerprintWakingUp(false);
            setNeedBlockBrightness(false);
        } else {
            logWakeUp("power key, delay release.");
        }
        this.wakeState = 0;
    }

    /**
     * A null callback or a RemoteException returns before the field changes, so a later call with
     * the same value tries again.
     */
    public final void setFingerprintWakingUp(boolean z) {
        if (this.fingerprintWakingUp != z) {
            DelegatingAdapter delegatingAdapter = this.keyguardHost;
            try {
                KeyguardService keyguardService = (KeyguardService) delegatingAdapter.target;
                IFingerprintKeyguardCallback iFingerprintKeyguardCallback = keyguardService.keyguardCallback;
                if (iFingerprintKeyguardCallback != null) {
                    iFingerprintKeyguardCallback.setFingerprintWakingUp(z);
                } else {
                    return;
                }
            } catch (RemoteException e) {
                KeyguardService.logInfo("setFingerprintWakingUp failed! keyguard may died!" + e.getMessage(), new Object[0]);
                return;
            }
            this.fingerprintWakingUp = z;
        }
    }

    public WakeUpController(KeyguardService keyguardService, DelegatingAdapter delegatingAdapter) {
        this.keyguardService = keyguardService;
        this.keyguardHost = delegatingAdapter;
        this.screenHelper = new PowerUtils(keyguardService);
        // The handler is bound to the main looper; SettingsMonitor comes from the shared
        // Dependency registry.
        this.handler = new FingerprintMessageHandler(this, Looper.getMainLooper(), 4);
        this.wakeSettings = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
    }
}
