/*
 * Side capacitive controller that changes unlock behavior while DeviceStateMonitor2 reports group
 * A state. In that state, unlocking wakes and unlocks in one step, super power save disables
 * fingerprint, the light sensor gates in-pocket use, and a failure waits for the keyguard instead
 * of the base hold. Outside that state those methods defer to SideCapacitiveUnlockController. With
 * partial AOD, acquire and stop events light the AOD panel on a touch and restore it afterwards.
 * holdAfterFailure and keyguard_status messages share bouncerPending and keyguardShowing, and
 * checkKeyguardStatus clears both once both are set, whichever arrives first.
 */
package app.keyguard;

import app.fingerprint.tasks.GuardedTaskRunner;

import app.fingerprint.dialog.DialogTask;

import tasks.RecheckRunnable;

import app.fingerprint.ui.DisplayStateListener;

import app.keyguard.bridge.UnlockCallback;

import app.color.DelegatingAdapter;

import app.monitor.SensorMonitor;
import app.monitor.SettingsMonitor;

import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;

public final class ScreenOffUnlockController extends SideCapacitiveUnlockController {

    /**
     * Only values 3 and 4 let an acquire event mark mFingerTouchedInAod; the default 2 does not.
     */
    public int aodTouchState = 2;
    public boolean mFingerTouchedInAod = false;
    /**
     * When set and panel refresh is unsupported, onBacklightRestore zeroes the panel backlight
     * once and clears this flag.
     */
    public boolean mUnlockDeferred = false;
    public final PowerManager.WakeLock invalidateWakeLock;
    public final DeviceStateMonitor2 deviceStateMonitor;
    public boolean keyguardShowing;
    /**
     * Set by holdAfterFailure and paired with keyguardShowing from keyguard_status messages;
     * checkKeyguardStatus or onUserUnlocked clears both together.
     */
    public boolean bouncerPending;
    /**
     * Cancelled on the main handler when a finger touches in AOD or any authentication result
     * arrives.
     */
    public final GuardedTaskRunner delayedAodTask = new GuardedTaskRunner(
            15,
            this
    );
    /**
     * Posted 100 ms after a group A failure hold and cancelled by checkKeyguardStatus.
     */
    public final RecheckRunnable recheckRunnable = new RecheckRunnable(11,this);

    public ScreenOffUnlockController(KeyguardService keyguardService, DelegatingAdapter delegatingAdapter) {
        super(keyguardService, delegatingAdapter);
        // Registers a display listener with FingerprintUiManager and a device state listener with
        // the shared DeviceStateMonitor2.
        DisplayStateListener displayStateListener = new DisplayStateListener(1,this);
        DeviceStateMonitor2 instance = DeviceStateMonitor2.getInstance(keyguardService);
        this.deviceStateMonitor = instance;
        instance.addListener(new DialogTask(2,this));
        keyguardService.getSystemService(FingerprintUiManager.class).registerDisplayStateListener(displayStateListener);
        this.invalidateWakeLock = keyguardService.getSystemService(PowerManager.class).newWakeLock(128, "fingerprintui:invalidate");
    }

    @Override
    public final void onFingerprintAcquired2(int acquireInfo) {
        // The base runs first, so its indicator and delay handling precede the AOD work below.
        super.onFingerprintAcquired2(acquireInfo);
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        switch (acquireInfo) {
            case 5:
            case 1011:
            case 1025:
                // These codes leave the switch and, with partial AOD, restore the backlight below.
                break;
            case 1001:
                int touchState = aodTouchState;
                if (touchState == 3 || touchState == 4) {
                    UnlockController.logDebug("mFingerTouchedInAod set to true");
                    mFingerTouchedInAod = true;
                    ((Handler) Dependency.instance.getDependency(Dependency.mainHandler)).removeCallbacks(delayedAodTask);
                }
                // With partial AOD, a touch lights the panel at AOD brightness instead of
                // unlocking.
                if (settingsMonitor.isAodPartial()) {
                    onLightUpWithoutUnlockAod(true);
                    return;
                }
                return;
            default:
                return;
        }
        if (settingsMonitor.isAodPartial()) {
            onLightUpWithoutUnlockAod(false);
        }
    }

    @Override
    public final void onFingerprintStopped() {
        if (settingsMonitor.isAodPartial()) {
            onLightUpWithoutUnlockAod(false);
        }
        super.onFingerprintStopped();
    }

    @Override
    public final boolean onFingerprintAuthenticated2(int fingerId, boolean authenticated, int userId, int authType, boolean lockAllowed) {
        this.mFingerTouchedInAod = false;
        ((Handler) Dependency.instance.getDependency(Dependency.mainHandler)).removeCallbacks(this.delayedAodTask);
        return super.onFingerprintAuthenticated2(fingerId, authenticated, userId, authType, lockAllowed);
    }

    @Override
    public final void beginUnlock(boolean isWakeGesture, UnlockCallback unlockOp) {
        // In group A the base wake-first path is bypassed: the unlock starts, then the wake, then
        // the wake-up ends, all using the interactive state sampled before any of them.
        if (this.deviceStateMonitor.isGroupAState()) {
            SettingsMonitor settingsMonitor = this.settingsMonitor;
            UnlockController.logDebug("startWakeAndUnlock. keepLock:" + settingsMonitor.keepLockscreenOnUnlock());
            boolean isInteractive = monitor.deviceInteractive;
            if (settingsMonitor.keepLockscreenOnUnlock()) {
                settingsMonitor.keyguardFlagK = true;
            }
            startUnlock(isWakeGesture, isInteractive);
            startWake(isInteractive);
            stopWakeUp();
            return;
        }
        super.beginUnlock(isWakeGesture, unlockOp);
    }

    @Override
    public final boolean skipUnauthcationUI() {
        // True only with keep-lockscreen set in group A; onSettingEvent copies this value to
        // bridge.keepLockscreen.
        return settingsMonitor.keepLockscreenOnUnlock() && this.deviceStateMonitor.isGroupAState();
    }

    @Override
    public final boolean isInPocketAllowed() {
        // In group A, in-pocket use is allowed only while the light sensor is inactive.
        if (this.deviceStateMonitor.isGroupAState()) {
            return !((SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class)).isLightActive();
        }
        return true;
    }

    @Override
    public final void onFingerprintMessage(String type, String oldStatus, String newStatus) {
        super.onFingerprintMessage(type, oldStatus, newStatus);
        if (TextUtils.equals(type, "keyguard_status")) {
            // The second argument decides: "1" marks the keyguard as showing, and any other value
            // clears it.
            this.keyguardShowing = TextUtils.equals(oldStatus, "1");
            checkKeyguardStatus();
        }
    }

    @Override
    public final void onKeyguardShown() {
        boolean unlockPending = this.unlockPending;
        super.onKeyguardShown();
        // Restored so the base onKeyguardShown never changes unlockPending for this class.
        this.unlockPending = unlockPending;
    }

    @Override
    public final void onFaceStateChanged() {
        super.onFaceStateChanged();
        UnlockController.logDebug("mFingerTouchedInAod set to false");
        this.mFingerTouchedInAod = false;
    }

    public final void checkKeyguardStatus() {
        // Outside group B, once a failure hold and a showing keyguard have both been seen, both
        // flags clear, the pending recheck is dropped and the bridge's pending light-up is turned
        // off.
        if (!this.deviceStateMonitor.isGroupBState() && this.bouncerPending && this.keyguardShowing) {
            this.bouncerPending = false;
            this.keyguardShowing = false;
            Handler handler = this.mainHandler;
            RecheckRunnable recheckRunnable = this.recheckRunnable;
            if (handler.hasCallbacks(recheckRunnable)) {
                handler.removeCallbacks(recheckRunnable);
            }
            bridge.setPendingLightUp(false);
        }
    }

    @Override
    public final boolean onSettingEvent(SettingEvent settingEvent) {
        boolean found = super.onSettingEvent(settingEvent);
        if (settingEvent.contains("keep_lockscreen_if_unlock_success")) {
            bridge.keepLockscreen = skipUnauthcationUI();
        }
        // True when the base handled the event or the event contains the super power save key.
        return !found && settingEvent.contains("intent.action.super_power_save_send") || found;
    }

    @Override
    public final void onUserUnlocked() {
        super.onUserUnlocked();
        this.bouncerPending = false;
        this.keyguardShowing = false;
    }

    @Override
    public final void onBacklightRestore() {
        // Without panel refresh support, a deferred unlock also zeroes the panel backlight once,
        // before the base restore.
        if (!DeviceUtils.isSupportedPanelRefresh() && this.mUnlockDeferred) {
            this.mUnlockDeferred = false;
            PowerUtils.setPanelBacklight(0, this.deviceStateMonitor.isGroupAState());
        }
        super.onBacklightRestore();
    }

    @Override
    public final void holdAfterFailure(String reason) {
        // In group A the base hold never runs. The bouncer-pending path runs only when
        // DeviceUtils.alwaysTrue is unset and the platform is below Android 15; otherwise nothing
        // happens.
        if (this.deviceStateMonitor.isGroupAState()) {
            if (!DeviceUtils.alwaysTrue && !DeviceUtils.isAndroid15Plus()) {
                UnlockController.logInfo("lightUpWithoutUnlock: mKeyguardBouncer:" + this.keyguardShowing);
                this.bouncerPending = true;
                // Checked at once in case keyguardShowing is already set, then again from
                // recheckRunnable after 100 ms.
                checkKeyguardStatus();
                this.mainHandler.sendDelayed(this.recheckRunnable, 1121, 100L);
                analyzer.extraInfo = reason;
                return;
            }
            return;
        }
        super.holdAfterFailure(reason);
    }

    @Override
    public final boolean isFingerprintDisabled() {
        // Super power save in group A always disables fingerprint. Otherwise the base decides.
        if (!settingsMonitor.isSuperPowerSaveOn() || !this.deviceStateMonitor.isGroupAState()) {
            return super.isFingerprintDisabled();
        }
        UnlockController.logDebug("super power save mode disable.");
        return true;
    }
}
