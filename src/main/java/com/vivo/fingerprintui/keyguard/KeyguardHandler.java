/*
 * Runs keyguard events on the monitor's looper, dispatching each message by its what code to
 * KeyguardUpdateMonitor, its callback, the unlock tracker and the settings monitor. Screen, sleep,
 * wake and keyguard-visibility messages update going-away state, clear flags such as themeDisabled
 * and authSuccessStay, notify the callback and usually re-evaluate fingerprint listening. Message
 * 137 is the authenticate timeout, and messages 102 and 103 carry the user switches posted by
 * UserSwitchListener. Message 100 reads a crash count from a Bundle, reporting crashes or, for a
 * zero count, fingerprint hardware init errors, and then schedules a fingerprint restart. Codes
 * not listed have no effect.
 */
package com.vivo.fingerprintui.keyguard;

import app.core.ThreadHandler;
import crash.AppCrashEvent;
import app.fingerprint.dialog.SettingEventHandler;
import org.greenrobot.eventbus.EventBus;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.monitor.SettingsMonitor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintHal;

public final class KeyguardHandler extends ThreadHandler {

    public final KeyguardUpdateMonitor monitor;

    public KeyguardHandler(KeyguardUpdateMonitor monitor, Looper looper) {
        super(looper, null);
        this.monitor = monitor;
    }

    @Override
    public final void handleMessage(Message msg) {
        final KeyguardUpdateMonitor monitor = this.monitor;
        final FingerprintAnalysisReporter unlockTracker = monitor.unlockTracker;
        final SettingsMonitor lockSettings = monitor.lockSettings;
        switch (msg.what) {
            case 136: {
                monitor.updateFingerprintListeningState();
                break;
            }
            case 137: {
                final int state = monitor.fingerprintRunningState;
                // The timeout acts only while the running state is 2 or 3; in any other state the
                // message does nothing.
                if (state != 2 && state != 3) {
                    break;
                }
                KeyguardUpdateMonitor.logInfo("cancelling authenticate timeout %d ms", 8000);
                monitor.setFingerprintRunningState(0);
                monitor.updateFingerprintListeningState();
                // The extra HAL command is sent only on devices where isVosOs is false and the
                // model matches one of the two prefixes.
                if (!DeviceUtils.isVosOs() && (DeviceUtils.isModelPrefix("pd2172") ||
                        DeviceUtils.isModelPrefix("pd2171"))) {
                    FingerprintHal fingerprintHal = (FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class);
                    fingerprintHal.sendCommand(32540, 0L, 0L, null);
                }
                BugreportCenter.reportBugWithSub(0, "cancel-authenticate-timeout");
                break;
            }
            case 130: {
                KeyguardUpdateMonitor.logVerbose("handleScreenTurningOn");
                monitor.callback.onScreenTurningOn();
                break;
            }
            case 131: {
                KeyguardUpdateMonitor.logTrace("handleScreenTurnedOn called.");
                // Going-away is cleared before the callback hears that the screen is on.
                monitor.updateKeyguardGoingAway(false, false);
                monitor.callback.onScreenOn();
                unlockTracker.setTouching(true);
                // Listening is re-evaluated only after boot has completed; earlier screen-on
                // events only mark the tracker as touching.
                if (monitor.bootComplete) {
                    monitor.updateFingerprintListeningState();
                }
                break;
            }
            case 132: {
                KeyguardUpdateMonitor.logVerbose("handleScreenTurningOff");
                // Turning off resets the flicker count and re-enables the theme before the
                // callback is notified.
                monitor.flickerCount = 0;
                lockSettings.themeDisabled = false;
                monitor.callback.onScreenOff();
                break;
            }
            case 133: {
                KeyguardUpdateMonitor.logTrace("handleScreenTurnedOff called.");
                monitor.callback.onScreenTurnedOff();
                unlockTracker.setTouching(false);
                monitor.updateFingerprintListeningState();
                break;
            }
            case 134: {
                // Going-away is cleared first, then one of three paths runs. A hidden keyguard
                // reports exit, clears the state report and running status. A visible but occluded
                // keyguard only hides the bouncer. A visible, unoccluded keyguard marks going-away
                // with the second flag true and reports shown.
                monitor.updateKeyguardGoingAway(false, false);
                if (!monitor.keyguardVisible) {
                    monitor.callback.onKeyguardExit();
                    monitor.reportFingerprintState(false);
                    if (monitor.authSuccessStay) {
                        monitor.authSuccessStay = false;
                    }
                    lockSettings.themeDisabled = false;
                    lockSettings.updateRunningStatus(false);

                } else if (monitor.occluded) {
                    monitor.callback.onBouncerHide();

                } else {
                    if (monitor.authSuccessStay) {
                        monitor.authSuccessStay = false;
                    }
                    monitor.updateKeyguardGoingAway(false, true);
                    monitor.callback.onKeyguardShown();
                }

                // As with screen-on, listening is re-evaluated here only once boot has completed.
                if (monitor.bootComplete) {
                    monitor.updateFingerprintListeningState();
                }
                break;
            }
            case 121: {
                KeyguardUpdateMonitor.logVerbose("handleStartedGoingToSleep(%d)", msg.arg1);
                // authSuccessStay is cleared whenever sleep starts, before going-away is marked.
                if (monitor.authSuccessStay) {
                    monitor.authSuccessStay = false;
                }

                monitor.updateKeyguardGoingAway(false, true);
                lockSettings.themeDisabled = false;
                // Running status is set to true only while finger unlock is open in settings.
                if (lockSettings.isFingerUnlockOpen()) {
                    lockSettings.updateRunningStatus(true);
                }
                monitor.callback.onStartedGoingToSleep();
                monitor.callback.onUserUnlocked();
                monitor.updateFingerprintListeningState();

                // Clears the tracker's per-wake fields so the next attempt starts fresh; message
                // 119 later stores the new wake reason from arg1.
                unlockTracker.wakeReason = -1;
                unlockTracker.extraInfo = "";
                unlockTracker.authSource = "other";
                unlockTracker.ready = false;
                unlockTracker.authenticated = false;
                break;
            }
            case 122: {
                KeyguardUpdateMonitor.logVerbose("handleFinishedGoingToSleep(%d)", msg.arg1);
                monitor.callback.onKeyguardGoingAway();
                monitor.updateFingerprintListeningState();
                break;
            }
            case 119: {
                // arg1 holds the wake reason, stored on the tracker only after listening and the
                // callbacks have run.
                final int reason = msg.arg1;
                KeyguardUpdateMonitor.logVerbose("handleStartedWakingUp");
                monitor.updateKeyguardGoingAway(false, false);
                monitor.updateFingerprintListeningState();
                monitor.callback.onStartedWakingUp();
                monitor.callback.onFingerprintEnrollChanged();
                unlockTracker.wakeReason = reason;
                break;
            }
            case 120: {
                KeyguardUpdateMonitor.logVerbose("handleFinishedWakingUp");
                monitor.updateKeyguardGoingAway(false, false);
                monitor.callback.onFaceStateChanged();
                // Running status is cleared on finishing wake only when no fingerprint scan is
                // running, so an active scan keeps its status.
                if (!monitor.isFingerprintRunning()) {
                    lockSettings.updateRunningStatus(false);
                }
                break;
            }
            case 102: {
                // Passes the new user id from arg1 and the reply callback from obj, as
                // UserSwitchListener posts them, to the monitor's static switching helper.
                KeyguardUpdateMonitor.handleUserSwitching(monitor,
                        msg.arg1, (IRemoteCallback) msg.obj);
                break;
            }
            case 103: {
                KeyguardUpdateMonitor.logVerbose("handleUserSwitchComplete(%d)", msg.arg1);
                // userSwitching is cleared before listening is re-evaluated, so that check sees
                // the switch as finished.
                monitor.userSwitching = false;
                lockSettings.themeDisabled = false;
                monitor.updateFingerprintListeningState();
                break;
            }
            case 101: {
                monitor.callback.onPasswordAttempt();
                // Registers the monitor on the default EventBus, then dispatches the settings to a
                // SettingEventHandler built for it.
                EventBus.getDefault().register(monitor);
                lockSettings.dispatchSettingsTo(new SettingEventHandler(monitor, 1));
                break;
            }
            case 100: {
                // obj must be a Bundle; a missing crashCount key reads as 0 and takes the no-crash
                // path.
                final Bundle args = (Bundle) msg.obj;
                BugreportCenter bugreport = BugreportCenter.getInstance();
                final int crashCount = args.getInt("crashCount");
                KeyguardUpdateMonitor.logDebug("crash number: %d", crashCount);
                if (crashCount != 0) {
                    int lockdownFlags = monitor.lockdownHelper.getStrongAuth(monitor.currentUser);
                    // When the lowest bit of the current user's strong-auth flags is set, eye
                    // brightness is forced to forbidden.
                    if ((lockdownFlags & 1) != 0) {
                        lockSettings.ensureEyeBrightnessForbidden();
                    }

                    // Frequent crashes are only reported on debuggable builds.
                    if (crashCount >= 9) {
                        if (InternalUtils.IS_DEBUGGABLE) {
                            BugreportCenter.postReport("crash", 0,
                                    false, false, 0L);
                        }

                    } else {
                        BugreportCenter.postReport("crash", 0, false, false, 0L);
                    }

                    // Separately, when DeviceUtils.debuggable is true an AppCrashEvent is posted
                    // on the default bus for any nonzero count.
                    if (DeviceUtils.debuggable) {
                        EventBus.getDefault().post(new AppCrashEvent("app_crash"));
                    }

                } else {
                    // A zero count resets the report event counts and, if the hardware is not
                    // detected, compares the current init error with the one saved in prefs.
                    bugreport.resetEventCounts();
                    SharedPreferences prefs = bugreport.prefs;
                    if (!monitor.fingerprintManager.isHardwareDetected()) {
                        String initError = DeviceUtils.getInitError();
                        String lastError = prefs.getString("hal_invalid_reason", null);
                        KeyguardUpdateMonitor.logDebug("fingerprint init error: %s, " +
                                "last error: %s", initError, lastError);

                        // The reason is saved and a bug filed only when it differs from the saved
                        // one, so a repeated init error is reported once until it changes.
                        if (!TextUtils.equals(initError, lastError)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("hal_invalid_reason",
                                    initError);
                            editor.apply();

                            // Init errors "null" or "UNDEFINED" are reported as a slow HAL start,
                            // "spi_error" or "sensor_broken" as invalid hardware, split by
                            // under-display or capacitive sensor, and any other text as invalid
                            // HAL software.
                            if (TextUtils.equals(initError, "null") || TextUtils.equals(initError,
                                    "UNDEFINED")) {
                                KeyguardUpdateMonitor.logTrace("boot completed , report hal initialization is too " +
                                        "slow!!!");
                                BugreportCenter.reportBugWithSub(0, "hal-initialize-timeout");

                            } else if (TextUtils.equals(initError, "spi_error")
                                    || TextUtils.equals(initError, "sensor_broken")) {
                                KeyguardUpdateMonitor.logTrace("boot completed , report hal_hardware is invalid!!!");
                                if (DeviceUtils.isUnderDisplaySensor(monitor.keyguardService)) {
                                    BugreportCenter.reportBugWithSub(0, "hal-udfp-hardware-invalid");
                                } else {
                                    BugreportCenter.reportBugWithSub(0, "hal-capacitive-fp-hardware-invalid");
                                }

                            } else {
                                KeyguardUpdateMonitor.logTrace("boot completed , report hal_software is invalid!!!");
                                BugreportCenter.reportBugWithSub(0, "hal-software-invalid");
                            }
                        }

                    } else {
                        // With hardware detected, the saved reason is cleared, so a later failure
                        // with the same text is reported again.
                        prefs.edit()
                                .putString("hal_invalid_reason",
                                        null)
                                .apply();
                    }
                }

                monitor.callback.getClass();
                // The crash and zero-count paths both end by scheduling a fingerprint restart.
                monitor.scheduleFingerprintRestart();
                break;
            }
        }
    }
}
