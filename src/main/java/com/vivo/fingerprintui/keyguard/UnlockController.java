/*
 * Drives fingerprint unlocking on the lock screen. Callbacks from the update monitor arrive here:
 * acquire codes are stored in errorCode, failures become keyguard tips and analytics, lockout help
 * shows the bouncer, and an accepted match wakes the screen and asks the bridge to unlock in a
 * mode chosen from settings. errorCode is written by acquire, running and event callbacks and read
 * on every failure or result report. unlockActive and unlockType live from a successful match
 * until onUserUnlocked, and pendingStartUnlock carries a deferred startUnlock from beginUnlock to
 * onKeyguardGoingAway. Broadcasts and brightness checks run on a background-looper handler;
 * auto-lock and finger-down work run on a main-looper handler.
 */
package com.vivo.fingerprintui.keyguard;

import android.app.ActivityOptions;
import android.app.trust.TrustManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.UserInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import apps.ProtectedCodes;

import app.keyguard.bridge.FingerprintUiService2;
import app.keyguard.bridge.Label;
import app.keyguard.bridge.UiServiceBinder;
import app.keyguard.bridge.UnlockCallback;

import app.resources.CallbackAdapter;

import app.codes.CodeTable;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.internal.util.SnapshotController;
import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiApplication;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.FingerprintCapability;
import com.vivo.fingerprintui.util.FingerprintHal;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.KeyguardMonitorLock;
import com.vivo.fingerprintui.util.LockStateHelper;
import com.vivo.fingerprintui.util.PowerUtils;

import frame.FrameClock;

import app.core.AppLog;
import com.android.internal.util.Preconditions;
import app.core.ThreadHandler;

import app.fingerprint.ui.FingerprintDebugFlags;

import app.widget.ChildViewManager;

import app.fingerprint.dialog.FingerprintMessageHandler;

import app.monitor.IxtaBexBridge;
import app.monitor.FilmDialogCounter;
import app.monitor.PhoneStateMonitor;
import app.monitor.SettingsMonitor;

import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.UnlockSpeedAnalyzer;

import screenevents.ScreenEventListener;
import screenevents.ScreenEventRegistry;

import app.color.AppContext;
import app.color.DelegatingAdapter;
import service.PriorityBoost;
import app.color.ProcessPriorityQueue;
import app.color.ViewBridge;

import app.fingerprint.tasks.GuardedTaskRunner;
import app.fingerprint.tasks.TaskRunner;

import fingerprint.test.FingerprintTestCommands;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Abstract base for the unlock flow. Subclasses must implement bindUnlockCallback and may override
 * the hooks that return false or do nothing here: skipUnauthcationUI, isFaceBlocking,
 * lockIfNeeded, onAgentSmartLockChanged and the other empty callbacks.
 */
public abstract class UnlockController extends FingerprintUpdateMonitorCallback implements KeyguardStateSource, ScreenEventListener {

    /**
     * Fingerprint type of the last accepted match, set in onFingerprintAuthenticated2 and reset to
     * 0 in onUserUnlocked. Type 1 counts as non-exclusive and any other value as exclusive;
     * onKeyguardGoingAway rebuilds isExclusiveFp from it when it runs a deferred startUnlock.
     */
    public int unlockType;

    /**
     * Filled from the system service in the constructor; getFailedCount reads lockout attempt
     * counts through it.
     */
    public FingerprintManager fingerprintManager;
    public final KeyguardService keyguardService;
    public final DelegatingAdapter bridge;
    public final SettingsMonitor settingsMonitor;
    public final IxtaBexBridge ixtaBexBridge;
    public final KeyguardUpdateMonitor monitor;
    public final FingerprintAnalysisReporter analyzer;
    public FilmDialogCounter filmCounter;
    public final LockStateHelper lockStateHelper;
    public final ChildViewManager childViewManager;
    public final WakeUpController wakeController;
    public final KeyguardMonitorLock keyguardMonitorLock;
    public final SnapshotController snapshotController;

    /**
     * Background handler on the looper from Dependency; authorization broadcasts and the
     * brightness check are queued here.
     */
    public final ThreadHandler handler;

    /**
     * Set only when FeatureFlags.testCommandsEnabled is on, otherwise left null.
     */
    public FingerprintTestCommands testCommands;

    private static final String TAG = "UnlockController";
    /**
     * Zero-brightness readings of the check after an unlock; resetFingerprintState clears them.
     */
    public final SparseBooleanArray brightnessHistory = new SparseBooleanArray();
    /**
     * Set after a match or a settled unlock when temporaryAospUnlock or skipUnauthcationUI holds;
     * onUserUnlocked and onStartedGoingToSleep clear it.
     */
    public boolean unlockPending;
    /**
     * Set by beginUnlock when startUnlock has to wait for the device to finish going to sleep;
     * onKeyguardGoingAway consumes and clears it.
     */
    public boolean pendingStartUnlock;
    public boolean unlockRequested;
    /**
     * Main-looper handler. The auto-lock task and FingerprintRunnable are posted here, and
     * onFingerprintEvent clears messages tagged with token from it.
     */
    public final ThreadHandler mainHandler = new ThreadHandler(Looper.getMainLooper(), null);

    /**
     * Per-user flags keyed by user id and read by isSimPinPukRequired; a user with no entry reads
     * as false.
     */
    public final SparseBooleanArray simPinFlags = new SparseBooleanArray();

    /**
     * True from a successful match until onUserUnlocked. While set, onUserUnlocked may open the
     * separate space and arm the debug auto-lock.
     */
    public boolean unlockActive = false;

    /**
     * Message token for mainHandler; removeCallbacksAndMessages(token) in onFingerprintEvent drops
     * only the messages posted with this object.
     */
    public final Object token = new Object();

    /**
     * Written only by onFingerprintMessage: true when the keyguard sends "1" for this key, false
     * for any other value. While true, resumeFingerprintUnlock and snapshotKeyDown skip the
     * snapshot path and a match or settled unlock sets unlockPending.
     */
    public boolean temporaryAospUnlock;

    /**
     * Variant 0 runs on the background handler 900 ms after a screen-off wake; variant 1 is the
     * debug auto-lock task on the main handler. Each instance is reused, so removing it cancels
     * the earlier post.
     */
    public final BrightnessCheckRunnable brightnessCheck = new BrightnessCheckRunnable(this, 0);
    public final BrightnessCheckRunnable autoLockTask = new BrightnessCheckRunnable(this, 1);
    /**
     * Last acquire code. It is reset to 0 by code 1001, by fingerprint running starting and by
     * event status 0, and is read by failure tips and every analytics record.
     */
    public int errorCode = 0;
    /** Keeps the keyguard after an unlock; fingerprint stays off meanwhile. */
    public boolean keepInKeyguard;
    public int unlockCount;
    /** Screen-off failures since the last vibration. */
    public int failCount;
    public final DisplayStateObserver screenObserver;

    /**
     * Wires the controller into shared singletons. KeyguardUpdateMonitor.instance must already
     * exist: Preconditions.checkState throws IllegalStateException otherwise, after the trust
     * listener is registered.
     */
    public UnlockController(KeyguardService keyguardService, DelegatingAdapter bridge) {
        UnlockStateCallback unlockStateCallback = new UnlockStateCallback(this);
        // One FrameClock is shared as the analysis reporter's event sink and as the unlock speed
        // analyzer's keyguard controller, so both feed the same clock.
        FrameClock frameClock = new FrameClock(6, this);
        this.keyguardService = keyguardService;
        this.bridge = bridge;
        this.screenObserver = new DisplayStateObserver(keyguardService);

        if (fingerprintManager == null) {
            fingerprintManager = (FingerprintManager) keyguardService.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        Label label = Dependency.bgLooper;
        Dependency dependency = Dependency.instance;
        ThreadHandler backgroundHandler = new ThreadHandler((Looper) dependency.getDependency(label), null);
        this.handler = backgroundHandler;
        TrustManager trustManager = keyguardService.getSystemService(TrustManager.class);
        // When TrustManager is available, trust changes reach UnlockStateCallback; without it, no
        // trust listener is registered.
        if (trustManager != null) {
            trustManager.registerTrustListener(unlockStateCallback);
        }
        KeyguardUpdateMonitor monitor = KeyguardUpdateMonitor.instance;
        this.monitor = monitor;
        Preconditions.checkState(monitor != null);

        settingsMonitor = (SettingsMonitor) dependency.getDependency(SettingsMonitor.class);
        this.analyzer = (FingerprintAnalysisReporter) dependency.getDependency(FingerprintAnalysisReporter.class);
        FingerprintAnalysisReporter fingerprintAnalysisReporter = this.analyzer;
        // The reporter logs through the same bridge that sends keyguard messages.
        fingerprintAnalysisReporter.debugLogger = bridge;
        fingerprintAnalysisReporter.eventSink = frameClock;
        ((UnlockSpeedAnalyzer) dependency.getDependency(UnlockSpeedAnalyzer.class)).keyguardController = frameClock;

        ixtaBexBridge = (IxtaBexBridge) dependency.getDependency(IxtaBexBridge.class);

        // filmCounter is only looked up for under-display sensors and otherwise stays null;
        // onFingerprintStopped checks for null before using it.
        if (DeviceUtils.isUnderDisplaySensor(keyguardService)) {
            this.filmCounter = (FilmDialogCounter) dependency.getDependency(FilmDialogCounter.class);
        }

        keyguardMonitorLock = new KeyguardMonitorLock(keyguardService);
        // Uses the monitor's own lockdown helper, so lockout and strong-auth reads here match what
        // the monitor sees.
        lockStateHelper = monitor.lockdownHelper;
        this.lockStateHelper.registerCallback(new CallbackAdapter(this));

        this.wakeController = new WakeUpController(keyguardService, bridge);

        this.childViewManager = new ChildViewManager(keyguardService);

        this.snapshotController = (SnapshotController) dependency.getDependency(SnapshotController.class);

        // With local HBM, unlock flag 1 is set on the snapshot controller once at construction.
        if (PowerUtils.localHbm) {
            snapshotController.setUnlockFlags(1);
        }

        if (FeatureFlags.testCommandsEnabled) {
            this.testCommands = (FingerprintTestCommands) dependency.getDependency(FingerprintTestCommands.class);
        }

        FrameClock boostClock = PriorityBoost.frameClock;
        FingerprintUiApplication context2 = (FingerprintUiApplication) keyguardService.getApplicationContext();
        PostTaskHelper postTaskHelper = new PostTaskHelper(this);
        // getClass() on an instance throws NullPointerException when it is null and has no other
        // effect, so these calls only assert that the singletons exist.
        boostClock.getClass();
        AppContext appContext = AppContext.getInstance();
        // Lazily create the shared bridge that owns the posting handler
        if (ViewBridge.instance == null) {
            synchronized (ViewBridge.class) {
                if (ViewBridge.instance == null) {
                    ViewBridge.instance = new ViewBridge();
                }
            }
        }
        // The bridge's target is used as a Handler, and the startup TaskRunner (variant 17) is
        // posted to it rather than run inline in the constructor.
        Handler handler = (Handler) ViewBridge.instance.target;

        TaskRunner taskRunner = new TaskRunner(context2, 17, postTaskHelper);
        appContext.getClass();
        handler.post(taskRunner);
    }

    /**
     * Forwards a command with a zero third argument and a null fourth argument to the
     * FingerprintHal dependency.
     */
    public static void sendHalCommand(int command, int extra) {
        ((FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class)).sendCommand(command, extra, 0L, null);
    }

    public static void logVerbose(String message, Object... args) {
        AppLog.verbose(TAG, message, args);
    }

    /**
     * Sends the authorization result to the current user. Failures send success=false, fingerId 0
     * and type 1; matches send the real id and type, except type 2, which is never broadcast.
     */
    public static void broadcastAuthorized(UnlockController controller, boolean success, int fingerId, int fingerprintType) {
        Intent intent = new Intent("com.vivo.fingerprint.action_authorized");
        intent.putExtra("isFingerprintSuccess", success);
        intent.putExtra("fingerId", fingerId);
        intent.putExtra("fingerprintType", fingerprintType);
        controller.keyguardService.sendBroadcastAsUser(intent, UserHandle.CURRENT);
    }

    public static void logDebug(String message, Object... args) {
        AppLog.debug(TAG, message, args);
    }

    public static void logInfo(String message, Object... args) {
        AppLog.info(TAG, message, args);
    }

    public static void logWarn(String message, Object... args) {
        AppLog.warn(TAG, message, args);
    }

    @Override
    public void onFingerprintAcquired2(int value) {
        KeyguardUpdateMonitor instance = monitor;
        FingerprintAnalysisReporter analyzer = this.analyzer;
        switch (value) {
            case 1001:
                analyzer.onAuthFinished(false);
                this.errorCode = 0;
                return;
            case 6:
            case 1002:
            case 1024:
            case 1028:
            case 1029:
                return;

            case 1025:
            case 1011:
                this.errorCode = value;
                analyzer.reportForcedFailure(value, instance.screenOn);
                return;

            case 5:
                this.errorCode = value;
                // handleFailureReason(5) picks a tip in order: low image quality, theme, then
                // "fail-too-fast".
                if (instance.screenOn && !handleFailureReason(value)) {
                    sendMessageToKeyguard(0, "fail-toast");
                }
                analyzer.reportForcedFailure(value, instance.screenOn);
                return;

            default:
                this.errorCode = value;
        }
    }

    public final void sendMessageToKeyguard(int msg, String reason) {
        bridge.sendMessageToKeyguard2(msg, reason);
    }

    @Override
    public void onFingerprintStopped() {
        sendMessageToKeyguard(-1, "finger_auth");
        // With face-and-finger combined, only finger_auth is reset here; collect_auth is left to
        // the combined flow.
        if (!settingsMonitor.isFaceFingerCombineEnabled()) {
            sendMessageToKeyguard(2, "collect_auth");
        }

        Runnable brodCast = () -> broadcastAuthorized(this, false, 0, 1);
        // The broadcast is queued on the background handler so the failure callback does not block
        // on sendBroadcastAsUser.
        handler.sendNow(brodCast, 1103);

        boolean screenOn = monitor.screenOn;
        // getFailedCount folds the attempt count into 0..5, which handleRetryFailure uses to pick
        // the tip tier.
        int failedCount = this.getFailedCount();

        logDebug("onFingerprintAuthFailed, screen %s, failedCount: %d",
                screenOn ? "on" : "off", failedCount);
        boolean tipShown;
        // In this mode tipShown is always false, so a screen-off failure always calls stopWakeUp.
        if (DeviceUtils.lockoutKeyguardAdb) {
            AppLog.warn(TAG, "don't show tips in mock device!!!!!!");
            tipShown = false;
        } else {
            tipShown = this.handleRetryFailure(failedCount, screenOn);
        }

        // A screen-off failure with no tip must not leave the screen waking, so the wake-up is
        // stopped and the device drops back.
        if (!screenOn && !tipShown) {
            this.stopWakeUp();
        }

        FilmDialogCounter filmDialogCounter = filmCounter;
        if (filmDialogCounter != null) {
            Context context = filmDialogCounter.context;
            // Counts consecutive failures while the film dialog is dismissed on an ultrasonic
            // sensor, or shown on the other sensor type tested; any failure outside those states
            // resets the count to 0.
            if (filmDialogCounter.isDismissed && DeviceUtils.isAnyUltrasonic(context) || filmDialogCounter.isShown && DeviceUtils.isQualcommSensor(context)) {
                filmDialogCounter.count++;
            } else {
                filmDialogCounter.count = 0;
            }
        }

        int error = errorCode;
        this.analyzer.recordAuthState("fail", error, screenOn, 1, false);
    }

    public boolean handleFailureReason(int failReason) {
        // The image quality property defaults to -1, which skips the quality tip; only values
        // 0..29 trigger it.
        int imageQuality = SystemProperties.getInt("sys.fp.image.quality", -1);
        if (imageQuality < 30 && imageQuality >= 0) {
            sendMessageToKeyguard(0, "fail-quality");
            // Quality wins over every reason. For example, quality 25 with reason 1 gives
            // "fail-quality", while quality 45 with reason 1 gives "fail-coverage".
            return true;
        }

        // With the lock screen theme on, every reason maps to the single "drag_auth_fail" tip.
        // Returns false only for reasons other than 1, 5 and 1006 when neither quality nor theme
        // applies.
        if (settingsMonitor.isLockScreenThemeEnabled()) {
            sendMessageToKeyguard(0, "drag_auth_fail");
            return true;
        } else if (failReason == 1) {
            sendMessageToKeyguard(0, "fail-coverage");
            return true;
        } else if (failReason == 5) {
            sendMessageToKeyguard(0, "fail-too-fast");
            return true;
        } else if (failReason == 1006) {
            sendMessageToKeyguard(0, "fail-dry-touch");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onFingerprintAuthenticated2(int userId, boolean isStrongBiometric, int fingerId, int fingerprintType, boolean authenticated) {
        if (fingerprintType == 2 && settingsMonitor.isSuperPowerSaveAllowed()) {
            logDebug("children fingerprint disabled unlock when super power save mode");
            return false;
        }
        boolean canUnlock = canStartUnlock(userId, authenticated);
        if (canUnlock) {
            unlockKeyguardNow();
            analyzer.onAuthFinished(true);
            // Only type 1 is non-exclusive. Types 2 and 4 are exclusive and start unlock without
            // the child view helper as callback; type 1 gets childViewManager.helper.
            boolean isExclusiveFp = fingerprintType != 1;
            if (fingerprintType != 2) {
                Runnable brodCast = () -> broadcastAuthorized(this, true, fingerId, fingerprintType);
                handler.sendNow(brodCast, 1103);
            }
            beginUnlock(isExclusiveFp, isExclusiveFp ? null : (UnlockCallbackStub) childViewManager.helper);
            unlockActive = true;
            unlockType = fingerprintType;
            // On these paths the snapshot UI is skipped, so unlockPending records that the unlock
            // still has to settle.
            if (temporaryAospUnlock || skipUnauthcationUI()) {
                unlockPending = true;
            }
        } else if (!authenticated && (fingerprintType == 4 || fingerprintType == 2) && settingsMonitor.isSuperPowerSaveOn()) {
            sendMessageToKeyguard(0, "super_power_forbid_xspace");
        }
        reportUnlockResult(userId, fingerprintType, canUnlock);
        // Runs for both outcomes, so a rejected match also ends any fingerprint wake-up in
        // progress.
        wakeController.finishWakeUp(false);
        return canUnlock;
    }

    /**
     * Chooses the tip for a failure count in 0..5 and returns whether a tip or hold took place.
     * Screen on: counts 0..2 show a reason tip or "fail-toast", counts 3..4 show a reason tip or
     * "fail-pass", and count 5 returns true with no tip sent here. Screen off: only counts 3 and 4
     * act, showing the tip and holding the wake-up. For example, count 4 with the screen off gives
     * "fail-pass" and holdAfterFailure("fail3").
     */
    public boolean handleRetryFailure(int failedCount, boolean isScreenOn) {
        if (isScreenOn) {
            if (failedCount < 3) {
                if (!handleFailureReason(this.errorCode)) {
                    sendMessageToKeyguard(0, "fail-toast");
                }
                return true;
            }

            if (failedCount < 5) {
                if (!handleFailureReason(this.errorCode)) {
                    sendMessageToKeyguard(0, "fail-pass");
                }
                return true;
            }

            return true;
        } else {
            if (failedCount < 3 || failedCount >= 5) {
                // Returning false lets onFingerprintStopped call stopWakeUp for counts 0..2 and 5
                // with the screen off.
                return false;
            }

            if (!handleFailureReason(this.errorCode)) {
                sendMessageToKeyguard(0, "fail-pass");
            }

            this.holdAfterFailure("fail3");
            return true;
        }
    }

    @Override
    public void onFingerprintHelp(int msgId, String helpString, boolean z) {
        KeyguardUpdateMonitor instance = this.monitor;
        boolean isScreenOn = instance.screenOn;

        if (msgId != 7 && msgId != 9) {
            return;
        }

        int instanceCurrentUser = instance.currentUser;
        LockStateHelper lockdownHelper = lockStateHelper;

        if (msgId == 7) {
            lockdownHelper.requireFingerprintLockout(instanceCurrentUser);
        }
        if (msgId == 9) {
            lockdownHelper.requireDpmLockdown(instanceCurrentUser);
        }
        this.showBouncerIfNeeded();
        if (!isScreenOn) {
            this.holdAfterFailure("lockout");
        }
    }

    /**
     * Always sends "show_bouncer". When strong-auth bit 16 is clear, it also adds the lockout tip:
     * mode 2 gives "fail-six", mode 1 gives "fail-five", and other modes add nothing.
     */
    public final void showBouncerIfNeeded() {
        int instanceCurrentUser = monitor.currentUser;
        LockStateHelper helper = lockStateHelper;

        int realStrongAuthFlag = helper.getStrongAuth(instanceCurrentUser);

        if ((realStrongAuthFlag & 16) != 0) {
            sendMessageToKeyguard(0, "show_bouncer");
        } else {
            sendMessageToKeyguard(0, "show_bouncer");
            int lockoutMode = helper.getLockoutMode(instanceCurrentUser);
            if (lockoutMode == 2) {
                sendMessageToKeyguard(0, "fail-six");
            } else if (lockoutMode == 1) {
                sendMessageToKeyguard(0, "fail-five");
            }
        }
    }

    @Override
    public void onUnlockedBy(int newMethod, boolean isTerminal) {
        if (!isTerminal) {
            UserManager userManager = keyguardService.getSystemService(UserManager.class);
            for (UserInfo user : userManager.getUsers()) {
                int userId = user.id;
                LockStateHelper lockdownHelper = lockStateHelper;
                int lockoutMode = lockdownHelper.getLockoutMode(userId);
                int strongAuthoFlag = lockdownHelper.getStrongAuth(userId);
                if (lockoutMode == 0 && (strongAuthoFlag & 16384) != 0) {
                    InternalUtils.noLongerRequireStrongAuth(lockdownHelper.lockPatternUtils, 16384, user.id);
                    LockStateHelper.logDebug("clear lockout attempt auth strong flag");
                    break;
                }
            }
            return;
        }
        int failReason = errorCode;
        boolean isScreenOn = monitor.screenOn;
        this.analyzer.recordAuthState("fail", failReason, isScreenOn, 1, true);
        if (settingsMonitor.isFaceFingerCombineEnabled()) {
            sendMessageToKeyguard(4, "collect_auth");
        } else {
            sendMessageToKeyguard(2, "collect_auth");
        }
    }

    /**
     * Any non-empty TextHolder text blocks this path, as choosePlan also requires empty text for a
     * snapshot. Otherwise, unless a subclass skips the UI or temporaryAospUnlock is set, the
     * snapshot is made visible before the plan is chosen.
     */
    public void resumeFingerprintUnlock() {
        Dependency dependency = Dependency.instance;
        String text = ((TextHolder) dependency.getDependency(TextHolder.class)).text;
        if (text != null && !text.isEmpty()) {
            return;
        }

        if (!temporaryAospUnlock && !skipUnauthcationUI()) {
            SnapshotController instance = this.snapshotController;
            instance.setVisibility(true);
            choosePlan();
        }
    }

    @Override
    public void onFingerprintStarted() {
        sendHalCommand(32531, 1);
    }

    /**
     * The guards run in order: the finger unlock setting, lockout, fingerprint running,
     * temporaryAospUnlock, then skipUnauthcationUI; any failing guard returns before the unlock
     * way is set. When forced, only the way is recorded, and the plan flag keeps whatever value
     * choosePlan last set.
     */
    public final void snapshotKeyDown(boolean forceUseGoolgeUnlock) {
        SettingsMonitor settingsMon = this.settingsMonitor;
        boolean isUnlockOpen = settingsMon.isFingerUnlockOpen();
        if (!isUnlockOpen) {
            return;
        }
        boolean isLockout = this.isLockoutActive();
        if (isLockout) {
            return;
        }
        KeyguardUpdateMonitor instance = this.monitor;
        boolean running = instance.isFingerprintRunning();
        if (!running) {
            return;
        }

        if (this.temporaryAospUnlock) {
            return;
        }

        boolean skipUnauthcationUI = this.skipUnauthcationUI();
        if (skipUnauthcationUI) {
            return;
        }
        logInfo("snapshotKeyDown, forceUseGoolgeUnlock : %b", forceUseGoolgeUnlock);

        SnapshotController snapshotController = this.snapshotController;
        snapshotController.setUnlockWay(forceUseGoolgeUnlock);

        if (!forceUseGoolgeUnlock) {
            snapshotController.create();
            choosePlan();
        }
    }

    @Override
    public void onFingerprintRunningChanged(boolean running) {
        if (running) {
            this.errorCode = 0;
        }
        updateListeners();
    }

    /**
     * Sets the auth indicators, then picks the bridge unlock mode. With the plan flag false:
     * exclusive gives 12, theme gives 9, otherwise 4. With the flag true and the device
     * interactive or secure lock on: 13, 10, protected or health text gives 11, otherwise 6. With
     * the flag true and neither: 12, 9, 11, otherwise 4. For example, flag true, screen off, no
     * secure lock, non-exclusive, no theme and empty text gives mode 4.
     */
    public final void startUnlock(boolean isExclusiveFp, boolean interactive) {
        logDebug("startUnlock, isExclusiveFp:%b, interactive:%b",
                isExclusiveFp, interactive);

        SettingsMonitor settingsMon = this.settingsMonitor;
        boolean isFaceCombineEnabled = settingsMon.isFaceFingerCombineEnabled();

        if (isFaceCombineEnabled) {
            sendMessageToKeyguard(3, "collect_auth");
        } else {
            sendMessageToKeyguard(1, "collect_auth");
        }

        sendMessageToKeyguard(1, "finger_auth");
        // Set by choosePlan: true for the surface plan and false for the snapshot plan.
        boolean googleUnlock = settingsMon.googleUnlock;
        DelegatingAdapter bridge = this.bridge;

        if (!googleUnlock) {
            if (isExclusiveFp) {
                bridge.unlockKeyguard(12);
            } else {
                boolean themeEnabled = settingsMon.isLockScreenThemeEnabled();
                if (themeEnabled) {
                    bridge.unlockKeyguard(9);
                } else {
                    bridge.unlockKeyguard(4);
                }
            }
        } else if (interactive || settingsMon.isSecureLockEnabled()) {
            if (isExclusiveFp) {
                bridge.unlockKeyguard(13);
            } else {
                boolean themeEnabled = settingsMon.isLockScreenThemeEnabled();
                if (themeEnabled) {
                    bridge.unlockKeyguard(10);
                } else {
                    TextHolder textHolder = (TextHolder) Dependency.instance.getDependency(TextHolder.class);
                    String text = textHolder.text;
                    // TextHolder text that is one of ProtectedCodes.values, or exactly
                    // "health_code", selects mode 11 on both branches that test it.
                    boolean isProtected = ProtectedCodes.values.contains(text);
                    boolean isHealthCode = TextUtils.equals("health_code", text);
                    if (isProtected || isHealthCode) {
                        bridge.unlockKeyguard(11);
                    } else {
                        bridge.unlockKeyguard(6);
                    }
                }
            }
        } else {
            if (isExclusiveFp) {
                bridge.unlockKeyguard(12);
            } else {
                boolean themeEnabled = settingsMon.isLockScreenThemeEnabled();
                if (themeEnabled) {
                    bridge.unlockKeyguard(9);
                } else {
                    TextHolder textHolder = (TextHolder) Dependency.instance.getDependency(TextHolder.class);
                    String text = textHolder.text;
                    boolean isProtected = ProtectedCodes.values.contains(text);
                    boolean isHealthCode = TextUtils.equals("health_code", text);
                    if (isProtected || isHealthCode) {
                        bridge.unlockKeyguard(11);
                    } else {
                        bridge.unlockKeyguard(4);
                    }
                }
            }
        }
    }

    /**
     * Does nothing beyond logging when the device is already interactive. With the screen off it
     * schedules a wake-up and, on non-foldables not in a call, replaces any pending brightness
     * check with one 900 ms later (what 1104) after the reset is queued. The analytics extra is
     * set to "fp_unlock".
     */
    public final void startWake(boolean interactive) {
        logDebug("startWake, interactive:%b", interactive);
        if (!interactive) {
            WakeUpController wakeUpController = this.wakeController;
            wakeUpController.scheduleWakeUp(true);

            Dependency dependency = Dependency.instance;
            PhoneStateMonitor phoneStateMonitor = (PhoneStateMonitor) dependency.getDependency(PhoneStateMonitor.class);

            if (!DeviceUtils.isFoldable && !phoneStateMonitor.isInCall()) {
                resetFingerprintState();
                ThreadHandler threadHandler = this.handler;
                BrightnessCheckRunnable runnable = this.brightnessCheck;

                threadHandler.sendDelayed(runnable, 1104, 900L);
            }

            analyzer.extraInfo = "fp_unlock";
        }
    }

    /**
     * The callback is bound first, and interactivity, IxtaBex and going-to-sleep are read before
     * startWake changes anything. When the screen is off, IxtaBex is enabled and the device is
     * still going to sleep, startUnlock is deferred to onKeyguardGoingAway through
     * pendingStartUnlock.
     */
    public void beginUnlock(boolean isExclusiveFp, UnlockCallback callback) {
        boolean isInteractive;
        this.bindUnlockCallback(callback);

        KeyguardUpdateMonitor monitor = this.monitor;
        isInteractive = monitor.deviceInteractive;
        boolean faceEnabled = this.ixtaBexBridge.enabled;
        boolean intendToSleep = monitor.goingToSleep;
        startWake(isInteractive);
        if (!isInteractive && faceEnabled && intendToSleep) {
            pendingStartUnlock = true;
            return;
        }
        startUnlock(isExclusiveFp, isInteractive);
    }

    @Override
    public void onKeyguardGoingAway() {
        if (pendingStartUnlock) {
            logDebug("onFinishedGoingToSleep, call start unlock");
            int unlockType = this.unlockType;
            boolean isExclusiveFp = unlockType != 1;
            boolean interactive = this.monitor.deviceInteractive;
            this.startUnlock(isExclusiveFp, interactive);
        }
        pendingStartUnlock = false;
    }

    /**
     * With the screen off, message 91 is replaced by one 150 ms away so only one is pending, and a
     * 250 ms wake lock covers that delay. holdWakeUp is cleared even when the device is
     * interactive.
     */
    public void stopWakeUp() {
        KeyguardUpdateMonitor monitor = this.monitor;
        if (!monitor.deviceInteractive) {
            WakeUpController wakeController = this.wakeController;
            WakeUpController.logWakeUp("stopWakeUp(delay:%s)", 150L);
            wakeController.screenHelper.acquireWakeLock(250L);
            Handler wakeHandler = wakeController.handler;
            wakeHandler.removeMessages(91);
            wakeHandler.sendEmptyMessageDelayed(91, 150L);
        }
        settingsMonitor.holdWakeUp = false;
    }

    /**
     * Default false. A subclass returning true skips the snapshot and plan steps and makes a match
     * set unlockPending.
     */
    public boolean skipUnauthcationUI() {
        return false;
    }

    /**
     * Nothing changes while the finger unlock setting is off. With it on, the controller is
     * unregistered when fingerprint is not running and the keyguard is hidden, and the registry is
     * stopped once both of its collections are empty. Otherwise the controller is added once and
     * the registry is started if it was idle. Every step runs under the registry's lock.
     */
    public final void updateListeners() {
        Dependency dependency = Dependency.instance;

        ScreenEventRegistry screenEventRegistry = (ScreenEventRegistry) dependency.getDependency(ScreenEventRegistry.class);

        SettingsMonitor settingsMonitor = this.settingsMonitor;

        if (settingsMonitor.isFingerUnlockOpen()) {
            if (!monitor.isFingerprintRunning() && !monitor.keyguardVisible) {
                synchronized (screenEventRegistry) {
                    int index;
                    // Repeats lookup and removal so that every key mapped to this controller is
                    // removed, not just the first.
                    do {
                        index = screenEventRegistry.listenersByKey.indexOfValue(this);
                    } while (index >= 0 && (ScreenEventListener) screenEventRegistry.listenersByKey.removeAt(index) != null);
                    screenEventRegistry.listeners.remove(this);
                    if (screenEventRegistry.listenersByKey.isEmpty() && screenEventRegistry.listeners.isEmpty()) {
                        screenEventRegistry.stop();
                    }
                }
                return;
            }
            synchronized (screenEventRegistry) {
                if (!screenEventRegistry.listeners.contains(this)) {
                    screenEventRegistry.listeners.add(this);
                }
                if (!screenEventRegistry.running) {
                    screenEventRegistry.start();
                }
            }
        }
    }

    @Override
    public void onUserUnlocked() {
        if (this.unlockActive) {
            int unlockType = this.unlockType;
            ChildViewManager uiController = this.childViewManager;
            // Unlocks with fingerprint type 4 open the separate XSpace
            if (unlockType == 4) {
                Context context = (KeyguardService) uiController.host;
                Uri uri = XSpaceUris.CONTENT_URI;
                boolean funcSupported;
                try {
                    // Support is asked of the provider first; a null bundle or
                    // IllegalArgumentException from the call counts as unsupported, so no launch
                    // is tried.
                    BaseBundle bundle = context.getContentResolver().call(uri, "method_xspace_func_support", null, null);
                    if (bundle != null) {
                        funcSupported = bundle.getBoolean("xspace_state_func_support", false);
                    } else {
                        funcSupported = false;
                    }
                } catch (IllegalArgumentException e) {
                    AppLog.warn("XSpaceFingerprintUnlockController", "uri is unknown or method don't exist");
                    funcSupported = false;
                }
                if (funcSupported) {
                    int enableState;
                    try {
                        BaseBundle bundle = context.getContentResolver().call(uri, "method_xspace_func_enable", null, null);
                        if (bundle != null) {
                            // Enable state defaults to 0 on a null bundle or a failed call; only
                            // values above 0 launch anything.
                            enableState = bundle.getInt("xspace_state_func_enable", 0);
                        } else {
                            enableState = 0;
                        }
                    } catch (IllegalArgumentException e) {
                        AppLog.warn("XSpaceFingerprintUnlockController", "uri is unknown or method don't exist");
                        enableState = 0;
                    }
                    if (enableState > 0) {
                        // On a flip device in group A state, the tips page is started on display 1
                        // instead of the verify page.
                        if (DeviceUtils.isFlip && DeviceStateMonitor2.getInstance(context).isGroupAState()) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("com.vivo.xspace.action.TIPS_FLIP_EXTERNAL_PAGE");
                                intent.setPackage("com.vivo.xspace");
                                intent.setFlags(268435456);
                                intent.putExtra("from_source", "10");
                                intent.putExtra("func_fingerprint_check", true);
                                ActivityOptions options = ActivityOptions.makeBasic();
                                options.setLaunchDisplayId(1);
                                context.startActivity(intent, options.toBundle());
                                AppLog.debug("XSpaceFingerprintUnlockController", "launch XSpace Flip!");
                            } catch (ActivityNotFoundException e) {
                                AppLog.warn("XSpaceFingerprintUnlockController", "xspace activity not found");
                            }
                        } else {
                            Intent intent = new Intent("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.addCategory("android.intent.category.HOME");
                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info;
                            boolean alreadyLaunched;
                            // Resolves the default home activity. When it is already the virtual
                            // system launcher (the package differs by OS flavour), the verify page
                            // is not started again.
                            if (packageManager != null && (info = packageManager.resolveActivity(intent, 65536)) != null
                                    && info.activityInfo != null && (DeviceUtils.isVosOs()
                                    ? "com.vivo.privacylauncher".equals(info.activityInfo.packageName)
                                    && "com.vivo.privacylauncher.VirtualSystemLauncher".equals(info.activityInfo.name)
                                    : "com.bbk.launcher2".equals(info.activityInfo.packageName)
                                    && "com.bbk.virtualsystem.VirtualSystemLauncher".equals(info.activityInfo.name))) {
                                alreadyLaunched = true;
                            } else {
                                alreadyLaunched = false;
                            }
                            if (alreadyLaunched) {
                                AppLog.debug("XSpaceFingerprintUnlockController", "XSpace is already launched!");
                            } else {
                                try {
                                    Intent verifyIntent = new Intent();
                                    verifyIntent.setAction("com.vivo.xspace.action.VERIFY_PAGE");
                                    verifyIntent.setPackage("com.vivo.xspace");
                                    verifyIntent.setFlags(268435456);
                                    verifyIntent.putExtra("from_source", "10");
                                    verifyIntent.putExtra("func_fingerprint_check", true);
                                    context.startActivity(verifyIntent);
                                    AppLog.debug("XSpaceFingerprintUnlockController", "launch XSpace!");
                                } catch (ActivityNotFoundException e) {
                                    AppLog.warn("XSpaceFingerprintUnlockController", "xspace activity not found");
                                }
                            }
                        }
                    } else {
                        AppLog.warn("XSpaceFingerprintUnlockController", "XSpace is not support");
                    }
                } else {
                    AppLog.warn("XSpaceFingerprintUnlockController", "XSpace is not support");
                }
            }
        }

        // Debug auto-lock: with autolockMode above 0 after an active unlock, autoLockTask is
        // reposted autolockMode seconds later, e.g. 5 gives 5000 ms; an earlier pending post is
        // removed first so only one stays queued.
        int autolockMode = FingerprintDebugFlags.autolockMode;
        boolean flag = unlockActive;
        if (autolockMode > 0 && flag) {
            final int mode = 1118;
            ThreadHandler threadHandler = this.mainHandler;
            BrightnessCheckRunnable runnable = this.autoLockTask;
            if (threadHandler.hasCallbacks(runnable)) {
                threadHandler.removeCallbacks(runnable);
            }

            logDebug("------debug auto lock delay:%d-------", autolockMode);
            long delay = autolockMode * 1000L;
            threadHandler.sendDelayed(runnable, mode, delay);
        }

        // The reset happens after the separate-space check and the auto-lock check, which both
        // read unlockActive and unlockType.
        this.unlockType = 0;
        unlockActive = false;
        unlockPending = false;
        updateListeners();

        SettingsMonitor settingsMon = this.settingsMonitor;
        boolean isFingerUnlockOpen = settingsMon.isFingerUnlockOpen();

        // After an unlock with finger unlock on, the plan flag goes back to false and the
        // analytics plan to 3 until the next choosePlan.
        if (isFingerUnlockOpen) {
            settingsMon.googleUnlock = false;
            analyzer.plan = 3;
        }

        sendHalCommand(32531, 0);
    }

    @Override
    public void onBouncerHide() {
        updateListeners();
    }

    @Override
    public void onFingerprintMessage(String key, String value, String tag) {
        if (TextUtils.equals(key, "temporary_aosp_unlock") && TextUtils.equals(tag, "keyguard")) {
            temporaryAospUnlock = TextUtils.equals(value, "1");
        }
    }

    @Override
    public void onUnlockSettled() {
        updateListeners();
        if (this.temporaryAospUnlock) {
            unlockPending = true;
        }
    }

    @Override
    public void onScreenOff() {
        sendHalCommand(32517, 0);
    }

    @Override
    public boolean onSettingEvent(SettingEvent settingEvent) {
        boolean bl = settingEvent.contains("finger_unlock_open");
        if (bl) {
            int fingerUnlockOpen = this.settingsMonitor.isFingerUnlockOpen() ? 1 : 0;
            sendHalCommand(32523, fingerUnlockOpen);
        }
        if (settingEvent.contains("agent_smartlock_status") || settingEvent.contains("smart_unlock_app")) {
            this.onAgentSmartLockChanged();
        }
        return false;
    }

    @Override
    public void onStartedGoingToSleep() {
        WakeUpController wakeUpController = wakeController;
        WakeUpController.logWakeUp("startGoingToSleep(currentState:%s)", wakeUpController.wakeState);

        if (wakeUpController.wakeState == 3) {
            wakeUpController.handler.sendNow(new WakeStateRunnable(wakeUpController, 1), 96);
        }
        resetFingerprintState();
        unlockPending = false;
    }

    @Override
    public void onStartedWakingUp() {
        WakeUpController wakeUpController = this.wakeController;
        FingerprintMessageHandler handler = wakeUpController.handler;
        WakeUpController.logWakeUp("startWakingUp(currentState:%s, mNeedUpdateBrightness:%b, mFingerprintWakingUp:%b)",
                wakeUpController.wakeState, wakeUpController.delayedRelease, wakeUpController.fingerprintWakingUp);
        if (wakeUpController.wakeState == 1 || wakeUpController.delayedRelease && wakeUpController.fingerprintWakingUp) {
            handler.removeMessages(91);

            WakeStateRunnable runnable = new WakeStateRunnable(wakeUpController, 0);
            handler.sendNow(runnable, 93);
        }
        wakeUpController.delayedRelease = false;
    }

    @Override
    public void onPasswordAttempt() {
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        Settings.System.putInt(settingsMonitor.contentResolver, "fingerprint_support_vivopay", 1);

        if (!DeviceUtils.isApi31Plus && DeviceUtils.isVosOs()) {
            return;
        }
        Settings.System.putInt(settingsMonitor.contentResolver, "exclusive_fp_support_xspace", 1);
    }

    @Override
    public void onAuthFailed(int authState, int touchNumber, int tryTimes) {
        if (authState == 0) {
            KeyguardUpdateMonitor monitor = this.monitor;
            if (!monitor.deviceInteractive && !monitor.goingToSleep && !isFaceBlocking()) {
                WakeUpController wakeUpController = this.wakeController;
                wakeUpController.screenHelper.acquireWakeLock(wakeUpController.wakeDelayMillis + 100L);
            }
        }
    }

    @Override
    public void onFingerprintCancelled() {
    }

    @Override
    public void onFingerprintEvent(int status, int info, int flags) {
        if (status == 0) {
            this.errorCode = 0;

            FrameClock boostClock = PriorityBoost.frameClock;
            boostClock.getClass();

            AppContext appContext = AppContext.getInstance();
            appContext.getClass();
            // The priority boost is tried only while the app's request code is 3002.
            if (AppContext.requestCode.get() == 3002) {
                ProcessPriorityQueue priorityQueue = (ProcessPriorityQueue) boostClock.controller;
                LinkedBlockingQueue clickTimes = priorityQueue.queue;
                long currentTime = SystemClock.elapsedRealtimeNanos();

                // Drop timestamps that fall outside the tracking window
                while (!clickTimes.isEmpty()) {
                    Long firstTimestamp = (Long) clickTimes.peek();
                    if (firstTimestamp != null) {
                        long timeDifference = currentTime - firstTimestamp;
                        if (timeDifference <= priorityQueue.timeoutNanos && timeDifference >= 0L) {
                            break;
                        }
                    }
                    clickTimes.poll();
                }
                try {
                    clickTimes.add(currentTime);
                } catch (Exception ignored) {
                }

                // The boost fires only while the window holds at most capacity entries. For
                // example, with capacity 3 and three recent entries, the fourth event makes size 4
                // and skips it. A 0 from setProcessPriority, taken under the class lock, sends a
                // 1000 timeout at level 4.
                if (clickTimes.size() <= priorityQueue.capacity) {
                    ProcessPriorityQueue processPQ = (ProcessPriorityQueue) boostClock.controller;
                    processPQ.getClass();
                    synchronized (ProcessPriorityQueue.class) {
                        if (ProcessPriorityQueue.setProcessPriority() == 0) {
                            Bundle parameters = new Bundle();
                            parameters.putInt("timeout", 1000);
                            parameters.putInt("level", 4);
                            DelegatingAdapter.getInstance().sendTransaction(CodeTable.thirdValue, 2, parameters);
                        }
                    }
                }
            }

            KeyguardUpdateMonitor monitor = this.monitor;
            // Same guard as onAuthFailed: wake preparation only happens with the screen off, not
            // going to sleep and no face block.
            if (!monitor.deviceInteractive && !monitor.goingToSleep && !isFaceBlocking()) {
                this.updateWakeState();
            }

            KeyguardUpdateMonitor monitor2 = this.monitor;
            // Same test as isEligible: the finger-down work is posted only while the keyguard
            // shows or the screen is off.
            if (monitor2.keyguardVisible || !monitor2.screenOn) {
                FingerprintRunnable runnable = new FingerprintRunnable(this);
                mainHandler.post(runnable);
            }
        } else if (status == 1) {
            FingerprintCapability capability = (FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class);
            if (capability.isSupported() && isLockoutActive()) {
                mainHandler.removeCallbacksAndMessages(token);
            }
        }
    }

    /**
     * Picks the unlock plan. A snapshot state of 3 with empty TextHolder text picks the snapshot
     * plan (flag false, analytics plan 2); any other state or any text picks the surface plan
     * (flag true, plan 3). startUnlock then reads the flag to choose the mode.
     */
    public final void choosePlan() {
        SnapshotController snapshotController = this.snapshotController;
        int useSnapshotState = snapshotController.useSnapshotState();
        FingerprintAnalysisReporter analyzer = this.analyzer;
        SettingsMonitor settingsMonitor = this.settingsMonitor;

        if (useSnapshotState == 3) {
            Dependency dependency = Dependency.instance;
            TextHolder textHolder = (TextHolder) dependency.getDependency(TextHolder.class);
            String text = textHolder.text;

            if (text == null || text.isEmpty()) {
                logDebug("set snapshot");
                settingsMonitor.googleUnlock = false;
                analyzer.plan = 2;
                AnalysisManager.trace("plan", "snapshot");
                return;
            }
        }

        logDebug("surface google");
        settingsMonitor.googleUnlock = true;
        analyzer.plan = 3;
        AnalysisManager.trace("plan", "google");
    }

    /**
     * Folds the user's lockout attempts into 0..5 within each round of five: 0 gives 0, 3 gives 3,
     * 5 gives 5, 7 gives 2 and 10 gives 5. A positive multiple of five reports the full round
     * rather than 0.
     */
    public final int getFailedCount() {
        int failedCount;
        int mod;

        int instanceCurrentUser = monitor.currentUser;
        failedCount = FingerprintManagerWrapper.getLockoutAttemptTimes(this.fingerprintManager, instanceCurrentUser);
        mod = failedCount % 5;

        if (failedCount > 0 && mod == 0) {
            failedCount = 5;
        } else {
            failedCount = mod;
        }

        return failedCount;
    }

    /**
     * Acts only when the IxtaBex keyguard setting is enabled and the device is not interactive;
     * otherwise the night clock is left alone.
     */
    public final void updateNightClock(boolean hide) {
        SettingsMonitor instance = this.settingsMonitor;
        if (instance.isIxtaBexKeyguardEnabled() && !this.monitor.deviceInteractive) {
            logDebug("hideNightClock " + hide);
            snapshotController.hideNightClock(hide);
        }
    }

    public final boolean isLockoutActive() {
        KeyguardUpdateMonitor instance = this.monitor;
        int instanceCurrentUser = instance.currentUser;

        return isLockedOut(instanceCurrentUser);
    }

    /**
     * True when the lockout mode is non-zero or strong auth forbids fingerprint for the user. The
     * mode and the strong-auth flags (in hex) are logged only when the result is true.
     */
    public final boolean isLockedOut(int userId) {
        LockStateHelper lockdowHelper = this.lockStateHelper;
        int lockoutMode = lockdowHelper.getLockoutMode(userId);
        boolean strongAuth = lockoutMode != 0 || !lockdowHelper.isFingerprintAllowed(userId);

        if (strongAuth) {
            logInfo("LockoutMode:%d, StrongAuth:0x%x", lockoutMode, lockdowHelper.getStrongAuth(userId));
        }
        return strongAuth;
    }

    public boolean isFingerprintUnlockEnabled() {
        return settingsMonitor.isFingerUnlockOpen();
    }

    public boolean isFaceBlocking() {
        return false;
    }

    /**
     * A finger-down is handled only while the keyguard shows or the screen is off, the same test
     * as when it was posted.
     */
    /** Face unlock is on. */
    /** A trust agent keeps the current user unlocked (smart unlock). */
    public final boolean isInTrustState() {
        return monitor.trusted;
    }

    public final boolean isIxtaBexAllowed() {
        return ixtaBexBridge.enabled;
    }

    /**
     * Biometrics are forbidden for the user by its strong-auth flags: a face result is then not
     * taken and fingerprint stops listening.
     */
    public final boolean isIxtaBexBlocked(int userId) {
        return !lockStateHelper.isFingerprintAllowed(userId);
    }

    /** Listening is stopped by a face block or forbid (set by ActionRunnable on each update). */
    public final boolean isFingerprintForbidden() {
        return monitor.fingerprintBlocked;
    }

    public final boolean isAuthAllowed(int userId) {
        return lockStateHelper.isFingerprintAllowed(userId);
    }

    public final boolean isEligible() {
        return monitor.keyguardVisible || !monitor.screenOn;
    }

    /**
     * True only when the current user is flagged, finger_simpinpuk is on, and either both
     * smart-lock settings are on or the OS is VosOs.
     */
    public final boolean isSimPinPukRequired() {
        KeyguardUpdateMonitor instance = this.monitor;
        int instanceCurrentUser = instance.currentUser;
        if (simPinFlags.get(instanceCurrentUser, false)) {
            SettingsMonitor settingsMonitor = this.settingsMonitor;
            if ((Boolean) settingsMonitor.getSetting("finger_simpinpuk")
                    && ((Boolean) settingsMonitor.getSetting("smart_unlock_app")
                    && (Boolean) settingsMonitor.getSetting("agent_smartlock_status")
                    || DeviceUtils.isVosOs())) {
                return true;
            }
        }
        return false;
    }

    /**
     * All three must hold: the match is authenticated, the user is not locked out, and the device
     * is not going to sleep unless flip color fade or IxtaBex is enabled. For example, an
     * authenticated match while going to sleep with both off returns false.
     */
    public final boolean canStartUnlock(int userId, boolean authenticated) {
        return authenticated && !isLockedOut(userId)
                && (!this.monitor.goingToSleep || settingsMonitor.isFlipColorFadeEnabled() || ixtaBexBridge.enabled);
    }

    /**
     * On the first branch, which DeviceUtils.alwaysTrue or Android 15+ selects, only ultrasonic
     * sensors mark the wake-up as held, and no wake is scheduled. On the other branch a
     * non-interactive wake-up is scheduled and the reason is stored in the analytics extra.
     */
    public void holdAfterFailure(String reason) {
        if (DeviceUtils.alwaysTrue || DeviceUtils.isAndroid15Plus()) {
            if (DeviceUtils.isAnyUltrasonic(keyguardService)) {
                settingsMonitor.holdWakeUp = true;
            }
        } else {
            WakeUpController wakeController = this.wakeController;
            wakeController.scheduleWakeUp(false);
            this.analyzer.extraInfo = reason;
        }
    }

    public void unlockKeyguardNow() {
        // Mode 8 is sent right when a match is accepted and on finger-down, before the mode from
        // startUnlock.
        bridge.unlockKeyguard(8);
    }

    /** Hides the fingerprint dialog of the UI service, when one is bound, without animation. */
    public void hideDialog() {
        bridge.hideFingerprintDialog2(false, null);
    }

    /** Subclasses with face unlock lock the keyguard here. */
    public void lockIfNeeded() {
    }

    /** The user's strong-auth flags changed; LockdownTracker re-evaluates listening afterwards. */
    public void onStrongAuthRequiredChanged(int userId) {
    }

    /**
     * Receives the child view helper for non-exclusive matches, and null for exclusive matches and
     * finger-down. beginUnlock calls it before any wake or unlock step.
     */
    public abstract void bindUnlockCallback(UnlockCallback callback);

    @Override
    public boolean isWakeNeeded() {
        return false;
    }

    public void onAgentSmartLockChanged() {
    }

    /** A face-based fingerprint unlock goes ahead when a match would. */
    @Override
    public boolean canUnlockWithFingerprint(int userId) {
        return canStartUnlock(userId, true);
    }

    public void onUnlockStateChanged(int status) {
    }

    public void onUnlockFinished() {
    }

    /**
     * Records the attempt under the "success" label with the last flag set to !success. On success
     * a type 2 match launches children mode and the monitor is told of an unlock with method 2; on
     * failure the collect_auth indicator is reset by the face-and-finger setting.
     */
    public void reportUnlockResult(int userId, int authenticationType, boolean success) {
        int failReason = errorCode;
        KeyguardUpdateMonitor keyguardUpdateMonitor = this.monitor;
        boolean isScreenOn = keyguardUpdateMonitor.screenOn;
        this.analyzer.recordAuthState("success", failReason, isScreenOn, authenticationType, !success);

        if (success) {
            ChildViewManager childViewManager = this.childViewManager;
            AppLog.debug("UnlockLauncher", "unlock type:%d", authenticationType);
            if (authenticationType == 2) {
                ((ChildrenFingerprintUnlockController) childViewManager.extra).launchChildrenMode(authenticationType);
            }
            keyguardUpdateMonitor.handleUnlockedBy(2, true);
            return;
        }
        SettingsMonitor settingsMon = this.settingsMonitor;
        if (settingsMon.isFaceFingerCombineEnabled()) {
            sendMessageToKeyguard(4, "collect_auth");
        } else {
            sendMessageToKeyguard(2, "collect_auth");
        }
    }

    /**
     * Prepares a wake-up only while fingerprint unlock is enabled; subclasses may change what
     * isFingerprintUnlockEnabled returns.
     */
    public void updateWakeState() {
        boolean enabled = isFingerprintUnlockEnabled();

        if (enabled) {
            wakeController.prepareWakeUp(true);
        }
    }

    @Override
    public boolean onFingerprintDown(int userId) {
        if (this.monitor.goingToSleep && !ixtaBexBridge.enabled) {
            return false;
        }
        analyzer.lastFingerDown = true;
        DelegatingAdapter bridge = this.bridge;
        bridge.unlockKeyguard(8);
        resumeFingerprintUnlock();
        UiServiceBinder binder = ((KeyguardService) bridge.target).uiConnection;
        if (binder != null) {
            FingerprintUiService2 uiService = binder.service;
            if (uiService == null) {
                KeyguardService.logError("UiService not connect");
            } else {
                try {
                    uiService.cancel2();
                } catch (RemoteException e) {
                }
            }
        }
        beginUnlock(false, null);
        return true;
    }

    /**
     * Only on non-foldables: the pending brightness check is removed, then the history reset is
     * queued on the same background handler (what 1105), so it runs after any work already queued
     * there.
     */
    public final void resetFingerprintState() {
        if (!DeviceUtils.isFoldable) {
            ThreadHandler threadHandler = this.handler;
            BrightnessCheckRunnable runnable = this.brightnessCheck;

            threadHandler.removeCallbacks(runnable);
            SparseBooleanArray brightnessHistory = this.brightnessHistory;
            GuardedTaskRunner guardedTaskRunner = new GuardedTaskRunner(19, brightnessHistory);

            threadHandler.sendNow(guardedTaskRunner, 1105);
        }
    }
}
