/*
 * Dispatches a SettingEvent to one of three targets chosen by kind: 0 posts it to a
 * DialogController, 1 queues a task on a KeyguardUpdateMonitor's handler, and any other value
 * updates an IconVisibleController. In the last case each known key is checked independently and
 * in order. A single event can therefore acquire or release several icon-visibility locks, change
 * the emergency-dialer and bouncer fields, and trigger visibility updates that are reported to the
 * analysis reporter.
 */
package app.fingerprint.dialog;

import android.os.Handler;
import android.os.Message;

import app.fingerprint.tasks.TaskRunner;
import app.fingerprint.visibility.IconVisibleController;
import app.fingerprint.visibility.KeyguardCameraTask;
import app.fingerprint.visibility.UnlockControllerUdfps;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.keyguard.bridge.Dumpable;
import app.monitor.SettingsMonitor;

import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.IconVisibleLock;

public final class SettingEventHandler {
    public final int kind;
    /**
     * Its runtime class must match kind, or the cast in handleSettingEvent throws
     * ClassCastException.
     */
    public final Dumpable target;

    public SettingEventHandler(Dumpable dependency, int kind) {
        this.kind = kind;
        this.target = dependency;
    }

    public final void handleSettingEvent(SettingEvent list) {
        switch (kind) {
            case 0: {
                DialogController controller = (DialogController) target;
                controller.postSettingsChanged(list);
                break;
            }

            case 1: {
                KeyguardUpdateMonitor monitor = (KeyguardUpdateMonitor) target;
                monitor.handler.runOrSend(new TaskRunner(monitor, 13, list), 1115);
                break;
            }

            default: {
                IconVisibleController callback = (IconVisibleController) target;

                IconVisibleLock lock = callback.lockOn;
                Handler handler = callback.handler;
                SettingsMonitor monitor2 = callback.policy;
                FingerprintAnalysisReporter reporter = callback.eventLogger;
                UnlockControllerUdfps udfps = callback.keyguardController;

                String MAGAZINE_STATE_CHANGED = "vivo.intent.action.MAGAZINE_STATE_CHANGED";

                // The magazine_state lock is held while the setting is true.
                if (list.contains(MAGAZINE_STATE_CHANGED)) {
                    boolean magazineState = (Boolean) monitor2.getSetting(MAGAZINE_STATE_CHANGED);

                    if (magazineState) {
                        lock.acquire(0, "magazine_state", false);
                    } else {
                        lock.release(0, "magazine_state", false);
                    }
                }

                if (list.contains("finger_simpinpuk")) {
                    boolean initialized = (Boolean) monitor2.getSetting("finger_simpinpuk");

                    // The sim_pin lock is held while this setting is false and released when it is
                    // true.
                    if (!initialized) {
                        lock.acquire(0, "sim_pin", false);
                    } else {
                        lock.release(0, "sim_pin", false);
                    }
                }

                // On Android 15+ and VOS 6+ only this key is skipped; keys checked later in the same
                // event are still handled.
                if (list.contains("keyguard_launch_camera_state")
                        && !DeviceUtils.isAndroid15Plus() && !DeviceUtils.isVosAtLeast6()) {

                    // State 1 takes the camera lock. With a wake pending only keyguardLocked is
                    // set; otherwise a task is posted after 2000 ms with the key as message obj.
                    // The else branch uses that same string as the token for
                    // removeCallbacksAndMessages to cancel the task.
                    int resId = (Integer) monitor2.getSetting("keyguard_launch_camera_state");
                    if (resId == 1) {
                        lock.acquire(0, "camera", false);
                        if (callback.hasPendingWake){
                            callback.keyguardLocked = true;
                        } else {
                            callback.keyguardLocked = false;
                            KeyguardCameraTask task = new KeyguardCameraTask(callback, 1);
                            Message message = Message.obtain(handler, task);
                            message.what = 1122;
                            message.obj = "keyguard_launch_camera_state";
                            handler.sendMessageDelayed(message, 2000L);
                        }
                    } else {
                        lock.release(0, "camera", false);

                        Object obj = "keyguard_launch_camera_state";
                        handler.removeCallbacksAndMessages(obj);
                    }
                }

                if (list.contains("keyguard_launch_emergency_dialer_state")) {
                    // The flag is stored before updateIconVisible runs, and the resulting visible
                    // state is then reported.
                    callback.emergencyDialer =
                            (Boolean) monitor2.getSetting("keyguard_launch_emergency_dialer_state");

                    callback.updateIconVisible(0, true);
                    reporter.onAuthResult(callback.visible, udfps.isForegroundShowing(),
                            "com.vivo.fingerprintui", "emergency_dialer");
                }

                if (list.contains("finger_for_bouncer_show")) {
                    int bouncerState = (Integer) monitor2.getSetting("finger_for_bouncer_show");

                    IconVisibleController.logInfo("bouncerState:%d, oldState:%d", bouncerState, callback.sleepState);

                    // Fingerprint-first bouncer mode always clears emergencyDialer; otherwise the
                    // flag is set when the dialer setting is true but never cleared here.
                    if (monitor2.isBouncerFingerprintFirst()) {
                        callback.emergencyDialer = false;
                    } else {
                        boolean bl = (Boolean) monitor2.getSetting("keyguard_launch_emergency_dialer_state");
                        if (bl) {
                            callback.emergencyDialer = true;
                        }
                    }

                    int type = 0;

                    // sleepState still holds the previous bouncer state, because it is overwritten
                    // only after the type is chosen. On VOS 6+, always-mode from state 1 gives
                    // type 10 and first-mode from state 2 gives type 9; every other case gives 0.
                    if (DeviceUtils.isVosAtLeast6()) {
                        if (monitor2.isBouncerFingerprintAlways() && callback.sleepState == 1) {
                            type = 10;
                        } else if (monitor2.isBouncerFingerprintFirst() && callback.sleepState == 2) {
                            type = 9;
                        }
                    }

                    callback.sleepState = (Integer) monitor2.getSetting("finger_for_bouncer_show");
                    callback.updateIconVisible(type, true);
                    reporter.onAuthResult(callback.visible, udfps.isForegroundShowing(),
                            "com.vivo.fingerprintui", "bouncer");
                }

                if (list.contains("super_card_show_part_for_fingerprint")) {
                    // No lock changes here; only a visibility refresh with false as the second
                    // argument.
                    callback.updateIconVisible(0, false);
                }

                if (list.contains("keyguard_global_password")) {
                    int password = (Integer) monitor2.getSetting("keyguard_global_password");

                    // Only value 1 holds the keyguard_global_pwd lock; any other value releases
                    // it.
                    if (password == 1) {
                        lock.acquire(0, "keyguard_global_pwd", false);
                    } else {
                        lock.release(0, "keyguard_global_pwd", false);
                    }
                }
            }
        }
    }
}
