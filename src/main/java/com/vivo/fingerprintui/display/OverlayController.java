/*
 * Drives an overlay through binder transactions to SurfaceFlinger and tracks three states: the
 * requested one (overlayState), the one sent and awaiting confirmation (overlayVisiblePending),
 * and the one SurfaceFlinger reported (overlayVisible), with 1 for show and 2 for hide. A new hide
 * waits until the previous request is confirmed. applyOverlayState sends the request with eye
 * values, and for a show also alpha values, then arms a 2400 ms timeout. Replies arrive through
 * SurfaceFlingerCallback as handler messages, and onOverlayVisibleChanged records them and sends
 * any request made in the meantime. While the overlay is shown, alpha and eye changes are sent on
 * their own.
 */
package com.vivo.fingerprintui.display;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.fingerprint.dialog.DialogController;
import app.fingerprint.dialog.FingerprintUiHbmController;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.resources.CallbackAdapter;
import app.widget.ChildViewManager;

import fingerprint.test.FingerprintTestCommands;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.Trace;
import android.os.UEventObserver;
import android.text.TextUtils;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.BackgroundLoadCallback;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayModeReceiver;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.PowerUtils;

public final class OverlayController implements IBinder.DeathRecipient, Handler.Callback {
    /**
     * Read by computeIconAlpha: dimIcon makes the icon alpha 0.5 instead of 1.0 when the overlay
     * alpha is zero or below, and lowAlphaMode sets the default base alpha to 0.
     */
    public static boolean dimIcon = false;
    public static boolean lowAlphaMode = false;
    public FingerprintOverlayController shooterController;
    /**
     * Looked up in the constructor only when test commands are enabled; AlphaUpdateRequest copies
     * each sent alpha into it.
     */
    public static FingerprintTestCommands extraController = null;
    public boolean needFpsLock;
    public int eyeState;
    public float eyeAlpha;
    /**
     * Looked up only when DeviceUtils.isVideoAodOnly() holds; while it is null, applyOverlayState
     * skips the fps lock and sends the hide at once.
     */
    public BackgroundLoadCallback fpsController;
    public final UEventObserver displayObserver;
    public final SurfaceFlingerCallback callback;
    public final ThreadHandler handler;
    public IBinder surfaceFlinger;
    public float alpha;
    public int backlight;
    /**
     * Only read here; while it is 0, overlay mismatches on the listed model prefixes are not
     * reported as bugs.
     */
    public int pendingCount = 0;
    public final FingerprintAnalysisReporter service;
    /**
     * All three states start at -1 and return to -1 in binderDied; -1 means unknown.
     */
    public int overlayState = -1;
    public int overlayVisible = -1;
    public int overlayVisiblePending = -1;
    /**
     * These hold the values last sent, and onOverlayVisibleChanged compares them with alpha and
     * eyeState to decide whether to send again.
     */
    public final AlphaUpdateRequest alphaRequest = new AlphaUpdateRequest();
    public final EyeUpdateRequest eyeRequest = new EyeUpdateRequest();
    /**
     * A two-slot array reused for every transaction; slot 1 is set to null for single requests,
     * and sendTransaction skips null slots.
     */
    public final RenderRequest[] requests = new RenderRequest[2];
    public boolean timeoutEnabled = true;

    /**
     * Starts watching display uevents right away, on a path chosen by chipset family with
     * graphics/fb0 as the default, then creates the callback binder and a handler that gets this
     * object as its callback.
     */
    public OverlayController(final Looper looper) {
        displayObserver = new DisplayUEventObserver(this);
        String displayPath = "graphics/fb0";
        if (DeviceUtils.isSamsung()) {
            // keep the default path
        } else if (DeviceUtils.isQcom()) {
            displayPath = "mdss_mdp/drm/card";
        } else if (TextUtils.equals(DeviceUtils.solution, "mtk")) {
            displayPath = DeviceUtils.isPlatformMatch("mt6785") ? "platform/mtkfb" : "drm/card0";
        } else {
            displayPath = "drm/card";
        }
        displayObserver.startObserving(displayPath);
        callback = new SurfaceFlingerCallback(this);
        handler = new ThreadHandler(looper, this);
        service = (FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class);
        if (DeviceUtils.isVideoAodOnly()) {
            fpsController = (BackgroundLoadCallback) Dependency.instance.getDependency(BackgroundLoadCallback.class);
        }
        if (FeatureFlags.testCommandsEnabled) {
            extraController = (FingerprintTestCommands) Dependency.instance.getDependency(FingerprintTestCommands.class);
        }
    }

    /**
     * Logs at warn level under the FingerprintView tag.
     */
    public static final void logInfo(String message, Object... args) {
        AppLog.warn("FingerprintView", message, args);
    }

    public static final void logDebug(String message, Object... args) {
        AppLog.debug("FingerprintView", message, args);
    }

    @Override
    public final synchronized void binderDied() {
        AppLog.info("FingerprintView", "view root died");
        // A null surfaceFlinger makes the next sendTransaction look it up and register the
        // callback again. Resetting all states to -1 makes pending equal visible, so the next
        // show or hide applies at once.
        surfaceFlinger = null;
        overlayVisible = -1;
        overlayVisiblePending = -1;
        overlayState = -1;
    }

    /**
     * If no earlier request is still awaiting a reply, the hide is sent at once. Otherwise it is
     * kept in overlayState, and onOverlayVisibleChanged sends it when the reply arrives, because
     * the reply then differs from overlayState.
     */
    public final synchronized void hideOverlay(final float eyeAlpha, final int eyeState, final boolean needFpsLock) {
        boolean shouldApply = false;
        // A repeated hide is ignored, even if the eye values or fps lock flag differ.
        if (overlayState == 2) {
            return;
        }
        overlayState = 2;
        this.eyeState = eyeState;
        this.eyeAlpha = eyeAlpha;
        this.needFpsLock = needFpsLock;
        if (overlayVisiblePending == overlayVisible) {
            shouldApply = true;
        }
        if (shouldApply) {
            applyOverlayState();
        } else {
            AppLog.info("FingerprintView", "overlay is not ready!");
        }
    }

    /**
     * Sends code 30001 with a flag word in which bit 0 is state, plus 256 or 512 for mode true or
     * false when state is set. Example: state true and mode false give 1 | 512 = 513; state false
     * gives 0 whatever the mode.
     */
    public final synchronized void setHbmState(final boolean state, final boolean mode) {
        int flags = state ? 1 : 0;
        if (state) {
            flags |= (mode) ? 256 : 512;
        }
        sendTransaction(30001, flags, null);
    }

    /**
     * handleMessage calls this for a SurfaceFlinger reply and for a timeout; it runs under this
     * object's lock.
     */
    public final synchronized void onOverlayVisibleChanged(final int visible) {
        String modeStr;
        switch (visible) {
            case 1:
                modeStr = "show";
                break;
            case 2:
                modeStr = "hide";
                break;
            default:
                modeStr = "unknown";
                break;
        }
        logDebug("onOverlayVisibleChanged " + modeStr);
        handler.removeMessages(3);
        // A reply that differs from what was last sent is reported as a bug, except on two model
        // prefixes while pendingCount is 0. The reported value is recorded either way.
        if (visible != overlayVisiblePending && (!DeviceUtils.isModelPrefix("pd2346") && !DeviceUtils.isModelPrefix("pd2418") || pendingCount > 0)) {
            logDebug("overlay is not ready, visible = " + visible + ", mOverlayVisiblePending = " + overlayVisiblePending);
            BugreportCenter.reportBugWithSub(0, "overlay-not-ready");
        }
        overlayVisible = visible;
        FingerprintOverlayController controller = shooterController;
        if (controller != null) {
            boolean show = visible == 1;
            ChildViewManager viewManager = controller.shooterListener;
            if (viewManager != null) {
                FingerprintUiHbmController hbmController = (FingerprintUiHbmController) viewManager.extra;
                Handler hbmHandler = hbmController.mainHandler;
                if (!PowerUtils.skipVisibilityUpdate) {
                    // Deliver on the controller's own thread
                    if (hbmHandler.getLooper().isCurrentThread()) {
                        hbmController.restoreBacklightOnScreenOff(show);
                    } else {
                        Message.obtain(hbmHandler, 335, 0, 0, Boolean.valueOf(show)).sendToTarget();
                    }
                }
            }
        }
        // A request made while waiting, such as a hide recorded as 2 just as SurfaceFlinger
        // reports 1, is sent now, unless the debug.fingerprint.overlay property is true.
        if (overlayVisible != overlayState) {
            logDebug("update pending overlay visible change...");
            if (!SystemProperties.getBoolean("debug.fingerprint.overlay", false)) {
                applyOverlayState();
            }
        } else if (visible == 1) {
            if (alphaRequest.alpha != alpha) {
                alphaRequest.alpha = alpha;
                alphaRequest.iconAlpha = computeIconAlpha(alpha);
                requests[0] = alphaRequest;
                requests[1] = null;
                sendTransaction(30002, 100, requests);
            }
            if (eyeRequest.eyeState != eyeState) {
                eyeRequest.eyeState = eyeState;
                eyeRequest.eyeAlpha = eyeAlpha;
                requests[0] = eyeRequest;
                requests[1] = null;
                sendTransaction(30002, 200, requests);
            }
        }
    }

    /**
     * Stores the new alpha but sends it only while SurfaceFlinger reports the overlay shown; a
     * held-back value stays in alpha for onOverlayVisibleChanged or refreshAlpha to send.
     */
    public final synchronized void setAlpha(final float newAlpha) {
        // With this property true, even the alpha field is left unchanged.
        if (SystemProperties.getBoolean("debug.fingerprint.overlay", false)) {
            return;
        }
        // Float.compare treats 0.0f and -0.0f as different, so that change is not skipped.
        if (Float.compare(alpha, newAlpha) == 0) {
            return;
        }
        float oldAlpha = alpha;
        alpha = newAlpha;
        if (overlayVisible != 1) {
            logInfo("overlay not really show");
            // Exception: with a show requested (overlayState 1), a rise from zero or below to
            // above zero is sent anyway. Example: old 0.0 and new 0.3 are sent; old 0.2 and new
            // 0.3 are held back.
            if (overlayState != 1 || !(oldAlpha <= 0.0f) || !(newAlpha > 0.0f)) {
                logInfo("overlay alpha may blocked by SurfaceFlinger.");
                return;
            }
        }
        alphaRequest.iconAlpha = computeIconAlpha(alphaRequest.alpha = alpha);
        requests[0] = alphaRequest;
        requests[1] = null;
        sendTransaction(30002, 100, requests);
    }

    /**
     * Returns whether transact reported success, and false if SurfaceFlinger cannot be found or
     * any call throws. Every caller in this class is synchronized, though this method is not.
     */
    public final boolean sendTransaction(final int what, final int argc, final RenderRequest[] system) {
        IBinder flinger = surfaceFlinger;
        boolean success = false;
        // checkService does not wait, so a SurfaceFlinger that is not yet registered gives null,
        // and a later call tries again.
        if (flinger == null) {
            IBinder binder = ServiceManager.checkService("SurfaceFlinger");
            if (binder == null) {
                logDebug("view root not ready");
                flinger = null;
            } else {
                try {
                    // If linkToDeath fails, surfaceFlinger stays null. This call then registers
                    // the callback but returns false, and the next call looks it up and registers
                    // again.
                    binder.linkToDeath(this, 0);
                    surfaceFlinger = binder;
                } catch (RemoteException ex) {
                    logInfo("linkToDeath failed:" + ex.getMessage());
                }
                // Register the callback binder with SurfaceFlinger
                boolean setSuccess = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.ui.ISurfaceComposer");
                    data.writeStrongBinder(callback);
                    AppLog.info("FingerprintView", "set callback to SF...");
                    // Code 30000 hands over the binder through which SurfaceFlinger later reports
                    // visibility and display events; a failure here is only logged.
                    setSuccess = binder.transact(30000, data, reply, 0);
                } catch (RemoteException | SecurityException ex) {
                    logInfo("transact failed:" + ex.getMessage());
                    setSuccess = false;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
                if (!setSuccess) {
                    logInfo("setCallback failed!");
                }
                flinger = surfaceFlinger;
            }
        }
        if (flinger == null) {
            logInfo("view root not ready");
            return false;
        }
        if (argc != 100 && argc != 200) {
            logDebug("update %d, value:%d, extras:%s", what, argc, system);
        }
        Trace.beginSection("sendTransaction");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            // The parcel holds the interface token, then argc, then each non-null request in array
            // order, so a show writes the alpha floats before the eye values.
            data.writeInt(argc);
            final int length = system == null ? 0 : system.length;
            for (int i = 0; i < length; ++i) {
                final RenderRequest request = system[i];
                if (request != null) {
                    request.onParcelRead(data);
                }
            }
            // Flags 0 make this a blocking call that waits for SurfaceFlinger's reply.
            success = flinger.transact(what, data, reply, 0);
        } catch (RemoteException | SecurityException ex2) {
            AppLog.warnWithTrace("FingerprintView", "transact failed:", ex2);
        } finally {
            data.recycle();
            reply.recycle();
        }
        Trace.endSection();
        return success;
    }

    /**
     * Every message returns true, unknown codes included. SurfaceFlingerCallback posts codes 1, 5
     * and 6, and refreshOverlayState posts code 3.
     */
    @Override
    public final boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.arg1 == 2) {
                    AnalysisManager.trace("skipBlackOverlay");
                }
                onOverlayVisibleChanged(msg.arg1);
                return true;
            case 2: {
                int arg1 = msg.arg1;
                FingerprintOverlayController controller = shooterController;
                if (controller != null) {
                    int visible = arg1 == 1 ? 1 : 0;
                    FingerprintOverlayController.logInfo("onShooterVisibleChanged: " + (visible != 0));
                    // The show time is stamped on a show and reset to -1 on a hide.
                    controller.shooterShowTime = visible != 0 ? SystemClock.uptimeMillis() : -1L;
                    if (visible != 0) {
                        AnalysisManager.trace("shooterShownSf");
                    }
                    controller.handler.removeMessages(1306);
                    controller.updateShooter(visible, true);
                    return true;
                }
                logInfo("no ShooterVisibleListener");
                return true;
            }
            case 3:
                // Timeout: if the reply arrived in time, nothing happens. Otherwise the mismatch
                // is reported, except on one model prefix while pendingCount is 0, and the sent
                // state is treated as reported, so pending equals visible again and later requests
                // can go out.
                if (overlayVisiblePending == overlayVisible) {
                    return true;
                }
                if (timeoutEnabled) {
                    logInfo("booooooooo, overlay timeout, bug occurred!!!");
                    if (!DeviceUtils.isModelPrefix("pd2346") || pendingCount > 0) {
                        BugreportCenter.reportBugWithSub(0, "overlay-not-ready");
                    }
                    onOverlayVisibleChanged(overlayVisiblePending);
                    return true;
                }
                return true;
            case 4: {
                FingerprintOverlayController controller = shooterController;
                if (controller != null) {
                    String reason = (String) msg.obj;
                    ChildViewManager viewManager = controller.shooterListener;
                    if (viewManager != null) {
                        DialogController dialog = (FingerprintUiHbmController) viewManager.extra;
                        // This runs only for the chipset family DeviceUtils checks and for dialog
                        // mode 1 or 2. A held doze animation is played, 6 if it was visible and 7
                        // if not, and then the display state is updated.
                        if (DeviceUtils.isQcom()) {
                            int state = dialog.mode;
                            if (1 != state && 2 != state) {
                                return true;
                            }
                            DialogController.logDebug("onSmartAodDoze -> onDisplayStateChanged");
                            if (dialog.animController.dozePending) {
                                boolean dozeVisible = dialog.animController.visible;
                                dialog.animController.dozePending = false;
                                dialog.dialog.playAnimation(dozeVisible ? 6 : 7);
                            }
                            dialog.updateDisplayState(3, 0, false);
                            return true;
                        }
                    }
                }
                return true;
            }
            case 5: {
                FingerprintOverlayController controller = shooterController;
                if (controller != null) {
                    int arg1 = msg.arg1;
                    ChildViewManager viewManager = controller.shooterListener;
                    if (viewManager != null) {
                        // Smart AOD turns on only for arg1 1 with the overlay enabled, unless the
                        // display is on (2) with a lit backlight.
                        if (arg1 == 1 && controller.updatesEnabled
                                && (controller.displayState != 2 || controller.backlight <= 0)) {
                            ((FingerprintUiHbmController) viewManager.extra).onSmartAodState(true);
                            return true;
                        }
                        ((FingerprintUiHbmController) viewManager.extra).onSmartAodState(false);
                        return true;
                    }
                }
                return true;
            }
            case 6: {
                // Only two model prefixes act on this message.
                if (!DeviceUtils.isModelPrefix("pd2024") && !DeviceUtils.isModelPrefix("pd2025")) {
                    return true;
                }
                FingerprintOverlayController controller = shooterController;
                if (controller != null) {
                    // With arg1 1, frame counting starts at 1 through the anti-fake frame callback
                    // unless displayState is 2. Any other arg1 stops a count still between 1 and
                    // 19. Example: frameCounter 5 becomes 21 and the callback is removed; 0 or 20
                    // is left as is.
                    if (msg.arg1 == 1) {
                        if (controller.displayState != 2) {
                            controller.frameCounter = 1;
                            controller.choreographer.postFrameCallback(controller.antiFakeFrameCallback);
                        }
                        return true;
                    }
                    int frameCount = controller.frameCounter;
                    if (frameCount > 0 && frameCount < 20) {
                        controller.frameCounter = 21;
                        controller.choreographer.removeFrameCallback(controller.antiFakeFrameCallback);
                        return true;
                    }
                }
                return true;
            }
            case 7: {
                int arg1 = msg.arg1;
                FingerprintOverlayController controller = shooterController;
                if (controller != null) {
                    int visible = arg1 == 1 ? 1 : 0;
                    FingerprintOverlayController.logInfo("onAntiFakeShooterVisibleChanged: " + (visible != 0));
                    // Without an anti-fake shooter the change is only logged; unlike message 2, a
                    // hide does not reset the show time.
                    if (controller.antiFakeShooter == null) {
                        return true;
                    }
                    if (visible != 0) {
                        controller.antiShooterShowTime = SystemClock.uptimeMillis();
                    }
                    controller.updateAntiFakeShooter(visible, true);
                    return true;
                }
                logInfo("no AntiFakeShooterVisibleListener");
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Sends the current alpha again without setAlpha's equality check, but only once
     * SurfaceFlinger reports the overlay shown, with no overlayState exception.
     */
    public final synchronized void refreshAlpha() {
        if (overlayVisible != 1) {
            logInfo("overlay not really show");
            return;
        }
        alphaRequest.iconAlpha = computeIconAlpha(alphaRequest.alpha = alpha);
        requests[0] = alphaRequest;
        requests[1] = null;
        sendTransaction(30002, 100, requests);
    }

    public final synchronized void refreshOverlayState() {
        // A hide held for an fps lock is sent later, and an alpha sent meanwhile takes the shared
        // slots, so a hide goes out with the eye values alone, as applyOverlayState set them.
        if (overlayVisiblePending != 1) {
            requests[0] = eyeRequest;
            requests[1] = null;
        }
        // The pending state goes as argc. A successful send restarts the 2400 ms timeout that
        // handleMessage checks under code 3; a failed send arms none.
        if (sendTransaction(30002, overlayVisiblePending, requests)) {
            handler.removeMessages(3);
            if (timeoutEnabled) {
                handler.sendEmptyMessageDelayed(3, 2400L);
            }
        }
    }

    /**
     * Makes the requested state the pending one and builds the request list: a show (1) carries
     * alpha and then eye, and anything else carries eye only. hideOverlay and
     * onOverlayVisibleChanged call it while holding this object's lock.
     */
    public final void applyOverlayState() {
        int pending = overlayVisiblePending = overlayState;
        eyeRequest.eyeState = eyeState;
        eyeRequest.eyeAlpha = eyeAlpha;
        if (pending == 1) {
            alphaRequest.alpha = alpha;
            alphaRequest.iconAlpha = computeIconAlpha(alpha);
            requests[0] = alphaRequest;
            requests[1] = eyeRequest;
        } else {
            requests[0] = eyeRequest;
            requests[1] = null;
        }
        // A hide with needFpsLock first tries to hold a refresh rate; without fpsController it
        // falls through and sends at once.
        if (needFpsLock && overlayVisiblePending == 2) {
            BackgroundLoadCallback fpsController = this.fpsController;
            if (fpsController != null) {
                logDebug("need lock fps when close hbm");
                CallbackAdapter adapter = new CallbackAdapter(this);
                ThreadHandler fpsHandler = fpsController.handler;
                fpsController.cancel();
                fpsController.callback = adapter;
                // The three values serve as two candidate rates and the current rate; a lock is
                // requested only if all three are non-zero and the candidates differ.
                int[] rates = fpsController.refreshRateSource.getRefreshRates();
                int firstFps = rates[0];
                int secondFps = rates[1];
                int currentFps = rates[2];
                fpsController.acquireFps = 0;
                if (firstFps != 0 && secondFps != 0 && currentFps != 0 && firstFps != secondFps) {
                    fpsController.receiver = new DisplayModeReceiver(fpsController, fpsHandler);
                    // Lock to whichever rate is not the current one
                    if (currentFps == secondFps) {
                        // Example: candidates 60 and 120 with current 120 acquire 60; with current
                        // 90, which is neither, they acquire 120.
                        fpsController.acquireFps = firstFps;
                    } else {
                        fpsController.acquireFps = secondFps;
                    }
                    fpsController.acquireRateHandle = RefreshRateController.acquireRefreshRate(fpsController.acquireFps, android.os.Process.myPid());
                    BackgroundLoadCallback.log("currentFps : %d , mAcquireFps : %d , mAcquireRateHandle : %d ",
                            currentFps, fpsController.acquireFps, fpsController.acquireRateHandle);
                    // Request ids start at 1 and failure returns -1, so a non-negative handle
                    // means the lock was requested. In that case this method sends nothing, and
                    // only the 500 ms timeoutRunnable is left queued.
                    if (fpsController.acquireRateHandle >= 0L) {
                        fpsHandler.postDelayed(fpsController.timeoutRunnable, 500L);
                        return;
                    }
                    // If the lock request failed or the rates were unusable, the hide is sent at
                    // once through the adapter just stored, which targets this object.
                    CallbackAdapter pendingCallback = fpsController.callback;
                    if (pendingCallback != null) {
                        ((OverlayController) pendingCallback.target).refreshOverlayState();
                        return;
                    }
                } else {
                    CallbackAdapter pendingCallback = fpsController.callback;
                    if (pendingCallback != null) {
                        ((OverlayController) pendingCallback.target).refreshOverlayState();
                    }
                }
                return;
            }
        }
        refreshOverlayState();
    }

    /**
     * Returns 0 if debug.fingerprint.iconalphaenable is false. With the other properties unset,
     * the offset is 1.0 and the base is 0.15 when isAodSupportedOrForced(false) holds, 0.20
     * otherwise, and 0 in lowAlphaMode. Example without AOD: 0.5 gives 0.20 + 0.5 = 0.70, and 0.9
     * gives 1.10, capped to 1.0. An alpha of zero or below gives 1.0, or 0.5 with dimIcon.
     */
    public static float computeIconAlpha(float overlayAlpha) {
        float result = 0.0f;
        if (SystemProperties.getBoolean("debug.fingerprint.iconalphaenable", true)) {
            // Property values are taken modulo 100, so 150 acts as 50 and gives an offset of 1.5.
            // A negative base is clamped to 0, but a negative offset is not.
            float overlayOffset = ((float) (SystemProperties.getInt("debug.fingerprint.iconalpha", 0) % 100)) / 100.0f + 1.0f;
            int defAlpha = lowAlphaMode ? 0 : (DeviceUtils.isAodSupportedOrForced(false) ? 15 : 20);
            float baseAlpha = Math.max(0.0f, ((float) (SystemProperties.getInt("debug.fingerprint.iconbasealpha", defAlpha) % 100)) / 100.0f);
            float offsetAlpha = dimIcon ? 0.5f : 1.0f;
            result = Math.min(1.0f, (!(overlayAlpha <= 0.0f) ? (baseAlpha + (overlayOffset * overlayAlpha)) : offsetAlpha));
        }
        return result;
    }
}
