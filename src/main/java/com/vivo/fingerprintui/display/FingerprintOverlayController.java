/*
 * Drives the under-display fingerprint shooter overlay and its anti-fake counterpart from display,
 * backlight and HBM events, and tells a listener when the shooter is really visible. Public
 * setters check their input, then post messages or tasks to a handler on the looper chosen in the
 * constructor. onDisplayStateChanged records state and backlight, arms the OverlayController
 * timeout and recomputes overlay alpha from brightness. A drawn notification needs the requested
 * state to be show, a drawn frame from the view and a ready display. It fires once, after an
 * optional capture delay, while lit alpha changes are animated across Choreographer frames.
 */
package com.vivo.fingerprintui.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;
import android.view.Display;
import android.view.DisplayInfo;

import app.core.AppLog;
import app.core.TracedHandlerThread;
import app.fingerprint.dialog.FingerprintMessageHandler;
import app.fingerprint.dialog.FingerprintUiHbmController;
import app.monitor.IxtaBexBridge;
import app.text.StringUtils;
import app.widget.ChildViewManager;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintCapability;
import com.vivo.fingerprintui.util.FingerprintHal;

public final class FingerprintOverlayController implements ShooterController {
    public boolean initialized = false;
    /**
     * Both show times follow one rule: a negative value means no drawn notification is pending,
     * and each notification sets its time to -1, so it goes out at most once until a non-negative
     * time is stored again.
     */
    public long antiShooterShowTime;
    public long shooterShowTime;
    public final Overlay shooterOverlay;
    public Overlay antiFakeShooter;
    public final Choreographer choreographer;
    public final OverlayController brightnessHandler;
    /**
     * Requested anti-fake state, 0 for hide and 1 for show; updateAntiFakeShooter drops any report
     * whose state differs from it.
     */
    public int antiFakeShooterState;
    public boolean pendingFlag;
    /**
     * Set when shooterState has not yet been pushed to HBM; updateShooterState clears it as it
     * applies the state.
     */
    public boolean shooterStateDirty;
    public boolean antiFakeStateDirty;
    public boolean needInvalidate;
    public final HbmState hbmState;
    /**
     * Requested shooter state; updateShooter ignores reports that carry a different state.
     */
    public int shooterState;
    /**
     * The three callbacks differ only by tag. animateBrightness reposts shooterFrameCallback, and
     * the display paths remove it. onDisplayStateChanged posts displayReadyCallback when the
     * display turns on after a dark backlight.
     */
    public final ShooterFrameCallback displayReadyCallback = new ShooterFrameCallback(this, 0);
    public final ShooterFrameCallback shooterFrameCallback = new ShooterFrameCallback(this, 1);
    public final ShooterFrameCallback antiFakeFrameCallback = new ShooterFrameCallback(this, 2);
    /**
     * While false, onDisplayStateChanged still records values, arms the timeout and removes
     * callbacks, but skips the alpha and shooter steps.
     */
    public boolean updatesEnabled;
    public int displayState;
    public int backlight;

    public float currentAlpha;
    /**
     * Becomes 1 when updateShooter gets a report from the view; notifyShooterDrawn requires it.
     */
    public int shooterDrawn;
    public int antiShooterDrawn;
    public final FingerprintMessageHandler handler;
    public int frameCounter;

    public ChildViewManager shooterListener;
    public ChildViewManager displayListener;

    public final Context context;


    /**
     * Returns 1 minus the curve value for a backlight level, using AlphaLevelConfig.alphaConfig's
     * own curve when set and MeshAlphaLevel.alphaCurveFirst otherwise. Any level of 0 or below
     * skips the curve, because the inner value is forced to 1.0.
     */
    public static float alphaForBrightness(int brightness) {
        float alpha;
        if (brightness <= 0) {
            alpha = 1.0f;
        } else {
            MeshAlphaLevel meshAlphaLevel = AlphaLevelConfig.alphaConfig;

            if (brightness <= 0) {
                alpha = 1.0f;
            } else if (meshAlphaLevel.curve != null) {
                alpha = meshAlphaLevel.interpolate(meshAlphaLevel.curve, brightness);
            } else {
                alpha = meshAlphaLevel.interpolate(MeshAlphaLevel.alphaCurveFirst, brightness);
            }
        }

        return 1.0F - alpha;
    }

    public static void logDebug(String format, Object... args) {
        AppLog.debug("FingerprintOverlayController", format, args);
    }

    public static void logInfo(String format, Object... args) {
        AppLog.info("FingerprintOverlayController", format, args);
    }

    /**
     * Builds log labels: 0 is "hide", 1 is "show", and any other value gets an "unknown" label
     * built with StringUtils.concat.
     */
    public static String stateName(int state) {
        String value;
        if (state == 0) {
            value = "hide";
        } else if (state != 1) {
            value = StringUtils.concat(state, "unknown ");
        } else {
            value = "show";
        }

        return value;
    }

    public static void logWarn(String format, Object... args) {
        AppLog.warn("FingerprintOverlayController", format, args);
    }

    /**
     * Choreographer.getInstance returns the calling thread's choreographer, so this must run on a
     * thread with a Looper, and every frame callback runs on that thread rather than necessarily
     * on the handler's looper.
     */
    public FingerprintOverlayController(Context context) {
        // 存储 Context 对象
        this.context = context;

        Looper looper;

        // With DeviceUtils.alwaysTrue the shared handler looper is used. Otherwise a dedicated
        // traced thread is started and its thread id is registered with IxtaBexBridge.
        if (DeviceUtils.alwaysTrue) {
            looper = CommonUtils.getHandlerLooper();
        } else {
            TracedHandlerThread thread = new TracedHandlerThread("FingerprintOverlayController");
            thread.traceTag = 4L;
            thread.start();
            looper = thread.getLooper();
            ((IxtaBexBridge) Dependency.instance.getDependency(IxtaBexBridge.class)).registerThreadId(thread.getThreadId(), "overlay_threadTid");
        }

        // handler and brightnessHandler share one looper, so their messages run one after another
        // on the same thread.
        this.handler = new FingerprintMessageHandler(this, looper, 3);
        // displayState holds Display states (it is logged through Display.stateToString). Starting
        // at 2 with backlight 255 means the first report is compared against an on, lit display.
        this.displayState = 2;
        this.shooterDrawn = 0;
        this.antiShooterDrawn = 0;
        this.updatesEnabled = false;
        this.backlight = 255;
        // Building HbmState reads the HBM node once; setting the listener links it back to this
        // controller.
        this.hbmState = new HbmState();
        this.hbmState.listener = this;
        this.brightnessHandler = new OverlayController(looper);
        this.brightnessHandler.shooterController = this;

        DisplayManagerGlobal displayManagerGlobal = DisplayManagerGlobal.getInstance();
        DisplayInfo displayInfo = displayManagerGlobal.getDisplayInfo(0);

        displayInfo.getMode().getRefreshRate();

        // The shooter is built for display 0 as a 190 by 190 square at (445, 1910) in portrait
        // pixels. With a WindowOverlay, these values take effect only once show2 adds the window.
        Overlay overlay = createOverlay("UDShooterCyan", displayInfo);
        this.shooterOverlay = overlay;

        overlay.setPosition(445, 1910);
        this.shooterOverlay.setSize(190, 190);
        this.shooterOverlay.loadDefaultBitmap();

        this.choreographer = Choreographer.getInstance();
    }

    @Override
    public final void setShooter(Bitmap bitmap, int left, int top, int right, int bottom) {
        String bitmapSize;

        // The size text is used only for the log; a recycled bitmap is still handed on unchanged.
        if (!bitmap.isRecycled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("bitmap with = ");
            sb.append(bitmap.getWidth());
            sb.append(" height = ");
            sb.append(bitmap.getHeight());
            bitmapSize = sb.toString();
        } else {
            bitmapSize = "bitmap is recycled";
        }

        FingerprintOverlayController.logDebug("setShooter bitmap: %s, left: %d, top: %d, right: %d, bottom: %d", bitmapSize, left, top, right, bottom);

        // Kind 0 marks the main shooter, and setAntiFakeShooter passes 1; the task goes to
        // handler.runOrSend with code 0x521.
        ShooterUpdateTask task = new ShooterUpdateTask(this, left, top, right, bottom, bitmap, 0);
        this.handler.runOrSend(task, 0x521);
    }

    @Override
    public final void setShooterConfig(boolean shootingMode, int brightness, boolean iconUseSameAlpha, boolean isLockRateCloseHbm) {
        // eveFactory is always 0.0 here. shootingMode travels as arg1 (1 or 0) and brightness as
        // arg2 of message 0x514, so the receiver runs later on the handler's looper, not inside
        // this call.
        Bundle bundle = new Bundle();
        bundle.putFloat("eveFactory", 0.0f);
        bundle.putBoolean("iconUseSameAlpha", iconUseSameAlpha);
        bundle.putBoolean("isLockRateCloseHbm", isLockRateCloseHbm);

        Message msg = this.handler.obtainMessage(0x514, shootingMode ? 1 : 0, brightness, bundle);
        msg.sendToTarget();
    }

    @Override
    public final void setAntiShooterVisible(int visible) {
        // Only 0 and 1 are accepted; any other value is logged and no message is sent.
        if (visible != 1 && visible != 0) {
            FingerprintOverlayController.logDebug("set invalid anti shooter visible(%d)", visible);
        } else {
            Message msg = this.handler.obtainMessage(0x51D, visible, 0);
            msg.sendToTarget();
        }
    }

    @Override
    public final void setAntiFakeShooter(Bitmap bitmap, int left, int top, int right, int bottom) {
        String bitmapSize;

        if (!bitmap.isRecycled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("bitmap with = ");
            sb.append(bitmap.getWidth());
            sb.append(" height = ");
            sb.append(bitmap.getHeight());
            bitmapSize = sb.toString();
        } else {
            bitmapSize = "bitmap is recycled";
        }

        FingerprintOverlayController.logDebug("setAntiFakeShooter bitmap: %s, left: %d, top: %d, right: %d, bottom: %d", bitmapSize, left, top, right, bottom);

        ShooterUpdateTask task = new ShooterUpdateTask(this, left, top, right, bottom, bitmap, 1);
        this.handler.runOrSend(task, 0x522);
    }

    @Override
    public final void setShooterVisible(int visible) {
        if (visible != 1 && visible != 0) {
            FingerprintOverlayController.logDebug("set invalid shooter visible(%d)", visible);
        } else {
            Message msg = this.handler.obtainMessage(0x516, visible, 0);
            msg.sendToTarget();
        }

        // This hide step runs on the caller's thread, apart from the queued 0x516 message. A
        // counter from 1 to 19 is jumped to 21, past that window, and the pending
        // shooterFrameCallback is removed. For example, a counter of 5 becomes 21, while 0 or 20
        // leaves everything as it is.
        if (visible == 0) {
            int counter = this.frameCounter;
            if (counter > 0 && counter < 20) {
                this.frameCounter = 21;
                Choreographer choreographer = this.choreographer;
                ShooterFrameCallback shooterFrameCallback = this.shooterFrameCallback;
                choreographer.removeFrameCallback(shooterFrameCallback);
            }
        }
    }

    /**
     * Sends the shooter-shown notification only when shooterShowTime is non-negative, shooterState
     * is 1, shooterDrawn is 1 and the display counts as ready. Otherwise it only logs and leaves
     * shooterShowTime unchanged, so a later call can try again.
     */
    public final void notifyShooterDrawn(boolean delayCallback) {
        if (this.shooterShowTime < 0L) {
            FingerprintOverlayController.logDebug("no event to notify");
            return;
        }

        if (this.shooterState == 1 && this.shooterDrawn == 1) {
            int displayState = this.displayState;
            // With DeviceUtils.anyAod only state 2 counts as ready; without it, every state except
            // 1 and 4 does. For example, state 3 is ready without anyAod but not with it.
            if (DeviceUtils.anyAod ? displayState == 2 : displayState != 1 && displayState != 4) {
                long delay = delayCallback ? DeviceUtils.getCapImageDelay() : 0L;
                // Cleared before anything is sent, so repeated calls stop at the first check.
                this.shooterShowTime = -1L;

                FingerprintOverlayController.logInfo("notify draw finished after " + delay + " ms");

                Handler handler = this.handler;
                // Dropping any queued 0x51B keeps at most one delayed notification pending. A zero
                // delay, which every call with delayCallback false gets, reaches the listener
                // right here.
                handler.removeMessages(0x51B);
                if (delay > 0L) {
                    handler.sendMessageDelayed(handler.obtainMessage(0x51B), delay);
                } else {
                    FingerprintOverlayController.logInfo("shooter shown");
                    AnalysisManager.trace("shooterShown");
                    ChildViewManager listener = this.shooterListener;
                    if (listener != null) {
                        listener.onShooterReady();
                    }
                }
                return;
            }
            FingerprintOverlayController.logInfo("waiting display ready...");
            return;
        }

        FingerprintOverlayController.logDebug("shooter is not showing");
    }

    /**
     * With shooterListener set, sends command 32572 with first argument 1 through FingerprintHal;
     * without a listener only the log line runs.
     */
    public final void notifyAntiShooterShown() {
        FingerprintOverlayController.logInfo("anti shooter shown");
        ChildViewManager antiShooterListener = this.shooterListener;
        if (antiShooterListener != null) {
            ((FingerprintUiHbmController) antiShooterListener.extra).getClass();
            ((FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class)).sendCommand(32572, 1L, 0L, null);
        }
    }

    /**
     * Records the new display state and backlight, then works in a fixed order: log,
     * OverlayController timeout, callback removal, alpha update, and finally the shooter state and
     * drawn checks when the display turns on.
     */
    public final void onDisplayStateChanged(int newState, int newBacklight) {
        int oldBacklight = this.backlight;
        boolean backlightChanged = oldBacklight != newBacklight;
        int oldState = this.displayState;
        boolean displayStateChanged = oldState != newState;
        // Taken from the old values. For example, old state 2 with backlight going from 80 to 120
        // gives true, so alpha is animated; a backlight going from 0 to 120 gives false, so alpha
        // is set at once.
        boolean aodWithBacklight = oldBacklight > 0 && newBacklight > 0 && oldState == 2;

        // Logs only on a state change or when the backlight crosses zero in either direction, so
        // plain brightness steps stay out of the log.
        if (displayStateChanged || newBacklight > 0 && oldBacklight <= 0 || newBacklight <= 0 && oldBacklight > 0) {
            FingerprintOverlayController.logDebug("display state: %s, backlight: %d", Display.stateToString(newState), newBacklight);
        }

        // Stored before the later steps, because the alpha step starts from this.backlight and
        // notifyShooterDrawn reads displayState.
        this.displayState = newState;
        this.backlight = newBacklight;

        OverlayController brightnessHandler = this.brightnessHandler;
        // Tells the brightness handler whether the display is on, which arms its overlay timeout.
        // While on with visible != pending, message 3 is scheduled after 2400 ms; turning the
        // display off cancels it.
        if (displayStateChanged) {
            boolean displayOn = newState != 1 && newState != 4;
            Handler overlayHandler = brightnessHandler.handler;
            brightnessHandler.timeoutEnabled = displayOn;
            brightnessHandler.backlight = newBacklight;
            if (displayOn) {
                if (brightnessHandler.overlayVisible != brightnessHandler.overlayVisiblePending) {
                    overlayHandler.sendEmptyMessageDelayed(3, 2400L);
                }
            } else {
                overlayHandler.removeMessages(3);
            }
        }

        // A dark backlight stops any running alpha animation.
        if (newBacklight <= 0) {
            this.choreographer.removeFrameCallback(this.shooterFrameCallback);
        }

        // The new values are already stored, so the next call compares against them even when this
        // one stops here.
        if (!this.updatesEnabled) {
            return;
        }

        // Alpha is recomputed when the lit backlight changes in state 2, or on a 2 -> 1
        // transition, and only while brightnessHandler.overlayState is 1. A listener whose manager is
        // null gives -1, which maps to alpha 0.0.
        if (((backlightChanged && newState == 2 && newBacklight > 0) || (oldState == 2 && newState == 1)) && brightnessHandler.overlayState == 1) {
            int targetBacklight = this.backlight;
            ChildViewManager displayListener = this.displayListener;
            if (displayListener != null) {
                FingerprintUiManager manager = ((FingerprintUiHbmController) displayListener.extra).uiManager;
                targetBacklight = manager != null ? manager.getCurrentLcmBrightness() : -1;
            }

            // With a display listener present, its LCM brightness replaces the raw backlight as
            // the curve input.
            float currentAlpha = FingerprintOverlayController.alphaForBrightness(targetBacklight);
            this.currentAlpha = currentAlpha;

            // A change from an already lit backlight in state 2 is stepped frame by frame; any
            // other qualifying change sets alpha at once.
            if (!aodWithBacklight) {
                brightnessHandler.setAlpha(currentAlpha);
            } else {
                this.choreographer.removeFrameCallback(this.shooterFrameCallback);
                animateBrightness(this.currentAlpha);
            }
        }

        // Only a change into a state other than 1 or 4 runs this part; any pending shooter state
        // goes to HBM first.
        if (displayStateChanged && newState != 1 && newState != 4) {
            updateShooterState();

            // After a dark backlight, displayReadyCallback waits for the next frame. If the old
            // state was not ready while the view had already drawn, the waiting drawn check runs
            // again now, with the capture delay.
            if (oldBacklight <= 0) {
                this.choreographer.postFrameCallback(this.displayReadyCallback);

                if ((DeviceUtils.anyAod ? oldState != 2 : oldState == 1 || oldState == 4) && this.shooterDrawn == 1) {
                    FingerprintOverlayController.logWarn("check draw finished by shooter shown before display state ready");
                    notifyShooterDrawn(true);
                }
            }
        }
    }

    /**
     * Does for the anti-fake overlay what updateShooter and notifyShooterDrawn do for the shooter.
     * Without antiFakeShooter nothing happens, and a report whose state differs from
     * antiFakeShooterState is dropped. The notification always uses DeviceUtils.getCapImageDelay:
     * it is queued as 0x51F, or sent at once through notifyAntiShooterShown when the delay is 0.
     */
    public final void updateAntiFakeShooter(int state, boolean fromView) {
        AppLog.verbose("FingerprintOverlayController", "update anti fake shooter from %s, state %s", fromView ? "view" : "HBM", FingerprintOverlayController.stateName(state));

        if (this.antiFakeShooter == null) return;

        int requiredState = this.antiFakeShooterState;
        if (requiredState != state) {
            String requiredStateName = FingerprintOverlayController.stateName(requiredState);
            String actualStateName = FingerprintOverlayController.stateName(state);
            FingerprintOverlayController.logWarn("antifake shooter not update, required %s but actual is %s", requiredStateName, actualStateName);
            return;
        }

        if (fromView) {
            this.antiShooterDrawn = 1;
        }

        if (this.antiShooterShowTime < 0L) {
            FingerprintOverlayController.logDebug("no event to notify");
        } else {
            if (requiredState != 1 || this.antiShooterDrawn != 1) {
                FingerprintOverlayController.logDebug("anti shooter is not showing");
            } else if (DeviceUtils.anyAod ? this.displayState != 2 : this.displayState == 1 || this.displayState == 4) {
                FingerprintOverlayController.logInfo("waiting display ready...");
            } else {
                long capImageDelay = DeviceUtils.getCapImageDelay();
                // Cleared before sending, so only one notification goes out per show time.
                this.antiShooterShowTime = -1L;

                FingerprintOverlayController.logInfo("notify anti draw finished after " + capImageDelay + " ms");

                Handler handler = this.handler;
                handler.removeMessages(0x51F);

                if (capImageDelay > 0L) {
                    Message message = handler.obtainMessage(0x51F);
                    handler.sendMessageDelayed(message, capImageDelay);
                } else {
                    this.notifyAntiShooterShown();
                }
            }
        }
    }

    /**
     * Moves brightnessHandler's alpha one step toward target on each call, with a step sized by
     * the distance left. It reposts shooterFrameCallback until the gap is within 1e-5, so large
     * changes slow down as they close in.
     */
    public final void animateBrightness(float target) {
        OverlayController controller = this.brightnessHandler;
        float a = controller.alpha;
        float[] alphaThresholds = new float[]{0.01f, 0.04f, 0.1f, 0.25f};
        float[] alphaSteps = new float[]{0.001f, 0.002f, 0.004f, 0.01f, 0.03f};
        float diff = Math.abs(target - a);

        float step;

        // For example, alpha 0.50 with target 0.20 gives a diff of 0.30, above 0.25, so the step
        // is 0.03 and the new alpha 0.47. A diff of 0.005 moves by 0.001.
        if (diff <= alphaThresholds[0]) {
            step = alphaSteps[0];
        } else if (diff > alphaThresholds[0] && diff <= alphaThresholds[1]) {
            step = alphaSteps[1];
        } else if (diff > alphaThresholds[1] && diff <= alphaThresholds[2]) {
            step = alphaSteps[2];
        } else if (diff > alphaThresholds[2] && diff <= alphaThresholds[3]) {
            step = alphaSteps[3];
        } else {
            step = alphaSteps[4];
        }

        // min and max clamp the step, so alpha never passes target in either direction.
        float result = Math.min(target, a + step);
        if (a > target) {
            result = Math.max(target, a - step);
        }

        controller.setAlpha(result);

        if (Math.abs(result - target) > 1e-5f) {
            Choreographer choreographer = this.choreographer;
            ShooterFrameCallback callback = this.shooterFrameCallback;
            // Removing before posting keeps a single callback pending.
            choreographer.removeFrameCallback(callback);
            choreographer.postFrameCallback(callback);
        }
    }

    /**
     * Applies shooterState to HBM only when shooterStateDirty is set, clearing the flag first so
     * each request is applied once. Show passes DeviceUtils.anyAod as the second argument; hide
     * passes false for both.
     */
    public final void updateShooterState() {
        if (this.shooterStateDirty) {
            this.shooterStateDirty = false;
            FingerprintOverlayController.logDebug("updateShooterState %s", FingerprintOverlayController.stateName(this.shooterState));
            if (this.shooterState == 1) {
                boolean aodEnabled = DeviceUtils.anyAod;
                AnalysisManager.trace("requireShowShooter");
                this.brightnessHandler.setHbmState(true, aodEnabled);
            } else {
                this.brightnessHandler.setHbmState(false, false);
            }
        }
    }

    /**
     * Accepts a view or HBM report only when its state equals shooterState. A view report sets
     * shooterDrawn, any queued 0x51A is dropped, and the drawn check runs with the capture delay.
     */
    public final void updateShooter(int state, boolean fromView) {
        AppLog.verbose("FingerprintOverlayController", "update shooter from %s, state %s", fromView ? "view" : "HBM", FingerprintOverlayController.stateName(state));

        if (this.shooterState != state) {
            String requiredStateName = FingerprintOverlayController.stateName(this.shooterState);
            String actualStateName = FingerprintOverlayController.stateName(state);
            FingerprintOverlayController.logWarn("shooter not update, required %s but actual is %s", requiredStateName, actualStateName);
            return;
        }

        if (fromView) {
            this.shooterDrawn = 1;
        }

        this.handler.removeMessages(0x51A);
        this.notifyShooterDrawn(true);
    }

    /**
     * Returns a WindowOverlay when FingerprintCapability reports Vulkan enabled; its rotation
     * watcher is built here but started only in show2. Otherwise it returns a
     * FingerprintOverlayRenderer on the display's layer stack, using display 0 when info is null.
     */
    public static Overlay createOverlay(String title, DisplayInfo info) {
        if (info == null) {
            info = DisplayManagerGlobal.getInstance().getDisplayInfo(0);
        }

        if (((FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class)).isVulkanEnabled()) {
            WindowOverlay overlay = new WindowOverlay();
            AppLog.info("FingerprintOverlay", "Use overlay ImageView!!!");
            overlay.title = title;
            overlay.rotationWatcher = new RotationWatcher(overlay);
            return overlay;
        }

        int layerStack = info.layerStack;
        return new FingerprintOverlayRenderer(title, layerStack);
    }
}
