/*
 * Routes Android messages to one of several owner objects, chosen by the handlerType given at
 * construction. Type 0 serves FingerprintDialogInfo, 1 a weakly held MessengerService, 2
 * FingerprintLocalHbmController, 3 FingerprintOverlayController, 4 WakeUpController, 5
 * IconVisibleLock and 6 FaceDetectHandle, and any other type a PhoneStateMonitor. handleMessage
 * switches on the type first and then on msg.what, passing type 1 to handleServiceMessage and type
 * 3 to handleOverlayMessage. For type 1, sendMessageAtTime enforces a permission check while the
 * message is being queued, which is before it is handled. target is cast on every message, so it
 * must be the class that its type's branch expects or the cast fails.
 */
package app.fingerprint.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.display.EyeUpdateRequest;
import com.vivo.fingerprintui.display.FingerprintLocalHbmController;
import com.vivo.fingerprintui.display.FingerprintOverlayController;
import com.vivo.fingerprintui.display.HbmState;
import com.vivo.fingerprintui.display.Overlay;
import com.vivo.fingerprintui.display.OverlayController;
import com.vivo.fingerprintui.display.RenderRequest;
import com.vivo.fingerprintui.event.PhoneCallingEvent;
import com.vivo.fingerprintui.export.MessengerService;
import com.vivo.fingerprintui.keyguard.WakeUpController;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.IconVisibleLock;
import com.vivo.fingerprintui.util.PowerUtils;

import app.core.AppLog;
import app.core.ThreadHandler;
import crash.AppCrashEvent;
import org.greenrobot.eventbus.EventBus;
import app.ixtabex.FaceDetectHandle;
import app.messenger.MessengerClient;
import app.monitor.PhoneStateMonitor;
import app.resources.CallbackAdapter;
import app.resources.ResourcesManager;
import app.widget.ChildViewManager;

import java.lang.ref.WeakReference;

/**
 * A single Handler class whose behaviour depends on handlerType and target, so that each owner
 * gets its own message loop logic without a separate subclass.
 */
public final class FingerprintMessageHandler extends ThreadHandler {

    /**
     * Selects the branch in handleMessage and sendMessageAtTime, and so decides which class target
     * is cast to for every message.
     */
    public final int handlerType;

    /**
     * The object that messages act on. For type 1 it is a WeakReference, so this handler does not
     * keep the service reachable. All other types hold the owner directly.
     */
    public final Object target;

    /**
     * The caller chooses the looper and the type. The target must match the class that the chosen
     * type's branch casts it to.
     */
    public FingerprintMessageHandler(Object target, Looper msgLooper, int type) {
        super(msgLooper, null);
        handlerType = type;
        this.target = target;
    }

    /**
     * Uses the looper of the constructing thread and holds the service only weakly. A collected
     * service makes both sendMessageAtTime and handleServiceMessage drop the message.
     */
    public FingerprintMessageHandler(MessengerService svr) {
        super(Looper.myLooper(), null);
        handlerType = 1;
        target = new WeakReference<>(svr);
    }

    /**
     * Runs on the constructing thread's looper and holds the lock strongly. Only code 1, the timed
     * release, is acted on.
     */
    public FingerprintMessageHandler(IconVisibleLock lock) {
        super(Looper.myLooper(), null);
        handlerType = 5;
        target = lock;
    }

    /**
     * Every case casts target to FingerprintOverlayController and runs on this handler's looper,
     * so the controller's shooter fields are changed on that one thread.
     */
    private void handleOverlayMessage(Message msg) {
        switch (msg.what) {
            // Turns overlay updates on or off. arg1 nonzero means enabled and arg2 is the eye
            // mode. obj must be a Bundle holding the eye factor and two flags, and missing keys
            // default to 0 and false.
            case 1300: {
                FingerprintOverlayController ctrl = (FingerprintOverlayController) target;
                boolean enabled = msg.arg1 != 0;
                int mode = msg.arg2;
                Bundle args = (Bundle) msg.obj;
                float factor = args.getFloat("eveFactory", 0.0F);
                boolean iconUseSameAlpha = args.getBoolean("iconUseSameAlpha", false);
                boolean lockRateCloseHbm = args.getBoolean("isLockRateCloseHbm", false);
                // The static low-alpha flag is written before the early return, so it takes effect
                // even when the enabled state does not change.
                OverlayController.lowAlphaMode = iconUseSameAlpha;
                // A repeat of the current enabled value is ignored, so shooter state is reset only
                // on a real transition.
                if (ctrl.updatesEnabled == enabled) {
                    break;
                }
                FingerprintOverlayController.logInfo("setOverlayEnabled(%b), mode:%d, factory:%f", enabled, mode, factor);
                ctrl.updatesEnabled = enabled;
                // Each transition starts from a cleared show time and both shooter states off, so
                // state left over from the previous session cannot leak into the new one.
                ctrl.shooterShowTime = -1L;
                ctrl.shooterState = 0;
                ctrl.antiFakeShooterState = 0;
                if (enabled) {
                    HbmState watcher = ctrl.hbmState;
                    // Re-syncs the cached HBM state with a fresh reading before the observer
                    // starts, so the observer begins from the current value.
                    int value = HbmState.readHbmState();
                    if (watcher.state != value) {
                        watcher.state = value;
                    }
                    watcher.observer.startWatching();
                    // Both shooter overlays must be shown before the overlay is enabled. A missing
                    // anti-fake shooter counts as ready.
                    boolean shooterReady = ctrl.shooterOverlay.show2(ctrl.context);
                    Overlay antiFakeShooter = ctrl.antiFakeShooter;
                    boolean antiFakeReady = antiFakeShooter != null ? antiFakeShooter.show2(ctrl.context) : true;
                    if (shooterReady && antiFakeReady) {
                        // Brightness defaults to the controller's backlight. With a display
                        // listener it comes from the UI manager's LCM brightness instead, or -1
                        // when that manager is null, and this value sets the overlay alpha.
                        int brightness = ctrl.backlight;
                        ChildViewManager brightnessListener = ctrl.displayListener;
                        if (brightnessListener != null) {
                            FingerprintUiManager manager = ((FingerprintUiHbmController) brightnessListener.extra).uiManager;
                            brightness = manager != null ? manager.getCurrentLcmBrightness() : -1;
                        }
                        float alpha = FingerprintOverlayController.alphaForBrightness(brightness);
                        OverlayController overlay = ctrl.brightnessHandler;
                        // Overlay fields are changed under the OverlayController monitor, the same
                        // one held around the sendTransaction calls in this method.
                        synchronized (overlay) {
                            // Only acts when overlayState is not already 1. The new alpha, eye
                            // state and factor are stored either way, but applyOverlayState runs
                            // only when pending visibility matches current visibility. Otherwise
                            // they wait and a log notes that the overlay is not ready.
                            if (overlay.overlayState != 1) {
                                overlay.alpha = alpha;
                                overlay.overlayState = 1;
                                overlay.eyeState = mode;
                                overlay.eyeAlpha = factor;
                                if (overlay.overlayVisiblePending == overlay.overlayVisible) {
                                    overlay.applyOverlayState();
                                } else {
                                    AppLog.info("FingerprintView", "overlay is not ready!");
                                }
                            }
                        }
                    } else {
                        // If either shooter fails to show, updates are switched back off and the
                        // overlay is hidden, so the controller is never left half-enabled.
                        FingerprintOverlayController.logWarn("shooter prepare failed!");
                        ctrl.updatesEnabled = false;
                        ctrl.brightnessHandler.hideOverlay(factor, mode, lockRateCloseHbm);
                    }
                } else {
                    // Disabling runs in order: remove the frame callback, clear the drawn
                    // counters, stop HBM watching, hide the overlay, drop HBM, dismiss the
                    // shooter, then send the anti-fake transaction with 0 and dismiss the
                    // anti-fake shooter.
                    ctrl.choreographer.removeFrameCallback(ctrl.shooterFrameCallback);
                    ctrl.shooterDrawn = 0;
                    ctrl.antiShooterDrawn = 0;
                    ctrl.hbmState.observer.stopWatching();
                    ctrl.brightnessHandler.hideOverlay(factor, mode, lockRateCloseHbm);
                    ctrl.brightnessHandler.setHbmState(false, false);
                    ctrl.shooterOverlay.dismiss();
                    if (ctrl.antiFakeShooter != null) {
                        OverlayController overlay = ctrl.brightnessHandler;
                        synchronized (overlay) {
                            overlay.sendTransaction(30005, 0, null);
                        }
                        ctrl.antiFakeShooter.dismiss();
                    }
                }
                // Pending shown notifications (1307, and 1311 when an anti-fake shooter exists)
                // are removed on both transitions, so a delayed one from the old state is never
                // delivered.
                ctrl.handler.removeMessages(1307);
                if (ctrl.antiFakeShooter != null) {
                    ctrl.handler.removeMessages(1311);
                }
                break;
            }
            // Changes the eye mode: arg1 is the mode and obj must be a non-null Float factor. The
            // message is ignored while updates are disabled, and a transaction is sent only when
            // the mode actually differs.
            case 1301: {
                FingerprintOverlayController ctrl = (FingerprintOverlayController) target;
                int mode = msg.arg1;
                Float factorValue = (Float) msg.obj;
                float factor = factorValue;
                if (ctrl.updatesEnabled) {
                    FingerprintOverlayController.logDebug("setEyeMode(%d, %f)", mode, factorValue);
                    OverlayController overlay = ctrl.brightnessHandler;
                    synchronized (overlay) {
                        if (overlay.eyeState != mode) {
                            overlay.eyeState = mode;
                            overlay.eyeAlpha = factor;
                            // Reuses the preallocated eyeRequest and requests array instead of
                            // allocating. Slot 0 gets the request and slot 1 is cleared, then they
                            // go out as transaction 30002 with argument 200.
                            EyeUpdateRequest request = overlay.eyeRequest;
                            request.eyeState = mode;
                            request.eyeAlpha = factor;
                            RenderRequest[] requests = overlay.requests;
                            requests[0] = request;
                            requests[1] = null;
                            overlay.sendTransaction(30002, 200, requests);
                            return;
                        }
                    }
                    return;
                }
                break;
            }
            // Sets the normal shooter state, with arg1 reduced to 0 or 1. Turning it on clears the
            // anti-fake state, so at most one shooter is marked on; code 1309 does the reverse.
            case 1302: {
                FingerprintOverlayController ctrl = (FingerprintOverlayController) target;
                int state = msg.arg1 != 0 ? 1 : 0;
                if (state != 0) {
                    ctrl.antiFakeShooterState = 0;
                }
                // An unchanged state returns early, so neither the dirty flag nor
                // updateShooterState is touched.
                if (ctrl.shooterState == state) {
                    break;
                }
                FingerprintOverlayController.logInfo("setShooterState(%s)", FingerprintOverlayController.stateName(state));
                ctrl.shooterState = state;
                ctrl.shooterStateDirty = true;
                // needInvalidate is only touched when shooter sync is enabled. For example, state
                // 1 with displayState 2 and backlight 0 sets it true, while backlight 120 or state
                // 0 sets it false.
                boolean syncEnabled = DeviceUtils.shooterSyncEnabled;
                if (syncEnabled) {
                    if (state == 1) {
                        // the display is on but has no brightness yet
                        if (ctrl.displayState == 2 && ctrl.backlight <= 0) {
                            FingerprintOverlayController.logInfo("mNeedInvalidate set true");
                            ctrl.needInvalidate = true;
                        } else {
                            ctrl.needInvalidate = false;
                        }
                    } else {
                        ctrl.needInvalidate = false;
                    }
                }
                // Turning the shooter off clears its drawn count and show time and removes any
                // queued shown notification. The shooter listener is told the shooter is hidden
                // only when sync is enabled.
                if (state == 0) {
                    ctrl.shooterDrawn = 0;
                    ctrl.shooterShowTime = -1L;
                    ctrl.handler.removeMessages(1307);
                    ChildViewManager shooterListener = ctrl.shooterListener;
                    if (shooterListener != null && syncEnabled) {
                        ((FingerprintUiHbmController) shooterListener.extra).setShooterVisible(false);
                    }
                }
                // Runs for every real state change, after shooterStateDirty has been set above.
                ctrl.updateShooterState();
                return;
            }
            // Sets the anti-fake shooter state. Without an anti-fake shooter the message does
            // nothing at all.
            case 1309: {
                FingerprintOverlayController ctrl = (FingerprintOverlayController) target;
                int state = msg.arg1 != 0 ? 1 : 0;
                if (ctrl.antiFakeShooter == null) {
                    break;
                }
                // Turning the anti-fake shooter on clears shooterState directly, without setting
                // shooterStateDirty or calling updateShooterState.
                if (state != 0) {
                    ctrl.shooterState = 0;
                }
                if (ctrl.antiFakeShooterState == state) {
                    break;
                }
                FingerprintOverlayController.logInfo("setAntiFakeShooterState(%s)", FingerprintOverlayController.stateName(state));
                // The dirty flag is set here and consumed a few lines below, in the same message.
                ctrl.antiFakeShooterState = state;
                ctrl.antiFakeStateDirty = true;
                if (state == 0) {
                    ctrl.antiShooterDrawn = 0;
                    ctrl.handler.removeMessages(1311);
                }
                OverlayController overlay = ctrl.brightnessHandler;
                if (ctrl.antiFakeShooter == null || !ctrl.antiFakeStateDirty) {
                    break;
                }
                ctrl.antiFakeStateDirty = false;
                FingerprintOverlayController.logInfo("updateAntiFakeShooterState %s", FingerprintOverlayController.stateName(ctrl.antiFakeShooterState));
                // Sends transaction 30005 with 1 to show or 0 to hide, under the overlay monitor
                // like the other transactions here.
                if (ctrl.antiFakeShooterState == 1) {
                    synchronized (overlay) {
                        overlay.sendTransaction(30005, 1, null);
                    }
                    return;
                }
                synchronized (overlay) {
                    overlay.sendTransaction(30005, 0, null);
                }
                return;
            }
            // arg2 is passed as the first argument and arg1 as a boolean, with nonzero meaning
            // true.
            case 1304:
                ((FingerprintOverlayController) target).updateShooter(msg.arg2, msg.arg1 != 0);
                return;
            case 1310:
                ((FingerprintOverlayController) target).updateAntiFakeShooter(msg.arg2, msg.arg1 != 0);
                return;
            // Passes true when the backlight is zero or negative.
            case 1306: {
                FingerprintOverlayController ctrl = (FingerprintOverlayController) target;
                ctrl.notifyShooterDrawn(ctrl.backlight <= 0);
                return;
            }
            case 1311:
                ((FingerprintOverlayController) target).notifyAntiShooterShown();
                return;
            // Delivers the shown trace and onShooterReady. Codes 1300 and 1302 remove this message
            // when the shooter turns off, so it arrives only while the shooter stays on.
            case 1307: {
                FingerprintOverlayController ctrl = (FingerprintOverlayController) target;
                FingerprintOverlayController.logDebug("shooter shown");
                AnalysisManager.trace("shooterShown");
                ChildViewManager shooterListener = ctrl.shooterListener;
                if (shooterListener != null) {
                    shooterListener.onShooterReady();
                    return;
                }
                break;
            }
            case 1305:
                ((FingerprintOverlayController) target).onDisplayStateChanged(msg.arg1, msg.arg2);
                return;
            // arg2 picks the feature. For 0, arg1 == 1 sets the static dimIcon and refreshes
            // alpha, while any other arg1 clears it and refreshes only if it was set. For 1,
            // lowAlphaMode follows arg1 == 1 and alpha is always refreshed. Other values are
            // ignored.
            case 1312: {
                FingerprintOverlayController fingerprintOverlayController = (FingerprintOverlayController) target;
                int featureType = msg.arg2;
                if (featureType == 0) {
                    int enabled = msg.arg1;
                    OverlayController overlayController = fingerprintOverlayController.brightnessHandler;
                    if (enabled == 1) {
                        OverlayController.dimIcon = true;
                        overlayController.refreshAlpha();
                        return;
                    } else if (OverlayController.dimIcon) {
                        OverlayController.dimIcon = false;
                        overlayController.refreshAlpha();
                        return;
                    } else {
                        return;
                    }
                } else if (featureType == 1) {
                    boolean z = msg.arg1 == 1;
                    OverlayController overlayController2 = fingerprintOverlayController.brightnessHandler;
                    OverlayController.lowAlphaMode = z;
                    overlayController2.refreshAlpha();
                    return;
                } else {
                    return;
                }
            }
            // Unknown codes are only logged.
            default:
                AppLog.warn("FingerprintOverlayController", "invalid msg");
        }
    }

    /**
     * Dispatches first on handlerType and then on the message code. z starts true and is reused as
     * the boolean derived from arg1 in several branches.
     */
    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        boolean z = true;
        switch (handlerType) {
            case 0:
                switch (msg.what) {
                    // Handles the service's reply to the sensor query. With no data bundle the
                    // message is ignored. ready is set before the rect and bitmaps are read from
                    // the bundle.
                    case 1000: {
                        FingerprintDialogInfo.log("response from service...");
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            FingerprintDialogInfo fingerprintDialogInfo = (FingerprintDialogInfo) target;
                            fingerprintDialogInfo.ready = true;
                            fingerprintDialogInfo.screenRect = (Rect) bundle.getParcelable("icon_position");
                            if (bundle.containsKey("icon_physical_position")) {
                                fingerprintDialogInfo.screenRectF = (RectF) bundle.getParcelable("icon_physical_position");
                            }
                            // Each old bitmap is recycled and replaced in one step under the info
                            // monitor. Here both bitmaps are always replaced, so a missing key
                            // leaves the field null.
                            synchronized (fingerprintDialogInfo) {
                                Bitmap bitmap = fingerprintDialogInfo.iconBitmap;
                                if (!(bitmap == null || bitmap.isRecycled())) {
                                    fingerprintDialogInfo.iconBitmap.recycle();
                                }
                                fingerprintDialogInfo.iconBitmap = (Bitmap) bundle.getParcelable("shooter_bitmap");
                                Bitmap bitmap2 = fingerprintDialogInfo.overlayBitmap;
                                if (!(bitmap2 == null || bitmap2.isRecycled())) {
                                    fingerprintDialogInfo.overlayBitmap.recycle();
                                }
                                fingerprintDialogInfo.overlayBitmap = (Bitmap) bundle.getParcelable("anti_fake_shooter_bitmap");
                            }
                            // Bundle.getInt yields 0 when the key is absent.
                            fingerprintDialogInfo.state = bundle.getInt("anti_fake");
                            UiCallback uiCallback = fingerprintDialogInfo.dialog;
                            if (uiCallback != null) {
                                uiCallback.onRefresh();
                            }
                            // The reply counts as valid when a rect exists and either a shooter
                            // bitmap is present, the sensor is not optical, or local HBM is on.
                            // Example: rect present, no bitmap, optical sensor and no local HBM,
                            // so the error is logged. A null rect always logs the error.
                            if (fingerprintDialogInfo.screenRect != null) {
                                // only an optical sensor without local HBM needs the shooter bitmap
                                if (fingerprintDialogInfo.iconBitmap != null || !DeviceUtils.isOpticalSensor(fingerprintDialogInfo.context)) {
                                    return;
                                }
                                String model = DeviceUtils.modelName;
                                if (PowerUtils.localHbm) {
                                    return;
                                }
                            }
                            AppLog.error("DialogInfo", "onQuery error(%s, %s)", fingerprintDialogInfo.screenRect, fingerprintDialogInfo.iconBitmap);
                            // The crash event is posted only on debuggable builds. Otherwise the
                            // bad configuration is just logged.
                            if (DeviceUtils.debuggable) {
                                EventBus.getDefault().post(new AppCrashEvent("sensor_config_error"));
                            }
                        }
                        return;
                    }
                    // obj must be a Bundle or null, and is passed to the dialog with arg1.
                    case 2003:
                        ((FingerprintDialogInfo) target).dialog.onEvent(msg.arg1, (Bundle) msg.obj);
                        return;
                    // Codes 2000, 2002, 2004, 2006 and 2007 are re-posted to the dialog
                    // controller's mainHandler as 301, 302, 304, 305 and 316, moving the work onto
                    // that handler's thread. Here arg1 == 1 becomes a Boolean obj.
                    case 2000: {
                        DialogController dialogController = ((FingerprintDialogInfo) target).dialog;
                        Message.obtain(dialogController.mainHandler, 301, 0, 0, Boolean.valueOf(msg.arg1 == 1)).sendToTarget();
                        return;
                    }
                    case 2002: {
                        DialogController dialogController = ((FingerprintDialogInfo) target).dialog;
                        Message.obtain(dialogController.mainHandler, 302, msg.arg1, 0).sendToTarget();
                        return;
                    }
                    case 2004: {
                        DialogController dialogController = ((FingerprintDialogInfo) target).dialog;
                        int arg1 = msg.arg1;
                        Message.obtain(dialogController.mainHandler, 304, arg1, 0).sendToTarget();
                        return;
                    }
                    case 2006: {
                        DialogController dialogController = ((FingerprintDialogInfo) target).dialog;
                        Message.obtain(dialogController.mainHandler, 305, 0, 0, Boolean.valueOf(msg.arg1 == 1)).sendToTarget();
                        return;
                    }
                    // arg1 == 1 marks the icon visible and requests the drawable for info.maxSize,
                    // with the result going through a CallbackAdapter around info. Hiding only
                    // clears the flag.
                    case 1002: {
                        FingerprintDialogInfo info = (FingerprintDialogInfo) target;
                        if (msg.arg1 != 1) {
                            z = false;
                        }
                        info.visible = z;
                        if (z) {
                            ResourcesManager resourcesManager = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
                            resourcesManager.requestDrawable(resourcesManager.findDrawable(info.maxSize), new CallbackAdapter(info));
                            return;
                        }
                        return;
                    }
                    case 2007: {
                        DialogController dialogController = ((FingerprintDialogInfo) target).dialog;
                        Message.obtain(dialogController.mainHandler, 316, msg.arg1, msg.arg2, null).sendToTarget();
                        return;
                    }
                    // Sets the quick-info flag from arg1 == 1 and notifies at once.
                    case 1004: {
                        FingerprintDialogInfo info = (FingerprintDialogInfo) target;
                        info.quickInfoEnabled = msg.arg1 == 1;
                        info.notifyQuickInfo();
                        return;
                    }
                    // Handles a changed icon rect. It is ignored when data is missing, the rect is
                    // absent, or the rect equals the current one. The real display size is
                    // refreshed before the new rect is stored.
                    case 1003: {
                        Bundle data = msg.getData();
                        if (data != null) {
                            Rect rect = (Rect) data.getParcelable("icon_position");
                            if (rect != null && !rect.equals(((FingerprintDialogInfo) target).screenRect)) {
                                FingerprintDialogInfo info = (FingerprintDialogInfo) target;
                                info.display.getRealSize(info.realSize);
                                info.screenRect = (Rect) data.getParcelable("icon_position");
                                // Unlike code 1000, a bitmap is replaced only when its key is
                                // present, so an update carrying just a rect keeps the existing
                                // bitmaps.
                                synchronized (info) {
                                    if (data.containsKey("shooter_bitmap")) {
                                        Bitmap bitmap3 = info.iconBitmap;
                                        if (!(bitmap3 == null || bitmap3.isRecycled())) {
                                            info.iconBitmap.recycle();
                                        }
                                        info.iconBitmap = (Bitmap) data.getParcelable("shooter_bitmap");
                                    }
                                    if (data.containsKey("anti_fake_shooter_bitmap")) {
                                        Bitmap bitmap4 = info.overlayBitmap;
                                        if (!(bitmap4 == null || bitmap4.isRecycled())) {
                                            info.overlayBitmap.recycle();
                                        }
                                        info.overlayBitmap = (Bitmap) data.getParcelable("anti_fake_shooter_bitmap");
                                    }
                                }
                                UiCallback uiCallback2 = info.dialog;
                                if (uiCallback2 != null) {
                                    uiCallback2.onRefresh();
                                }
                                ((FingerprintDialogInfo) target).notifyQuickInfo();
                                return;
                            }
                            FingerprintDialogInfo.log("MSG_ICON_RECT_CHANGED, icon rect doesn't change, return");
                            return;
                        }
                        return;
                    }
                    // obj must be an Integer. Its value is repackaged as arg1 of code 10001, the
                    // shape that the service branch's 10001 case reads as an icon state.
                    case 100: {
                        Message stateMessage = Message.obtain((Handler) null, 10001, ((Integer) msg.obj).intValue(), 0);
                        ((FingerprintDialogInfo) target).sendMessage(stateMessage);
                        return;
                    }
                    // Packs the display state from arg1 and the Float brightness from obj into a
                    // Bundle under display_state and display_brightness_state, sent as code 10005.
                    case 101: {
                        int displayState = msg.arg1;
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("display_state", displayState);
                        bundle2.putFloat("display_brightness_state", ((Float) msg.obj).floatValue());
                        Message obtain = Message.obtain((Handler) null, 10005);
                        obtain.setData(bundle2);
                        ((FingerprintDialogInfo) target).sendMessage(obtain);
                        return;
                    }
                    // Retries binding to the messenger service. layoutType is used here as the
                    // retry counter, and it is reset to 0 whenever binding has succeeded or the
                    // retries run out.
                    case 102: {
                        FingerprintDialogInfo info = (FingerprintDialogInfo) target;
                        if (info.serviceMessenger != null) {
                            FingerprintDialogInfo.log("service exist, clear retry times.");
                            removeMessages(102);
                            ((FingerprintDialogInfo) target).layoutType = 0;
                            return;
                        }
                        FingerprintDialogInfo.bindMessengerService(info);
                        FingerprintDialogInfo retryInfo = (FingerprintDialogInfo) target;
                        int retryTimes = retryInfo.layoutType;
                        // With the counter at 4 it becomes 5 and the next try waits 3200ms. That
                        // later run still binds once more, then finds 5, logs the limit and resets
                        // to 0.
                        if (retryTimes < 5) {
                            // exponential back-off: 200ms, 400ms, ... 3200ms
                            retryInfo.layoutType = retryTimes + 1;
                            long delay = (long) (100 << retryInfo.layoutType);
                            FingerprintDialogInfo.log("retry to bind messenger after %dms", Long.valueOf(delay));
                            sendEmptyMessageDelayed(102, delay);
                            return;
                        }
                        FingerprintDialogInfo.log("retry to bind messenger service reach max times!!!");
                        ((FingerprintDialogInfo) target).layoutType = 0;
                        return;
                    }
                    default:
                        return;
                }
            // Type 1 service messages have their own method, since target is a WeakReference
            // there.
            case 1:
                handleServiceMessage(msg);
                return;
            // Type 2 only acts on code 1, where arg1 == 1 means the shooter became visible. An
            // invisible report just logs, while a visible one traces and calls onShooterReady on
            // the listener when there is one.
            case 2:
                if (msg.what != 1) {
                    AppLog.warn("FingerprintLocalHbmController", "invalid msg");
                    break;
                } else {
                    FingerprintLocalHbmController fingerprintLocalHbmController = (FingerprintLocalHbmController) target;
                    if (msg.arg1 != 1) {
                        z = false;
                    }
                    AppLog.info("FingerprintLocalHbmController", "onShooterVisibleChanged: " + z);
                    if (z) {
                        AnalysisManager.trace("shooterShownSf");
                    }
                    if (!z) {
                        AppLog.debug("FingerprintLocalHbmController", "shooter is invisible");
                        return;
                    }
                    AppLog.info("FingerprintLocalHbmController", "shooter shown");
                    AnalysisManager.trace("shooterShown");
                    ChildViewManager childViewManager = fingerprintLocalHbmController.listener;
                    if (childViewManager != null) {
                        childViewManager.onShooterReady();
                        return;
                    }
                    return;
                }
            case 3:
                handleOverlayMessage(msg);
                return;
            // Code 91 marks the display on, clears the waking and brightness-block flags and sets
            // wakeState to 4. Code 92 runs the timeout handler and code 97 clears the power-key
            // brightness block. Other codes are ignored.
            case 4: {
                WakeUpController wakeUpController = (WakeUpController) target;
                if (what == 91) {
                    wakeUpController.keyguardHost.setDisplayState(1);
                    wakeUpController.setFingerprintWakingUp(false);
                    wakeUpController.setNeedBlockBrightness(false);
                    wakeUpController.wakeState = 4;
                } else if (what == 92) {
                    wakeUpController.onWakeUpTimeout();
                } else if (what == 97) {
                    wakeUpController.setPowerKeyBlockBrightness(false);
                }
                return;
            }
            // obj must be the String tag of the timed lock. It is released with 0 and false.
            case 5:
                if (msg.what == 1) {
                    AppLog.debug("IconVisibleLock", "release timeout lock(%s)", msg.obj);
                    ((IconVisibleLock) target).release(0, (String) msg.obj, false);
                    return;
                }
                return;
            // Code 1003 is the face auth timeout: it sets face code 101 and error 3003, reports a
            // combined failure with 3, then stops face auth.
            case 6:
                FaceDetectHandle faceDetectHandle = (FaceDetectHandle) target;
                if (msg.what == 1003) {
                    AppLog.debug("FaceDetectHandle", "face auth timeout!!!!");
                    faceDetectHandle.faceCode = 101;
                    faceDetectHandle.faceErrorCode = 3003;
                    faceDetectHandle.combineAuthFail(3);
                    faceDetectHandle.stopFaceAuth();
                    return;
                }
                return;
            // Every handlerType outside 0 to 6 treats target as a PhoneStateMonitor and only
            // handles code 306.
            default:
                switch (what) {
                    case 306:
                        PhoneStateMonitor phoneStateMonitor = (PhoneStateMonitor) target;
                        String str = (String) msg.obj;
                        AppLog.debug("PhoneCallingMonitor", "handlePhoneStateChanged(" + str + ")");
                        // The in-call status is sampled before callState changes and compared
                        // after. An event is posted only when it flips, with idle true exactly
                        // when callState is 0. An unrecognised state string leaves callState
                        // unchanged.
                        boolean isInCall = phoneStateMonitor.isInCall();
                        if (TelephonyManager.EXTRA_STATE_IDLE.equals(str)) {
                            phoneStateMonitor.callState = 0;
                        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(str)) {
                            phoneStateMonitor.callState = 2;
                        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(str)) {
                            phoneStateMonitor.callState = 1;
                        }
                        if (isInCall != phoneStateMonitor.isInCall()) {
                            PhoneCallingEvent acquire = PhoneCallingEvent.acquire();
                            if (phoneStateMonitor.callState != 0) {
                                z = false;
                            }
                            acquire.idle = z;
                            EventBus.getDefault().post(acquire);
                            return;
                        }
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Resolves the weakly held service first and drops the message if it has been collected.
     * pkgName is the sender's "token" from the data bundle and stays null when there is no bundle.
     */
    private void handleServiceMessage(Message msg) {
        MessengerService svc = ((WeakReference<MessengerService>) target).get();
        if (svc == null) {
            MessengerService.logDebug("missed service reference");
            return;
        }
        Bundle bundle = msg.getData();
        String pkgName = null;
        if (bundle != null) {
            pkgName = bundle.getString("token");
        }
        // Codes 10005 and 2007 are left out of this debug log, and every other code is logged with
        // its token and reply messenger.
        if (!(msg.what == 10005 || msg.what == 2007)) {
            MessengerService.logDebug("msg:%s, pkgName:%s, replayTo:%s", msg.what, pkgName, msg.replyTo);
        }
        switch (msg.what) {
            // A display-state update is applied only when it comes with a reply messenger and a
            // non-empty token.
            case 10005: {
                Messenger messenger = msg.replyTo;
                if (messenger != null && !TextUtils.isEmpty(pkgName)) {
                    MessengerService.handleDisplayState(svc, bundle);
                    return;
                }
                return;
            }
            case 2000:
                MessengerService.notifyFingerprintUiValue(svc, msg.arg1);
                return;
            case 2003: {
                MessengerService.logError("MSG_DRAG_REQUIRE_START_CAPTURE, %d", msg.arg1);
                MessengerService.sendDragEvent(svc, msg.arg1, (Bundle) msg.obj);
                return;
            }
            case 2002: {
                MessengerService.logError("MSG_FINGERPRINT_ICON_OCCLUDE, %d", msg.arg1);
                MessengerService.notifyFingerprintUiHint(svc, msg.arg1);
                return;
            }
            case 2004: {
                MessengerService.logError("MSG_FINGERPRINT_ICON_HIDE_KEEP_TOUCH, %d", msg.arg1);
                MessengerService.notifyFingerprintUiReady(svc, msg.arg1);
                return;
            }
            // Searches clients from last to first for the fingerprint UI client id and sends arg1
            // to the first match. A failed send removes that client. If no client matches, the
            // message is queued in pendingMessages until the 1000 query flushes it.
            case 2006: {
                MessengerService.logError("MSG_FINGERPRINT_ICON_OCCLUDE_WITH_ANIM, %d", msg.arg1);
                int arg1 = msg.arg1;
                synchronized (svc.clients) {
                    int index = svc.clients.size() - 1;
                    while (index >= 0) {
                        if (!TextUtils.equals(svc.clients.get(index).clientId, "com.vivo.fingerprintui")) {
                            index--;
                        } else {
                            Messenger messenger3 = svc.clients.get(index).messenger;
                            try {
                                messenger3.send(Message.obtain((Handler) null, 2006, arg1, 0));
                            } catch (RemoteException e2) {
                                MessengerService.logError("notify failed, remove client!");
                                svc.clients.remove(index);
                            }
                            return;
                        }
                    }
                    // no fingerprintui client yet, deliver once it connects
                    svc.pendingMessages.add(Message.obtain((Handler) null, 2006, arg1, 0));
                }
                return;
            }
            // Works like 2006 but carries both args. The client list is scanned and changed under
            // its own monitor.
            case 2007: {
                int arg1 = msg.arg1;
                int arg2 = msg.arg2;
                synchronized (svc.clients) {
                    int index = svc.clients.size() - 1;
                    while (index >= 0) {
                        if (!TextUtils.equals(svc.clients.get(index).clientId, "com.vivo.fingerprintui")) {
                            index--;
                        } else {
                            Messenger messenger4 = svc.clients.get(index).messenger;
                            try {
                                messenger4.send(Message.obtain((Handler) null, 2007, arg1, arg2));
                            } catch (RemoteException e3) {
                                MessengerService.logError("notify failed, remove client!");
                                svc.clients.remove(index);
                            }
                            return;
                        }
                    }
                    svc.pendingMessages.add(Message.obtain((Handler) null, 2007, arg1, arg2));
                }
                return;
            }
            // Answers a sensor query. The display state is handled first when a token exists, and
            // sensor info is replied either way. Nothing happens without a reply messenger.
            case 1000: {
                MessengerService.logError("query internal");
                Messenger replyTo = msg.replyTo;
                if (replyTo != null) {
                    if (!TextUtils.isEmpty(pkgName)) {
                        MessengerService.handleDisplayState(svc, bundle);
                    }
                    MessengerService.replySensorInfo(svc, msg.replyTo, pkgName, bundle);
                    Messenger cachedReceiver = msg.replyTo;
                    // flush messages cached while fingerprintui was not connected
                    if (TextUtils.equals(pkgName, "com.vivo.fingerprintui") && !svc.pendingMessages.isEmpty()) {
                        for (Message pendingMessage : svc.pendingMessages) {
                            MessengerService.logDebug("send cached msg:%d", pendingMessage.what);
                            try {
                                cachedReceiver.send(pendingMessage);
                            } catch (RemoteException e4) {
                                AppLog.warn("MessengerService", "send cached msg failed");
                            }
                        }
                        svc.pendingMessages.clear();
                    }
                }
                return;
            }
            // Registers the sender with its listen flag. A listener is sent the current state at
            // once only when neither displayState is -1 nor displayBrightness is -1.0f.
            case 1001: {
                boolean listen = msg.arg1 == 1;
                MessengerService.logDebug("listenDisplayState:%s, listen:%s", pkgName, listen);
                if (msg.replyTo != null) {
                    svc.registerClient(msg.replyTo, pkgName, listen, false, false);
                    if (!listen || svc.displayState == -1 || svc.displayBrightness == -1.0f) {
                        return;
                    }
                    svc.notifyDisplayStateChanged(svc.displayState, svc.displayBrightness);
                    return;
                }
                return;
            }
            case 1002: {
                MessengerService.dispatchIconBitmap(svc, msg);
                return;
            }
            case 1005: {
                boolean nonOwnerUser = MessengerService.isNonOwnerUser;
                svc.refreshSensorProperties();
                return;
            }
            // Clearing the cached layout makes the next 2005 request ask the UI client again
            // rather than reply from the cache.
            case 1006:
                MessengerService.logError("MSG_USER_CHANGED");
                svc.quickLayoutInfo = null;
                return;
            // Quick layout info is forwarded only on devices with the ultrasonic area type.
            case 1004: {
                if (DeviceUtils.isUltrasonicAreaType(svc)) {
                    MessengerService.sendQuickLayoutInfo(svc, bundle);
                    return;
                }
                return;
            }
            // Quickstart request, served only on ultrasonic devices with a reply messenger. The
            // sender is registered with the last flag true when it has a token. A cached layout is
            // answered at once as 2005 under the quick_layout_info key.
            case 2005: {
                if (DeviceUtils.isUltrasonicAreaType(svc) && msg.replyTo != null) {
                    MessengerService.logDebug("%s acquire quickstart", pkgName);
                    if (!TextUtils.isEmpty(pkgName)) {
                        svc.registerClient(msg.replyTo, pkgName, false, false, true);
                    }
                    if (!TextUtils.isEmpty(svc.quickLayoutInfo)) {
                        Message obtain = Message.obtain((Handler) null, 2005);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("quick_layout_info", svc.quickLayoutInfo);
                        obtain.setData(bundle2);
                        try {
                            MessengerService.logDebug("return quickstart info to %s immediately", pkgName);
                            msg.replyTo.send(obtain);
                            return;
                        } catch (RemoteException e5) {
                            MessengerService.logError("notify bitmap failed!");
                            return;
                        }
                    } else {
                        // With no cached layout, 1004 with arg1 1 is sent to the fingerprint UI
                        // client, with replyTo set to the service's own messenger so the answer
                        // comes back to the service. If that client is absent the request is
                        // queued, and a failed send removes it.
                        synchronized (svc.clients) {
                            int index = svc.clients.size() - 1;
                            while (true) {
                                if (index < 0) {
                                    Message obtain2 = Message.obtain((Handler) null, 1004, 1, 0);
                                    obtain2.replyTo = svc.serviceMessenger;
                                    svc.pendingMessages.add(obtain2);
                                    break;
                                } else if (!TextUtils.equals(svc.clients.get(index).clientId, "com.vivo.fingerprintui")) {
                                    index--;
                                } else {
                                    Message obtain3 = Message.obtain((Handler) null, 1004, 1, 0);
                                    obtain3.replyTo = svc.serviceMessenger;
                                    try {
                                        svc.clients.get(index).messenger.send(obtain3);
                                    } catch (RemoteException e6) {
                                        svc.clients.remove(index);
                                        AppLog.warnWithTrace("MessengerService", "replay failed, remove client!", e6);
                                    }
                                    break;
                                }
                            }
                        }
                        return;
                    }
                } else {
                    return;
                }
            }
            // An icon state is broadcast only when it differs from the stored one. It goes to
            // every client except the platform system UI client. Iterating from the end keeps the
            // indexes of unvisited entries valid after a removal.
            case 10001: {
                MessengerService.logDebug("icon state changed to " + msg.arg1);
                int state = msg.arg1;
                if (svc.iconState != state) {
                    svc.iconState = state;
                    synchronized (svc.clients) {
                        for (int index = svc.clients.size() - 1; index >= 0; index--) {
                            MessengerClient client = svc.clients.get(index);
                            if (!TextUtils.equals(client.clientId, "com.android.systemui")) {
                                Messenger messenger7 = client.messenger;
                                try {
                                    messenger7.send(Message.obtain((Handler) null, 10001, state, 0));
                                } catch (RemoteException e7) {
                                    MessengerService.logError("notify failed, remove client!");
                                    svc.clients.remove(index);
                                }
                            }
                        }
                    }
                    return;
                }
                return;
            }
            // Removes the sender, with true as the third argument, only when a reply messenger is
            // given.
            case 10002: {
                MessengerService.logDebug("clear " + pkgName);
                if (msg.replyTo != null) {
                    svc.removeClient(msg.replyTo, pkgName, true);
                    return;
                }
                return;
            }
            // Answers a client query with code 10000 and args 1 and 1, adding query_json only when
            // the built JSON is non-empty. A failed reply removes the sender.
            case 10000: {
                MessengerService.logError("query client:%d.%d", msg.arg1, msg.arg2);
                if (msg.replyTo != null) {
                    if (!TextUtils.isEmpty(pkgName)) {
                        svc.registerClient(msg.replyTo, pkgName, false, false, false);
                    }
                    Message reply = Message.obtain((Handler) null, 10000, 1, 1);
                    String jsonString = svc.buildQueryJson();
                    if (!TextUtils.isEmpty(jsonString)) {
                        Bundle replyData = new Bundle();
                        replyData.putString("query_json", jsonString);
                        reply.setData(replyData);
                    }
                    try {
                        msg.replyTo.send(reply);
                        return;
                    } catch (RemoteException e8) {
                        MessengerService.logError("replay failed, remove client!");
                        svc.removeClient(msg.replyTo, pkgName, true);
                        return;
                    }
                } else {
                    return;
                }
            }
            // Bitmap request. pendingBitmapRequest is set when no bitmap requests are counted
            // before this sender is registered with the bitmap flag. A cached bitmap is sent
            // straight back, and otherwise notifyFingerprintUiScreen(1) is called.
            case 10006: {
                Messenger messenger8 = msg.replyTo;
                if (messenger8 != null) {
                    MessengerService.logDebug("%s acquire bitmap", pkgName);
                    if (svc.countBitmapRequests() == 0) {
                        svc.pendingBitmapRequest = true;
                    }
                    if (!TextUtils.isEmpty(pkgName)) {
                        svc.registerClient(msg.replyTo, pkgName, false, true, false);
                    }
                    if (svc.iconBitmap != null) {
                        Message obtain4 = Message.obtain((Handler) null, 10006);
                        Bundle bundle3 = new Bundle();
                        bundle3.putParcelable("icon_bitmap", svc.iconBitmap);
                        obtain4.setData(bundle3);
                        try {
                            MessengerService.logDebug("return bitmap to %s immediately", pkgName);
                            messenger8.send(obtain4);
                            return;
                        } catch (RemoteException e9) {
                            MessengerService.logError("notify bitmap failed!");
                            return;
                        }
                    } else {
                        svc.notifyFingerprintUiScreen(1);
                        return;
                    }
                } else {
                    return;
                }
            }
            default:
                MessengerService.logError("unknown msg " + msg.what);
                return;
        }
    }

    /**
     * Runs when a message is queued. For Messenger calls arriving over Binder that happens on the
     * binder thread, so Binder.getCallingPid and getCallingUid report the remote sender.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        switch (handlerType) {
            default:
                return super.sendMessageAtTime(msg, uptimeMillis);
            case 1:
                // If the service has been collected, the message is rejected with false and is
                // never queued.
                Context service = (MessengerService) ((WeakReference) target).get();
                if (service == null) {
                    MessengerService.logDebug("missed service reference");
                    return false;
                }
                int what = msg.what;
                int pid = Binder.getCallingPid();
                int uid = Binder.getCallingUid();
                boolean checkPermission = true;
                // protected messages from other processes need the access permission
                if (MessengerService.messageCodes.indexOfKey(what) >= 0 && pid != Process.myPid() && uid != Process.myUid()) {
                    service.enforceCallingPermission("com.vivo.fingerprintui.permission.ACCESS_FINGERPRINTUI", "access denied(" + what + ")!");
                } else {
                    checkPermission = false;
                }
                // Every code except 10005 logs whether the permission was checked, together with
                // the caller's pid and uid.
                if (msg.what != 10005) {
                    MessengerService.logDebug("permission %s, access(%d) from (pid:%d, uid:%d) accept.", checkPermission ? "checked" : "ignored", what, pid, uid);
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
