/*
 * Adds face authentication to UnlockControllerUdfps's fingerprint unlock flow; face runs alongside
 * or after fingerprint attempts. It also handles a finger press that comes while the display is
 * turning off. It owns a FaceDetectHandle, wires it to a FaceUnlockHelper and the keyguard bridge,
 * and feeds fingerprint events into it. Stopped fingerprint attempts become AUTH_STATE_FAIL_FINGER
 * in combineAuthFail. Repeated stops with the screen on, or a 1024 acquire with the screen off,
 * can start face assist. Lifecycle callbacks stop the face attempt or reset the flags and counters
 * it uses, and display events travel through uiHandler messages 600 and 601.
 */
package app.ixtabex;

import app.core.AppLog;
import app.core.ThreadHandler;

import app.color.DelegatingAdapter;

import app.fingerprint.dialog.CallbackHandler;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.ScreenStateReport;
import app.fingerprint.tasks.GuardedTaskRunner;
import app.fingerprint.visibility.IconVisibleController;
import app.fingerprint.visibility.UnlockControllerUdfps;

import app.keyguard.bridge.FingerprintUiService2;
import app.keyguard.bridge.UiServiceBinder;
import app.keyguard.bridge.UnlockCallback;

import org.greenrobot.eventbus.EventBus;

import crash.AppCrashEvent;

import android.os.Message;
import android.os.RemoteException;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;
import com.vivo.fingerprintui.util.CommonUtils;

import callback.FaceUnlockHelper;

import java.io.File;

public final class UnlockController extends UnlockControllerUdfps {

    /**
     * Final and created here; its controller and keyguardHolder are filled in by the constructor
     * before any callback can reach it.
     */
    public final FaceDetectHandle faceHandle;

    /**
     * Set by onAnimationProgress(1) and cleared by onScaleChanged(1); while set, a finger down
     * with scale 0 is deferred.
     */
    public boolean displayGoingOff;
    /**
     * Marks a press deferred because the display was going off; onScaleChanged uses it to turn the
     * display back on and replay the press with message 600.
     */
    public boolean fingerDownWhileOff;
    public boolean displayOnRequested = false;
    /**
     * Set when onFingerprintErrorStart gets 3; lets handleFingerFail show the bouncer before three
     * fingerprint failures.
     */
    public boolean faceFailedMultiTimes = false;
    /**
     * Set to 1 by onFingerprintStopped when the screen is on or three fingerprint failures
     * occurred; handleFingerFail and startFaceAssist reset it to 0.
     */
    public int combineCount = 0;
    /**
     * Face assist starts when this reaches exactly 3; see onFingerprintStopped.
     */
    public int faceAcquireCount = 0;

    public UnlockController(KeyguardService keyguardService, DelegatingAdapter keyguardHolder) {
        super(keyguardService, keyguardHolder);
        FaceUnlockHelper controller = new FaceUnlockHelper(this);
        this.faceHandle = new FaceDetectHandle(keyguardService);
        this.faceHandle.controller = controller;
        // bridge comes from the superclass; handing it over lets stopFaceAuth pause the UI service
        // and combineAuthFail send no_face.
        this.faceHandle.keyguardHolder = bridge;
        this.uiHandler = CommonUtils.createHandler(new CallbackHandler(this, 2));
    }

    // 发消息到uiHandler处理
    public final ThreadHandler uiHandler;

    @Override
    public void onFingerprintRunningChanged(boolean running) {
        super.onFingerprintRunningChanged(running);
        // When fingerprint stops running, the face attempt and its timeout are dropped too, so no
        // timeout arrives for an ended attempt.
        if (!running) {
            faceHandle.handler.removeMessages(FaceDetectHandle.MSG_FACE_AUTH_TIMEOUT);
            faceHandle.stopFaceAuth();
        }
    }

    @Override
    public void onFingerprintStopped() {
        super.onFingerprintStopped();
        int userId = monitor.currentUser;
        // This first report runs when combine mode is usable; the assistant block below may report
        // AUTH_STATE_FAIL_FINGER again, then starting from the fingerprint-failure state.
        if (canIxtaBex(userId) && isFaceAvailable(this.monitor.currentUser)) {
            // E.g. screen off with two failures leaves combineCount unchanged, so combineAuthFail
            // may skip the tips.
            if (this.monitor.screenOn || getFailedCount() >= 3) {
                combineCount = 1;
            }
            faceHandle.combineAuthFail(FaceDetectHandle.AUTH_STATE_FAIL_FINGER);
        }
        if (settingsMonitor.isIxtaBexAssistantEnabled() && faceHandle.canStartFaceAuth(userId) && isFaceAvailable(userId)) {
            if (monitor.screenOn) {
                UnlockController.logDebug("isTouchTooFast -- AcquiredInfo=%d", errorCode);
                if (errorCode != 5) {
                    // Counts fingerprint stops with the screen on and errorCode not 5. Face assist
                    // starts only on exactly the third. onUnlockFail sets the count to 2, so the
                    // next such stop starts it.
                    faceAcquireCount++;
                    int currentUser = monitor.currentUser;
                    if (settingsMonitor.isIxtaBexAssistantEnabled() && faceHandle.canStartFaceAuth(currentUser)
                            && isFaceAvailable(currentUser) && faceAcquireCount == 3) {
                        UnlockController.logDebug("runFaceAssist: startIxtaBex");
                        if (faceHandle.startIxtaBex(currentUser)) {
                            // Resets the fingerprint UI service once face auth starts; a missing
                            // connection or service only skips the reset, and finger_start_face is
                            // still sent.
                            UiServiceBinder connection = ((KeyguardService) bridge.target).uiConnection;
                            if (connection != null) {
                                FingerprintUiService2 uiService = connection.service;
                                if (uiService == null) {
                                    KeyguardService.logDebug("UiService not connected");
                                } else {
                                    try {
                                        uiService.reset();
                                    } catch (RemoteException e) {
                                        // ignored
                                    }
                                }
                            }
                            sendMessageToKeyguard(1, "finger_start_face");
                        }
                    }
                }
            }
            if (faceHandle.settings.hasFaceAssistant()) {
                faceHandle.faceCode = 103;
                faceHandle.faceErrorCode = 3004;
                faceHandle.authState = FaceDetectHandle.AUTH_STATE_FACE_INTERRUPT;
            }
            // When hasFaceAssistant set AUTH_STATE_FACE_INTERRUPT just above, faceCode is 103 and
            // the assistant is enabled, so this takes the interrupt path and calls
            // onFaceFail(false).
            faceHandle.combineAuthFail(FaceDetectHandle.AUTH_STATE_FAIL_FINGER);
        }
    }

    @Override
    public boolean canRetryFingerprint(int scale, int reason, int fingerprint) {
        final ThreadHandler handler = this.uiHandler;
        // scale 0 while the display goes off: hold a 1000 ms wake lock, remember the press, send
        // 601 with TRUE and return true, the only true result.
        if (scale == 0 && displayGoingOff) {
            UnlockController.logDebug("display is going to OFF, wait until finished");
            ((PowerUtils) Dependency.instance.getDependency(PowerUtils.class)).acquireWakeLock(1000L);
            fingerDownWhileOff = true;
            Message.obtain(handler, 601, 0, 0, Boolean.TRUE).sendToTarget();
            return true;
        } else if (scale == 1 && fingerDownWhileOff) {
            fingerDownWhileOff = false;
            Message.obtain(handler, 601, 0, 0, Boolean.FALSE).sendToTarget();
        }
        return false;
    }

    @Override
    public void onAnimationProgress(int scale, float f, int trustId) {
        // Only scale 1 marks the display as going off; onScaleChanged(1) clears the mark.
        if (scale == 1) {
            UnlockController.logInfo("onDisplayStateChangeStarted(%d, %f)", scale, f);
            displayGoingOff = true;
        }
    }

    @Override
    public void onScaleChanged(int scale, float scaleX, int scaleY) {
        super.onScaleChanged(scale, scaleX, scaleY);
        DelegatingAdapter holder = bridge;
        // Order: onAnimationProgress(1) sets displayGoingOff and a deferred press may set
        // fingerDownWhileOff. onScaleChanged(1) then requests display state 2. onScaleChanged(2)
        // replays the press with message 600, or requests state 1 if the press was cancelled
        // meanwhile.
        if (scale == 1) {
            displayGoingOff = false;
            if (fingerDownWhileOff) {
                UnlockController.logInfo("finger down in going to OFF, now request display ON");
                displayOnRequested = true;
                holder.setDisplayState(2);
            } else {
                displayOnRequested = false;
            }
        } else if (scale == 2 && displayOnRequested) {
            UnlockController.logInfo("onDisplayStateChangeFinished, ON");
            displayOnRequested = false;
            UnlockController.logInfo("continueToHandleFingerDown, isFingerDown:%b", fingerDownWhileOff);
            if (fingerDownWhileOff) {
                fingerDownWhileOff = false;
                Message.obtain(this.uiHandler, 600).sendToTarget();
            } else {
                UnlockController.logInfo("requestDisplayOff...");
                holder.setDisplayState(1);
            }
        }
    }

    @Override
    public void onUserUnlocked() {
        // Face auth and its timeout stop before the superclass handles the unlock.
        faceHandle.handler.removeMessages(FaceDetectHandle.MSG_FACE_AUTH_TIMEOUT);
        faceHandle.stopFaceAuth();
        super.onUserUnlocked();
    }

    @Override
    public void onUserSwitched() {
        super.onUserSwitched();
        faceHandle.faceReady = false;
        faceAcquireCount = 0;
    }

    @Override
    public void onKeyguardExit() {
        super.onKeyguardExit();
        faceHandle.faceReady = false;
        faceFailedMultiTimes = false;
    }

    @Override
    public void onKeyguardShown() {
        super.onKeyguardShown();
        faceAcquireCount = 0;
    }

    @Override
    public void hideDialog() {
        // Hiding with no dialog shown only logs; the superclass is not called.
        if (!mDialogShown) {
            UnlockController.logWarn("dialog not showing");
            return;
        }
        super.hideDialog();
    }

    @Override
    public boolean handleRetryFailure(int result, boolean showBouncer) {
        // While combine mode is usable, false is returned without the superclass handling the
        // failure.
        if (canIxtaBex(monitor.currentUser)) {
            return false;
        }
        return super.handleRetryFailure(result, showBouncer);
    }

    @Override
    public boolean isWakeNeeded() {
        String modelName = DeviceUtils.modelName;
        // True only with local HBM off, fingerprint not running, the device going to sleep and no
        // AOD fade playing.
        return !PowerUtils.localHbm && !monitor.isFingerprintRunning() && monitor.goingToSleep && !iconController.isAodFadeIsPlaying();
    }

    @Override
    public boolean isFingerprintDisabled() {
        // With keep-on-unlock set and local HBM, fingerprint counts as disabled whatever the
        // superclass says.
        if (settingsMonitor.keepLockscreenOnUnlock()) {
            String modelName = DeviceUtils.modelName;
            if (PowerUtils.localHbm) {
                UnlockController.logInfo("face successfully stay in keyguard");
                return true;
            }
        }
        return super.isFingerprintDisabled();
    }

    @Override
    public void onFingerprintErrorStart(int acquiredInfo) {
        UnlockController.logInfo("onFaceAuthenticated(%d)", acquiredInfo);
        super.onFingerprintErrorStart(acquiredInfo);
        int userId = monitor.currentUser;
        // Codes 1 and 2 end the face attempt and reset the assist counter; 3 marks repeated face
        // failure; 0 with the keyguard visible sets faceReady and sends face_five when locked out.
        if (acquiredInfo == 1 || acquiredInfo == 2) {
            faceHandle.handler.removeMessages(FaceDetectHandle.MSG_FACE_AUTH_TIMEOUT);
            faceHandle.stopFaceAuth();
            faceAcquireCount = 0;
            return;
        }
        if (acquiredInfo == 3) {
            faceFailedMultiTimes = true;
            return;
        }
        if (acquiredInfo == 0 && monitor.keyguardVisible) {
            faceHandle.faceReady = true;
            if (canIxtaBex(userId) && faceHandle.isLockedOut(userId)) {
                sendMessageToKeyguard(0, "face_five");
            }
        }
    }

    @Override
    public void onAuthStateChanged(int scale, int f, boolean trustId2) {
        super.onAuthStateChanged(scale, f, trustId2);
        if (trustId2) {
            faceHandle.faceReady = false;
            faceAcquireCount = 0;
        }
    }

    @Override
    public void onFingerprintAcquired2(int acquiredInfo) {
        super.onFingerprintAcquired2(acquiredInfo);
        // A 1024 acquire with the screen off starts face assist at once, without the three-stop
        // count.
        if (acquiredInfo == 1024
                && !monitor.screenOn && DeviceUtils.faceAssistant && canIxtaBex(monitor.currentUser)) {
            startFaceAssist();
        }
    }

    /**
     * Reached from combineAuthFail on start to fingerprint failure. On a vendor ROM with combine
     * usable and faceReady, it only sends face_five with flag 1 when locked out. When the failure
     * UI is not skipped it sends a reason tip. Otherwise it shows the bouncer if needed.
     */
    public static void handleFingerFail(UnlockController unlockController) {
        FaceDetectHandle faceHandle = unlockController.faceHandle;
        int userId = unlockController.monitor.currentUser;
        String reason;
        if (DeviceUtils.isVendorRom && unlockController.canIxtaBex(userId) && faceHandle.faceReady) {
            if (unlockController.faceHandle.isLockedOut(userId)) {
                unlockController.sendMessageToKeyguard(1, "face_five");
                return;
            }
        } else if (!unlockController.skipUnauthcationUI()) {
            int failedCount = unlockController.getFailedCount();
            // E.g. combineCount 1 with failedCount 3 gives showBouncer true and flag 1;
            // combineCount 0 never shows the bouncer here.
            boolean showBouncer = unlockController.combineCount != 0 && (failedCount >= 3 || unlockController.faceFailedMultiTimes);
            UnlockController.logInfo("showTipsForFace, showBouncer:%b, comb:%d, failedCount:%d, faceFailedMultiTimes:%b", showBouncer, unlockController.combineCount, failedCount, unlockController.faceFailedMultiTimes);
            // Reset so that a later failure needs onFingerprintStopped to set it again.
            unlockController.combineCount = 0;
            // 3002 comes from a face failure and 3003 from help id 11; anything else, the 3000
            // start value included, is a plain finger_fail.
            if (faceHandle.faceErrorCode == 3002) {
                reason = "finger_fail_face_fail";
            } else if (faceHandle.faceErrorCode == 3003) {
                reason = "finger_fail_no_face";
            } else {
                reason = "finger_fail";
            }
            unlockController.sendMessageToKeyguard(showBouncer ? 1 : 0, reason);
            // With the screen off, holdAfterFailure also sets faceAcquireCount to 2.
            if (showBouncer && !unlockController.monitor.screenOn) {
                unlockController.holdAfterFailure("combine_fail3");
            }
        } else {
            unlockController.showBouncerIfNeeded();
        }
    }

    @Override
    public boolean onFingerprintAuthenticated2(int i, boolean z, int i2, int i3, boolean z2) {
        boolean onFingerprintAuthenticated2 = super.onFingerprintAuthenticated2(i, z, i2, i3, z2);
        if (onFingerprintAuthenticated2) {
            PowerUtils.setHbmNotify(false);
        }
        return onFingerprintAuthenticated2;
    }

    @Override
    public void onFingerprintEvent(int i, int i2, int i3) {
        // Event 0 is dropped while waiting for touch, or when filterKeyDown is on and the icon is
        // hidden with either the screen on or, without no-dialog unlock support, screen state not
        // 2. Otherwise a GuardedTaskRunner is posted. The superclass runs only if neither return
        // is taken.
        if (i == 0) {
            if (this.mWaitingTouch) {
                return;
            }
            boolean z = this.iconController.visible;
            if (((this.monitor.screenOn && !z) || (this.mScreenState != 2 && !z && !DeviceUtils.supportUnlockNoDialog))
                    && DeviceUtils.filterKeyDown) {
                AppLog.warn("UnlockController", "onKeyEvent ignore down, state=%s visible:%b", PowerUtils.getScreenStateName(this.mScreenState), Boolean.valueOf(z));
                return;
            }
            this.uiHandler.post(new GuardedTaskRunner(20, this));
        }
        super.onFingerprintEvent(i, i2, i3);
    }

    @Override
    public void holdAfterFailure(String reason) {
        String modelName = DeviceUtils.modelName;
        if (PowerUtils.localHbm) {
            // With local HBM the HBM node is written; the AOD backlight goes to 0 unless panel
            // refresh is supported or combine mode is on while going away.
            PowerUtils.writeHbmValue("/sys/lcm/oled_hbm", "11");
            if (!DeviceUtils.isSupportedPanelRefresh() && (!settingsMonitor.isFaceFingerCombineEnabled() || !monitor.goingAway)) {
                PowerUtils.setAodBacklight(0, true);
            }
        }
        super.holdAfterFailure(reason);
        // Set after the superclass, so the next qualifying fingerprint stop makes the count 3 and
        // starts face assist.
        faceAcquireCount = 2;
    }

    @Override
    public void onUnlockFinished() {
        if (isIxtaBexAllowed()) {
            // The keyguard is told of a pending light-up only when face unlock is allowed.
            bridge.setPendingLightUp(DeviceUtils.anyAod || PowerUtils.localHbm);
        }
    }

    @Override
    public void bindUnlockCallback(UnlockCallback callback) {
        // The face attempt is cancelled before the fingerprint dialog is hidden and the icon locks
        // released.
        cancelFaceAuth();
        this.mDialogShown = false;
        bridge.hideFingerprintDialog2(true, callback);
        IconVisibleController icon = this.iconController;
        icon.faceHideIcon = false;
        icon.lockOn.releaseAll();
        icon.lockOff.releaseAll();
    }

    @Override
    public boolean canUnlockWithFingerprint(int userId) {
        boolean z = super.canUnlockWithFingerprint(userId);
        // HBM notify is turned off on success, and the screen state is reported with code 1212
        // either way.
        if (z) {
            PowerUtils.setHbmNotify(false);
        }
        boolean screenOn = this.monitor.screenOn;
        FingerprintAnalysisReporter fingerprintAnalysisReporter = this.analyzer;
        fingerprintAnalysisReporter.handler.sendNow(new ScreenStateReport(fingerprintAnalysisReporter, false, true, screenOn, z, 0), 1212);
        return z;
    }

    @Override
    public void onPasswordAttempt() {
        super.onPasswordAttempt();
        // The missing alpha config is reported only without local HBM on debuggable builds, as an
        // AppCrashEvent on the default EventBus.
        if (!PowerUtils.localHbm && !new File("/system/etc/fp_alpha_config.conf").exists() && DeviceUtils.debuggable) {
            AppLog.warn("UnlockController", "alpha map config is missing!");
            EventBus.getDefault().post(new AppCrashEvent("fp_alpha_config_error"));
        }
    }

    public void startFaceAssist() {
        combineCount = 0;
        int userId = monitor.currentUser;
        if (canIxtaBex(userId) && isFaceAvailable(userId)) {
            if (faceHandle.startIxtaBex(userId)) {
                UiServiceBinder connection = ((KeyguardService) bridge.target).uiConnection;
                if (connection != null) {
                    FingerprintUiService2 uiService = connection.service;
                    if (uiService == null) {
                        KeyguardService.logDebug("UiService not connected");
                    } else {
                        try {
                            uiService.reset();
                        } catch (RemoteException e) {
                            // ignored
                        }
                    }
                }
                // Unlike the screen-on branch of onFingerprintStopped, this path can run with the
                // screen off, so the keyguard is told only when it is on.
                if (monitor.screenOn) {
                    sendMessageToKeyguard(1, "finger_start_face");
                }
            }
        } else {
            // When face can't run, allowFaceRetry is cleared, so combineAuthFail calls onFaceFail
            // when leaving fingerprint failure for any state but face failure.
            faceHandle.allowFaceRetry = false;
        }
    }

    /** Stops a running face attempt together with its timeout. */
    public final void cancelFaceAuth() {
        faceHandle.handler.removeMessages(FaceDetectHandle.MSG_FACE_AUTH_TIMEOUT);
        faceHandle.stopFaceAuth();
    }

    public boolean canIxtaBex(int userId) {
        // Combine mode needs its switch on, canStartFaceAuth true and super power save off.
        return settingsMonitor.isFaceFingerCombineEnabled() && faceHandle.canStartFaceAuth(userId) && !settingsMonitor.isSuperPowerSaveOn();
    }

    public boolean isFaceAvailable(int userId) {
        // Face is usable only while fingerprint is running and IxtaBex is not blocked for the
        // user.
        return monitor.isFingerprintRunning() && !isIxtaBexBlocked(userId);
    }

}
