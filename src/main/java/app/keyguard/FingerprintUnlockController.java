/*
 * Decides when keyguard fingerprint unlock may run, and feeds device context to the fingerprint
 * HAL and the analysis reporter. Sleep, wake, screen-on and keyguard callbacks reset counters and
 * flags, then call updateFingerprintMode, which registers the proximity, pocket and light sensors
 * while the screen is off and releases them otherwise. Sensor, last-mode and setting events
 * schedule fingerprint restarts and send HAL commands, and isFingerprintDisabled combines screen,
 * sensor, trust, occlusion and face state to veto authentication. The @Subscribe handlers run on
 * the main thread once this object is on the default EventBus, which onScreenOn ensures.
 */
package app.keyguard;

import app.activity.TopActivityProvider;
import app.color.DelegatingAdapter;
import app.core.ThreadHandler;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.IntSumFunction;
import app.keyguard.bridge.UnlockCallback;
import app.monitor.SensorMonitor;
import app.monitor.SettingsMonitor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.internal.wrapper.DisplayStateManagerWrapper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.LastModeEvent;
import com.vivo.fingerprintui.event.SensorEvent;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintHal;
import com.vivo.fingerprintui.util.KeyguardMonitorLock;
import com.vivo.fingerprintui.util.LastModeStatus;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import org.greenrobot.eventbus.ThreadMode;

public class FingerprintUnlockController extends UnlockController {

    // Top activities for which fingerprint is disabled while the keyguard is occluded
    public static final String[] OCCLUDING_ACTIVITIES = {
            "com.android.camera/.CameraActivity",
            "com.android.camera/.SecureCameraActivity",
            "com.android.incallui/.InCallActivity",
            "com.android.camera/.view.SecureCameraActivity",
            "com.android.camera/.view.CameraActivity",
            "com.android.BBKClock/.AlertClock.AlarmAlertFullScreen",
            "com.android.phone/.EmergencyDialer",
            "com.android.dialer/.EmergencyDialer",
            "com.android.contacts/com.android.dialer.EmergencyDialer",
            "com.google.android.dialer/com.android.incallui.InCallActivity",
            "com.android.deskclock/.alarms.AlarmActivity",
            "com.android.deskclock/.DeskClock",
            "com.android.BBKClock/.alarmclock.view.activity.AlarmAlertFullScreen",
            "com.android.dialer/.flip.ui.emergencydialer.EmergencyDialerFlipActivity",
            "com.android.contacts/com.android.dialer.flip.ui.emergencydialer.EmergencyDialerFlipActivity",
            "com.android.settings/com.vivo.settings.notification.focus.VivoFocusModeMeditationSettingsActivity",
            "com.google.android.apps.safetyhub/.emergencydialer.ui.DialPadActivity",
            "com.google.android.apps.safetyhub/.emergencysos.ui.EmergencySosActivity",
            "com.google.android.dialer/com.android.dialer.incall.activity.ui.InCallActivity",
            "com.google.android.dialer/com.android.incallui.LegacyInCallActivity",
            "com.vivo.sos/.sosmode.SosCountdownActivity",
            "com.vivo.sos/.sosmode.SosCountdownSecondaryActivity",
            "com.vivo.fingerprintvit/.ui.engineer.EngineerActivity"
    };

    /**
     * Set by onFingerprintErrorStart when errorType is 2. It stays set until the keyguard is
     * shown, the device starts sleeping or the user unlocks. While it is set and the screen is on,
     * isFingerprintDisabled returns true.
     */
    public boolean faceSucceedStayKeyguard;
    /**
     * Main-looper handler; onKeyEvent posts KeyEventTask here, so key reports run on the main
     * thread.
     */
    public final ThreadHandler mainHandler;

    /**
     * Created only for "tft" panels and null otherwise, which is why onStartedGoingToSleep checks
     * it before use.
     */
    public DisplayStateManagerWrapper displayStateWrapper;

    /**
     * Its lastModeActive flag disables fingerprint in isFingerprintDisabled, whatever the screen
     * state.
     */
    public final LastModeStatus stateHolder;

    /**
     * Starts true, so until a registration reading arrives, far readings taken while the device is
     * not interactive are still sent to the HAL.
     */
    public boolean proximityWasNear = true;

    /** Attempts since the last sleep or wake. */
    public int attemptCount;

    /**
     * Returns true here. A subclass that returns false makes updateFingerprintMode drop the
     * proximity and pocket sensors, even with the screen off.
     */
    public boolean allowsFingerprintWhenLocked() {
        return true;
    }

    /**
     * Returning true lets a proximity or pocket trigger disable fingerprint while the screen is
     * off.
     */
    public boolean isInPocketAllowed() {
        return true;
    }

    /** Touch-mode hooks; the rear sensor keeps no touch state, the side sensors do. */
    public void resetState() {
    }

    public void updateTouchState(boolean touching) {
    }

    public FingerprintUnlockController(KeyguardService keyguardService, DelegatingAdapter delegatingAdapter) {
        super(keyguardService, delegatingAdapter);

        if(TextUtils.equals(DeviceUtils.panelType, "tft")) {
            this.displayStateWrapper = new DisplayStateManagerWrapper(keyguardService);
            this.displayStateWrapper.registerModule("UDFingerprint");
        }

        this.mainHandler = new ThreadHandler(Looper.getMainLooper(), null);
        this.stateHolder = LastModeStatus.getInstance(this.keyguardService);
        this.faceSucceedStayKeyguard = false;
    }

    /**
     * Returns without touching any sensor when finger unlock is off in settings. Otherwise
     * proximity and pocket are registered only when the screen is off, the keyguard is not going
     * away and allowsFingerprintWhenLocked is true. In every other case they are unregistered and
     * the reporter gets onFingerState(false, false, true). The light sensor is registered only for
     * a ScreenOffUnlockController under the same screen-off, not-going-away condition.
     * Registrations happen while holding the SensorMonitor's lock.
     */
    public final void updateFingerprintMode() {
        KeyguardUpdateMonitor keyguardUpdateMonitor = this.monitor;

        if(!((SettingsMonitor)Dependency.instance.getDependency(SettingsMonitor.class)).isFingerUnlockOpen()) return;

        boolean bl = keyguardUpdateMonitor.screenOn;
        SensorMonitor ref = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);

        if (keyguardUpdateMonitor.screenOn || keyguardUpdateMonitor.goingAway || !allowsFingerprintWhenLocked()) {
            ref.unregisterProximity();
            this.analyzer.onFingerState(false, false, true);
            ref.unregisterPocket();
        } else {
            synchronized (ref) {
                ref.registerSensor(ref.proximitySensorType);
            }
            ref.registerPocket();
        }

        if (bl || keyguardUpdateMonitor.goingAway || !(this instanceof ScreenOffUnlockController)) {
            ref.unregisterLight();
        } else {
            synchronized (ref) {
                ref.registerSensor(ref.lightSensorType);
            }
        }
    }

    /**
     * Proximity changes matter only while the device is not interactive. Light changes restart
     * fingerprint only for a ScreenOffUnlockController in that state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSensorStateChanged(SensorEvent event) {
        if (event.isProximityChanged()) {
            boolean deviceInteractive = this.monitor.deviceInteractive;
            boolean proximityNear = event.isProximityNear();
            int near = proximityNear ? 1 : 0;
            // near is 1 for a near reading and 0 for far; far is its inverse and is used only in
            // the log.
            int far = near ^ 1;
            int lightValue = event.getLightValue();

            // The reading that comes with registration sets the near memory to its own value, and
            // any later near reading sets it again.
            if (event.isProximityFromRegister()) {
                proximityWasNear = near != 0;
            } else if (near != 0) {
                proximityWasNear = true;
            }

            // A far reading reaches the HAL only if a near one has been seen since the last
            // registration reading. Example: registration reads far, so the flag is false and a
            // later far is dropped; a near then sends 1 and sets the flag, so the next far sends
            // 0.
            if (!deviceInteractive) {
                if(near != 0 || proximityWasNear) {
                    logDebug("onEventSensorStateChanged, far = " + (far != 0) + ", mProximityWasNeared = " + proximityWasNear);
                    sendHalCommand(32527, near);
                }

                // The restart is scheduled on every proximity change while the device is not
                // interactive, whether or not the HAL was told.
                this.monitor.scheduleFingerprintRestart();

                if(near != 0) {
                    FingerprintAnalysisReporter reporter = this.analyzer;
                    Object obj = reporter.lightDataLock;

                    // On flip devices only, a near reading adds a count of 1 under its light
                    // value, combined through IntSumFunction. The count goes to the filtered map
                    // in group A state and to the raw map otherwise, under the reporter's lock.
                    if(DeviceUtils.isFlip) {
                        synchronized (obj) {
                            if (reporter.deviceState != null && reporter.deviceState.isGroupAState()) {
                                reporter.lightDataFiltered.merge(lightValue, 1, new IntSumFunction());
                            } else {
                                reporter.lightDataRaw.merge(lightValue, 1, new IntSumFunction());
                            }
                        }
                    }
                }

                // Readings that come with sensor registration are not reported as finger state.
                if (!event.isProximityFromRegister()) {
                    this.analyzer.onFingerState(near != 0, false, false);
                }
            }
        }
        if (event.isLightChanged()) {
            KeyguardUpdateMonitor keyguardUpdateMonitor = this.monitor;

            if (!keyguardUpdateMonitor.deviceInteractive && this instanceof ScreenOffUnlockController) {
                keyguardUpdateMonitor.scheduleFingerprintRestart();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLastModeStatusChanged(LastModeEvent lastModeEvent) {
        KeyguardUpdateMonitor keyguardUpdateMonitor = this.monitor;

        if(!keyguardUpdateMonitor.deviceInteractive) {
            logDebug("onLastModeStatusChanged");
            keyguardUpdateMonitor.scheduleFingerprintRestart();
        }
    }

    @Override
    public void dump(FileDescriptor descriptor, PrintWriter writer, String[] args) {
        writer.println();
        writer.println("UnlockControllerCapacitive");
    }

    /**
     * The callback is ignored; binding only cancels, which schedules a fingerprint restart.
     */
    @Override
    public final void bindUnlockCallback(UnlockCallback unlockCallback) {
        onFingerprintCancelled();
    }

    /**
     * Acts only when DeviceUtils.isVosOs() is true. true acquires the keyguard monitor lock (on
     * auth start) and false releases it (on fingerprint stop).
     */
    public void updateHapticFeedback(boolean state) {
        boolean bl = DeviceUtils.isVosOs();
        KeyguardMonitorLock keyguardMonitorLock = this.keyguardMonitorLock;

        if(state) {
            if(bl)
                keyguardMonitorLock.acquire();
        } else {
            if(bl)
                keyguardMonitorLock.release();
        }
    }

    @Override
    public void onFingerprintAcquired2(int acquired) {
        // For acquired code 1001, a finger-down is recorded only while the device is interactive.
        // The touch state is cleared in either case before the base class sees the code.
        if(1001 == acquired) {
            if(this.monitor.deviceInteractive) {
                AnalysisManager.trace("acquiredFingerDown");
                this.analyzer.onFingerDown();
            }

            updateTouchState(false);
        }

        super.onFingerprintAcquired2(acquired);
    }

    @Override
    public void onFingerprintStopped() {
        super.onFingerprintStopped();
        updateHapticFeedback(false);
    }

    @Override
    public final void onAuthStateChanged(int first, int second, boolean started) {
        super.onAuthStateChanged(first, second, started);

        if(started)
            updateHapticFeedback(true);
    }

    /**
     * Checks run in order, and the first match disables: trust state with the screen on; last mode
     * active; with the screen off, a proximity or pocket trigger when isInPocketAllowed; with the
     * screen on, keepInKeyguard, faceSucceedStayKeyguard, or an occluded keyguard whose top
     * activity is listed. Everything else enables fingerprint, including a missing top task or
     * activity.
     */
    @Override
    public boolean isFingerprintDisabled() {
        LastModeStatus lastModeStatus = this.stateHolder;
        KeyguardUpdateMonitor keyguardUpdateMonitor = this.monitor;

        boolean bl = keyguardUpdateMonitor.screenOn;
        if(isInTrustState() && bl) {
            logDebug("in trust state and screen on.");
            return true;
        }
        if(lastModeStatus.lastModeActive) {
            logDebug("Disable when enter last mode.");
            return true;
        }
        if(!bl) {
            SensorMonitor sensorMonitor = (SensorMonitor)Dependency.instance.getDependency(SensorMonitor.class);
            boolean isProximityTriggered = sensorMonitor.isProximityTriggered(false);
            boolean isPocketActive = sensorMonitor.isPocketActive();
            boolean isInPocketAllowed = isInPocketAllowed();
            logDebug("isFingerprintDisabled proximity=%b lightDisable=%b inPocket=%b", new Object[]{Boolean.valueOf(isProximityTriggered), Boolean.valueOf(isInPocketAllowed), Boolean.valueOf(isPocketActive)});
            if((isProximityTriggered || isPocketActive) && isInPocketAllowed()) return true;
        } else {
            if(this.keepInKeyguard) {
                logDebug("unlock keep in keyguard");
                return true;
            }
            if(this.faceSucceedStayKeyguard) {
                logDebug("isFingerprintDisabled, mFaceSucceedStayKeyguard = true");
                return true;
            }
            boolean isCLLActiv = keyguardUpdateMonitor.occluded;
            ActivityManager.RunningTaskInfo mTopApp = ((TopActivityProvider)Dependency.instance.getDependency(TopActivityProvider.class)).getTopApplication();

            if(mTopApp != null) {
                ComponentName component = mTopApp.topActivity;
                if(component != null) {
                    // Matching is exact on the flattened short name. Example: occluded with top
                    // "com.android.camera/.CameraActivity", bouncer-fingerprint-first off and the
                    // super card hidden returns true. If the super card is visible, the match is
                    // overridden and fingerprint stays enabled.
                    if(isCLLActiv) {
                        String amLocked = component.flattenToShortString();

                        boolean topIsLocked = false;
                        for(String activity : OCCLUDING_ACTIVITIES) {
                            if(TextUtils.equals(amLocked, activity))
                                topIsLocked = true;
                        }

                        SettingsMonitor settingsMonitor = this.settingsMonitor;
                        boolean isBouncerFingerFirst = settingsMonitor.isBouncerFingerprintFirst();
                        boolean isSuperCardPartVisible = settingsMonitor.isSuperCardPartVisible();
                        if (topIsLocked && !isBouncerFingerFirst && !isSuperCardPartVisible) {
                            logDebug("disable fingerprint when occluded");
                            return true;
                        }
                    }
                    logInfo("enable fingerprint when screen on");
                }
            }
        }

        return false;
    }

    @Override
    public void onKeyEvent(int keyCode, int value) {
        KeyEventTask task = new KeyEventTask(keyCode, value);
        this.mainHandler.post(task);
    }

    /**
     * Enables HAL touch when fingerprint starts; onFingerprintStopRunning turns it off again.
     */
    @Override
    public final void onFingerprintStarted() {
        super.onFingerprintStarted();

        Dependency dependency = Dependency.instance;
        ((FingerprintHal)dependency.getDependency(FingerprintHal.class)).halImpl.setTouchEnabled(true);
    }

    @Override
    public void onFingerprintStopRunning() {
        SettingsMonitor settingsMonitor = this.settingsMonitor;

        // With take-photo enabled and the camera-state setting true, command 32515 is sent again
        // with 1 before touch is disabled. This matches what onSettingEvent sends when the camera
        // state turns true.
        if(settingsMonitor.isTakePhotoEnabled() && (Boolean) settingsMonitor.getSetting("vivo.intent.action.CAMERA_STATE_CHANGED")) {
            logInfo("Enable key mode...");
            sendHalCommand(32515, 1);
        }

        ((FingerprintHal)Dependency.instance.getDependency(FingerprintHal.class)).halImpl.setTouchEnabled(false);
    }

    @Override
    public void onKeyguardShown() {
        super.onKeyguardShown();
        faceSucceedStayKeyguard = false;
    }

    /**
     * Clears per-cycle state before sleep: the attempt counter, the touch state and the face flag.
     * On tft panels it also requests overlay state true. It then re-evaluates the sensors.
     */
    @Override
    public void onStartedGoingToSleep() {
        this.attemptCount = 0;
        resetState();
        DisplayStateManagerWrapper wrapper = this.displayStateWrapper;
        if (wrapper != null) {
            wrapper.requestOverlayState(true);
        }
        this.faceSucceedStayKeyguard = false;
        updateFingerprintMode();
    }

    @Override
    public void onStartedWakingUp() {
        this.attemptCount = 0;
        updateFingerprintMode();
    }

    /**
     * Sends the navigation-keys setting to the HAL as 1 or 0 on each screen-on; onSettingEvent
     * sends the same command when the setting changes.
     */
    @Override
    public void onScreenOn() {
        super.onScreenOn();

        boolean isEnabled = this.settingsMonitor.isNavigationKeysEnabled();
        sendHalCommand(32533, isEnabled ? 1 : 0);
        // Registered once; a second registration would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onUserUnlocked() {
        super.onUserUnlocked();
        this.faceSucceedStayKeyguard = false;
    }

    /**
     * After an enrollment change, command 32517 is sent. If proximity is currently triggered, the
     * near value 1 is also sent again with the proximity command used by the sensor handler.
     */
    @Override
    public void onFingerprintEnrollChanged() {
        super.onFingerprintEnrollChanged();

        sendHalCommand(32517, 1);

        if(((SensorMonitor)Dependency.instance.getDependency(SensorMonitor.class)).isProximityTriggered(false))
            sendHalCommand(32527, 1);
    }

    @Override
    public final void onFingerprintCancelled() {
        this.monitor.scheduleFingerprintRestart();
    }

    /**
     * Returns true only when the camera state turned true with take-photo enabled while key mode
     * is blocked; every other path returns false. When key mode is not blocked, camera true sends
     * 32515 with 1 and camera false sends it with 0.
     */
    @Override
    public boolean onSettingEvent(SettingEvent settingEvent) {
        super.onSettingEvent(settingEvent);
        boolean contains = settingEvent.contains("system_navigation_keys_enabled");
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        if (contains) {
            sendHalCommand(32533, settingsMonitor.isNavigationKeysEnabled() ? 1 : 0);
        }
        if (settingEvent.contains("vivo.intent.action.CAMERA_STATE_CHANGED") && settingsMonitor.isTakePhotoEnabled()) {
            boolean keyModeBlocked = this.monitor.isKeyModeBlocked();
            if (settingEvent.getBoolean("vivo.intent.action.CAMERA_STATE_CHANGED")) {
                if (!keyModeBlocked) {
                    logInfo("Enable key mode...");
                    sendHalCommand(32515, 1);
                    return false;
                }
                return true;
            }
            if (!keyModeBlocked) {
                logInfo("Disable key mode...");
                sendHalCommand(32515, 0);
            }
        }
        return false;
    }

    /**
     * The flag is sticky: once errorType 2 sets it, later errors leave it set until a reset
     * callback clears it. The analyzer is marked ready on every error start.
     */
    @Override
    public final void onFingerprintErrorStart(int errorType) {
        this.faceSucceedStayKeyguard = this.faceSucceedStayKeyguard || errorType == 2;
        this.analyzer.ready = true;
    }

    @Override
    public final boolean canWakeUpByFingerprint() {
        KeyguardUpdateMonitor keyguardUpdateMonitor = this.monitor;
        return !keyguardUpdateMonitor.deviceInteractive || keyguardUpdateMonitor.goingToSleep;
    }
}
