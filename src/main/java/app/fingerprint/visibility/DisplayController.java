/*
 * Drives the display through staged state changes for each requested mode, all on one dispatch
 * handler. Message 208 stores the mode in request, asks for state 3 and schedules checkState
 * through message 201. Message 210 updates current whenever the display reports a new state. Each
 * check compares the requested mode and stage with current, may request the next state, and
 * reschedules itself until the mode reaches its final stage. Every state request holds a short
 * wake lock, reschedules the watchdog and arms a 600 ms timeout check (message 205), while
 * setEnabled2 clears everything through message 207.
 */
package app.fingerprint.visibility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.vivo.fingerprint.internal.wrapper.DisplayStateManagerWrapper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ThreadHandler;
import app.monitor.SettingsMonitor;

import tasks.RecheckRunnable;

/**
 * 屏幕的控制器 <br/>
 * 屏幕控制和DOZE状态的辅助类
 */
public final class DisplayController implements Handler.Callback {

    /**
     * Handler built by CommonUtils.createDispatchHandler with this object passed as its callback;
     * checks, requests and resets are posted here.
     */
    public final ThreadHandler handler;
    /**
     * Acquired with a timeout around each state request (100 ms) and each scheduled check (delay
     * plus 100 ms), so it lapses on its own rather than being released here.
     */
    public final PowerManager.WakeLock displayWakeLock;
    /**
     * Released when the watchdog is reset, after a mode finishes in checkState and in the 207
     * reset; the release is skipped when it is not held.
     */
    public final PowerManager.WakeLock watchdogWakeLock;
    /**
     * requestDisplayState reschedules it and message 209 runs it; its owner is cast back to
     * DisplayController on the reset paths.
     */
    public final RecheckRunnable watchdog;
    public final DisplayStateManagerWrapper displayStateManager;
    public final KeyguardService keyguardService;
    /**
     * Target being driven: the requested mode, the requested state and the stage reached; written
     * by messages 208 and 207 and by checkState as stages advance.
     */
    public final RequestState request = new RequestState();
    /**
     * Last state reported through message 210 and the uptime it began; checkState measures elapsed
     * time from modeStartTime.
     */
    public final ModeState current = new ModeState();
    public boolean enabled;

    public DisplayController(KeyguardService keyguardService) {
        this.keyguardService = keyguardService;
        this.watchdog = new RecheckRunnable(14, this);
        this.handler = CommonUtils.createDispatchHandler(this);
        PowerManager pm = (PowerManager) keyguardService.getSystemService(Context.POWER_SERVICE);
        this.displayWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fingerprintui:display_controller");
        this.watchdogWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fingerprintui:display_watchdog");
        this.displayStateManager = new DisplayStateManagerWrapper(keyguardService);
        this.displayStateManager.registerModule("UDFingerprint");
    }

    /**
     * 模式在某阶段需要等待的时间，单位：ms
     */
    public static long delayFor(int mode, int stage) {
        // Stage 0 waits 1500 ms for modes 2 and 3 and 300 ms for mode 1, and mode 2 waits 3000 ms
        // at stage 1. Every other case, including mode 0 and unknown modes, gives 0. Example:
        // delayFor(2, 1) is 3000 and delayFor(1, 1) is 0.
        int delay = 1500;
        if (mode == 3) {
            if (stage != 0) {
                delay = 0;
            }
        } else if (mode == 2) {
            if (stage != 0) {
                if (stage == 1) {
                    delay = 3000;
                } else {
                    delay = 0;
                }
            }
        } else if (mode == 1 && stage == 0) {
            delay = 300;
        } else {
            delay = 0;
        }
        return delay;
    }

    /**
     * Log label only: 0 none, 1 low, 2 medium, 3 high, anything else unknown.
     */
    public static String modeName(int mode) {
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        return "unknown";
                    }
                    return "high";
                }
                return "medium";
            }
            return "low";
        }
        return "none";
    }

    /**
     * 按请求的模式检查当前屏幕状态，必要时请求新的状态，未完成时安排下一次检查
     */
    public final void checkState(int mode) {
        RequestState request = this.request;
        // The check must belong to the mode still requested; FileIoUtils.checkState is given that
        // comparison and a message naming both modes.
        FileIoUtils.checkState(mode == request.request, "checked mode(%s) don't match request(%s)",
                modeName(mode), modeName(request.request));
        int stage = request.stage;
        Object[] args = new Object[4];
        ModeState current = this.current;
        int state = current.mode;
        // Time spent in the display's present state, not time since the request was made.
        long elapsed = SystemClock.uptimeMillis() - current.modeStartTime;
        args[0] = modeName(mode);
        args[1] = PowerUtils.getScreenStateName(state);
        args[2] = elapsed;
        args[3] = request.stage;
        AppLog.info("Display", "checkRequest(%s), current:%s, stateTime:%dms, stage:%d", args);
        // 0 means request nothing. 4 survives only where no branch overwrites it: display in state
        // 3, mode 2 or 3, and at least 1500 ms elapsed.
        int nextState = 4;
        long limit;
        long delay;
        if (state != 3) {
            // In state 4, mode 2 at stage 1 waits out 3000 ms, then moves to stage 2 and asks for
            // state 1. At stage 0, modes 1 to 3 ask for state 3, and mode 1 at stage 1 asks for
            // state 1 at once.
            if (state == 4) {
                if (mode == 2) {
                    if (stage == 1) {
                        limit = 3000L;
                        if (elapsed >= 3000L) {
                            request.stage = 2;
                            nextState = 1;
                            delay = 0L;
                        } else {
                            delay = limit - elapsed;
                            nextState = 0;
                        }
                    } else if (stage != 0) {
                        nextState = 0;
                        delay = 0L;
                    } else {
                        delay = 0L;
                        nextState = 3;
                    }
                } else if (mode == 1) {
                    if (stage == 1) {
                        nextState = 1;
                        delay = 0L;
                    } else if (stage == 0) {
                        delay = 0L;
                        nextState = 3;
                    } else {
                        nextState = 0;
                        delay = 0L;
                    }
                } else if (mode != 3 || stage != 0) {
                    nextState = 0;
                    delay = 0L;
                } else {
                    delay = 0L;
                    nextState = 3;
                }
            } else if (state != 1) {
                // State 2 requests nothing and re-checks after the mode's delay for this stage,
                // for example 1500 ms for mode 3 at stage 0.
                if (state == 2) {
                    log("re-check later for current STATE_ON");
                    delay = delayFor(mode, stage);
                    nextState = 0;
                } else {
                    AppLog.warn("Display", "do nothing to checking request on %s", PowerUtils.getScreenStateName(state));
                    nextState = 0;
                    delay = 0L;
                }
            } else if (mode == 3 || mode == 2 && stage != 2) {
                AppLog.warn("Display", "display off when mode high!!!");
                delay = 0L;
                nextState = 3;
            } else {
                nextState = 0;
                delay = 0L;
            }
        } else if (mode == 2 || mode == 3) {
            if (elapsed < 1500L) {
                delay = 1500L - elapsed;
                nextState = 0;
            } else {
                request.stage = 1;
                delay = 0L;
            }
        } else if (mode != 1) {
            nextState = 0;
            delay = 0L;
        } else {
            limit = 300L;
            if (elapsed < 300L) {
                delay = limit - elapsed;
                nextState = 0;
            } else {
                request.stage = 1;
                nextState = 1;
                delay = 0L;
            }
        }
        // 0 表示本次不需要请求新的屏幕状态
        if (nextState != 0) {
            // The delay is recomputed from the stage just set and replaces the branch's value. For
            // mode 2: after 1500 ms in state 3 it reaches stage 1 and state 4 with a 3000 ms
            // recheck, then after 3000 ms in state 4 it reaches stage 2 and state 1 with no delay.
            delay = delayFor(mode, request.stage);
            // Example: state 1 with mode 3 at stage 1 gives delayFor(3, 1) = 0, so state 3 is
            // requested with no follow-up delay.
            if (nextState == 3 && delay <= 0L) {
                AppLog.warn("Display", "request DOZE but without check......");
            }
            requestDisplayState(nextState);
        }
        int newStage = request.stage;
        // Final stage is 1 for modes 3 and 1 and 2 for mode 2. Mode 0 is finished at any stage,
        // and any other mode never finishes.
        if (mode == 3 ? newStage == 1 : mode == 2 ? newStage == 2 : mode == 1 ? newStage == 1 : mode == 0) {
            log("mode(%s) at stage %d finished!", modeName(mode), request.stage);
            AppLog.verbose("Display.Dog", "watchdog reset.");
            // Watchdog reset: cancel its pending 209 message and release its wake lock, on the
            // controller held as the watchdog's owner.
            DisplayController owner = (DisplayController) watchdog.owner;
            owner.handler.removeMessages(209);
            PowerManager.WakeLock wakeLock = owner.watchdogWakeLock;
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if (delay <= 0L) {
            AppLog.warn("Display", "mode(%s) don't finished but without delay......", modeName(mode));
            // An unfinished mode always gets another check, with 500 ms as the fallback interval.
            delay = 500L;
        }
        if (delay > 0L) {
            log("check state after %dms", delay);
            // The wake lock outlasts the wait by 100 ms, so the device stays awake until the check
            // message is handled.
            displayWakeLock.acquire(100L + delay);
            Handler handler = this.handler;
            handler.sendMessageDelayed(Message.obtain(handler, 201, mode, 0), delay);
        }
    }

    /**
     * Called from checkState and from messages 200 and 208; holds a 100 ms wake lock while passing
     * the state to the wrapper.
     */
    public final void requestDisplayState(int state) {
          AppLog.info("Display", "requestDisplayState: %s(%d)", PowerUtils.getScreenStateName(state), state);
          displayWakeLock.acquire(100L);
          // On optical-sensor devices closeHbm runs before state 1, and also before state 4 when
          // the DeviceUtils device check matches.
          if (DeviceUtils.isOpticalSensor(keyguardService)
                    && (state == 1
                    || DeviceUtils.isSamsung() && state == 4)) {
                ((PowerUtils) Dependency.instance.getDependency(PowerUtils.class)).closeHbm();
          }
          // The icon is shown for every state except 1.
          notifyAodIconVisible(state != 1);
          displayStateManager.requestDisplayState(state, 0);
          // Each request reschedules the watchdog and replaces any earlier timeout, so only the
          // newest request is checked 600 ms later.
          watchdog.reschedule();
          this.handler.removeMessages(205);
          this.handler.sendMessageDelayed(Message.obtain(this.handler, 205, state, 0), 600L);
    }

    /**
     * A repeated value posts nothing; a change is applied on the handler thread through message
     * 207.
     */
    public final void setEnabled2(boolean enabled) {
        AppLog.verbose("Display", "setEnabled(%b) old:%b", enabled, this.enabled);
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        Boolean obj = enabled;
        Message.obtain(this.handler, 207, 0, 0, obj).sendToTarget();
    }

    public static void log(String format, Object... objects) {
        AppLog.debug("Display", format, objects);
    }

    /**
     * Every case returns false, so Handler.handleMessage still runs after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        RecheckRunnable watchdog = this.watchdog;
        DisplayController controller = (DisplayController) watchdog.owner;
        int i = msg.what;
        switch (i) {
            case 201:
                checkState(msg.arg1);
                return false;
            case 200:
                requestDisplayState(msg.arg1);
                return false;
            // 210: the display reported the state in arg1 with a Float in obj; only an actual
            // change is acted on.
            case 210:
                PowerManager.WakeLock displayWakeLock = this.displayWakeLock;
                ModeState current = this.current;
                Handler handler = this.handler;
                int mode = msg.arg1;
                float anInt = (Float) msg.obj;
                int mode2 = current.mode;
                if (mode2 != mode) {
                    AppLog.info("Display", "display state changed %s -> %s", PowerUtils.getScreenStateName(mode2), PowerUtils.getScreenStateName(mode));
                    int i2 = current.mode;
                    current.mode = mode;
                    // Restarts the elapsed-time clock that checkState reads.
                    current.modeStartTime = SystemClock.uptimeMillis();
                    // With move-wake off, only pending 200 requests are dropped; with it on,
                    // reaching state 2 cancels the pending 205 timeout.
                    if (((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class)).isMoveWakeEnabled()) {
                        if (mode != 2) {
                            // Entering state 1 with a Float of 0 or less calls
                            // requestOverlayState(true).
                            if (mode == 1 && anInt <= 0.0f) {
                                displayWakeLock.acquire(100L);
                                log("requestCreateBlackWindow");
                                this.displayStateManager.requestOverlayState(true);
                            }
                            // Any pending 206 warning is cancelled, and a new one is armed for
                            // 9000 ms on entering state 3; it logs only if the display is still in
                            // state 3 then.
                            handler.removeMessages(206);
                            if (mode == 3) {
                                handler.sendEmptyMessageDelayed(206, 9000L);
                            }
                            // Going from state 2 to anything but state 1 reschedules a watchdog
                            // that is still pending on the owner's handler.
                            if (i2 == 2 && mode != 1 && controller.handler.hasCallbacks(watchdog)) {
                                AppLog.debug("Display.Dog", "reschedule(%d)", 9900);
                                watchdog.reschedule();
                                return false;
                            }
                        } else {
                            handler.removeMessages(205);
                            return false;
                        }
                    } else {
                        handler.removeMessages(200);
                        return false;
                    }
                }
                return false;
            // 205: if the display has not reached the requested state 600 ms after the request, a
            // timeout is logged.
            case 205:
                int mode3 = msg.arg1;
                if (mode3 != this.current.mode) {
                    AppLog.info("Display", "request display state %s(%d) timeout...", PowerUtils.getScreenStateName(mode3), mode3);
                    return false;
                }
                return false;
            case 206:
                if (this.current.mode == 3) {
                    AppLog.warn("Display", "display DOZE keep a long long time......");
                    return false;
                }
                return false;
            case 209:
                watchdog.run();
                return false;
            // 207: clears request, resets the watchdog and drops pending checks and requests; when
            // disabling it also hides the icon.
            case 207:
                boolean enabled = (Boolean) msg.obj;
                RequestState request2 = this.request;
                request2.state = 0;
                request2.request = 0;
                request2.stage = 0;
                AppLog.verbose("Display.Dog", "watchdog reset.");
                controller.handler.removeMessages(209);
                PowerManager.WakeLock wakeLock = controller.watchdogWakeLock;
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                this.handler.removeMessages(201);
                this.handler.removeMessages(200);
                if (!enabled) {
                    notifyAodIconVisible(false);
                    return false;
                }
                return false;
            // 208: starts a mode from stage 0 by requesting state 3 and checking after
            // delayFor(mode, 0), for example 1500 ms for mode 2.
            case 208:
                RequestState request3 = this.request;
                PowerManager.WakeLock displayWakeLock2 = this.displayWakeLock;
                ModeState current2 = this.current;
                Handler handler2 = this.handler;
                int mode4 = msg.arg1;
                AppLog.info("Display", "requestState, current:%s request:(%s, %s) -> (%s, %s)", PowerUtils.getScreenStateName(current2.mode), PowerUtils.getScreenStateName(request3.state), modeName(request3.request), PowerUtils.getScreenStateName(3), modeName(mode4));
                request3.request = mode4;
                request3.state = 3;
                request3.stage = 0;
                // Drops checks left from an earlier request, which would otherwise run against the
                // new one.
                handler2.removeMessages(201);
                long delayFor = delayFor(mode4, 0);
                requestDisplayState(3);
                log("check state after %dms", Long.valueOf(delayFor));
                displayWakeLock2.acquire(100L + delayFor);
                handler2.sendMessageDelayed(Message.obtain(handler2, 201, mode4, 0), delayFor);
                return false;
            default:
                return false;
        }
    }

    /**
     * The 1 Hz node is written only when no lock screen theme is active and PowerUtils.support1Hz
     * is set: visible writes fp_1hz_enable=0, hidden writes fp_1hz_enable=1. The wrapper is told
     * the content state in every case.
     */
    public final void notifyAodIconVisible(boolean visible) {
        boolean keyguardActive = ((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class)).isLockScreenThemeActive();
        log("notifyAodIconVisible %b, keyguardB:%b", visible, keyguardActive);
        if (!keyguardActive && PowerUtils.support1Hz) {
            PowerUtils.setNodeValue("/sys/lcm/aod_disp_info", visible ? "fp_1hz_enable=0" : "fp_1hz_enable=1", false);
        }
        displayStateManager.notifyContentState(visible);
    }

}
