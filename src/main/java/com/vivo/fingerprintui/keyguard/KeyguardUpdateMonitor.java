/*
 * Decides whether the fingerprint sensor should be listening on the keyguard and drives the
 * framework session to match. updateFingerprintListeningState combines settings, device policy,
 * keyguard policy and the screen, keyguard and user flags kept here, then starts authentication
 * (or detection under strong auth) or cancels it. It moves fingerprintRunningState among Stopped,
 * Running, Cancelling and Restarting. Authentication results come back to
 * handleFingerprintAuthenticated, which stops the session and either starts keyguard going-away
 * with a delayed message 136 or re-evaluates listening. While 136 is pending, re-evaluation is
 * skipped. Running-state changes notify the single callback and must happen on the handler's
 * main-looper thread.
 */
package com.vivo.fingerprintui.keyguard;

import app.fingerprint.report.FingerprintAnalysisReporter;

import app.keyguard.bridge.ActionRunnable;
import app.keyguard.bridge.Dumpable;

import tasks.RecheckRunnable;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;

import com.vivo.fingerprint.FingerprintConstants;
import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.FingerprintServiceEvent;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.FingerprintHal;
import com.vivo.fingerprintui.util.LockStateHelper;
import com.vivo.fingerprintui.util.PowerDebug;

import app.monitor.IxtaBexBridge;
import app.monitor.FilmDialogCounter;
import app.monitor.SettingsMonitor;

import app.core.AppLog;

import fingerprint.test.FingerprintTestCommands;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class KeyguardUpdateMonitor implements Dumpable {
    public static FingerprintTestCommands uiVariable;
    public static volatile KeyguardUpdateMonitor instance;
    /**
     * Non-null from the start of authenticate or detect until it is cancelled or a result clears
     * it; starting again while it is set logs an error.
     */
    public CancellationSignal cancelSignal;
    public final KeyguardHandler handler;
    public final KeyguardService keyguardService;
    public final AuthenticationListener authCallback;
    public final FingerprintDetectionListener detectCallback;
    public boolean keyguardVisible;
    public boolean occluded;
    public boolean deviceInteractive;
    public boolean screenOn;
    public boolean goingAway;
    public boolean bootComplete;
    public final SettingsMonitor lockSettings;
    public final LockStateHelper lockdownHelper;
    public KeyguardStateSource lockPolicy;
    public int retries;
    /** The display state the UI service last reported (Display.STATE_*), on at start. */
    public int displayState = 2;
    public final RecheckRunnable stopListenRunnable;
    public final KeyguardRetryTask timeoutRunnable;
    public final KeyguardRetryTask retryRunnable;
    public final KeyguardRetryTask resetRunnable;
    public boolean userSwitching;
    public int currentUser;
    public final FingerprintAnalysisReporter unlockTracker;
    public final KeyguardManager keyguardManager;
    /**
     * Holds 0 Stopped, 1 Running, 2 Cancelling or 3 Restarting; within this class it changes only
     * through setFingerprintRunningState.
     */
    public int fingerprintRunningState = 0;
    public boolean keyguardConnected;
    public boolean bouncer;
    public FilmDialogCounter faceHelper;
    /**
     * handleUnlockedBy and handleFingerprintAcquired call this without a null check, so it must be
     * set before they run.
     */
    public FingerprintUpdateMonitorCallback callback;
    public boolean acquired;
    /** The reason of the last going-to-sleep; reset when the screen turns on. */
    public int sleepReason;
    public int flickerCount = 0;
    public boolean lockout;
    public boolean wakingUp;
    public boolean goingToSleep;
    /**
     * Together with the bouncer-hidden setting, this blocks listening.
     */
    public boolean authSuccessStay = false;
    public FingerprintManager fingerprintManager;
    /** Set by ActionRunnable while a face block or forbid keeps fingerprint from listening. */
    public boolean fingerprintBlocked;
    /** The last dialog-enable state sent to the UI service. */
    public boolean dialogEnabled;
    /** Trust-agent state of the current user, kept by the controller's UnlockStateCallback. */
    public boolean trusted;
    public boolean trustManaged;

    public KeyguardUpdateMonitor(KeyguardService service) {
        // The listeners are built first; the lockout listener is registered only if a
        // FingerprintManager is obtained, and the user-switch listener is registered with the
        // activity manager below.
        LockoutResetListener lockoutResetListener = new LockoutResetListener(this);
        detectCallback = new FingerprintDetectionListener(this);
        authCallback = new AuthenticationListener(this);
        stopListenRunnable = new RecheckRunnable(12, this);
        timeoutRunnable = new KeyguardRetryTask(this, 0);
        // Bound to the main looper; assertMainThread compares the current thread against this
        // looper.
        handler = new KeyguardHandler(this, Looper.getMainLooper());
        retries = 0;
        retryRunnable = new KeyguardRetryTask(this, 1);
        resetRunnable = new KeyguardRetryTask(this, 2);
        UserSwitchListener switchListener = new UserSwitchListener(this);
        keyguardService = service;
        bootComplete = false;
        occluded = false;
        currentUser = ActivityManager.getCurrentUser();
        lockSettings = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        lockdownHelper = new LockStateHelper(service);
        // Without the fingerprint feature, fingerprintManager stays null, and later code checks
        // for null before using it.
        if (service.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            logDebug("fingerprint unlock supported");
            fingerprintManager = (FingerprintManager) service.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        FingerprintManager manager = fingerprintManager;
        if (manager != null) {
            manager.addLockoutResetCallback(lockoutResetListener);
        }
        keyguardVisible = false;
        lockSettings.themeDisabled = false;
        unlockTracker = (FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class);
        keyguardManager = service.getSystemService(KeyguardManager.class);
        if (DeviceUtils.isUnderDisplaySensor(service)) {
            faceHelper = (FilmDialogCounter) Dependency.instance.getDependency(FilmDialogCounter.class);
        }
        // Starts with the running status reported as false.
        lockSettings.updateRunningStatus(false);
        try {
            ActivityManager.getService().registerUserSwitchObserver(switchListener, "UpdateMonitor");
        } catch (RemoteException re) {
            // rethrowAsRuntimeException throws, so a failed registration aborts construction.
            re.rethrowAsRuntimeException();
        }
        if (!DeviceUtils.alwaysTrue) {
            int currentUser = this.currentUser;
            List list = FingerprintManagerWrapper.getEnrolledFingerprints(this.fingerprintManager,
                    currentUser, 16777215);
            // A null list is treated like an empty one: with no enrolled fingerprints, the user's
            // fingerprint settings are disabled.
            if (list == null || list.isEmpty()) {
                this.lockSettings.disableFingerprintSettings(currentUser);
            }
        }
        // uiVariable is assigned only under FeatureFlags.testCommandsEnabled, and every write to it checks the
        // same flag.
        if (FeatureFlags.testCommandsEnabled) {
            uiVariable = (FingerprintTestCommands) Dependency.instance.getDependency(FingerprintTestCommands.class);
        }
    }

    public static void logDebug(String format, Object... args) {
        AppLog.info("UpdateMonitor", format, args);
    }

    /**
     * Any value outside 0 to 3 prints as "Unknown".
     */
    public static String stateToString(int i) {
        switch (i) {
            case 0:
                return "Stopped";
            case 1:
                return "Running";
            case 2:
                return "Cancelling";
            case 3:
                return "Restarting";
            default:
                return "Unknown";
        }
    }

    public static void logVerbose(String format, Object... args) {
        AppLog.verbose("UpdateMonitor", format, args);
    }

    /**
     * Despite the name, this writes at warn level.
     */
    public static void logInfo(String format, Object... args) {
        AppLog.warn("UpdateMonitor", format, args);
    }

    /**
     * Replies to the remote callback first, ignoring a RemoteException, so the switch is not held
     * up by this monitor.
     */
    public static void handleUserSwitching(KeyguardUpdateMonitor monitor, int userId, IRemoteCallback iResult) {
        logVerbose("handleUserSwitching(%d)", userId);
        try {
            iResult.sendResult(null);
        } catch (RemoteException e) {
        }
        // While userSwitching is set, shouldListenForFingerprint is false, so this re-evaluation
        // stops any session.
        monitor.userSwitching = true;
        monitor.updateFingerprintListeningState();
    }

    public static void handleFingerprintAcquired(KeyguardUpdateMonitor monitor, int acquiredInfo) {
        // Code 6 is forwarded without a log line.
        if (acquiredInfo != 6) {
            logDebug("handleFingerprintAcquired: " + FingerprintConstants.toStringRequire(acquiredInfo));
        }
        monitor.callback.onFingerprintAcquired2(acquiredInfo);
    }

    public static void logTrace(String format, Object... args) {
        AppLog.debug("UpdateMonitor", format, args);
    }

    /**
     * Posted as sticky, so a subscriber registered later still receives the last event;
     * onEventFingerprintService handles type 0 by rechecking enrollment for that user.
     */
    public static void postFingerprintServiceEvent() {
        FingerprintServiceEvent event = new FingerprintServiceEvent(0, ActivityManager.getCurrentUser());
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Reports the state with screenOn true before taking the lock; reportFingerprintState takes
     * the same monitor lock.
     */
    public final void onFingerprintError(int msgId) {
        reportFingerprintState(true);
        // The sleep flags and the msgId are written together under the lock, so a reader holding
        // the lock sees them as one update.
        synchronized (this) {
            deviceInteractive = false;
            goingToSleep = true;
            sleepReason = msgId;
            acquired = true;
        }
        // The handler gets the error code as arg1 of message 121.
        handler.obtainMessage(121, msgId, 0).sendToTarget();
    }

    /**
     * Works out whether this match may unlock, lets the callback decide too, ends the session and
     * then either unlocks or re-evaluates listening.
     */
    public final void handleFingerprintAuthenticated(int authUserId, int fingerId, int fingerType, boolean feedback) {
        Object[] objArr = new Object[4];
        int user = currentUser;
        objArr[0] = Integer.valueOf(authUserId);
        objArr[1] = Integer.valueOf(user);
        objArr[2] = Integer.valueOf(fingerId);
        objArr[3] = Integer.valueOf(fingerType);
        logTrace("handleFingerprintAuthenticated(authUserId:%d, currentUserId:%d, fid:%d, ftp:%d)", objArr);
        boolean safe;
        // A match for another user, or with fingerprint disabled for that user, never unlocks.
        if (user == authUserId && !isFingerprintDisabled(authUserId)) {
            // Both restricted types depend only on super power save: type 4 with it on is refused,
            // type 2 with it on is refused (logged as child mode), and any other type passes. For
            // example, type 2 with power save off gives safe true.
            if (fingerType == 4 && lockSettings.isSuperPowerSaveOn()) {
                logTrace("super_power do not allow");
                safe = false;
            } else if (fingerType != 2 || !lockSettings.isSuperPowerSaveOn()) {
                safe = true;
            } else {
                logTrace("child_mode do not allow");
                safe = false;
            }
        } else {
            safe = false;
        }
        // The callback is asked even when safe is false; with no callback, pass is false.
        boolean pass = callback != null
                && callback.onFingerprintAuthenticated2(authUserId, feedback, fingerId, fingerType, safe);
        // Drops the cancel timeout armed when a session is cancelled, since a result has arrived.
        if (handler.hasMessages(137)) {
            handler.removeMessages(137);
        }
        // The framework session is over, so the signal is dropped rather than cancelled.
        setFingerprintRunningState(0);
        cancelSignal = null;
        if (safe && pass) {
            updateKeyguardGoingAway(true, false);
            // Message 136 stays queued for 500 ms; meanwhile updateFingerprintListeningState
            // returns at once, so listening does not restart during the unlock.
            handler.sendMessageDelayed(handler.obtainMessage(136), 500L);
            return;
        }
        updateFingerprintListeningState();
    }

    public final boolean isFingerprintRunning() {
        return fingerprintRunningState == 1;
    }

    /** The display is in a doze state (AOD), suspended or not. */
    public final boolean isDozing() {
        return displayState == Display.STATE_DOZE || displayState == Display.STATE_DOZE_SUSPEND;
    }

    public final boolean isDozeSuspended() {
        return displayState == Display.STATE_DOZE_SUSPEND;
    }

    /** The sensor cannot serve as a key while fingerprint is running, cancelling or restarting. */
    public final boolean isKeyModeBlocked() {
        return fingerprintRunningState != 0;
    }

    /** System keys come in on a binder thread; the controller gets them on the main thread. */
    public final void dispatchKey(int keycode, int action) {
        handler.post(() -> {
            if (callback != null) {
                callback.onKeyEvent(keycode, action);
            }
        });
    }

    /**
     * Disabled if device policy turns fingerprint off for the user, or if the "finger_simpinpuk"
     * setting is false.
     */
    public final boolean isFingerprintDisabled(int userId) {
        DevicePolicyManager availableDpm =
                (DevicePolicyManager) keyguardService.getSystemService(
                        Context.DEVICE_POLICY_SERVICE);
        boolean enabled = (Boolean) this.lockSettings.getSetting("finger_simpinpuk");
        // A null admin asks DevicePolicyManager for the combined restriction over all admins.
        boolean disabled = availableDpm != null
                && (availableDpm.getKeyguardDisabledFeatures(null, userId)
                & DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT) != 0;
        logVerbose("isFingerprintDisabled, SimPinSecure:%b, disabled(DPM)=%b",
                !enabled, disabled);
        return disabled
                || !enabled;
    }

    /**
     * Result codes, as the log mapping below shows: 1 password, 2 fingerprint, 3 face, 4
     * face-based fingerprint; other values log "unknown".
     */
    public final void handleUnlockedBy(int result, boolean motionLaunched) {
        FilmDialogCounter faceHelper = this.faceHelper;
        SettingsMonitor lockSettings = this.lockSettings;
        FingerprintAnalysisReporter unlockTracker = this.unlockTracker;
        // A password unlock acts only while the screen is on.
        if (result == 1) {
            if (screenOn) {
                unlockTracker.authSource = "password";
                callback.onUserSwitched();
                lockSettings.updateRunningStatus(false);
                updateKeyguardGoingAway(true, false);
            }
        } else if (result == 3) {
            // Requires lockPolicy to be a non-null UnlockController. When face is not blocked, a
            // motion launch unlocks at once; otherwise the source becomes "face_keep" and only a
            // fingerprint restart is scheduled.
            if (!((UnlockController) lockPolicy).isIxtaBexBlocked(currentUser)) {
                lockSettings.updateRunningStatus(false);
                if (motionLaunched) {
                    unlockTracker.authSource = "face";
                    updateKeyguardGoingAway(true, false);
                } else {
                    unlockTracker.authSource = "face_keep";
                    scheduleFingerprintRestart();
                }
            }
            if (faceHelper != null) {
                faceHelper.count = 0;
            }
        } else if (result == 4) {
            // Unlocks only when launched by motion and the callback allows fingerprint unlock for
            // the current user.
            if (motionLaunched) {
                boolean fingerprintUnlock = callback.canUnlockWithFingerprint(currentUser);
                unlockTracker.authSource = "combine";
                if (fingerprintUnlock) {
                    lockSettings.updateRunningStatus(false);
                    updateKeyguardGoingAway(true, false);
                }
            }
            if (faceHelper != null) {
                faceHelper.count = 0;
            }
        }

        // Result 2 counts as a fingerprint unlock; every other result, unknown ones included,
        // counts as another kind. The face counter is reset for results 2, 3 and 4.
        if (result == 2) {
            unlockTracker.incrementCounter("fp_unlock");
            if (faceHelper != null) {
                faceHelper.count = 0;
            }
        } else {
            unlockTracker.incrementCounter("ot_unlock");
        }

        String src = "unknown";
        switch (result) {
            case 2:
                src = "fingerprint";
                break;
            case 1:
                src = "password";
                break;
            case 3:
                src = "face";
                break;
            case 4:
                src = "face_based_fingerprint";
                break;
        }
        AppLog.logEvent("UpdateMonitor", "unlocked by %s", src);
    }

    /**
     * Clears any pending post of timeoutRunnable before queuing it again under message 1112.
     */
    public final void scheduleFingerprintRestart() {
        handler.removeCallbacks(timeoutRunnable);
        handler.sendNow(timeoutRunnable, 1112);
    }

    /**
     * Order matters: the stop callback runs before the field changes, then the field and test
     * mirror are updated, and the running-change callback runs last. For example, 1 to 2 gives
     * onFingerprintRunningChanged(false) only, 2 to 0 gives onFingerprintStopRunning only, 3 to 1
     * gives onFingerprintRunningChanged(true), and 0 to 0 gives neither.
     */
    public final void setFingerprintRunningState(int newState) {
        Object[] objArr = new Object[1];
        objArr[0] = stateToString(newState);
        logTrace("setFingerprintRunningState to %s", objArr);
        boolean oldRunning = isFingerprintRunning();
        boolean newRunning = newState == 1;
        if (fingerprintRunningState != newState && newState == 0) {
            assertMainThread();
            if (callback != null) {
                callback.onFingerprintStopRunning();
            } else {
                logVerbose("no FingerprintUpdateMonitorCallback");
            }
        }
        // The test mirror is written only when the test-command flag is on, the same flag that
        // guards the assignment of uiVariable.
        fingerprintRunningState = newState;
        if (FeatureFlags.testCommandsEnabled) {
            uiVariable.runningState = newState;
        }
        if (oldRunning != newRunning) {
            assertMainThread();
            if (callback != null) {
                callback.onFingerprintRunningChanged(isFingerprintRunning());
            } else {
                logVerbose("no FingerprintUpdateMonitorCallback");
            }
            AppLog.logEvent("UpdateMonitor", "Fingerprint running changed to " + newRunning);
        } else {
            logVerbose("running state not changed");
        }
    }

    /**
     * Sends the face state string to the HAL with 1 for screen on or 0 for off. A screen-on call
     * re-arms resetRunnable for 5 s, and a screen-off call only cancels it.
     */
    public final void reportFingerprintState(boolean screenOn) {
        synchronized (this) {
            // Acts only with an under-display sensor, fingerprint unlock open and a non-empty face
            // state.
            if (lockSettings.isFingerUnlockOpen() && DeviceUtils.isUnderDisplaySensor(keyguardService)) {
                String faceInfo = ((IxtaBexBridge) Dependency.instance.getDependency(IxtaBexBridge.class)).getStateString();
                if (!TextUtils.isEmpty(faceInfo)) {
                    FingerprintHal fingerprintHal = (FingerprintHal) Dependency.instance
                            .getDependency(FingerprintHal.class);
                    fingerprintHal.sendCommand(32539,
                            screenOn ? 1L : 0L, 0L, faceInfo);
                    handler.removeCallbacks(resetRunnable);
                    if (screenOn) {
                        handler.postDelayed(resetRunnable, 5000L);
                    }
                }
            }
        }
    }

    /**
     * Main decision point, called after any state change: it computes whether fingerprint should
     * listen, records the reasons as flag bits, and starts, cancels or defers the framework
     * session.
     */
    public final void updateFingerprintListeningState() {
        // Does nothing while message 136 from a successful authentication is pending.
        if (!handler.hasMessages(136)) {
            // A fresh evaluation replaces any queued recheck or retry.
            handler.removeCallbacks(stopListenRunnable);
            handler.removeCallbacks(retryRunnable);
            int user = currentUser;
            // With no lockPolicy, every policy-based flag is false.
            boolean blocked = lockPolicy != null && ((UnlockController) lockPolicy).isIxtaBexBlocked(user);
            boolean strongAuthWrong = lockdownHelper.isLockdownMismatch(user);
            boolean disabled = isFingerprintDisabled(user);
            boolean supported = lockSettings.isFingerUnlockOpen();
            boolean hasStopActionToken = lockPolicy != null && lockPolicy.canWakeUpByFingerprint();
            boolean displayStates = lockPolicy != null && lockPolicy.isFingerprintDisabled();
            boolean notDisplayOn = lockPolicy != null && lockPolicy.isWakeNeeded();
            // A value of 0 for "finger_for_bouncer_show" counts as the bouncer hidden.
            boolean bouncerHidden = (Integer) lockSettings.getSetting("finger_for_bouncer_show") == 0;
            Boolean shuttingDownValue = (Boolean) lockSettings.getSetting("android.intent.action.ACTION_SHUTDOWN");
            boolean shuttingDown = shuttingDownValue;
            // Each index fills the %b in the same position of the format below.
            Object[] objArr = new Object[17];
            objArr[0] = !disabled;
            objArr[1] = supported;
            objArr[2] = deviceInteractive;
            objArr[3] = goingToSleep;
            objArr[4] = keyguardVisible;
            objArr[5] = goingAway;
            objArr[6] = lockSettings.themeDisabled;
            objArr[7] = hasStopActionToken;
            objArr[8] = displayStates;
            objArr[9] = notDisplayOn;
            objArr[10] = authSuccessStay;
            objArr[11] = bouncerHidden;
            objArr[12] = shuttingDownValue;
            objArr[13] = bootComplete;
            objArr[14] = blocked;
            objArr[15] = strongAuthWrong;
            objArr[16] = userSwitching;
            logTrace("shouldListenForFingerprint, FingerprintEnabled:%b, UnlockEnabled:%b, DeviceInteractive:%b, GoingToSleep:%b, KeyguardIsVisible:%b, KeyguardGoingAway:%b, KeyguardAuthSuccStay:%b, Policy(Should:%b, Disabled:%b, needAvoidFlickers:%b), VivoPayUsing:%b, KeyguardBouncerHide:%b, ShuttingDown:%b, BootComplete:%b, Forbidden:%b, EncryptedOrLockdownMismatch:%b, UserSwitching:%b", objArr);
            // Needs the keyguard visible without lockPolicy.isWakeNeeded(), or
            // lockPolicy.canWakeUpByFingerprint(), and every remaining term must hold too.
            // ct_security_fingerprint is checked only when gnSupported, and themeDisabled only on
            // VOS.
            boolean shouldListenForFingerprint = ((keyguardVisible && !notDisplayOn) || hasStopActionToken)
                    && !goingAway
                    && !(authSuccessStay && bouncerHidden) && !disabled && !displayStates && supported
                    && (SettingsMonitor.gnSupported
                    ? !((Boolean) lockSettings.getSetting(
                    "ct_security_fingerprint")).booleanValue()
                    : true)
                    && !shuttingDown
                    && bootComplete
                    && !userSwitching
                    && (!DeviceUtils.isVosOs() || !lockSettings.themeDisabled);

            // The user must have a secure lock for fingerprint to be useful.
            boolean supportsUnlock = keyguardManager.isDeviceSecure(user);
            boolean allowed = shouldListenForFingerprint && supportsUnlock && !blocked && !strongAuthWrong;
            // Bits: 1 keyguard visible but listening not allowed, 8 the same while the keyguard is
            // hidden, 4 no secure lock, 2 face block, 0x12 lockdown mismatch. For example, a
            // hidden keyguard with no secure lock gives 4 | 8 = 0x0c. When
            // shouldListenForFingerprint fails, the block and lockdown bits are not recorded.
            int forbiddenState = 0;
            if (!allowed) {
                if (shouldListenForFingerprint && supportsUnlock) {
                    forbiddenState |= blocked ? 2 : 0x12;
                } else {
                    if (!supportsUnlock) {
                        forbiddenState |= 4;
                    }
                    if (!shouldListenForFingerprint) {
                        forbiddenState |= keyguardVisible ? 1 : 8;
                    }
                }
            }

            // Mirrored only when the test-command flag is on, the flag that guards the assignment
            // of uiVariable.
            if (FeatureFlags.testCommandsEnabled) {
                uiVariable.forbiddenState = !allowed;
            }

            // forbiddenState is 0 exactly when allowed is true, so this equals allowed.
            boolean shouldListen = forbiddenState == 0;
            logDebug("updateFingerprintListeningState, flags:0x%02x, ShouldListenForFingerprint:%b, RunningState:%s",
                    forbiddenState, shouldListen, stateToString(fingerprintRunningState));
            // Bit 2 marks a face-block stop and bit 16 a lockdown-mismatch stop; both go to
            // ActionRunnable.
            boolean stopByForbid = (forbiddenState & 2) != 0;
            handler.sendNow(new ActionRunnable(this, stopByForbid, (forbiddenState & 16) != 0, 1), 1113);
            IxtaBexBridge faceBridge = (IxtaBexBridge) Dependency.instance.getDependency(IxtaBexBridge.class);
            if (faceBridge.stopListenByForbid != stopByForbid) {
                AppLog.debug("FingerprintUiVariable", "setStopListenByForbid: %b", stopByForbid);
                faceBridge.stopListenByForbid = stopByForbid;
            }
            // stopListenTriggeredByKeyguard is kept equal to !shouldListen and is written only
            // when it differs.
            if (faceBridge.stopListenTriggeredByKeyguard == shouldListen) {
                Object[] objArr1 = new Object[1];
                objArr1[0] = Boolean.valueOf(!shouldListen);
                AppLog.debug("FingerprintUiVariable", "setStopListenTriggeredByKeyguard: %b", objArr1);
                faceBridge.stopListenTriggeredByKeyguard = !shouldListen;
            }
            // Restarting counts as running, but Cancelling does not, so a wanted start during a
            // cancel takes the branch that moves to Restarting.
            boolean running = fingerprintRunningState == 1 || fingerprintRunningState == 3;
            int listeningNum = 3;
            if (running && !shouldListen) {
                // The running status is cleared here only for an active session while the device
                // is awake and the keyguard is hidden.
                if (fingerprintRunningState == 1 && deviceInteractive && !goingToSleep && !keyguardVisible) {
                    lockSettings.updateRunningStatus(false);
                }
                logVerbose("stopListeningForFingerprint()");
                if (fingerprintRunningState == 1) {
                    // After cancelling, message 137 is re-armed for 8 s;
                    // handleFingerprintAuthenticated removes it if a result arrives first.
                    if (cancelSignal != null) {
                        cancelSignal.cancel();
                        cancelSignal = null;
                        handler.removeMessages(137);
                        handler.sendEmptyMessageDelayed(137, 8000L);
                    }
                    // State goes from Running to Cancelling even when no signal was held.
                    setFingerprintRunningState(2);
                }
                // A pending restart is abandoned; this does not fire after the step above because
                // the state is already 2.
                if (fingerprintRunningState == 3) {
                    setFingerprintRunningState(2);
                }
                // power debug bit 0x10 keeps fingerprint authentication off
                if (PowerDebug.powerDebuggable && (PowerDebug.getPowerFlags() & 0x10) != 0) {
                    setFingerprintRunningState(0);
                    return;
                }
            } else if (!running && shouldListen) {
                // Sets the running status to true before checking whether a start is possible.
                lockSettings.updateRunningStatus(true);
                int user2 = currentUser;
                FingerprintManager manager = fingerprintManager;
                boolean isFingerprintUnlockPossible;
                // A start needs a manager, detected hardware, fingerprint not disabled and at
                // least one enrolled fingerprint; otherwise the state stays as it is.
                if (manager == null || !manager.isHardwareDetected() || isFingerprintDisabled(user2)) {
                    isFingerprintUnlockPossible = false;
                } else {
                    List details = FingerprintManagerWrapper.getEnrolledFingerprints(fingerprintManager,
                            user2, 16777215);
                    isFingerprintUnlockPossible = details != null && !details.isEmpty();
                }
                if (cancelSignal != null) {
                    AppLog.error("UpdateMonitor", "Cancellation signal is not null, high chance of bug in fp auth lifecycle management. FP state: " + fingerprintRunningState + ", unlockPossible: " + isFingerprintUnlockPossible);
                }
                // A cancel is still in flight, so the start is deferred by marking Restarting
                // instead of calling the framework again.
                if (fingerprintRunningState == 2) {
                    setFingerprintRunningState(3);
                } else if (fingerprintRunningState != 3) {
                    logVerbose("startListeningForFingerprint()");
                    if (isFingerprintUnlockPossible) {
                        assertMainThread();
                        if (callback != null) {
                            callback.onFingerprintStarted();
                        } else {
                            logVerbose("no FingerprintUpdateMonitorCallback");
                        }
                        // listeningNum starts at 3, becomes 1 when children mode is off, and gains
                        // bit 4 when the xspace verify setting is positive. For example, children
                        // mode off with xspace 1 gives 5, and children mode on with xspace 0 gives
                        // 3.
                        cancelSignal = new CancellationSignal();
                        if (!lockSettings.isFingerprintChildrenMode()) {
                            listeningNum = 1;
                        }
                        if ((Integer) lockSettings.getSetting(
                                "xspace_fingerprint_verify_way") > 0) {
                            listeningNum |= 4;
                        }
                        // The state becomes Running before either framework call, so a result that
                        // arrives sees state 1.
                        setFingerprintRunningState(1);
                        // When strong auth is required, the sensor only detects a finger through
                        // detectCallback instead of authenticating.
                        if (LockStateHelper.isStrongAuthRequired(
                                lockdownHelper.getStrongAuth(user2))) {
                            logDebug("encryptedOrLockdown, start detect fingerprint");
                            FingerprintManagerWrapper.detectFingerprint(
                                    manager, cancelSignal, detectCallback, user2);
                            return;
                        }
                        // With power debug bit 0x10 set, authenticate is skipped although the
                        // state is already Running and a signal exists.
                        if (!(PowerDebug.powerDebuggable && (PowerDebug.getPowerFlags() & 0x10) != 0)) {
                            FingerprintManagerWrapper.authenticateExt(
                                    fingerprintManager,
                                    null, cancelSignal, authCallback, handler, user2,
                                    listeningNum);
                        } else {
                            logInfo(" -----debug power ----- not start authenticate ");
                        }
                    }
                }
            }
        }
    }

    /**
     * away true marks the keyguard as going away; away false clears the mark when forced or when
     * the keyguard is hidden while the screen is on and the device is interactive.
     */
    public final void updateKeyguardGoingAway(boolean away, boolean stopRunning) {
        if (away) {
            Object[] objArr = new Object[4];
            int user = currentUser;
            boolean deviceLocked = keyguardManager.isDeviceLocked(user);
            boolean keyguardLocked = keyguardManager.isKeyguardLocked();
            boolean fingerUnlockOpen = lockSettings.isFingerUnlockOpen();
            objArr[0] = deviceLocked;
            objArr[1] = keyguardLocked;
            objArr[2] = fingerUnlockOpen;
            objArr[3] = keyguardConnected;
            logTrace("DeviceLocked:%b, KeyguardLocked:%b, fingerprintUnlock:%b, mKeyguardConnected:%b", objArr);
            // All five conditions must hold. Setting goingAway makes later evaluations stop
            // listening, and the scheduled restart triggers such an evaluation.
            if (!goingAway && keyguardVisible && fingerUnlockOpen && keyguardLocked && keyguardConnected) {
                logTrace("setup KeyguardGoingAway");
                goingAway = true;
                scheduleFingerprintRestart();
                return;
            }
        } else if (goingAway && (stopRunning || (!keyguardVisible && screenOn && deviceInteractive))) {
            logTrace("clear KeyguardGoingAway");
            goingAway = false;
        }
    }

    /**
     * Delivered on the main thread; as a sticky subscriber it also receives the last posted event
     * when it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventFingerprintService(FingerprintServiceEvent fingerprintServiceEvent) {
        logDebug("onEventFingerprintService: " + fingerprintServiceEvent);
        // Type 0 rechecks enrollment for the event's user, type 1 schedules a restart, and other
        // types are ignored.
        switch (fingerprintServiceEvent.type) {
            case 0: {
                int userId = fingerprintServiceEvent.userId;
                List fingerprints = FingerprintManagerWrapper.getEnrolledFingerprints(
                        fingerprintManager, userId, 16777215);
                if (fingerprints == null || fingerprints.isEmpty()) {
                    lockSettings.disableFingerprintSettings(userId);
                }
                break;
            }
            case 1: {
                scheduleFingerprintRestart();
                break;
            }
        }
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        pw.println();
        pw.println("UpdateMonitor");
        pw.println("    currentUser : " + currentUser);
        pw.println("    running     : " + stateToString(fingerprintRunningState));
        pw.println("    visible     : " + keyguardVisible);
        pw.println("    occlude     : " + occluded);
        pw.println("    interactive : " + deviceInteractive);
        pw.println("    screenOn    : " + screenOn);
        pw.println("    goingSleep  : " + goingToSleep);
        pw.println("    mWakingUp  : " + wakingUp);
        pw.println("    goingAway   : " + goingAway);
        pw.println("    lockout     : " + lockout);
        int user = currentUser;
        // The strong-auth flags of the current user are printed in hex.
        pw.println("    lockdown    : " + Integer.toHexString(lockdownHelper.getStrongAuth(user)));
        pw.println("    allowed     : " + lockdownHelper.isFingerprintAllowed(currentUser));
        if (callback != null) {
            callback.dump(fd, pw, args);
        }
    }

    /**
     * Compares the current thread with the handler's main looper and logs an assertion through
     * AppLog on a mismatch.
     */
    public final void assertMainThread() {
        if (!handler.getLooper().isCurrentThread()) {
            AppLog.assertion("UpdateMonitor", "must call on mHandler's thread " + handler.getLooper().getThread() + ", not " + Thread.currentThread());
        }
    }
}
