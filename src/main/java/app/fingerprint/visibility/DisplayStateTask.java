/*
 * Applies one display-state report to the fingerprint unlock controller and its icon-visibility
 * controller, carrying the new display state, motion mode, brightness and display flags. It
 * records the state on the unlock controller and may cancel the controller's delayed task. Only
 * while finger unlock is open, it hands the state to IconVisibleController: it releases a
 * notification that updateIconVisible parked in pendingNotify, re-runs autoTransformDoze, forwards
 * the values to the doze controller's handler and tracks the ixtaBexWaiting flag. Last, a
 * non-empty ixtaBexBridge thread-id set lets motion mode 2 with display state 1 trigger
 * onInteractiveChanged2.
 */
package app.fingerprint.visibility;

import android.os.Handler;
import android.os.Message;

import app.core.ThreadHandler;
import app.monitor.SettingsMonitor;

import com.vivo.fingerprintui.util.PowerUtils;

public final class DisplayStateTask implements Runnable {
    public final int displayState;
    public final int motionMode;
    public final int displayFlags;
    public final float brightness;
    public final UnlockControllerUdfps controller;

    public DisplayStateTask(UnlockControllerUdfps controller, int displayState, int motionMode, float brightness, int displayFlags) {
        this.controller = controller;
        this.displayState = displayState;
        this.motionMode = motionMode;
        this.brightness = brightness;
        this.displayFlags = displayFlags;
    }

    @Override
    public final void run() {
        UnlockControllerUdfps controller = this.controller;
        IconVisibleController iconVisibleController = controller.iconController;
        KeyguardTask delayedTask = controller.mDelayedTask;
        Handler handler = controller.mainHandler;

        int displayState_update = displayState;
        int last_screen_state = controller.mScreenState;
        if (displayState_update != last_screen_state) {
            controller.mScreenState = displayState_update;
        }

        boolean interactive = controller.monitor.deviceInteractive;
        int motionMode_update = motionMode;
        // With the device interactive, motion mode 2 and display state 3, a still-queued delayed
        // task is dropped and touch tracking is switched off at once, so that task cannot run
        // later against the new state.
        if (interactive && motionMode_update == 2
                && displayState_update == 3 && handler.hasCallbacks(delayedTask)) {
            handler.removeCallbacks(delayedTask);
            controller.setTouchTracking(false);
        }
        DisplayConfig displayConfig = iconVisibleController.pendingNotify;

        SettingsMonitor settings = iconVisibleController.policy;
        if (settings.isFingerUnlockOpen()) {
            if (iconVisibleController.displayState != displayState_update) {
                IconVisibleController.logDebug("onDisplayStateChanged(%s)",
                        PowerUtils.getScreenStateName(displayState_update));

                iconVisibleController.displayState = displayState_update;

                // updateIconVisible parks a listener notification here when it drove the doze
                // display while the display state was neither 2 nor 3; the first change into state
                // 2 or 3 clears the flag and delivers the stored values, e.g. a parked (mode 1,
                // enabled true) becomes onIconVisibleChanged2(1, true).
                if (displayConfig.flag) {
                    if (displayState_update == 2 ||
                            displayState_update == 3) {
                        displayConfig.flag = false;
                        IconVisibleController.logDebug("do pending notify(visible:%b, anim:%d)..."
                                , displayConfig.enabled, displayConfig.mode);

                        boolean enabled = displayConfig.enabled;
                        int mode = displayConfig.mode;
                        ((UnlockControllerUdfps) iconVisibleController.listener.target).onIconVisibleChanged2(mode, enabled);
                    }
                }
                // Runs only on an actual state change and after any pending notify, so an autoDoze
                // request left by onInteractiveChanged2 is acted on once the new state is known.
                iconVisibleController.autoTransformDoze();
            }

            DisplayController dozeController = iconVisibleController.dozeController;

            ThreadHandler handler2 = dozeController.handler;

            // Sent on every run while finger unlock is open, even when the state did not change;
            // arg1 is the display state, arg2 the flags and obj the boxed brightness.
            Message.obtain(handler2, 210, displayState_update, displayFlags, brightness).sendToTarget();

            if (settings.isIxtaBexKeyguardEnabled()) {
                // State 2 with brightness above zero ends a wait: if one was open and the icon is
                // hidden, lockOn is held for 200 ms under face_unlock_temp, which fails the
                // !lockOn.isLocked() terms in updateIconVisible for that time; any other report
                // opens a wait unless the keyguard is showing in the foreground.
                if (displayState_update == 2 && brightness > 0.0f) {
                    if (iconVisibleController.ixtaBexWaiting && !iconVisibleController.visible) {
                        iconVisibleController.lockOn
                                .acquireTimed(200L, "face_unlock_temp");
                    }
                    iconVisibleController.ixtaBexWaiting = false;
                } else if (!iconVisibleController.keyguardController.isForegroundShowing()) {
                    iconVisibleController.ixtaBexWaiting = true;
                }
            }
        }

        // KeyguardTask ids 1 and 2 register thread ids with this same bridge; only while the set
        // holds an entry does motion mode 2 with display state 1 re-run the full
        // interactive-change handling.
        if (!controller.ixtaBexBridge.threadIds.isEmpty()) {
            if (motionMode_update == 2 && displayState_update == 1) {
                controller.iconController.onInteractiveChanged2();
            }
        }
    }
}
