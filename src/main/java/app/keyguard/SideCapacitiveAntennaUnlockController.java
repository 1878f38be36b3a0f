/*
 * Side capacitive controller that adds antenna transfer support to SideCapacitiveUnlockController
 * when FingerprintConfig allows it. That support consists of an AntennaDetector, an
 * AntennaStatusListener registered with FingerprintUiManager, and an AntennaTarget that the
 * detector reaches through a soft reference. Like ScreenOffUnlockController, it tracks AOD
 * touches, lights the AOD panel on a touch during partial AOD, and restores the panel when the
 * touch ends or fingerprint stops. Fingerprint while locked is allowed only in group A state, and
 * haptic feedback is limited to one model prefix.
 */
package app.keyguard;

import app.fingerprint.tasks.GuardedTaskRunner;

import app.fingerprint.dialog.DialogTask;

import app.fingerprint.ui.DisplayStateListener;

import app.color.DelegatingAdapter;

import android.os.Handler;
import android.os.PowerManager;

import com.vivo.fingerprint.FingerprintConfig;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.util.AntennaDetector;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.KeyguardMonitorLock;
import com.vivo.fingerprintui.util.PowerUtils;

import app.monitor.SettingsMonitor;

import java.lang.ref.SoftReference;

public final class SideCapacitiveAntennaUnlockController extends SideCapacitiveUnlockController {

    /**
     * Starts at 2; only values 3 and 4 let an acquire event mark mFingerTouchedInAod.
     */
    public int aodTouchState;
    public boolean mFingerTouchedInAod;
    public boolean mUnlockDeferred;
    /**
     * Stays null without antenna transfer support; AntennaStatusListener checks for that.
     */
    public AntennaDetector antennaDetector;
    private AntennaTarget antennaTarget;
    public final DeviceStateMonitor2 deviceStateMonitor;
    public final PowerManager.WakeLock invalidateWakeLock;
    /**
     * Cancelled on the main handler on an AOD touch or any authentication result.
     */
    public final GuardedTaskRunner delayedAodTask = new GuardedTaskRunner(
            16,
            this
    );

    public SideCapacitiveAntennaUnlockController(KeyguardService keyguardService, DelegatingAdapter delegatingAdapter) {
        super(keyguardService, delegatingAdapter);
        this.aodTouchState = 2;
        this.mFingerTouchedInAod = false;
        this.mUnlockDeferred = false;
        DisplayStateListener displayStateListener = new DisplayStateListener(2,this);
        DeviceStateMonitor2 instance = DeviceStateMonitor2.getInstance(keyguardService);
        this.deviceStateMonitor = instance;
        // Registers a device state listener here and, below, a display listener with
        // FingerprintUiManager.
        instance.addListener(new DialogTask(3,this));
        FingerprintUiManager fpManager = keyguardService.getSystemService(FingerprintUiManager.class);
        fpManager.registerDisplayStateListener(displayStateListener);
        this.invalidateWakeLock = keyguardService.getSystemService(PowerManager.class).newWakeLock(128, "fingerprintui:invalidate");
        if (FingerprintConfig.isSupportAntennaTransfer()) {
            this.antennaDetector = new AntennaDetector(keyguardService);
            AntennaStatusListener listener = new AntennaStatusListener(this);
            fpManager.registerAntennaStatusListener(listener);
            AntennaTarget target = new AntennaTarget();
            // The detector holds a soft reference; this controller keeps target strongly reachable.
            this.antennaTarget = target;
            antennaDetector.callbackRef = new SoftReference<>(target);
        }
    }

    @Override
    public final void onFingerprintAcquired2(int acquireInfo) {
        // The base runs first. Then, only with partial AOD, codes 5, 1011 and 1025 restore the AOD
        // backlight and 1001 lights it.
        super.onFingerprintAcquired2(acquireInfo);
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        switch (acquireInfo) {
            case 5:
            case 1011:
            case 1025:
                break;
            case 1001:
                int touchState = aodTouchState;
                // Only touch states 3 and 4 count as a touch in AOD and cancel the pending AOD
                // task.
                if (touchState == 3 || touchState == 4) {
                    UnlockController.logDebug("mFingerTouchedInAod set to true");
                    mFingerTouchedInAod = true;
                    ((Handler) Dependency.instance.getDependency(Dependency.mainHandler)).removeCallbacks(delayedAodTask);
                }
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
        // Restoring the backlight precedes the base stop logic.
        if (settingsMonitor.isAodPartial()) {
            onLightUpWithoutUnlockAod(false);
        }
        super.onFingerprintStopped();
    }

    @Override
    public final boolean onFingerprintAuthenticated2(int fingerId, boolean authenticated, int userId, int authType, boolean lockAllowed) {
        // The AOD touch mark and the pending AOD task are cleared before the base handles the
        // result.
        this.mFingerTouchedInAod = false;
        ((Handler) Dependency.instance.getDependency(Dependency.mainHandler)).removeCallbacks(delayedAodTask);
        return super.onFingerprintAuthenticated2(fingerId, authenticated, userId, authType, lockAllowed);
    }

    @Override
    public final boolean allowsFingerprintWhenLocked() {
        // Allowed only in group A state.
        return deviceStateMonitor.isGroupAState();
    }

    @Override
    public final void updateHapticFeedback(boolean keyMode) {
        // Replaces the base entirely. Outside the one model prefix checked, or with the haptic
        // setting off, nothing plays; key mode gets key feedback, and other cases get a vibration.
        if (DeviceUtils.isModelPrefix("pd2436") && (Boolean) settingsMonitor.getSetting("haptic_feedback_enabled")) {
            KeyguardMonitorLock lock = keyguardMonitorLock;
            if (keyMode) {
                lock.playKeyModeFeedback();
            } else {
                lock.vibrate();
            }
        }
    }

    @Override
    public final void onFaceStateChanged() {
        super.onFaceStateChanged();
        UnlockController.logDebug("mFingerTouchedInAod set to false");
        this.mFingerTouchedInAod = false;
    }

    @Override
    public final void onBacklightRestore() {
        // Without panel refresh support, a deferred unlock zeroes the panel backlight once before
        // the base restore.
        if (!DeviceUtils.isSupportedPanelRefresh() && this.mUnlockDeferred) {
            this.mUnlockDeferred = false;
            PowerUtils.setPanelBacklight(0, this.deviceStateMonitor.isGroupAState());
        }
        super.onBacklightRestore();
    }
}
