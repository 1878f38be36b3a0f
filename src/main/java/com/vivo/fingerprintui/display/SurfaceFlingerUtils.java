/*
 * Drives a fingerprint overlay layer by sending binder transactions to the SurfaceFlinger service,
 * and funnels that service's callbacks and kernel display uevents onto one handler thread. A
 * caller sets a requested `state`; `applyPendingState` copies it to `overlayVisiblePending` and
 * sends it. The service later reports the real visibility through `SfCallback`, and
 * `onOverlayVisibleChanged` reconciles that report with `state`, re-sending if a newer request is
 * waiting. A 2400 ms timeout message stands in for a missing reply. On devices set to lock the
 * refresh rate on hide, the hide is delayed 500 ms behind a refresh-rate acquisition, and the
 * handle is released afterwards.
 */
package com.vivo.fingerprintui.display;

import android.content.Context;
import android.os.Binder;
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
import android.util.Log;
import android.view.Display;

import androidx.annotation.Keep;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.AlphaSyncConfig;
import com.vivo.fingerprintui.util.DeviceInfo;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.UnlockStatsReporter;

import app.core.AppLog;
import common.LooperHandler;
import app.core.FileIoUtils;

import overlay.DisplayController;

import refresh.RefreshRateCallback;

import settings.UnlockSettings;

import state.BaseStateMachine;
import state.FingerprintStateMachine;

import stats.AnalyticsHelper;
import stats.UnlockTracker;

/**
 * Acts as the death recipient for the cached SurfaceFlinger binder and as the callback of
 * `handler`, so every posted message is processed on the looper given to the constructor.
 */
public final class SurfaceFlingerUtils implements IBinder.DeathRecipient, Handler.Callback {
    /**
     * Read only by `computeIconAlpha`; when true, the default base alpha drops to 0.
     */
    public static boolean sLastTransactOk = false;
    /**
     * Makes `computeIconAlpha` return 0.5 instead of 1.0 when the requested alpha is zero or
     * negative.
     */
    public static boolean sLowBrightness = false;
    /**
     * Assigned only when `AlphaSyncConfig.enabled` is set, which is the same flag
     * `AlphaParams.writeTo` checks before writing into it.
     */
    public static DisplayController sAlphaController = null;
    public final SfCallback callback;
    public final AlphaParams alphaParams;
    public final EyeParams eyeParams;
    /**
     * Two-slot scratch array reused by every transaction. Slot 1 is set to null when only one
     * payload is sent, because `sendTransaction` skips null entries. Callers fill and send it
     * while holding the instance lock.
     */
    public final TransactPayload[] payloads;
    public final LooperHandler handler;
    /**
     * Fetched lazily by `sendTransaction` and cleared by `binderDied`, which forces a re-fetch and
     * a fresh callback registration.
     */
    public IBinder flingerBinder;
    /**
     * Last alpha accepted by `setAlpha`. It can be ahead of `alphaParams.alphaValue` while the
     * overlay is not confirmed visible.
     */
    public float alpha;
    /**
     * Requested visibility. -1 is unknown, and 1 and 2 use the same codes the service reports back
     * (logged as show and hide).
     */
    public int state;
    /**
     * Visibility last reported by the service, or forced by the timeout.
     */
    public int overlayVisible;
    /**
     * Visibility last sent by `applyPendingState`. It differs from `overlayVisible` while a reply
     * is outstanding.
     */
    public int overlayVisiblePending;
    /**
     * Eye value and alpha that the next `applyPendingState` copies into `eyeParams`.
     */
    public int targetValue;
    public float targetAlpha;
    public final Context context;
    /**
     * Handle of the refresh-rate lock; -1 means none is held. `releaseRefreshRate` acts only when
     * it is positive.
     */
    public long rateHandle = -1L;
    /**
     * Only read here: a positive value makes the overlay-not-ready report fire even on the
     * excluded model prefix.
     */
    public int retryCount = 0;

    /**
     * Parses display uevents and turns each recognised key into a handler message, so no state is
     * touched on the observer thread.
     */
    private final class DisplayUEventObserver extends UEventObserver {
        @Override
        @Keep
        public void onUEvent(UEventObserver.UEvent event) {
            String show;
            String eye;
            String eShooter;
            String grayScale;
            AppLog.debug("FingerprintView", "event:" + event);
            show = event.get("LCM_SHOW");
            eye = event.get("SMART_AOD");
            eShooter = event.get("FINGERSHOOTER_SHOW");
            grayScale = event.get("ANTIFAKE_SHOOTER_SHOW");
            logInfo("show:" + show + ", smart:" + eye + ", eShooter:" + eShooter + ", antiFakeShooter:" + grayScale);
            // The anti-fake key is checked before the shooter key, so when both are present only
            // the anti-fake one is used. A value that fails to parse gives -1 and returns early,
            // which also skips the SMART_AOD and LCM_SHOW handling.
            if (grayScale != null) {
                int antiFakeShooter;
                antiFakeShooter = FileIoUtils.parseIntOrDefault(-1, grayScale);
                if (antiFakeShooter == -1) {
                    logError("Could not parse switch state from event " + event);
                    return;
                }
                // Message 7 carries the parsed value in arg1; the handler treats only 1 as shown.
                handler.obtainMessage(7, antiFakeShooter, 0).sendToTarget();
            } else if (eShooter != null) {
                int eShooterVal;
                eShooterVal = FileIoUtils.parseIntOrDefault(-1, eShooter);
                if (eShooterVal == -1) {
                    logError("Could not parse switch state from event " + event);
                    return;
                }
                // Message 2 updates shooter visibility. Message 5 with arg1 0 makes case 5 hide
                // through the state machine. Message 6 with arg1 2 counts as not shown in case 6,
                // so a value of 1 here stops a running frame count.
                handler.obtainMessage(2, eShooterVal, 0).sendToTarget();
                if (DeviceInfo.shooterCallbackEnabled) {
                    handler.obtainMessage(5, 0, 0).sendToTarget();
                } else if (eShooterVal == 1) {
                    handler.obtainMessage(6, 2, 0).sendToTarget();
                }
            }
            // The raw SMART_AOD string travels as the message object to case 4.
            if (eye != null) {
                handler.obtainMessage(4, eye).sendToTarget();
            }
            UnlockSettings unlockSettings = (UnlockSettings) Dependency.instance.getDependency(UnlockSettings.class);
            // Only OFF_UNLOCK with tracing allowed reaches the code below. ON_UNLOCK with tracing
            // allowed just clears the tracker's pending flag, and every other value returns with
            // no effect.
            if (!"OFF_UNLOCK".equals(show) || unlockSettings.suppressTrace) {
                if ("ON_UNLOCK".equals(show) && !unlockSettings.suppressTrace) {
                    AnalysisManager.trace("onShowDesktop");
                    AnalysisManager.trace("onSpeedExit");
                    UnlockTracker tracker = brightnessController;
                    if (tracker != null) {
                        tracker.onUnlockPending = false;
                    }
                }
                return;
            }
            AnalysisManager.trace("offShowDesktop");
            AnalysisManager.trace("offSpeedExit");
            UnlockTracker tracker = brightnessController;
            if (tracker != null) {
                long currentTimeMillis;
                tracker.offUnlockPending = false;
                // One timestamp is used both as the off-unlock end time and as the exit time, so
                // the two records agree.
                currentTimeMillis = System.currentTimeMillis();
                tracker.recordOffUnlock(tracker.startTime, tracker.authTime, currentTimeMillis);
                tracker.recordExit(currentTimeMillis);
            }
        }
    }

    /**
     * Binder object that the service calls back into, registered through transaction 30000 in
     * `sendTransaction`. It runs on a binder thread, so it only posts messages to `handler`.
     */
    public final class SfCallback extends Binder {
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            int overlayVisibleFlags;
            switch (code) {
                case 30002:
                    // Only the low four bits carry the visibility code; for example, 0x12 becomes
                    // 2.
                    overlayVisibleFlags = data.readInt() & 15;
                    handler.obtainMessage(1, overlayVisibleFlags, 0).sendToTarget();
                    logInfo("on s 1");
                    break;
                case 1000:
                case 30001:
                    int shooterState;
                    shooterState = data.readInt();
                    // Codes 1000 and 30001 both carry a shooter state. With the callback flag set,
                    // only state 1 is forwarded (as message 5). Without it, every state goes to
                    // message 6.
                    if (DeviceInfo.shooterCallbackEnabled && shooterState == 1) {
                        handler.obtainMessage(5, 1, 0).sendToTarget();
                    } else if (!DeviceInfo.shooterCallbackEnabled) {
                        handler.obtainMessage(6, shooterState, 0).sendToTarget();
                    }
                    logInfo("on s 2");
                    break;
                default:
                    logInfo(androidx.activity.result.d_2.a("unknown response ", code));
                    break;
            }
            // Returns true for every code, unknown ones included.
            return true;
        }
    }

    /**
     * One section of a transaction parcel, appended after the flag int. The order of entries in
     * the payload array fixes the parcel layout.
     */
    public abstract static class TransactPayload {
        public abstract void writeTo(Parcel parcel);
    }

    /**
     * Written as two floats: overlay alpha, then icon alpha.
     */
    public static final class AlphaParams extends TransactPayload {
        public float alphaValue;
        public float iconAlpha;

        @Override
        public final void writeTo(Parcel data) {
            logInfo("UpdateAlpha, write(%f, %f)", Float.valueOf(this.alphaValue), Float.valueOf(this.iconAlpha));
            data.writeFloat(this.alphaValue);
            data.writeFloat(this.iconAlpha);
            if (AlphaSyncConfig.enabled) {
                DisplayController displayController = SurfaceFlingerUtils.sAlphaController;
                displayController.overlayAlpha = this.alphaValue;
            }
        }
    }

    public interface EmptyMarker {
    }

    /**
     * Written as an int eye value followed by a float alpha.
     */
    public static final class EyeParams extends TransactPayload {
        public int eye;
        public float eyeAlpha;

        @Override
        public final void writeTo(Parcel data) {
            AppLog.debug("FingerprintView", "UpdateEye, write(%d, %f)", Integer.valueOf(this.eye), Float.valueOf(this.eyeAlpha));
            data.writeInt(this.eye);
            data.writeFloat(this.eyeAlpha);
        }
    }

    public interface ShooterListener {
    }

    /**
     * Maps an overlay alpha to an icon alpha as alpha times gain plus base, capped at 1. With
     * default properties, `sLastTransactOk` false and a low base alpha, the gain is 1.0 and the
     * base is 0.15, so 0.5 gives 0.65, 0.9 gives 1.05 capped to 1.0, and 0 gives 1.0 (or 0.5 at
     * low brightness).
     */
    public static float computeIconAlpha(float alpha) {
        float iconAlpha;
        boolean iconAlphaEnable;
        float baseAlpha;
        float hiddenAlpha;
        iconAlphaEnable = SystemProperties.getBoolean("debug.fingerprint.iconalphaenable", true);
        if (!iconAlphaEnable) {
            return 0.0F;
        }
        // The property is a percentage taken modulo 100 and added to 1. For example, 30 or 130
        // both give a gain of 1.3, and -50 gives 0.5.
        iconAlpha = ((float) SystemProperties.getInt("debug.fingerprint.iconalpha", (int) 0.0f)) % 100.0f;
        iconAlpha = 1.0F + (iconAlpha / 100.0F);
        // The default base is 0, 15 or 20 percent, scaled to a whole number because the property
        // is read as an int.
        baseAlpha = ((float) SystemProperties.getInt("debug.fingerprint.iconbasealpha", (int) (100.0f * (sLastTransactOk ? 0.0F : DeviceInfo.useLowBaseAlpha(false) ? 0.15F : 0.2F)))) % 100.0f;
        // Negative property values are clamped to a base of 0.
        baseAlpha = Math.max(0.0F, baseAlpha / 100.0F);
        // used when the requested alpha is not positive
        if (sLowBrightness) {
            hiddenAlpha = 0.5F;
        } else {
            hiddenAlpha = 1.0F;
        }
        if (alpha <= 0.0F) {
            alpha = hiddenAlpha;
        } else {
            alpha = (alpha * iconAlpha) + baseAlpha;
        }
        return Math.min(1.0F, alpha);
    }

    /**
     * Error messages are logged at warn level under the shared tag.
     */
    public static void logError(String message, Object... args) {
        AppLog.warn("FingerprintView", message, args);
    }

    public static void logInfo(String message, Object... args) {
        AppLog.info("FingerprintView", message, args);
    }

    /**
     * Unlock timing tracker taken from `Dependency`. The uevent observer updates it on LCM_SHOW
     * events.
     */
    public final UnlockTracker brightnessController;

    /**
     * Non-null only between `applyPendingState` choosing the refresh-rate path and the
     * `hideOverlay` that disposes it. `hideOverlay` does nothing while it is null.
     */
    public UnlockStatsReporter refreshRateListener;
    /**
     * Target refresh rate for the pending hide; reset to 0 whenever no lock is wanted.
     */
    public int fpsToAcquire;

    public SurfaceFlingerUtils(Looper looper, Context context) {
        // Starting every visibility field at -1 means the first request never matches an existing
        // value.
        this.state = -1;
        this.overlayVisible = -1;
        this.overlayVisiblePending = -1;
        this.alphaParams = new AlphaParams();
        this.eyeParams = new EyeParams();
        this.payloads = new TransactPayload[2];
        this.context = context;
        // The uevent device path is picked from platform checks in `DeviceInfo`. It falls back to
        // "drm/card" when no specific match applies.
        new DisplayUEventObserver().startObserving(DeviceInfo.usesFramebuffer() ? "graphics/fb0" : DeviceInfo.isQcom() ? "mdss_mdp/drm/card" : TextUtils.equals(DeviceInfo.platform, "mtk") ? DeviceInfo.isChip("mt6785") ? "platform/mtkfb" : "drm/card0" : "drm/card");
        this.callback = new SfCallback();
        this.handler = new LooperHandler(looper, this);
        // Fetched once here; the observer reads this field rather than looking it up per event.
        this.brightnessController = (UnlockTracker) Dependency.instance.getDependency(UnlockTracker.class);
        if (AlphaSyncConfig.enabled) {
            sAlphaController = (DisplayController) Dependency.instance.getDependency(DisplayController.class);
        }
    }

    @Override
    public final synchronized void binderDied() {
        AppLog.debug("FingerprintView", "view root died");
        this.flingerBinder = null;
        this.state = -1;
        this.overlayVisible = -1;
        this.overlayVisiblePending = -1;
    }

    /**
     * Repeated calls while `state` is already 2 are ignored, keeping the first eye values. If a
     * reply is still outstanding, nothing is sent now; `onOverlayVisibleChanged` later sees
     * `overlayVisible` differ from `state` and sends it then.
     */
    public final synchronized void requestOverlayShow(int eyeValue, float eyeAlpha) {
        if (this.state != 2) {
            this.state = 2;
            this.targetValue = eyeValue;
            this.targetAlpha = eyeAlpha;
            if (this.overlayVisiblePending == this.overlayVisible) {
                applyPendingState();
            } else {
                AppLog.debug("FingerprintView", "overlay is not ready!");
            }
        }
    }

    /**
     * Controls both arming the 2400 ms reply timeout and acting on it when it fires.
     */
    public boolean timeoutEnabled = true;
    public ShooterListener shooterListener;

    /**
     * Runs on the handler thread, either for a service reply (message 1) or forced by the timeout
     * with the pending value.
     */
    public final synchronized void onOverlayVisibleChanged(int visible) {
        logInfo("onOverlayVisibleChanged " + (visible == 1 ? "show" : visible == 2 ? "hide" : "unknown"));
        // A reply arrived, so the pending timeout is no longer needed.
        this.handler.removeMessages(3);
        if (visible != this.overlayVisiblePending) {
            // A reply that differs from the pending request is reported for analytics. On the
            // excluded model prefix, this happens only once `retryCount` is positive.
            if (!DeviceInfo.productModel.startsWith("pd2346") ||  this.retryCount > 0) {
                logInfo("overlay is not ready, visible = " + visible + ", mOverlayVisiblePending = " +  this.overlayVisiblePending);
                AnalyticsHelper.report("overlay-not-ready", true);
            }
        }
        this.overlayVisible = visible;
        ShooterListener shooterListener = this.shooterListener;
        if (shooterListener != null) {
            boolean shown = false;
            if (visible == 1) {
                shown = true;
            }
            ShooterController.Callback stateCallback = ((ShooterController) shooterListener).callback;
            if (stateCallback != null) {
                FingerprintStateMachine machine = (FingerprintStateMachine) ((ShooterCallback) stateCallback).target;
                if (!FeatureFlags.skipOverlayNotify) {
                    Handler handler = machine.handler;
                    // The state machine is called directly when already on its looper. Otherwise
                    // the Boolean is posted as message 335, so it always runs on the state
                    // machine's own thread.
                    if (handler.getLooper().isCurrentThread()) {
                        machine.setOverlayVisible(shown);
                    } else {
                        handler.obtainMessage(335, 0, 0, Boolean.valueOf(shown)).sendToTarget();
                    }
                }
            }
        }
        // A differing reply means a newer request was stored while waiting. For example, `state`
        // became 2 while the reply for 1 was in flight, so the 2 is sent now. The debug overlay
        // property suppresses this re-send.
        if (this.overlayVisible != this.state) {
            logInfo("update pending overlay visible change...");
            if (!SystemProperties.getBoolean("debug.fingerprint.overlay", false)) {
                applyPendingState();
                return;
            }
            return;
        }
        // Once the shown state is confirmed, alpha and eye values that changed while the overlay
        // was settling are sent. Flags 100 and 200 mark them as alpha and eye updates rather than
        // visibility values.
        if (visible == 1) {
            if (this.alphaParams.alphaValue != this.alpha) {
                this.alphaParams.alphaValue = this.alpha;
                AlphaParams alphaParams = this.alphaParams;
                alphaParams.iconAlpha = computeIconAlpha(this.alpha);
                this.payloads[0] = this.alphaParams;
                this.payloads[1] = null;
                sendTransaction(30002, 100, this.payloads);
            }
            if (this.eyeParams.eye != this.targetValue) {
                this.eyeParams.eye = this.targetValue;
                this.eyeParams.eyeAlpha = this.targetAlpha;
                this.payloads[0] = this.eyeParams;
                this.payloads[1] = null;
                sendTransaction(30002, 200, this.payloads);
            }
        }
    }

    /**
     * Cancels any delayed release first, so a scheduled message 8 cannot release a later handle.
     * The release transaction 24 is one-way (flag 1). `rateHandle` returns to -1 even when the
     * service is absent or the call throws, so a release is never retried.
     */
    public final void releaseRefreshRate() {
        this.handler.removeMessages(8);
        if (this.rateHandle > 0) {
            logInfo("release locked fps refreshRateHandle: %d", this.rateHandle);
            long handle = this.rateHandle;
            int callerId = AuthRunnable.callerId;
            if (handle > 0L && AuthRunnable.RmsConnection.getService() != null) {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInt(callerId);
                    parcel.writeLong(handle);
                    AuthRunnable.RmsConnection.service.transact(24, parcel, null, 1);
                } catch (Exception e) {
                    Log.e("RmsManager", "releaseRefreshRate failed: " + e);
                } finally {
                    parcel.recycle();
                }
            }
            this.rateHandle = -1;
        }
    }

    /**
     * Sends the pending visibility with whatever payloads are already staged. Only a transaction
     * that succeeds arms the 2400 ms timeout (message 3); a failed one leaves nothing to wait for.
     */
    public final void sendOverlayUpdate() {
        if (sendTransaction(30002, this.overlayVisiblePending, this.payloads)) {
            this.handler.removeMessages(3);
            if (this.timeoutEnabled) {
                this.handler.sendEmptyMessageDelayed(3, 2400);
            }
        }
    }

    /**
     * Completes a hide that `applyPendingState` deferred; it is reached through message 9 with a
     * delay of 0. A delay of 0 releases the refresh rate at once. A positive delay schedules
     * message 8, and only when `rateHandle` is not negative.
     */
    public final void hideOverlay(long delayReleaseHandle) {
        if (this.refreshRateListener != null) {
            fpsToAcquire = 0;
            synchronized (this) {
                // The hide carries only the eye payload, and its flag is the pending value (2)
                // staged by `applyPendingState`.
                this.payloads[0] = this.eyeParams;
                this.payloads[1] = null;
                sendOverlayUpdate();
            }
            this.refreshRateListener.dispose();
            this.refreshRateListener = null;
            logInfo("hide overlay and refreshRateListener unregister");
            if (delayReleaseHandle == 0) {
                releaseRefreshRate();
            } else if (this.rateHandle >= 0) {
                Message msg = Message.obtain(this.handler, 8);
                this.handler.removeMessages(8);
                this.handler.sendMessageDelayed(msg, delayReleaseHandle);
            }
        }
    }

    /**
     * Returns the binder transaction's own result. It returns false when the service cannot be
     * found, the binder is not cached, or the call throws. On first use it looks up the service,
     * links for death notification, and registers `callback` with code 30000, all before sending
     * the real transaction.
     */
    public final boolean sendTransaction(int code, int flag, TransactPayload[] payloads) {
        IBinder binder;
        int length;
        binder = this.flingerBinder;
        if (binder == null) {
            binder = ServiceManager.checkService("SurfaceFlinger");
            if (binder == null) {
                logInfo("view root not ready");
                binder = null;
            } else {
                try {
                    binder.linkToDeath(this, 0);
                    this.flingerBinder = binder;
                } catch (RemoteException e) {
                    logError("linkToDeath failed:" + e.getMessage());
                }
                boolean callbackSet = false;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("android.ui.ISurfaceComposer");
                    p1.writeStrongBinder(this.callback);
                    AppLog.debug("FingerprintView", "set callback to SF...");
                    boolean transacted = binder.transact(30000, p1, p2,  0);
                    callbackSet = transacted;
                } catch (RemoteException | SecurityException e) {
                    logError("transact failed:" + e.getMessage());
                } finally {
                    p1.recycle();
                    p2.recycle();
                }
                if (!callbackSet) {
                    logError("setCallback failed!");
                }
                // The field is re-read because it is assigned only after a successful
                // `linkToDeath`. A failed link therefore leaves it null, and the call reports not
                // ready and retries the lookup next time.
                binder = this.flingerBinder;
            }
        }
        if (binder == null) {
            logError("view root not ready");
            return false;
        } else if ((flag == 100 || flag == 200)  == false) {
            logInfo("update %d, value:%d, extras:%b", Integer.valueOf(code), Integer.valueOf(flag), payloads);
        }
        // The trace section is ended after the finally block, so each path that begins it also
        // ends it.
        Trace.beginSection("sendTransaction");
        boolean transactRs = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeInt(flag);
            if (payloads == null) {
                length = 0;
            } else {
                length = payloads.length;
            }
            // Null entries are skipped, so a two-slot array with a null second slot writes only
            // one payload.
            for (int i = 0; i < length; i += 1) {
                TransactPayload payload = payloads[i];
                if (payload != null) {
                    payload.writeTo(data);
                }
            }
            transactRs =  binder.transact(code, data, reply,  0);
        } catch (RemoteException | SecurityException e) {
            AppLog.error("FingerprintView", "transact failed:", e);
        } finally {
            data.recycle();
            reply.recycle();
        }
        Trace.endSection();
        return transactRs;
    }

    /**
     * Dispatches by message code: 1 visibility reply, 2 shooter, 3 timeout, 4 SMART_AOD, 5 shooter
     * callback, 6 frame counting, 7 anti-fake shooter, 8 release refresh rate, 9 deferred hide. It
     * returns true for every code, including unknown ones.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.arg1 == 2) {
                    AnalysisManager.trace("skipBlackOverlay");
                }
                onOverlayVisibleChanged(msg.arg1);
                break;
            case 2:
                onShooterVisibleChanged(msg.arg1 == 1);
                break;
            case 3:
                // The timeout acts only if no matching reply came. It then treats the pending
                // value as confirmed, which also re-sends any newer request.
                if (this.overlayVisiblePending != this.overlayVisible && this.timeoutEnabled) {
                    logError("booooooooo, overlay timeout, bug occurred!!!");
                    if (!DeviceInfo.productModel.startsWith("pd2346") || this.retryCount > 0) {
                        AnalyticsHelper.report("overlay-not-ready", true);
                    }
                    onOverlayVisibleChanged(this.overlayVisiblePending);
                    break;
                }
                break;
            case 4: {
                ShooterListener shooterListener = this.shooterListener;
                if (shooterListener != null) {
                    String value = (String) msg.obj;
                    ShooterController.Callback stateCallback = ((ShooterController) shooterListener).callback;
                    if (stateCallback != null) {
                        BaseStateMachine machine = (FingerprintStateMachine) ((ShooterCallback) stateCallback).target;
                        // Only acts on the platform `isQcom` checks for, and only when the display
                        // state is 1 or 2. A held doze change is emitted first (6 if the doze flag
                        // is set, else 7), then display state 3 is applied.
                        if (DeviceInfo.isQcom()) {
                            int displayState = machine.displayState;
                            if (1 != displayState && 2 != displayState) {
                                break;
                            }
                            BaseStateMachine.log("onSmartAodDoze -> onDisplayStateChanged");
                            if (machine.dozePending) {
                                boolean dozeFlag = machine.dozeFlag;
                                machine.dozePending = false;
                                int newState = dozeFlag ? 6 : 7;
                                machine.stateListener.onStateChanged(newState);
                            }
                            machine.onDisplayStateChanged(3, 0, false);
                        }
                    }
                }
                break;
            }
            case 5: {
                ShooterListener shooterListener = this.shooterListener;
                if (shooterListener != null) {
                    int arg1 = msg.arg1;
                    ShooterController controller = (ShooterController) shooterListener;
                    ShooterController.Callback stateCallback = controller.callback;
                    if (stateCallback != null) {
                        // Shows the shooter only for arg1 1 with the shooter enabled, and not
                        // while the controller is in state 2 with pending work. Every other
                        // combination hides it.
                        if (arg1 == 1 && controller.shooterEnabled && (controller.state != 2 || controller.pendingCount <= 0)) {
                            ((FingerprintStateMachine) ((ShooterCallback) stateCallback).target).setShooterVisible(true);
                            break;
                        }
                        ((FingerprintStateMachine) ((ShooterCallback) stateCallback).target).setShooterVisible(false);
                    }
                }
                break;
            }
            case 6: {
                String model = DeviceInfo.productModel;
                // Frame-count handling applies only to the two listed model prefixes; other models
                // ignore message 6.
                if (!model.startsWith("pd2024") && !model.startsWith("pd2025")) {
                    break;
                }
                ShooterListener shooterListener = this.shooterListener;
                if (shooterListener != null) {
                    boolean shown = msg.arg1 == 1;
                    ShooterController controller = (ShooterController) shooterListener;
                    if (shown) {
                        // Starts counting at frame 1 on the next frame callback, unless the
                        // controller is in state 2.
                        if (controller.state != 2) {
                            controller.frameCount = 1;
                            controller.frameTracker.reset();
                            controller.choreographer.postFrameCallback(controller.startFrameCallback);
                        }
                        break;
                    }
                    int frameCount = controller.frameCount;
                    // A count still inside 1 to 19 is stopped by jumping to 21, which is outside
                    // this range, and its callback is removed.
                    if (frameCount > 0 && frameCount < 20) {
                        controller.frameCount = 21;
                        controller.choreographer.removeFrameCallback(controller.frameCallback);
                    }
                }
                break;
            }
            case 7: {
                ShooterListener shooterListener = this.shooterListener;
                if (shooterListener != null) {
                    boolean shown = msg.arg1 == 1;
                    ShooterController controller = (ShooterController) shooterListener;
                    ShooterController.log("onAntiFakeShooterVisibleChanged: " + shown);
                    if (controller.antiFakeView == null) {
                        break;
                    }
                    if (shown) {
                        // Records the time shown before updating the view; a hide leaves the
                        // previous timestamp.
                        controller.antiFakeShownTime = SystemClock.uptimeMillis();
                    }
                    controller.updateAntiFakeVisibility(shown ? 1 : 0, true);
                    break;
                }
                logError("no AntiFakeShooterVisibleListener");
                break;
            }
            case 8:
                releaseRefreshRate();
                break;
            case 9:
                hideOverlay(0L);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Stores the shown time, or -1 on hide. It cancels the controller's pending message 1306
     * before updating visibility.
     */
    private void onShooterVisibleChanged(boolean visible) {
        if (this.shooterListener != null) {
            ShooterController controller = (ShooterController) this.shooterListener;
            ShooterController.log("onShooterVisibleChanged: " + visible);
            controller.shooterShownTime = visible ? SystemClock.uptimeMillis() : -1L;
            if (visible) {
                AnalysisManager.trace("shooterShownSf");
            }
            controller.handler.removeMessages(1306);
            controller.updateShooterVisibility(visible ? 1 : 0, true);
        } else {
            logError("no ShooterVisibleListener");
        }
    }

    /**
     * Does nothing when the debug overlay property is set or the value is unchanged (by
     * `Float.compare`). While the overlay is not confirmed shown, the new value is only stored,
     * except when `state` is 1 and alpha rises from at most 0 to above 0. For example, 0 to 0.4 is
     * sent, while 0.4 to 0.6 waits for `onOverlayVisibleChanged`.
     */
    public final synchronized void setAlpha(float value) {
        boolean skipCheck;
        skipCheck = SystemProperties.getBoolean("debug.fingerprint.overlay", false);
        if (!skipCheck) {
            if (Float.compare(this.alpha, value) != 0) {
                float orig;
                orig = this.alpha;
                this.alpha = value;
                if (this.overlayVisible != 1) {
                    logError("overlay not really show");
                    // When skipped here, the stored `alpha` is still sent later by the comparison
                    // in `onOverlayVisibleChanged`.
                    if (this.state != 1 || !(orig <= 0.0f) || !(value > 0.0f)) {
                        logError("overlay alpha may blocked by SurfaceFlinger.");
                        return;
                    }
                }
                this.alphaParams.alphaValue = this.alpha;
                AlphaParams alphaParams = this.alphaParams;
                float f = this.alpha;
                alphaParams.iconAlpha = computeIconAlpha(f);
                this.payloads[0] = this.alphaParams;
                this.payloads[1] = null;
                sendTransaction(30002, 100, this.payloads);
            }
        }
    }

    public final synchronized void setGlobalFlag(boolean hbmEnabled, boolean ignoreEye) {
        // Disabled gives 0. Enabled sets bit 0 plus 256 or 512, so (true, true) sends 257 and
        // (true, false) sends 513. Transaction 30001 carries no payloads.
        int flag = hbmEnabled ? 1 : 0;
        if (flag != 0) {
            flag |= ignoreEye ? 256 : 512;
        }
        sendTransaction(30001, flag, null);
    }

    /**
     * Unlike `setAlpha`, this re-sends the current alpha even when it has not changed, but only
     * while the overlay is confirmed shown.
     */
    public final synchronized void updateAlpha() {
        if (this.overlayVisible != 1) {
            logError("overlay not really show");
            return;
        }
        this.alphaParams.alphaValue = this.alpha;
        AlphaParams alphaParams = this.alphaParams;
        float f = this.alpha;
        alphaParams.iconAlpha = computeIconAlpha(f);
        this.payloads[0] = this.alphaParams;
        this.payloads[1] = null;
        sendTransaction(30002, 100, this.payloads);
    }

    public final void applyPendingState() {
        Message msg;
        // Stages the current request as pending. A show (1) sends alpha and eye payloads; any
        // other value sends only the eye payload.
        this.overlayVisiblePending = this.state;
        int pending = this.overlayVisiblePending;
        this.eyeParams.eye = this.targetValue;
        this.eyeParams.eyeAlpha = this.targetAlpha;
        if (pending == 1) {
            this.alphaParams.alphaValue = this.alpha;
            AlphaParams alphaParams = this.alphaParams;
            float f = this.alpha;
            alphaParams.iconAlpha = computeIconAlpha(f);
            this.payloads[0] = this.alphaParams;
            this.payloads[1] = this.eyeParams;
        } else {
            this.payloads[0] = this.eyeParams;
            this.payloads[1] = null;
        }
        // Cancels a deferred hide from an earlier request and releases any refresh-rate lock
        // before a new one may be taken.
        this.handler.removeMessages(9);
        releaseRefreshRate();
        // With the device option on, a hide first locks the refresh rate and is sent by message 9
        // after 500 ms instead of at once.
        if (DeviceInfo.lockRefreshRateOnHide && this.overlayVisiblePending == 2) {
            int currentFps = (int) AuthRunnable.getCurrentRefreshRate();
            Display.Mode[] supportedModes = context.getDisplay().getSupportedModes();
            Display.Mode minMode = null;
            Display.Mode maxMode = null;
            if (supportedModes != null) {
                for (Display.Mode mode : supportedModes) {
                    if (mode != null) {
                        if (minMode == null || minMode.getRefreshRate() > mode.getRefreshRate()) {
                            minMode = mode;
                        }
                        if (maxMode == null || maxMode.getRefreshRate() < mode.getRefreshRate()) {
                            maxMode = mode;
                        }
                    }
                }
            }
            int[] refreshRates = new int[2];
            refreshRates[0] = maxMode != null ? (int) maxMode.getRefreshRate() : 0;
            int minFps = minMode != null ? (int) minMode.getRefreshRate() : 0;
            refreshRates[1] = minFps;
            int maxFps = refreshRates[0];
            this.fpsToAcquire = 0;
            logInfo("currentFps : %d , maxFps : %d , minFps : %d", Integer.valueOf(currentFps), Integer.valueOf(maxFps), Integer.valueOf(minFps));
            // A missing rate, or a display with a single rate, cannot be switched, so the hide is
            // sent immediately.
            if (maxFps == 0 || minFps == 0 || currentFps == 0 || maxFps == minFps) {
                sendOverlayUpdate();
                return;
            }
            logInfo("refreshRateListener register");
            RefreshRateCallback rateCallback = new RefreshRateCallback(this);
            Looper looper = this.handler.getLooper();
            UnlockStatsReporter refreshRateListener = new UnlockStatsReporter(looper, 0, 3);
            refreshRateListener.listener = rateCallback;
            this.refreshRateListener = refreshRateListener;
            // Targets the rate the display is not currently at. For example, with modes 60, 90 and
            // 120, a current rate of 60 targets 120, while 90 or 120 targets 60.
            fpsToAcquire = currentFps == minFps ? maxFps : minFps;
            int fps = this.fpsToAcquire;
            int myPid = android.os.Process.myPid();
            // query once whether the refresh-rate scene API is available
            if (AuthRunnable.sceneSupport == -1) {
                int supported = 0;
                if (AuthRunnable.RmsConnection.getService() != null) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        if (AuthRunnable.RmsConnection.service.transact(31, data, reply, 0)) {
                            supported = 1;
                        }
                    } catch (Exception e) {
                        Log.e("RmsManager", "createRefreshRateScene failed: " + e);
                    } finally {
                        data.recycle();
                        reply.recycle();
                    }
                }
                AuthRunnable.sceneSupport = supported;
            }
            int sceneSupport = AuthRunnable.sceneSupport;
            int callerId = AuthRunnable.callerId;
            long acquiredHandle = -1L;
            if (sceneSupport == 1) {
                long nextHandle;
                // The counter is advanced under the shared lock so each request gets a distinct
                // handle.
                synchronized (AuthRunnable.sLock) {
                    nextHandle = AuthRunnable.sHandleCounter + 1L;
                    AuthRunnable.sHandleCounter = nextHandle;
                }
                if (AuthRunnable.RmsConnection.getService() != null) {
                    Parcel parcel = Parcel.obtain();
                    try {
                        parcel.writeLong(nextHandle);
                        parcel.writeString("FixRate");
                        parcel.writeString("Global HBM request");
                        parcel.writeInt(-1);
                        parcel.writeInt(0);
                        parcel.writeInt(fps);
                        parcel.writeInt(0);
                        parcel.writeInt(0);
                        parcel.writeInt(0);
                        parcel.writeInt(100);
                        parcel.writeInt(0);
                        parcel.writeInt(callerId);
                        parcel.writeInt(myPid);
                        parcel.writeInt(1);
                        parcel.writeInt(0);
                        parcel.writeInt(0);
                        // One-way call. The handle is kept only if no exception was thrown; an
                        // absent service leaves it at -1, so no release is attempted later.
                        AuthRunnable.RmsConnection.service.transact(31, parcel, null, 1);
                        acquiredHandle = nextHandle;
                    } catch (Exception e) {
                        Log.e("RmsManager", "acquireRefreshRateV2 failed: " + e);
                    } finally {
                        parcel.recycle();
                    }
                }
            } else {
                // Without the scene API, the older request layout is sent as transaction 23.
                long nextHandle;
                synchronized (AuthRunnable.sLock) {
                    nextHandle = AuthRunnable.sHandleCounter + 1L;
                    AuthRunnable.sHandleCounter = nextHandle;
                }
                if (AuthRunnable.RmsConnection.getService() != null) {
                    Parcel parcel = Parcel.obtain();
                    try {
                        parcel.writeLong(nextHandle);
                        parcel.writeString("FixRate");
                        parcel.writeString("Global HBM request");
                        parcel.writeInt(fps);
                        parcel.writeInt(100);
                        parcel.writeInt(0);
                        parcel.writeInt(callerId);
                        parcel.writeInt(myPid);
                        parcel.writeInt(0);
                        parcel.writeInt(0);
                        parcel.writeInt(8);
                        AuthRunnable.RmsConnection.service.transact(23, parcel, null, 1);
                        acquiredHandle = nextHandle;
                    } catch (Exception e) {
                        Log.e("RmsManager", "acquireRefreshRate failed: " + e);
                    } finally {
                        parcel.recycle();
                    }
                }
            }
            this.rateHandle = acquiredHandle;
            logInfo("mAcquireFps : %d , mAcquireRateHandle : %d ", Integer.valueOf(fpsToAcquire), Long.valueOf(this.rateHandle));
            // Message 9 runs `hideOverlay(0)` after 500 ms, which sends the hide, disposes the
            // listener and releases the handle.
            msg = Message.obtain(this.handler, 9, Long.valueOf(this.rateHandle));
            this.handler.sendMessageDelayed(msg, 500);
        } else {
            // Any request other than a locked-rate hide is sent right away, which arms the reply
            // timeout.
            sendOverlayUpdate();
        }
    }
}
