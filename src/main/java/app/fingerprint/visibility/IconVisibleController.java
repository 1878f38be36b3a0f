/*
 * Decides whether the under-display fingerprint icon should be visible and drives the doze display
 * around that decision. Sensor, phone, last-mode and icon events arrive through EventBus on the
 * main thread, display changes come from DisplayStateTask, and each path funnels into
 * updateIconVisible. That method applies one rule set for the interactive screen and another for
 * the off screen, stores the result in visible, and notifies the unlock controller either at once
 * or later through pendingNotify. Timed work runs as messages on a main-looper handler, and tags
 * held on lockOn and lockOff gate the rules. The auto-doze path is scheduleDisplayWake, then
 * message 1, then a delayed message 3.
 */
package app.fingerprint.visibility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.fingerprint.dialog.SettingEventHandler;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.keyguard.bridge.Dumpable;
import app.monitor.IxtaBexBridge;
import app.monitor.PhoneStateMonitor;
import app.monitor.SensorMonitor;
import app.monitor.SettingsCleaner;
import app.monitor.SettingsMonitor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.resources.CallbackAdapter;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.IconStateEvent;
import com.vivo.fingerprintui.event.LastModeEvent;
import com.vivo.fingerprintui.event.PhoneCallingEvent;
import com.vivo.fingerprintui.event.SensorEvent;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.IconVisibleLock;
import com.vivo.fingerprintui.util.LastModeStatus;
import com.vivo.fingerprintui.util.PowerUtils;
import com.vivo.fingerprintui.util.TypedPair;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import org.greenrobot.eventbus.ThreadMode;

public final class IconVisibleController implements Dumpable, Handler.Callback {
    /**
     * Handler message codes: handleMessage treats 3, 4, 6 and 7 as timers that each release one
     * lockOff tag, 1 as the auto-doze step, and 8 as the end of a light-change hold that
     * re-evaluates visibility.
     */
    private static final int MSG_ANIM_AUTO_TRANSFORM = 1;
    private static final int MSG_ANIM_SINGLE_TAP = 6;
    private static final int MSG_ANIM_START_DOZE = 3;
    private static final int MSG_ANIM_START_UNLOCK = 4;
    private static final int MSG_MOTION_EVENT_RECEIVED = 8;
    private static final int MSG_PROXIMITY_EVENT_RECEIVED = 7;
    public final UnlockControllerUdfps keyguardController;
    public final KeyguardService keyguardService;

    /**
     * Holds a listener notification deferred by updateIconVisible; while flag is set, enabled and
     * mode are still to be delivered, which DisplayStateTask does on the next display state 2 or
     * 3.
     */
    public final DisplayConfig pendingNotify;
    /**
     * Any tag on lockOn fails the lock-free terms of the screen-on bouncer rule (boot_message
     * fails the main rule too); any tag on lockOff makes isOffTriggered true for the screen-off
     * rule.
     */
    public final IconVisibleLock lockOn;
    public final FingerprintAnalysisReporter eventLogger;
    public final LastModeStatus lastModeHelper;
    /**
     * Set by DisplayStateTask when a non-bright report arrives while the keyguard is not in the
     * foreground; the next bright state or wake then holds lockOn briefly under face_unlock_temp
     * if the icon is hidden.
     */
    public boolean ixtaBexWaiting;
    public boolean faceHideIcon;
    public boolean emergencyDialer = false;
    public boolean suppressedBySmart = false;
    public final DisplayController dozeController;
    public final SettingsMonitor policy;
    public final IxtaBexBridge aodState;
    public final ThreadHandler handler;
    /**
     * While true, the icon can be visible only when running is also true; while false, running is
     * ignored.
     */
    public boolean bindRunning;

    /**
     * Last display state applied by DisplayStateTask, starting at 2; states 3 and 4 take the
     * zero-delay path in scheduleDisplayWake and the rescheduling path in autoTransformDoze.
     */
    public int displayState;
    /**
     * Last logged description per screen mode (first for interactive, second for off), so
     * identical consecutive updateIconVisible logs are written once.
     */
    public final TypedPair lastLogs;
    public final CallbackAdapter listener;
    public final SettingsCleaner stateTracker;

    public IconVisibleController(KeyguardService service, UnlockControllerUdfps udfpSdk, CallbackAdapter listener) {
        int i = 2;
        this.sleepState = 0;
        this.visible = false;
        this.pendingNotify = new DisplayConfig();
        this.autoDoze = 0;
        this.keyguardService = service;
        this.lastLogs = new TypedPair(0);
        IconVisibleLock lockOn = new IconVisibleLock("keyguard::on");
        this.lockOn = lockOn;
        lockOn.listener = new CallbackAdapter(this);

        IconVisibleLock lockOff = new IconVisibleLock("keyguard::off");
        this.lockOff = lockOff;
        lockOff.listener = new CallbackAdapter(this);

        this.displayState = 2;
        this.keyguardController = udfpSdk;
        this.listener = listener;
        this.bindRunning = true;
        // Main-looper handler with this object as callback, so every delayed message below is
        // handled on the main thread by handleMessage.
        this.handler = new ThreadHandler(Looper.getMainLooper(), this);
        this.dozeController = new DisplayController(service);

        this.stateTracker = (SettingsCleaner) Dependency.instance.getDependency(SettingsCleaner.class);
        this.policy = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        this.eventLogger = (FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class);
        this.aodState = (IxtaBexBridge) Dependency.instance.getDependency(IxtaBexBridge.class);

        // Subscribes the @Subscribe methods below, each delivered on the main thread.
        EventBus.getDefault().register(this);
        this.policy.dispatchSettingsTo(new SettingEventHandler(this, i));

        LastModeStatus state = LastModeStatus.getInstance(service);
        this.lastModeHelper = state;
    }

    /**
     * Acts on an autoDoze request once the display state is known, then clears the request on
     * every path. For states 3 and 4, a request starts scheduleDisplayWake if message 1 is not
     * queued, and with no request a queued message 1 is removed and re-posted with zero delay
     * unless proximity blocks it. Otherwise, state 1 with a request schedules the wake and cancels
     * only if scheduleDisplayWake refuses; state 1 with no request does nothing; any other state
     * cancels.
     */
    public final void autoTransformDoze() {
        logDebug("autoTransformDozeIfNeed");
        int displayState = this.displayState;
        if (displayState != 3 && displayState != 4) {
            if (displayState != 1 || this.autoDoze == 1 && !scheduleDisplayWake()) {
                cancelDozeWake();
            }
        } else {
            if (this.autoDoze == 1 && !this.handler.hasMessages(MSG_ANIM_AUTO_TRANSFORM)) {
                scheduleDisplayWake();
            } else if (this.autoDoze == 0 && this.handler.hasMessages(MSG_ANIM_AUTO_TRANSFORM)) {
                cancelDozeWake();
                scheduleDisplayWake();
            }
        }
        this.autoDoze = 0;
    }

    /**
     * Undoes scheduleDisplayWake: removes message 1 and, with finger unlock open, sends the false
     * UI state that pairs with the true one sent for a delayed wake.
     */
    public final void cancelDozeWake() {
        this.handler.removeMessages(MSG_ANIM_AUTO_TRANSFORM);
        if (this.policy.isFingerUnlockOpen()) {
            this.keyguardController.sendUiState(false);
        }
    }

    /**
     * Returns whether visibility changed. mode is the animation value passed to the listener;
     * policyCheck true forces the listener call even when visibility is unchanged, while false
     * returns early in that case.
     */
    public final boolean updateIconVisible(int mode, boolean policyCheck) {
        boolean specialMode = DeviceUtils.isSpecialModelGroup();
        boolean lightChangedDelay = this.handler.hasMessages(MSG_MOTION_EVENT_RECEIVED);
        // On the special model group a queued message 8 means a light-change hold from
        // onSensorStateChanged is running for up to 3000 ms; updates are refused until
        // handleMessage re-runs this method with policyCheck true.
        if (specialMode && lightChangedDelay) {
            logInfo("not update icon visible, supportDelayProximity:%b, lightChangedDelay:%b",
                    specialMode, lightChangedDelay);
            return false;
        }

        boolean modify;
        boolean interactive = this.keyguardController.isForegroundShowing();

        if (interactive) {
            // display on
            KeyguardUpdateMonitor monitor = this.keyguardController.monitor;
            // Screen-on rule: one of (icon already visible with colour fade on, not going to
            // sleep, AOD fade playing without super power save) must hold, together with no smart
            // suppression, face hiding, emergency dialer, boot_message tag or last mode, and a
            // visible keyguard.
            boolean modifyCondition = (this.visible && (Boolean) this.policy.getSetting("global_animation_color_fade_style")
                    || !monitor.goingToSleep || isAodFadeIsPlaying() && !this.policy.isSuperPowerSaveOn())
                    && !this.suppressedBySmart && !this.faceHideIcon && !this.emergencyDialer
                    && !this.lockOn.isLockedBy("boot_message") && monitor.keyguardVisible
                    && !this.lastModeHelper.lastModeActive;
            boolean bouncerCondition;
            // Sensors that are neither ultrasonic area sensors nor ultrasonic on a qualifying OS
            // use the fingerprint-first bouncer setting; the others use finger_for_bouncer_show,
            // where 0 allows the icon only while lockOn is free, unless the always-bouncer setting
            // is on.
            if (!FingerprintHelper.isUltrasonicAreaSensor(this.keyguardService)
                    && (!DeviceUtils.isAnyUltrasonic(this.keyguardService) || !DeviceUtils.isVosOs() && !DeviceUtils.isAndroid15Plus())) {
                // With fingerprint first, the icon needs fingerprint allowed and no super card
                // part shown; without it, any lockOn tag hides the icon.
                bouncerCondition = this.policy.isBouncerFingerprintFirst() && !this.keyguardController.isFingerprintForbidden()
                        && !this.policy.isSuperCardPartVisible()
                        || !this.policy.isBouncerFingerprintFirst() && !this.lockOn.isLocked();
            } else {
                bouncerCondition = ((Integer) this.policy.getSetting("finger_for_bouncer_show")).intValue() == 0
                        && !this.lockOn.isLocked()
                        || this.policy.isBouncerFingerprintAlways();
            }
            // both sides are always evaluated
            modify = modifyCondition & bouncerCondition;
        } else {
            // display off
            SensorMonitor sensorMonitor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
            PhoneStateMonitor phoneStateMonitor = (PhoneStateMonitor) Dependency.instance.getDependency(PhoneStateMonitor.class);
            // Screen-off rule: a pending auto-doze (autoDoze set or message 1 queued) hides the
            // icon unless lockOff holds full_screen_wallpaper; a call, proximity, pocket or last
            // mode also hides it, and isOffEnabled plus a trigger (a lockOff tag, motion with the
            // dialog allowed, or AOD fade with the dialog allowed) must hold.
            if ((this.autoDoze == 0 && !this.handler.hasMessages(MSG_ANIM_AUTO_TRANSFORM)
                    || this.lockOff.isLockedBy("full_screen_wallpaper"))
                    && !phoneStateMonitor.isInCall()
                    && !sensorMonitor.isProximityTriggered(true)
                    && !sensorMonitor.isPocketActive()
                    && !this.lastModeHelper.lastModeActive
                    && isOffEnabled()
                    && (isOffTriggered() || isAodFadeIsPlaying() && this.policy.shouldShowUdfpDialog())) {
                modify = true;
            } else {
                modify = false;
            }
            // On ultrasonic sensors with the fingerprint-first bouncer, wakeupBeforeHideIcon
            // vetoes a screen-off show.
            if (DeviceUtils.isAnyUltrasonic(this.keyguardService) && this.policy.isBouncerFingerprintFirst()) {
                modify &= !this.policy.wakeupBeforeHideIcon;
            }
        }
        boolean iconVisible;
        // Example: modify true, running false and bindRunning true gives invisible; the same with
        // bindRunning false gives visible.
        if (modify && (this.running || !this.bindRunning)) {
            iconVisible = true;
        } else {
            iconVisible = false;
        }

        SensorMonitor sensorMonitor2 = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
        PhoneStateMonitor phoneStateMonitor2 = (PhoneStateMonitor) Dependency.instance.getDependency(PhoneStateMonitor.class);
        // The text built below serves logging only; notifyPending starts out false on both paths
        // and can become true only further down.
        StringBuilder p2 = new StringBuilder("updateIconVisible:").append(iconVisible);
        boolean interactive2 = this.keyguardController.isForegroundShowing();
        p2.append(", interactive:").append(interactive2);

        boolean notifyPending;
        if (interactive2) {
            // display on
            StringBuilder sb = new StringBuilder();
            boolean colorFade = (Boolean) this.policy.getSetting("global_animation_color_fade_style");
            boolean current = this.visible;
            KeyguardUpdateMonitor monitor2 = this.keyguardController.monitor;
            sb.append(", ((colorFade:").append(colorFade).append("&&current:").append(current);
            sb.append(")|!goToSleep:").append(!monitor2.goingToSleep);
            sb.append("|(isKeyguardAod:").append(this.aodState.aodActive).append("&&isGoing2PowerOff:").append(monitor2.acquired);
            sb.append("&&!ForbidBySPower:").append(!this.policy.isSuperPowerSaveOn());
            p2.append(sb.append("))"));
            p2.append(", !smart:").append(!this.suppressedBySmart);
            p2.append(", !faceHideIcon:").append(!this.faceHideIcon);
            p2.append(", !emergencyDialer:").append(!this.emergencyDialer);
            p2.append(", !bootDialog:").append(!this.lockOn.isLockedBy("boot_message"));
            p2.append(", keyguardVisible:").append(this.keyguardController.monitor.keyguardVisible);
            p2.append(", !lastMode:").append(!this.lastModeHelper.lastModeActive);
            String sb2;
            if (FingerprintHelper.isUltrasonicAreaSensor(this.keyguardService)
                    || DeviceUtils.isAnyUltrasonic(this.keyguardService) && (DeviceUtils.isVosOs() || DeviceUtils.isAndroid15Plus())) {
                boolean bouncerHide = ((Integer) this.policy.getSetting("finger_for_bouncer_show")).intValue() == 0;
                sb2 = new StringBuilder(", ((bouncerHide:").append(bouncerHide).append("&&!lock:").append(!this.lockOn.isLocked())
                        .append(")|bouncerVerify:").append(this.policy.isBouncerFingerprintAlways()).append(")").toString();
            } else {
                sb2 = new StringBuilder(", ((bouncerShow:").append(this.policy.isBouncerFingerprintFirst())
                        .append("&&!forbid:").append(!this.keyguardController.isFingerprintForbidden())
                        .append("&&!card:").append(!this.policy.isSuperCardPartVisible())
                        .append(")|(!bouncerShow:").append(!this.policy.isBouncerFingerprintFirst())
                        .append("&&!lock:").append(!this.lockOn.isLocked())
                        .append("))").toString();
            }
            p2.append(sb2);
            p2.append(", (running:").append(this.running);
            p2.append("|!bindRun:").append(!this.bindRunning).append(")");
            if (!TextUtils.equals(p2.toString(), this.lastLogs.first)) {
                AppLog.info("IconVisibleController", p2 + " " + this.lockOn);
                this.lastLogs.first = p2.toString();
            }
            notifyPending = false;
        } else {
            // display off
            p2.append(", autoDoze:").append(this.autoDoze);
            p2.append(", !hasMessage:").append(!this.handler.hasMessages(MSG_ANIM_AUTO_TRANSFORM));
            p2.append(", !phone:").append(!phoneStateMonitor2.isInCall());
            p2.append(", !proximity:").append(!sensorMonitor2.isProximityTriggered(true));
            p2.append(", !pocket:").append(!sensorMonitor2.isPocketActive());
            p2.append(", !lastMode:").append(!this.lastModeHelper.lastModeActive);
            p2.append(", offEnable:").append(isOffEnabled());
            p2.append(", ((lock:").append(this.lockOff.isLocked());
            p2.append(" | (moving:").append(sensorMonitor2.isMotionActive()).append(" && showDialogOff:").append(this.policy.shouldShowUdfpDialog());
            p2.append(")) | (isKeyguardAod:").append(this.aodState.aodActive).append(" && isGoing2PowerOff:")
                    .append(this.keyguardController.monitor.acquired).append("))");
            p2.append(", (running:").append(this.running).append(" | !bindRun:").append(!this.bindRunning).append(")");
            if (DeviceUtils.isAnyUltrasonic(this.keyguardService) && this.policy.isBouncerFingerprintFirst()) {
                p2.append(", !WakeupBeforeHideIcon:").append(!this.policy.wakeupBeforeHideIcon);
            }
            if (!TextUtils.equals(p2.toString(), this.lastLogs.second)) {
                String message = p2 + " " + this.lockOff;
                notifyPending = false;
                AppLog.info("IconVisibleController", message);
                this.lastLogs.second = p2.toString();
            } else {
                notifyPending = false;
            }
        }

        boolean notify;
        if (this.visible != iconVisible) {
            notify = true;
        } else {
            notify = false;
        }
        if (notify) {
            AppLog.info("IconVisibleController", "icon state changed to %s", iconVisible ? "visible" : "invisible");
            this.visible = iconVisible;
        }
        // A change reaches updateDisplayState2, whose true result means the screen-off doze
        // display was driven; no change with policyCheck false stops here and returns false.
        boolean displayUpdated = notify ? updateDisplayState2() : false;
        if (!notify && !policyCheck) {
            return notify;
        }
        int state = mode;
        // A show animation is dropped when the icon ends up hidden, e.g. (mode 1, hidden) becomes
        // (0, hidden).
        if (state == 1 && !iconVisible) {
            state = 0;
        }
        DisplayConfig udfpStateSettings = this.pendingNotify;
        // A parked non-zero mode wins over a new 0 so a deferred animation is kept: parked mode 1
        // plus a call with mode 0 delivers or re-parks mode 1.
        if (udfpStateSettings.flag) {
            int pendingMode = udfpStateSettings.mode;
            if (pendingMode != 0 && state == 0) {
                state = pendingMode;
            }
        }
        // Delivery is deferred only when the doze display was driven and the display is in neither
        // state 2 nor 3; DisplayStateTask delivers it on the next change into one of those.
        if (displayUpdated) {
            int displayState = this.displayState;
            if (displayState != 2 && displayState != 3) {
                notifyPending = true;
            }
        }
        // Assigning the flag on every pass also clears an older parked notification when this one
        // goes out directly.
        udfpStateSettings.flag = notifyPending;
        if (notifyPending) {
            logDebug("pending notify(visible:%b, anim:%d)...", iconVisible, state);
            udfpStateSettings.enabled = iconVisible;
            udfpStateSettings.mode = state;
            return notify;
        }
        logDebug("do notify(visible:%b, anim:%d)...", iconVisible, state);
        ((UnlockControllerUdfps) this.listener.target).onIconVisibleChanged2(state, iconVisible);
        return notify;
    }

    /**
     * Screen-off showing needs move-wake enabled and super power save not allowed; with children
     * mode on it also needs the keyguard visible.
     */
    public final boolean isOffEnabled() {
        boolean moveWakeEnabled = this.policy.isMoveWakeEnabled();
        boolean childrenMode = this.policy.isChildrenModeEnabled();
        boolean superPowerSaveAllowed = this.policy.isSuperPowerSaveAllowed();
        boolean keyguardVisible = this.keyguardController.monitor.keyguardVisible;
        return moveWakeEnabled && (!childrenMode || keyguardVisible) && !superPowerSaveAllowed;
    }

    /**
     * True while any lockOff tag is held, or while motion is active and the UDFP dialog is
     * allowed.
     */
    public final boolean isOffTriggered() {
        SensorMonitor sensorMonitor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
        return this.lockOff.isLocked() || sensorMonitor.isMotionActive() && this.policy.shouldShowUdfpDialog();
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_ANIM_AUTO_TRANSFORM:
                // auto transform to doze
                UnlockControllerUdfps unlockController = this.keyguardController;
                // The false UI state goes out first on every path, closing the true sent by a
                // delayed scheduleDisplayWake, even when the transform is then skipped because the
                // icon may not run or the dialog is disabled.
                unlockController.sendUiState(false);
                if (!this.running && this.bindRunning || !this.policy.shouldShowUdfpDialog()) {
                    return true;
                }
                logInfo("auto transform to doze...");

                // Swapping full_screen_wallpaper for waiting_into_doze keeps lockOff held, so the
                // following updateIconVisible sees isOffTriggered true; message 1 is no longer
                // queued while it is handled, so the pending-auto-doze veto does not apply when
                // autoDoze is 0.
                this.lockOff.acquire(1, "waiting_into_doze", false);
                this.lockOff.release(0, "full_screen_wallpaper", false);

                updateIconVisible(1, false);
                ((PowerUtils) Dependency.instance.getDependency(PowerUtils.class)).acquireWakeLock(4540L);

                // Message 3 releases waiting_into_doze after 3500 ms in the foldable case with the
                // keyguard hidden and 4500 ms otherwise; removing it first leaves a single timer.
                this.handler.removeMessages(MSG_ANIM_START_DOZE);

                if (DeviceUtils.isVosOs() && DeviceUtils.isFoldable && !unlockController.monitor.keyguardVisible) {
                    this.handler.sendEmptyMessageDelayed(MSG_ANIM_START_DOZE, 3500L);
                } else {
                    this.handler.sendEmptyMessageDelayed(MSG_ANIM_START_DOZE, 4500L);
                }

                // event report
                this.eventLogger.onAuthResult(this.visible, unlockController.isForegroundShowing()
                        , "com.vivo.fingerprintui", "doze");

                return true;
            // Messages 4, 3, 6 and 7 each end a timed window by releasing its own lockOff tag.
            case MSG_ANIM_START_UNLOCK:
                this.lockOff.release(0, "unlocking", false);
                return true;
            case MSG_ANIM_START_DOZE:
                this.lockOff.release(0, "waiting_into_doze", false);
                return true;
            case MSG_ANIM_SINGLE_TAP:
                this.lockOff.release(0, "single_tap", false);
                return true;
            case MSG_PROXIMITY_EVENT_RECEIVED:
                this.lockOff.release(0, "proximity_changed", false);
                return true;
            case MSG_MOTION_EVENT_RECEIVED:
                // End of the light-change hold: re-evaluates with policyCheck true so the listener
                // hears the result even if visibility did not change.
                updateIconVisible(0, true);
                return true;
            default:
                return true;
        }
    }

    public int sleepState;
    public boolean suppressFinger;
    public boolean hasPendingWake;
    public boolean keyguardLocked;
    public boolean smart;

    /**
     * 0 means no request; onInteractiveChanged2 sets 1 when auto-doze waits for the display state,
     * and updateDisplayState2 also compares it with 2; autoTransformDoze resets it to 0.
     */
    public int autoDoze;

    public boolean visible;
    public boolean running;
    public final IconVisibleLock lockOff;

    /**
     * Several changes in one event are handled in turn: proximity and pocket re-evaluate with
     * policyCheck false, notifying only on a change, while motion forces the notification; each
     * report uses visible and interactive as they are after the update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSensorStateChanged(SensorEvent event) {
        UnlockControllerUdfps unlockController;
        String str;

        if (event.isProximityChanged()) {
            updateIconVisible(0, false);
            // event report
            FingerprintAnalysisReporter reporter = this.eventLogger;
            boolean visible = this.visible;
            unlockController = this.keyguardController;
            boolean interactive = unlockController.isForegroundShowing();
            reporter.onAuthDetail(visible, interactive, "com.vivo.fingerprintui",
                    "proximity", isMovingInPocket(event), isSwing(event), event.isProximityNear());
        }
        if (event.isPocketChanged()) {
            if (event.isInPocket()) {
                str = "pocket_in";
            } else {
                str = "pocket_out";
            }
            updateIconVisible(0, false);
            // event report
            FingerprintAnalysisReporter reporter = this.eventLogger;
            boolean visible = this.visible;
            unlockController = this.keyguardController;
            boolean interactive = unlockController.isForegroundShowing();
            reporter.onAuthDetail(visible, interactive, "com.vivo.fingerprintui",
                    str, isMovingInPocket(event), isSwing(event), event.isProximityNear());
        }
        if (event.isMotionChanged()) {
            updateIconVisible(0, true);
            if (event.getMotionDetail() == 10004) {
                str = "swing";
            } else {
                str = "motion";
            }
            // event report
            FingerprintAnalysisReporter reporter = this.eventLogger;
            boolean visible = this.visible;
            unlockController = this.keyguardController;
            boolean interactive = unlockController.isForegroundShowing();
            reporter.onAuthDetail(visible, interactive, "com.vivo.fingerprintui",
                    str, isMovingInPocket(event), isSwing(event), event.isProximityNear());
        }
        // A raise-up with the dialog disabled returns here, which also skips the special-model
        // light check below.
        if (event.isRaiseUpChanged()) {
            boolean shouldShowUdfpDialog = this.policy.shouldShowUdfpDialog();
            if (!shouldShowUdfpDialog) {
                logInfo("raise up, but show dialog disabled !");
                return;
            }
            // raise_up stays on lockOff while raised, making isOffTriggered true for the
            // screen-off rule.
            if (event.isRaiseUp()) {
                this.lockOff.acquire(0, "raise_up", false);
            } else {
                this.lockOff.release(0, "raise_up", false);
            }
        }
        // Special model group with no hold running: when proximity is triggered and light changed,
        // visibility is updated first, then with light present and motion active a 3000 ms hold
        // starts under a 3100 ms wake lock, during which updateIconVisible refuses updates until
        // message 8.
        if (DeviceUtils.isSpecialModelGroup() && !this.handler.hasMessages(MSG_MOTION_EVENT_RECEIVED)) {
            SensorMonitor sensorMonitor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
            if (sensorMonitor.isProximityTriggered(false) && event.isHasLightChanged()) {
                updateIconVisible(0, true);
                boolean hasLight;
                // Reads the shared sensorEvent while holding the SensorMonitor's monitor.
                synchronized (sensorMonitor) {
                    hasLight = sensorMonitor.sensorEvent.isHasLight();
                }
                if (hasLight && sensorMonitor.isMotionActive()) {
                    ((PowerUtils) Dependency.instance.getDependency(PowerUtils.class)).acquireWakeLock(3100L);
                    this.handler.sendEmptyMessageDelayed(MSG_MOTION_EVENT_RECEIVED, 3000L);
                    return;
                }
            }
        }
    }

    /**
     * True for the motion-detail code that onSensorStateChanged labels swing, and only when
     * proximity is not near and the device is not in a pocket.
     */
    public static boolean isSwing(SensorEvent event) {
        return event.getMotionDetail() == 10004
                && !event.isProximityNear() && !event.isInPocket();
    }

    /**
     * Moving while in a pocket, with proximity not near.
     */
    public static boolean isMovingInPocket(SensorEvent event) {
        return event.isMoving() && !event.isProximityNear() && event.isInPocket();
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        pw.println();
        pw.println("IconVisibleController");
        pw.println("    visible : " + this.visible);
        pw.println("    lock on : " + this.lockOn.toString());
        pw.println("    lock of : " + this.lockOff.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneStateChanged(PhoneCallingEvent data) {
        UnlockControllerUdfps unlockController;

        if (!this.running) {
            return;
        }
        // update icon visible
        updateIconVisible(0, false);

        if (!data.idle) {
            this.dozeController.setEnabled2(false);
        }

        // event report
        FingerprintAnalysisReporter reporter = this.eventLogger;
        boolean visible = this.visible;
        unlockController = this.keyguardController;
        boolean interactive = unlockController.isForegroundShowing();
        reporter.onAuthResult(visible, interactive,
                "com.vivo.fingerprintui",
                "phone");
    }

    /**
     * Only a real change acts: pending timers and every lockOff tag are dropped before
     * re-evaluation, and policyCheck true makes the listener hear the result even if visibility is
     * unchanged.
     */
    public final void setRunning(boolean z) {
        if (this.running != z) {
            this.running = z;
            cancelPendingMessages();
            updateIconVisible(0, true);

            // event report
            FingerprintAnalysisReporter reporter = this.eventLogger;
            boolean interactive = this.keyguardController.isForegroundShowing();
            boolean visible = this.visible;
            reporter.onAuthResult(visible, interactive,
                    "com.vivo.fingerprintui", "running");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLastModeStatusChanged(LastModeEvent state) {
        updateIconVisible(0, true);
    }

    /**
     * Resets timed state before branching: cancelPendingMessages drops timers and all lockOff
     * tags, then going_sleep_temp and any auto-doze wake are cleared. Waking disables doze; going
     * to sleep releases the lockOn tags below and, if the off screen may show the icon, enables
     * doze and starts auto-doze, either now or through autoDoze.
     */
    public final void onInteractiveChanged2() {
        IconVisibleLock iconVisibleLock;

        boolean interactive = this.keyguardController.isForegroundShowing();
        logInfo("onInteractiveChanged(" + interactive + ")");

        // clear message
        cancelPendingMessages();

        iconVisibleLock = this.lockOn;
        iconVisibleLock.release(0, "going_sleep_temp", false);

        // cancel doze
        cancelDozeWake();

        DisplayController dozeController = this.dozeController;

        if (interactive) {
            // wake up
            dozeController.setEnabled2(false);

            // Same wait handling as DisplayStateTask, with a 500 ms hold instead of 200 ms.
            if (this.policy.isIxtaBexKeyguardEnabled() && this.ixtaBexWaiting && !this.visible) {
                iconVisibleLock.acquireTimed(500L, "face_unlock_temp");
            }
        } else {
            // sleep
            this.sleepState = 0;
            iconVisibleLock.release(0, "keyboard", false);
            iconVisibleLock.release(0, "face_unlock", false);
            iconVisibleLock.release(0, "screen_turning_off", false);
            iconVisibleLock.release(0, "hide_dialog_keyguard_aod", false);

            if (isOffEnabled()) {
                // aod wake up
                dozeController.setEnabled2(true);
                // In states 3 and 4 the wake is scheduled now with zero delay; otherwise autoDoze
                // = 1 records the request, acted on here for state 1 and otherwise by
                // autoTransformDoze on the next state change from DisplayStateTask. Example: state
                // 1 without full_screen_wallpaper posts message 1 after 500 ms.
                int displayState = this.displayState;
                if (displayState != 3 && displayState != 4) {
                    this.autoDoze = 1;

                    if (displayState == 1) {
                        autoTransformDoze();
                    }
                } else {
                    scheduleDisplayWake();
                }
            } else {
                dozeController.setEnabled2(false);
            }
        }

        // update icon visible
        updateIconVisible(0, true);

        // event report
        this.eventLogger.onAuthResult(this.visible,
                interactive, "com.vivo.fingerprintui", "screen");
    }

    /**
     * Drives the doze display only with the screen off, isOffEnabled true and no auto-doze
     * pending, returning true in that case even if the doze controller is disabled and nothing is
     * sent. A hidden icon with autoDoze not 2 sends message 208 with arg1 1 under a 40 ms wake
     * lock; otherwise arg1 is 3 under a 3000 ms wake lock.
     */
    public final boolean updateDisplayState2() {
        boolean interactive = this.keyguardController.isForegroundShowing();
        if (!interactive && isOffEnabled()) {
            boolean visible = this.visible;
            logDebug("updateDisplayState(visible:%b)", visible);
            if (this.autoDoze != 1 && !this.handler.hasMessages(MSG_ANIM_AUTO_TRANSFORM)) {
                PowerUtils powerUtils = (PowerUtils) Dependency.instance.getDependency(PowerUtils.class);
                DisplayController dozeController = this.dozeController;
                if (!this.visible && this.autoDoze != 2) {
                    powerUtils.acquireWakeLock(40L);
                    if (!dozeController.enabled) {
                        DisplayController.log("disabled!!!");
                        return true;
                    }
                    Message.obtain(dozeController.handler, 208, 1, 0).sendToTarget();
                    return true;
                }
                powerUtils.acquireWakeLock(3000L);
                if (!dozeController.enabled) {
                    DisplayController.log("disabled!!!");
                    return true;
                }
                Message.obtain(dozeController.handler, 208, 3, 0).sendToTarget();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false and schedules nothing while proximity is triggered, which autoTransformDoze
     * treats as a reason to cancel. Example: display state 1 without full_screen_wallpaper gives a
     * 500 ms delay plus sendUiState(true), closed later by message 1 or cancelDozeWake; in state 3
     * or 4, or once AOD always-on took that lock, the delay is 0 and no UI state is sent. The 540
     * ms wake lock is longer than the 500 ms maximum delay.
     */
    public final boolean scheduleDisplayWake() {
        SensorMonitor sensor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
        if (sensor.isProximityTriggered(true)) {
            return false;
        }

        if (this.aodState.aodActive) {
            if (this.policy.isAodAlwaysOn() && this.policy.shouldShowUdfpDialog()) {
                this.lockOff.acquire(0, "full_screen_wallpaper", false);
            }
        }

        ((PowerUtils) Dependency.instance.getDependency(PowerUtils.class)).acquireWakeLock(540L);
        int delay = 0;
        if (this.displayState != 3 && this.displayState != 4 && !this.lockOff.isLockedBy("full_screen_wallpaper")) {
            delay = 500;
        }
        logInfo("prepare to wake up display to doze(running:%b, delay:%d)", this.running, delay);
        this.handler.sendEmptyMessageDelayed(MSG_ANIM_AUTO_TRANSFORM, delay);
        if (delay > 0) {
            this.keyguardController.sendUiState(true);
        }
        return true;
    }

    /**
     * Clears every timer except message 1, which cancelDozeWake handles, then every lockOff tag,
     * including ones without a timer such as raise_up and full_screen_wallpaper.
     */
    public final void cancelPendingMessages() {
        this.handler.removeMessages(MSG_ANIM_START_UNLOCK);
        this.handler.removeMessages(MSG_ANIM_START_DOZE);
        this.handler.removeMessages(MSG_ANIM_SINGLE_TAP);
        this.handler.removeMessages(MSG_PROXIMITY_EVENT_RECEIVED);
        this.handler.removeMessages(MSG_MOTION_EVENT_RECEIVED);
        this.lockOff.releaseAll();
    }

    /**
     * True when AOD is active and the keyguard monitor's acquired flag is set; both screen-mode
     * rules use it.
     */
    public final boolean isAodFadeIsPlaying() {
        return this.aodState.aodActive && this.keyguardController.monitor.acquired;
    }

    /**
     * Only a visible icon re-drives the doze display; no listener notification is sent from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIconNeedUpdateOutside(IconStateEvent data) {
        if (this.visible) {
            updateDisplayState2();
        }
    }

    /**
     * logDebug writes at verbose level and logInfo at debug level, both under the
     * IconVisibleController tag.
     */
    public static void logDebug(String msg, Object... params) {
        AppLog.verbose("IconVisibleController", msg, params);
    }

    public static void logInfo(String msg, Object... params) {
        AppLog.debug("IconVisibleController", msg, params);
    }
}
