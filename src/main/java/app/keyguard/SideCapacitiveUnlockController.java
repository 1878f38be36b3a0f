/*
 * Fingerprint unlock controller for side capacitive sensors that coordinates fingerprint results
 * with the power key. With press-power-key unlock on and the device not interactive, an
 * authentication result or failure is held until a power key down replays it to
 * FingerprintUnlockController. While awake, a result may be deferred until 400 ms after the press
 * through mDelayedUnlockRunnable. An unlock requested while the screen is off wakes first and
 * finishes in onScreenTurningOn. With the quick start feature, it switches the HAL touch mode
 * through updateTouchEnabled and reports recorded touch styles through the analyzer at most every
 * 30 minutes.
 */
package app.keyguard;

import app.fingerprint.tasks.GuardedTaskRunner;

import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.TouchStyleReport;

import app.keyguard.bridge.TimedTask;
import app.keyguard.bridge.UnlockCallback;

import app.core.ThreadHandler;

import app.color.DelegatingAdapter;

import texture.AstcBlockFormat;

import ui.fingerprint.quickstart.QuickStartLauncher;
import ui.fingerprint.quickstart.QuickStartRepository;

import android.app.ActivityManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.SystemClock;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.provider.FingerprintProvider;
import com.vivo.fingerprintui.util.BacklightController;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintHal;
import com.vivo.fingerprintui.util.PowerUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class SideCapacitiveUnlockController extends FingerprintUnlockController {

    /**
     * Set when fingerprint stops while a press-power-key result is still expected; the next power
     * key down while not interactive replays it as a stop.
     */
    public boolean mScreenOffAuthFailed;
    public boolean mLockAllowed;
    /**
     * -1 is not pressed, 0 is pressed while not interactive, and 1 is pressed while interactive,
     * as the log strings name them.
     */
    public int mPowerKeyPressedState;

    /**
     * Created only with the quick start feature; trimRecentTouches keeps it short.
     */
    public LinkedList mRecentTouches;
    public ArrayList mAuthsStyleRecords;
    /**
     * Set by acquire code 1001 when the screen is off or the device is not interactive; it is one
     * of the triggers of the 400 ms delay.
     */
    public boolean mNeedDelayUnlock;
    /**
     * Stamped in onFaceStateChanged while the state is 0 and zeroed on user unlock. With 0, the
     * computed delay is negative, so no delay is applied.
     */
    public long mPressPowerKeyTime;

    public QuickStartLauncher mQuickStartLauncher;
    /**
     * 2 or 3 from the touch times setting, paired with an mCancelDelayMillis of 300 or 350.
     */
    public int mTouchTimesThreshold;
    public long mCancelDelayMillis;
    public boolean mTouchingFPArea;
    /**
     * The mode last sent by updateTouchEnabled.
     */
    public boolean mRunning;
    public boolean mRecording;
    public boolean mTouchXYByScreen;
    /**
     * elapsedRealtime of the last report, used for the 30-minute spacing in onFaceStateChanged.
     */
    public long mLastUploadToCloudTime;
    public long mLastRecordTime;
    public int mTouchTimes;

    /**
     * Cleared only by onScreenTurnedOff; while it is false, beginUnlock wakes the device first.
     */
    public boolean mScreenOn;

    /**
     * Captured by beginUnlock and consumed once by onScreenTurningOn.
     */
    public boolean mPendingUnlockAfterWake;
    public boolean mPendingWakeUpReason;
    public boolean mPendingPowerKeyState;

    /**
     * Held together with mDelayedLockAllowed while an unlock waits for mDelayedUnlockRunnable.
     */
    public AstcBlockFormat mDelayedAuthenticatedResult;
    public boolean mDelayedLockAllowed;

    /**
     * Posted with code 1119 after the computed delay; cancelled on screen off and on user unlock.
     */
    public final GuardedTaskRunner mDelayedUnlockRunnable = new GuardedTaskRunner(
            14,
            this
    );

    /**
     * AstcBlockFormat reused as a result holder: blockWidth is fingerId, srgb is the authenticated
     * flag, blockHeight is userId and glFormat is authType.
     */
    public AstcBlockFormat mScreenOffAuthenticatedResult;

    public SideCapacitiveUnlockController(KeyguardService keyguardService, DelegatingAdapter delegatingAdapter) {
        super(keyguardService, delegatingAdapter);
        mPowerKeyPressedState = -1;
        mNeedDelayUnlock = false;
        mTouchTimesThreshold = 2;
        mCancelDelayMillis = 300;
        mTouchingFPArea = true;
        mRecording = false;
        mTouchXYByScreen = false;
        mLastUploadToCloudTime = 0;
        mLastRecordTime = 0;
        mTouchTimes = 0;
        mScreenOn = true;
        // Quick start only: creates the launcher and record lists, starts the upload clock and, on
        // devices with the fingerprint feature, registers a state callback.
        if (DeviceUtils.sideFpQuickStart) {
            mQuickStartLauncher = new QuickStartLauncher(keyguardService);
            mRecentTouches = new LinkedList();
            mAuthsStyleRecords = new ArrayList();
            mLastUploadToCloudTime = SystemClock.elapsedRealtime();
            if (keyguardService.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
                ((FingerprintManagerWrapper.MyFingerprintStateListener) new FingerprintStateCallback(this, (FingerprintManager) keyguardService.getSystemService("fingerprint"))).register();
            }
        }
    }

    @Override
    public void onFingerprintAcquired2(int acquireInfo) {
        super.onFingerprintAcquired2(acquireInfo);
        boolean needDelay = false;
        switch (acquireInfo) {
            case 5:
            case 1011:
            case 1025:
                // These codes only hide the indicator.
                bridge.setIndicatorShown(false);
                return;
            case 1001:
                // Recomputed on each 1001 acquire: true with the screen off or the device not
                // interactive, false otherwise.
                if (!monitor.screenOn || !monitor.deviceInteractive) {
                    needDelay = true;
                }
                mNeedDelayUnlock = needDelay;
                return;
            case 1002:
                UnlockController.logDebug("onFingerprintAcquired2(), acquireInfo == FingerprintConstants.ACQUIRED_FINGER_UP");
                // The log names this code finger up; the power key state, the lock flag and the
                // held result are dropped with it.
                mPowerKeyPressedState = -1;
                mLockAllowed = false;
                mScreenOffAuthenticatedResult = null;
                return;
            default:
                return;
        }
    }

    @Override
    public void onFingerprintStopped() {
        UnlockController.logDebug("onFingerprintStopped(), isDeviceInteractive = %b, mPowerKeyPressedState : %s", monitor.deviceInteractive, mPowerKeyPressedState != -1 ? mPowerKeyPressedState != 0 ? mPowerKeyPressedState != 1 ? "unknown" : "ON pressed" : "OFF pressed" : "not pressed");
        // Any held result is dropped before deciding.
        mScreenOffAuthenticatedResult = null;
        // While a press-power-key result is expected, the failure is recorded for onKeyEvent and
        // the base stop is skipped.
        if (settingsMonitor.isPowerKeyUnlockEnabled() && !monitor.deviceInteractive && mPowerKeyPressedState != 0) {
            mScreenOffAuthFailed = true;
            return;
        }
        // When interactive with state 1, nothing happens; otherwise a pending off press is reset
        // and the base stop runs.
        if (!monitor.deviceInteractive || mPowerKeyPressedState != 1) {
            if (mPowerKeyPressedState == 0) {
                mPowerKeyPressedState = -1;
            }
            bridge.setIndicatorShown(false);
            super.onFingerprintStopped();
        }
    }

    @Override
    public boolean onFingerprintAuthenticated2(int fingerId, boolean authenticated, int userId, int authType, boolean lockAllowed) {
        String str;
        Boolean powerKeyUnlock = Boolean.valueOf(settingsMonitor.isPowerKeyUnlockEnabled());
        Boolean interactive = Boolean.valueOf(monitor.deviceInteractive);
        Object[] logArgs = new Object[3];
        logArgs[0] = powerKeyUnlock;
        logArgs[1] = interactive;
        if (mPowerKeyPressedState != -1) {
            str = mPowerKeyPressedState != 0 ? mPowerKeyPressedState != 1 ? "unknown" : "ON pressed" : "OFF pressed";
        } else {
            str = "not pressed";
        }
        logArgs[2] = str;
        UnlockController.logDebug("onFingerprintAuthenticated2(), isPressPowerKeyUnlock = %b, isDeviceInteractive = %b, mPowerKeyPressedState : %s", logArgs);
        // Packs the result so it can be held for a later replay.
        AstcBlockFormat authenticatedResult = new AstcBlockFormat();
        authenticatedResult.blockWidth = fingerId;
        authenticatedResult.srgb = authenticated;
        authenticatedResult.blockHeight = userId;
        authenticatedResult.glFormat = authType;
        mScreenOffAuthFailed = false;
        // Not interactive, with power key unlock on and no off press yet: the result waits for the
        // power key and false is returned.
        if (settingsMonitor.isPowerKeyUnlockEnabled() && !monitor.deviceInteractive && mPowerKeyPressedState != 0) {
            mScreenOffAuthenticatedResult = authenticatedResult;
            mLockAllowed = lockAllowed;
        } else if (!monitor.deviceInteractive || mPowerKeyPressedState != 1) {
            // The delay needs a trigger (mNeedDelayUnlock or an off press), the screen on and the
            // device interactive. It is skipped on the checked model prefix when power key unlock
            // is on.
            if ((!DeviceUtils.isModelPrefix("pd2436") || !settingsMonitor.isPowerKeyUnlockEnabled()) && (mNeedDelayUnlock || mPowerKeyPressedState == 0) && monitor.screenOn && monitor.deviceInteractive) {
                // Unlock no earlier than 400 ms after the power key was pressed.
                long after = 400 - (SystemClock.elapsedRealtime() - mPressPowerKeyTime);
                // Example: a press at 1000 ms and a result at 1150 ms give 250, so the runnable
                // fires at 1400 ms; a result at 1500 ms gives -100 and goes straight to the base
                // path.
                if (after > 0) {
                    UnlockController.logDebug("onFingerprintAuthenticated needDelayUnlock, delay:%s", after);
                    mDelayedAuthenticatedResult = authenticatedResult;
                    mDelayedLockAllowed = lockAllowed;
                    ((ThreadHandler) Dependency.instance.getDependency(Dependency.mainHandler)).sendDelayed(mDelayedUnlockRunnable, 1119, after);
                    // The runnable is already posted. This auth type in super power save still
                    // returns false.
                    if (authType == 2 && settingsMonitor.isSuperPowerSaveOn()) {
                        UnlockController.logDebug("children fingerprint disabled unlock when super power save mode");
                        return false;
                    } else if (canStartUnlock(fingerId, lockAllowed)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            // Leaving the delay path clears every held press and result state.
            mPowerKeyPressedState = -1;
            mScreenOffAuthFailed = false;
            mScreenOffAuthenticatedResult = null;
            // Refuses only when the lock is allowed, the device is going to sleep, flip color fade
            // is off and the device is still interactive.
            if (!lockAllowed || !monitor.goingToSleep || settingsMonitor.isFlipColorFadeEnabled() || !monitor.deviceInteractive) {
                return super.onFingerprintAuthenticated2(fingerId, authenticated, userId, authType, lockAllowed);
            }
            UnlockController.logDebug("Unlocking is not allowed and isGoingToSleep is true");
            return false;
        }
        // Reached when interactive with state 1: a result after an awake press is ignored.
        return false;
    }

    @Override
    public final void onRunningStateChanged(boolean lockAllowed) {
        // The argument is only logged; the mode is re-evaluated without forcing.
        UnlockController.logDebug("running stop. keyMode:" + mRunning + ", " + lockAllowed);
        updateTouchEnabled(false);
    }

    @Override
    public final void onStartedWakingUp() {
        // Touch stays on only when quick start marked it on at screen off or when touch unlock is
        // allowed.
        if (!mTouchXYByScreen && !isFingerprintUnlockAllowed()) {
            ((FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class)).halImpl.setTouchEnabled(false);
        }
    }

    @Override
    public void beginUnlock(boolean isWakeGesture, UnlockCallback unlockCallback) {
        // Screen off and not both sleeping and going to sleep: wake first, and onScreenTurningOn
        // calls startUnlock. The end of the fingerprint wake-up is scheduled before startWake
        // wakes the screen; the interactive state saved for it is sampled in between.
        if (!mScreenOn && (monitor.deviceInteractive || !monitor.goingToSleep)) {
            UnlockController.logDebug("wake first, unlock after screenTurningOn");
            mPendingWakeUpReason = isWakeGesture;
            mPendingUnlockAfterWake = true;
            stopWakeUp();
            mPendingPowerKeyState = monitor.deviceInteractive;
            startWake(mPendingPowerKeyState);
            return;
        }
        super.beginUnlock(isWakeGesture, unlockCallback);
    }

    @Override
    public final void onScreenOn() {
        mScreenOn = true;
    }

    @Override
    public final void onKeyEvent(int keycode, int action) {
        // Sampled before the base handles the key, so it reflects the state before this press.
        boolean isDeviceInteractive = monitor.deviceInteractive;
        super.onKeyEvent(keycode, action);
        Object[] logArgs = new Object[3];
        logArgs[0] = Integer.valueOf(keycode);
        logArgs[1] = Integer.valueOf(action);
        logArgs[2] = isDeviceInteractive;
        UnlockController.logDebug("onKeyEvent(), keycode = %d, action = %d, interactive = %b", logArgs);
        // 26 is the power key and 0 is a key down.
        if (keycode == 26 && action == 0) {
            if (!isDeviceInteractive) {
                mPowerKeyPressedState = 0;
                Object[] pressArgs = new Object[3];
                pressArgs[0] = mScreenOffAuthenticatedResult;
                pressArgs[1] = Boolean.valueOf(mLockAllowed);
                pressArgs[2] = Boolean.valueOf(mScreenOffAuthFailed);
                UnlockController.logDebug("onPressPowerKeyHandle(), mScreenOffAuthenticatedResult = %s, lockAllowed = %b, mScreenOffAuthFailed = %b", pressArgs);
                // A held result or failure is replayed to the base, not to this class, so the
                // press-power-key checks are not applied again.
                if (mScreenOffAuthenticatedResult != null) {
                    super.onFingerprintAuthenticated2(mScreenOffAuthenticatedResult.blockWidth, mScreenOffAuthenticatedResult.srgb, mScreenOffAuthenticatedResult.blockHeight, mScreenOffAuthenticatedResult.glFormat, mLockAllowed);
                    mPowerKeyPressedState = -1;
                    mScreenOffAuthenticatedResult = null;
                    mScreenOffAuthFailed = false;
                } else if (mScreenOffAuthFailed) {
                    super.onFingerprintStopped();
                    mPowerKeyPressedState = -1;
                    mScreenOffAuthenticatedResult = null;
                    mScreenOffAuthFailed = false;
                }
                // Shows the indicator when pressing the power key unlocks and touch unlock mode is
                // off.
                if (settingsMonitor.isFingerUnlockOpen() && settingsMonitor.isPowerKeyUnlockEnabled() && monitor.keyguardVisible && !isFingerprintUnlockAllowed()) {
                    bridge.setIndicatorShown(true);
                }
            } else {
                // An awake press makes later results and stops be ignored until finger up or user
                // unlock resets it.
                mPowerKeyPressedState = 1;
            }
            // A power key press during a quick start recording drops the last recorded style and
            // ends the recording.
            if (settingsMonitor.isFingerQuickStartEnabled() && mRecording) {
                if (this.mAuthsStyleRecords != null && this.mAuthsStyleRecords.size() > 0) {
                    this.mAuthsStyleRecords.remove(this.mAuthsStyleRecords.size() - 1);
                }
                mRecording = false;
            }
        }
    }

    @Override
    public final void onScreenOff() {
        // After the base runs, a deferred unlock is cancelled and HAL touch is set by the quick
        // start setting.
        super.onScreenOff();
        ((Handler) Dependency.instance.getDependency(Dependency.mainHandler)).removeCallbacks(mDelayedUnlockRunnable);
        if (settingsMonitor.isFingerQuickStartEnabled()) {
            // Marks touch as enabled here. onStartedWakingUp then leaves it on, and
            // resetState clears the mark.
            mTouchXYByScreen = true;
            ((FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class)).halImpl.setTouchEnabled(true);
        } else {
            ((FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class)).halImpl.setTouchEnabled(false);
        }
        // Forced only when quick start is on, so the HAL gets the mode again even without a
        // change.
        updateTouchEnabled(settingsMonitor.isFingerQuickStartEnabled());
    }

    @Override
    public final void onKeyguardExit() {
        resetState();
        // Not forced, so it acts only if the mode changed since resetState.
        updateTouchEnabled(false);
    }

    @Override
    public final void resetState() {
        super.resetState();
        // Clearing the screen-off mark lets onStartedWakingUp turn touch off again when touch
        // unlock is not allowed.
        mTouchXYByScreen = false;
        updateTouchEnabled(false);
    }

    @Override
    public void updateHapticFeedback(boolean keyMode) {
        // Vibrates only outside key mode and with the haptic setting on.
        if (!keyMode && ((Boolean) settingsMonitor.getSetting("haptic_feedback_enabled")).booleanValue()) {
            keyguardMonitorLock.vibrate();
        }
    }

    public final void trimRecentTouches(boolean clear) {
        LinkedList linkedList = mRecentTouches;
        if (linkedList != null && linkedList.size() > 0) {
            if (clear) {
                linkedList.clear();
                return;
            }
            // Keeps threshold - 1 entries by dropping from the head: threshold 3 with 5 entries
            // removes the first 3.
            int threshold = mTouchTimesThreshold - 1;
            while (linkedList.size() > threshold) {
                linkedList.remove(0);
            }
        }
    }

    /**
     * Partial AOD of the flip and foldable side sensors (ScreenOffUnlockController,
     * SideCapacitiveAntennaUnlockController). While the device is not interactive, a touch lights
     * the AOD panel at its AOD brightness without unlocking, as the 50nit backlight task does, and
     * the end of the touch restores the backlight. Nothing changes while the device is awake.
     */
    public void onLightUpWithoutUnlockAod(boolean touched) {
        if (monitor.deviceInteractive) {
            return;
        }
        if (!touched) {
            onBacklightRestore();
            return;
        }
        DeviceStateMonitor2 foldState = DeviceStateMonitor2.getInstance(keyguardService);
        int brightness = foldState.isGroupAState() ? PowerUtils.aodBrightnessFold : PowerUtils.aodBrightness;
        ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(1, brightness, foldState.isGroupAState());
    }

    /**
     * Puts the AOD backlight back to 0 on the panel that is in use: through the keyguard with
     * panel refresh support, on the panel node without it.
     */
    public void onBacklightRestore() {
        ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(1, 0, DeviceStateMonitor2.getInstance(keyguardService).isGroupAState());
    }

    public final boolean isFingerprintUnlockAllowed() {
        // All six conditions must hold; keyguardVisible keeps this and isFloatingBallVisible from
        // being true together.
        return DeviceUtils.isApi33Plus && !DeviceUtils.isModelPrefix("pd2230") && settingsMonitor.isFingerUnlockOpen() && monitor.keyguardVisible && isFingerprintUnlockEnabled() && !monitor.occluded;
    }

    public final boolean isFloatingBallVisible() {
        // Requires the keyguard hidden and the mix panel setting other than 1.
        return settingsMonitor.isFingerQuickStartEnabled() && ((Integer) settingsMonitor.getSetting("floating_ball_widget_mix_panel_show")).intValue() != 1 && monitor.screenOn && monitor.deviceInteractive && !monitor.keyguardVisible;
    }

    @Override
    public void onFaceStateChanged() {
        super.onFaceStateChanged();
        // Stamps the press time used for the 400 ms unlock delay.
        if (mPowerKeyPressedState == 0) {
            mPressPowerKeyTime = SystemClock.elapsedRealtime();
        }
        if (settingsMonitor.isFingerQuickStartEnabled()) {
            updateTouchEnabled(true);
            long elapsed = SystemClock.elapsedRealtime();
            // 1800000 ms is 30 minutes between reports.
            if (elapsed - mLastUploadToCloudTime >= 1800000) {
                mLastUploadToCloudTime = elapsed;
                uploadRecordedAuths();
            }
        }
    }

    public final void uploadRecordedAuths() {
        ArrayList arrayList = mAuthsStyleRecords;
        // Sends the threshold, touch count, last record time and the records' text only when
        // records exist.
        if (arrayList != null && arrayList.size() > 0) {
            int threshold = mTouchTimesThreshold;
            int touchTimes = mTouchTimes;
            long recordHal = mLastRecordTime;
            FingerprintAnalysisReporter analyzer = this.analyzer;
            analyzer.handler.sendNow(new TouchStyleReport(analyzer, threshold, touchTimes, recordHal, Arrays.deepToString(arrayList.toArray())), 1214);
        }
        // Counters, recent touches and records are reset even when nothing was sent.
        mTouchTimes = 0;
        mLastRecordTime = 0;
        trimRecentTouches(true);
        if (arrayList != null) {
            arrayList.clear();
        }
    }

    @Override
    public final void onScreenTurnedOff() {
        mScreenOn = false;
        // A screen turning off before it turns on cancels the unlock deferred by beginUnlock.
        mPendingUnlockAfterWake = false;
    }

    /**
     * Acts only on a mode change unless forced. Touch is enabled here when needed but never
     * disabled. Command 32535 carries the mode, and leaving the mode zeroes analyzer.downCount.
     */
    public final void updateTouchEnabled(boolean force) {
        boolean mode = isFingerprintUnlockAllowed() || isFloatingBallVisible();
        if (mRunning != mode || force) {
            mRunning = mode;
            FingerprintHal hal = (FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class);
            if (!hal.halImpl.isTouchEnabled() && mode) {
                hal.halImpl.setTouchEnabled(true);
            }
            UnlockController.sendHalCommand(32535, mode ? 1 : 0);
            analyzer.resetRequired = mode;
            if (!mode) {
                analyzer.downCount = 0;
            }
        }
    }

    @Override
    public final void onScreenTurningOn() {
        mScreenOn = true;
        if (mPendingUnlockAfterWake) {
            UnlockController.logDebug("startUnlock delay after screenTurningOn");
            // Uses the wake reason and interactive state captured in beginUnlock.
            startUnlock(mPendingWakeUpReason, mPendingPowerKeyState);
            mPendingUnlockAfterWake = false;
        }
    }

    @Override
    public boolean onSettingEvent(SettingEvent settingEvent) {
        // Pushes the new press-power-key setting to the HAL as 1 or 0.
        boolean isPressPowerKeyUnlock = settingEvent.contains("fp_press_power_key_unlock");
        if (isPressPowerKeyUnlock) {
            UnlockController.logDebug("isPressPowerKeyUnlock = %b", Boolean.valueOf(settingsMonitor.isPowerKeyUnlockEnabled()));
            UnlockController.sendHalCommand(32587, settingsMonitor.isPowerKeyUnlockEnabled()?1:0);
        }
        if (DeviceUtils.sideFpQuickStart) {
            if (settingEvent.contains("finger_quick_start_switch")) {
                FingerprintHal hal = (FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class);
                // Switch toggles set HAL touch by availability and flush records under the old
                // setting.
                if (settingsMonitor.isQuickStartAvailable()) {
                    hal.halImpl.setTouchEnabled(true);
                } else {
                    hal.halImpl.setTouchEnabled(false);
                }
                uploadRecordedAuths();
            }
            // Grouped as (available and mix panel change) or switch change; either one forces a
            // touch mode update.
            if (settingsMonitor.isQuickStartAvailable() && settingEvent.contains("floating_ball_widget_mix_panel_show") || settingEvent.contains("finger_quick_start_switch")) {
                updateTouchEnabled(true);
            }
            if (settingEvent.contains("side_fp_quick_start_touch_times")) {
                // Records are flushed under the old threshold before it changes: 3 gives 3 touches
                // and 350 ms, and any other value gives 2 and 300 ms.
                uploadRecordedAuths();
                boolean threeTouches = ((Integer) settingsMonitor.getSetting("side_fp_quick_start_touch_times")).intValue() == 3;
                mTouchTimesThreshold = threeTouches ? 3 : 2;
                mCancelDelayMillis = threeTouches ? 350 : 300;
            }
        }
        return super.onSettingEvent(settingEvent);
    }

    @Override
    public void onUserUnlocked() {
        super.onUserUnlocked();
        mNeedDelayUnlock = false;
        mPressPowerKeyTime = 0;
        ((Handler) Dependency.instance.getDependency(Dependency.mainHandler)).removeCallbacks(mDelayedUnlockRunnable);
        // An awake press is forgotten; an off press (state 0) is kept.
        if (mPowerKeyPressedState == 1) {
            mPowerKeyPressedState = -1;
        }
        UnlockController.sendHalCommand(32517, 0);
        // Quick start forces the touch mode to be sent again.
        if (settingsMonitor.isFingerQuickStartEnabled()) {
            updateTouchEnabled(true);
        }
        bridge.setIndicatorShown(false);
    }

    @Override
    public final void onPasswordAttempt() {
        super.onPasswordAttempt();
        UnlockController.sendHalCommand(32587, settingsMonitor.isPowerKeyUnlockEnabled()?1:0);
    }

    @Override
    public final void onUserSwitched() {
        if (DeviceUtils.sideFpQuickStart) {
            int currentUser = ActivityManager.getCurrentUser();
            // Enables the FingerprintProvider component for the new user, then tells
            // QuickStartRepository its data changed.
            InternalUtils.setComponentEnableAsUser("UnlockController", keyguardService, FingerprintProvider.class, true, currentUser);
            ((QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class)).onDataChanged();
        }
    }

    @Override
    public final void onFingerprintEvent(int device, int event, int finger) {
        super.onFingerprintEvent(device, event, finger);
        // The TimedTask runs later on the main handler, after the base has handled the event.
        mainHandler.post(new TimedTask(device, 1, this));
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        pw.println();
        pw.println("UnlockControllerSideCapacitive");
    }

    @Override
    public boolean isFingerprintDisabled() {
        // Children mode always disables fingerprint; power key unlock disables it while not
        // interactive or going to sleep; otherwise the base decides.
        if (settingsMonitor.isChildrenModeEnabled()) {
            UnlockController.logInfo("isFingerprintDisabled not allowed.");
            return true;
        } else if (!settingsMonitor.isPowerKeyUnlockEnabled() || (monitor.deviceInteractive && !monitor.goingToSleep)) {
            return super.isFingerprintDisabled();
        } else {
            UnlockController.logInfo("disable fingerprint unlock when off with press powerkey unlock enabled");
            return true;
        }
    }

    public final void updateFingerprintTouch() {
        if (settingsMonitor.isFingerUnlockOpen()) {
            // Touch unlock is on only with power key unlock off; with finger unlock closed,
            // nothing changes.
            bridge.setTouchUnlockEnabled(!settingsMonitor.isPowerKeyUnlockEnabled());
        }
    }
}
