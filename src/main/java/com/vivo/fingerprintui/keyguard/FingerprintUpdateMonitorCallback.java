/*
 * An abstract listener that KeyguardUpdateMonitor notifies about fingerprint, keyguard, screen and
 * user events. Subclasses must implement the abstract methods. The other methods are empty
 * defaults, and the two boolean queries, isTrustManaged and canRetryFingerprint, return false
 * unless overridden. A monitor holds one such callback in its callback field and calls it from its
 * own handler thread.
 */
package com.vivo.fingerprintui.keyguard;

import app.keyguard.bridge.Dumpable;

import com.vivo.fingerprintui.event.SettingEvent;

public abstract class FingerprintUpdateMonitorCallback implements Dumpable {
    public void onFingerprintErrorStart(int msgId) {}

    /**
     * Receives every acquired code; the monitor logs all codes except 6 before forwarding them.
     */
    public abstract void onFingerprintAcquired2(int acquiredInfo);

    public abstract void onFingerprintCancelled();

    /**
     * The monitor passes its feedback flag as userAuthenticated, the finger type as ucSfid and its
     * computed permission as unlockOrPass. Only when unlockOrPass is true and this returns true
     * does the keyguard start going away.
     */
    public abstract boolean onFingerprintAuthenticated2(int authUserId, boolean userAuthenticated, int fingerId, int ucSfid, boolean unlockOrPass);

    public abstract void onFingerprintHelp(int help, String temp, boolean forNotification);

    /** A failed match. */
    public void onFingerprintStopped() {}

    public abstract void onUnlockedBy(int result, boolean motionLaunched);

    /**
     * Called just before a new CancellationSignal is created and authentication or detection
     * starts.
     */
    public abstract void onFingerprintStarted();

    /**
     * Called only when the state moves into or out of Running (1), with the new running flag.
     */
    public abstract void onFingerprintRunningChanged(boolean running);

    /** Listening was re-evaluated; blocked tells whether a face block or forbid stops it. */
    public void onRunningStateChanged(boolean blocked) {}

    /**
     * Called when the state changes to Stopped (0) from another state, before the monitor stores
     * the new value.
     */
    public void onFingerprintStopRunning() {}

    public void onKeyguardExit() {}

    public void onFaceStateChanged() {}

    public void onMagazineStateChanged() {}

    public void onUnlockWayReset() {}

    public void onUserRemoved() {}

    public void onServiceRestarted() {}

    public void onTopActivityChanged() {}

    public boolean isTrustManaged() {
        return false;
    }

    public boolean canRetryFingerprint(int first, int second, int third) {
        return false;
    }

    /**
     * Delivered on the monitor's handler thread through dispatchKey.
     */
    public void onKeyEvent(int keycode, int action) {}

    public void onScreenTurningOn() {}

    public void onScreenOn() {}

    public abstract void onScreenOff();

    public void onScreenTurnedOff() {}

    public abstract void onFingerprintMessage(String str, String modelName, String simpleModelName);

    public void onSetEncryptedUser() {}

    public void onDeviceLockStateChanged(boolean locked) {}

    /**
     * The monitor also calls this on a password unlock while the screen is on.
     */
    public void onUserSwitched() {}

    public abstract void onBouncerHide();

    public void onKeyguardHidden() {}

    public void onKeyguardShown() {}

    public abstract void onKeyguardGoingAway();

    public void onPasswordAttempt() {}

    public abstract boolean onSettingEvent(SettingEvent event);

    public void onScreenStateChanged(boolean state) {}

    public abstract void onUserUnlocked();

    public void onAnimationProgress(int level, float diff, int screenOn) {}

    public void onPasswordAttempt2() {}

    public void onUnlockSetPass() {}

    public abstract void onFingerprintEvent(int screenOn, int acquiredInfo, int vendorCode);

    public void onScaleChanged(int level, float diff, int screenOn) {}

    public void onStartedWakingUp() {}

    public void onFingerprintEnrollChanged() {}

    public void onStartedGoingToSleep() {}

    public void onAuthStateChanged(int first, int second, boolean started) {}

    public abstract void onAuthFailed(int first, int second, int third);

    public void onBootMessageChanged(boolean showing) {}

    /**
     * Consulted for result 4 (face-based fingerprint) with motion launch; true makes the keyguard
     * go away.
     */
    public abstract boolean canUnlockWithFingerprint(int currentUser);
}
