/*
 * Handler task whose mode chooses between two unrelated jobs driven by the same finger, face and
 * screen flags. Mode 0 treats the target as a FingerprintAnalysisTracker and times near periods. A
 * start time of zero means no period is open; one event opens a period and a later one closes it,
 * adding one to the count and the elapsed time to the total. When either count passes 10 or either
 * total passes 300000 ms, the values are sent as one event and all four are reset. Any other mode
 * treats the target as an UnlockController. It reacts to the touch by hiding the UI, maybe hiding
 * the dialog, and then showing the bouncer, vibrating or holding after failure.
 */
package app.fingerprint.report;

import android.os.RemoteException;
import android.os.SystemClock;

import app.keyguard.bridge.Dumpable;
import app.keyguard.bridge.UiServiceBinder;
import app.keyguard.bridge.FingerprintUiService2;

import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.LockStateHelper;

import java.util.HashMap;

public final class TouchStateTask implements Runnable {
    public final boolean screenOff;
    public final boolean fingerOn;
    public final boolean faceOn;
    public final Dumpable target;
    public final int mode;

    public TouchStateTask(Dumpable target, boolean screenOff, boolean fingerOn, boolean faceOn, int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.screenOff = screenOff;
        this.fingerOn = fingerOn;
        this.faceOn = faceOn;
    }

    public final void run() {
        switch (this.mode) {
            case 0: {
                // Tracks near-sensor periods on the main and, on flip devices, the secondary display.
                FingerprintAnalysisTracker tracker = (FingerprintAnalysisTracker) this.target;
                DeviceStateMonitor2 deviceState = ((FingerprintAnalysisReporter) tracker).deviceState;
                // Screen off closes every open period and clears the touching flag.
                if (this.screenOff) {
                    tracker.isTouching = false;
                    if (tracker.nearStartMs != 0L) {
                        long duration = SystemClock.elapsedRealtime() - tracker.nearStartMs;
                        tracker.nearStartMs = 0L;
                        tracker.nearCount++;
                        tracker.nearTotalMs += duration;
                    }
                    if (DeviceUtils.isFlip && tracker.secNearStartMs != 0L) {
                        long duration = SystemClock.elapsedRealtime() - tracker.secNearStartMs;
                        tracker.secNearStartMs = 0L;
                        tracker.secNearCount++;
                        tracker.secNearTotalMs += duration;
                    }
                } else if (this.fingerOn && DeviceUtils.isFlip && deviceState != null && !deviceState.isGroupBState()) {
                    if (tracker.nearStartMs != 0L) {
                        long duration = SystemClock.elapsedRealtime() - tracker.nearStartMs;
                        tracker.nearStartMs = 0L;
                        tracker.nearCount++;
                        tracker.nearTotalMs += duration;
                    }
                    if (tracker.isTouching) {
                        tracker.secNearStartMs = SystemClock.elapsedRealtime();
                    }
                } else if (this.faceOn) {
                    tracker.isTouching = true;
                    // On flip devices, the group B state times the main display and other states
                    // time the secondary one. Without a device state, the main period is used.
                    if (DeviceUtils.isFlip && deviceState != null) {
                        if (deviceState.isGroupBState()) {
                            tracker.nearStartMs = SystemClock.elapsedRealtime();
                        } else {
                            tracker.secNearStartMs = SystemClock.elapsedRealtime();
                        }
                    } else {
                        tracker.nearStartMs = SystemClock.elapsedRealtime();
                    }
                } else {
                    // Release path: the period that matches the current state is closed.
                    tracker.isTouching = false;
                    if (DeviceUtils.isFlip && deviceState != null) {
                        if (deviceState.isGroupBState()) {
                            if (tracker.nearStartMs != 0L) {
                                long duration = SystemClock.elapsedRealtime() - tracker.nearStartMs;
                                tracker.nearStartMs = 0L;
                                // In the group B state, main periods of 200 ms or less are
                                // dropped, but the start time is still cleared. A 150 ms touch
                                // adds nothing.
                                if (duration > 200L) {
                                    tracker.nearCount++;
                                    tracker.nearTotalMs += duration;
                                }
                            }
                        } else if (tracker.secNearStartMs != 0L) {
                            long duration = SystemClock.elapsedRealtime() - tracker.secNearStartMs;
                            tracker.secNearStartMs = 0L;
                            tracker.secNearCount++;
                            tracker.secNearTotalMs += duration;
                        }
                    } else if (tracker.nearStartMs != 0L) {
                        long duration = SystemClock.elapsedRealtime() - tracker.nearStartMs;
                        tracker.nearStartMs = 0L;
                        tracker.nearCount++;
                        tracker.nearTotalMs += duration;
                    }
                }
                // Counts must exceed 10, so the eleventh closed period triggers a report. Totals
                // must exceed 300000 ms, which is five minutes.
                if (tracker.nearCount > 10 || tracker.nearTotalMs > 300000L || tracker.secNearCount > 10 || tracker.secNearTotalMs > 300000L) {
                    HashMap map = new HashMap();
                    map.put("main_near_count", String.valueOf(tracker.nearCount));
                    map.put("main_near_duration", Long.toString(tracker.nearTotalMs));
                    // Secondary values are sent only on flip devices, but they are reset on every
                    // report.
                    if (DeviceUtils.isFlip) {
                        map.put("sec_near_count", String.valueOf(tracker.secNearCount));
                        map.put("sec_near_duration", Long.toString(tracker.secNearTotalMs));
                    }
                    ((FingerprintAnalysisReporter) tracker).reportEvent("107313", map);
                    tracker.nearCount = 0;
                    tracker.nearTotalMs = 0L;
                    tracker.secNearCount = 0;
                    tracker.secNearTotalMs = 0L;
                }
                return;
            }
            default: {
                UnlockController controller = (UnlockController) this.target;
                // The UI service is hidden first. A disconnected service is only logged, and a
                // RemoteException from setVisible is ignored so the remaining steps still run.
                UiServiceBinder connection = controller.keyguardService.uiConnection;
                if (connection != null) {
                    FingerprintUiService2 uiService = connection.service;
                    if (uiService == null) {
                        KeyguardService.logDebug("UiService not connected");
                    } else {
                        try {
                            uiService.setVisible(false);
                        } catch (RemoteException e) {
                        }
                    }
                }

                // On non-flip devices, the dialog is hidden when the screen is off. It is also
                // hidden when isModelPrefix returns false and the device is not both above API 35
                // and using a power button sensor.
                if (!DeviceUtils.isFlip && (this.screenOff || !DeviceUtils.isModelPrefix("pd2436")
                        && (!DeviceUtils.isApiAbove35 || !DeviceUtils.isPowerButtonSensor(controller.keyguardService)))) {
                    controller.hideDialog();
                }

                if (this.fingerOn) {
                    int userId = controller.monitor.currentUser;
                    LockStateHelper authTracker = controller.lockStateHelper;
                    // If strong-auth bit 1 is set, show_bouncer is sent with -1. Otherwise, a
                    // secure lock with bit 0x10 sends it with 0. The device vibrates only when
                    // neither applies.
                    if ((authTracker.getStrongAuth(userId) & 1) != 0) {
                        controller.sendMessageToKeyguard(-1, "show_bouncer");
                    } else if (authTracker.lockPatternUtils.isSecure(userId) && (authTracker.getStrongAuth(userId) & 0x10) != 0) {
                        controller.sendMessageToKeyguard(0, "show_bouncer");
                    } else {
                        controller.keyguardMonitorLock.vibrate();
                    }
                }

                // The face flag is checked separately, so one task can both show the bouncer and
                // hold after failure.
                if (this.faceOn) {
                    controller.holdAfterFailure("touch_fail3");
                }
                return;
            }
        }
    }
}
