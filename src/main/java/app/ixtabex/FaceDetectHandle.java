/*
 * Starts, stops and tracks face authentication for the keyguard and merges its outcome with
 * fingerprint failures. startIxtaBex checks canStartFaceAuth and resets the attempt state. It then
 * starts authentication with FaceAuthCallback as listener and the message handler passed along,
 * and posts a 2200 ms timeout message. stopFaceAuth cancels the signal and pauses the UI service.
 * combineAuthFail is the shared state machine: FaceAuthCallback reports face failure,
 * UnlockController reports fingerprint failure, and the pair of old and new authState selects what
 * the controller is told. The public fields are read and written directly by both other classes.
 */
package app.ixtabex;

import app.core.AppLog;

import app.color.DelegatingAdapter;

import app.fingerprint.dialog.FingerprintMessageHandler;

import app.keyguard.bridge.FingerprintUiService2;
import app.keyguard.bridge.UiServiceBinder;

import android.hardware.face.FaceManager;
import android.hardware.face.FaceSensorPropertiesInternal;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.RemoteException;

import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;

import app.monitor.SettingsMonitor;

import callback.FaceUnlockHelper;

import java.util.List;

public final class FaceDetectHandle {

    // 认证状态
    static final int AUTH_STATE_NOINIT = 0;
    /**
     * combineAuthFail compares the previous and the new value of these to choose its action;
     * stateName turns them into log text.
     */
    static final int AUTH_STATE_START = 1;
    static final int AUTH_STATE_FAIL_FINGER = 2;
    static final int AUTH_STATE_FAIL_FACE = 3;
    static final int AUTH_STATE_FACE_INTERRUPT = 4;

    // 消息
    /* package */ static final int MSG_FACE_AUTH_TIMEOUT = 1003;

    /**
     * Can be null when the system has no face service; canStartFaceAuth and isLockedOut check for
     * that.
     */
    public final FaceManager faceManager;
    public final SettingsMonitor settings;

    /**
     * Filled in by UnlockController after construction; combineAuthFail and FaceAuthCallback reach
     * the UnlockController through its unlockController field, so it must be set before any
     * callback or state change arrives.
     */
    public FaceUnlockHelper controller;
    /**
     * Replaced by each successful startIxtaBex; stopFaceAuth cancels it only while started is
     * true.
     */
    public CancellationSignal cancelSignal;
    public final FaceAuthCallback authCallback;
    public final FingerprintMessageHandler handler;
    /**
     * Assigned after construction and checked for null before use in stopFaceAuth and
     * combineAuthFail.
     */
    public DelegatingAdapter keyguardHolder;

    public int authState;
    /**
     * Set to 100 at each start and to 103 by UnlockController; combineAuthFail treats 101 as a
     * timeout.
     */
    public int faceCode;
    /**
     * Read by handleFingerFail: 3000 at start, 3002 after a face failure, 3003 for help id 11,
     * 3004 set by UnlockController, or a raw help id.
     */
    public int faceErrorCode;
    /**
     * True from a successful startIxtaBex until stopFaceAuth; it guards the cancel, so
     * cancelSignal is not touched before the first start.
     */
    public boolean started;
    public boolean faceReady;
    /**
     * Starts true and is cleared by UnlockController.startFaceAssist when face auth can't run;
     * once false, leaving the fingerprint-failure state for anything but face failure calls
     * onFaceFail.
     */
    public boolean allowFaceRetry;

    public FaceDetectHandle(KeyguardService keyguardService) {
        this.authState = AUTH_STATE_NOINIT;
        // Same values that startIxtaBex resets before each attempt.
        this.faceCode = 100;
        this.faceErrorCode = 3000;
        this.started = false;
        this.allowFaceRetry = true;

        this.authCallback = new FaceAuthCallback(this);
        // Bound to the constructing thread's looper, so the timeout message is handled on that
        // thread.
        this.handler = new FingerprintMessageHandler(this, Looper.myLooper(), 6);
        this.faceManager = keyguardService.getSystemService(FaceManager.class);
        this.settings = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
    }

    /**
     * a simple name for an authentication state.
     */
    public static String stateName(int authState) {
        switch (authState) {
            case AUTH_STATE_NOINIT:
                return "no-init";
            case AUTH_STATE_START:
                return "started";
            case AUTH_STATE_FAIL_FINGER:
                return "fingerprint_failed";
            case AUTH_STATE_FAIL_FACE:
                return "face_failed";
            case AUTH_STATE_FACE_INTERRUPT:
                return "face_interrupt";
            default:
                // Unknown values print as their number, e.g. 7 gives "7".
                return Integer.toString(authState);
        }
    }

    /**
     * 切换状态，统一处理人脸+指纹组合解锁
     */
    public void combineAuthFail(int authState) {
        // With both switches off nothing changes, not even authState.
        if (!settings.isFaceFingerCombineEnabled() && !settings.isIxtaBexAssistantEnabled()) {
            return;
        }
        log("combineAuthFail, %s -> %s, faceCode= %d", stateName(this.authState), stateName(authState), this.faceCode);
        // Read before the state changes; startIxtaBex resets faceCode to 100, so a new attempt
        // never starts out as a timeout.
        boolean isTimeout = faceCode == 101;
        int oldState = this.authState;
        this.authState = authState;
        // Start to fingerprint failure means the face attempt may still run, so only the
        // fingerprint-failure handling runs here.
        if (oldState == AUTH_STATE_START && authState == AUTH_STATE_FAIL_FINGER) {
            // 指纹失败
            UnlockController controller = (UnlockController) this.controller.unlockController;
            boolean screenOn = controller.monitor.screenOn;
            UnlockController.logDebug("FaceCallback::onFingerprintFail(combine:%d, screenOn:%b)", controller.combineCount, screenOn);
            // E.g. combineCount 0 with the screen off returns without tips; onFingerprintStopped
            // sets combineCount to 1 when the screen is on or three fingerprint failures have
            // happened.
            if (controller.combineCount == 0 && !screenOn) {
                return;
            }
            UnlockController.handleFingerFail(controller);
        } else if ((oldState == AUTH_STATE_FAIL_FACE && authState == AUTH_STATE_FAIL_FINGER)
                || (oldState == AUTH_STATE_FAIL_FINGER && authState == AUTH_STATE_FAIL_FACE)) {
            // Both factors have failed, in either order: the timeout is dropped, face auth stops,
            // and the controller learns whether faceCode marked a timeout.
            handler.removeMessages(MSG_FACE_AUTH_TIMEOUT);
            stopFaceAuth();
            controller.onFaceFail(isTimeout);
        } else if (!isTimeout || !started && (oldState != AUTH_STATE_START || authState != AUTH_STATE_FAIL_FACE)) {
            if (oldState == AUTH_STATE_FACE_INTERRUPT && authState == AUTH_STATE_FAIL_FINGER) {
                controller.onFaceFail(isTimeout);
                return;
            }
            // Leaving fingerprint failure for any state but face failure ends face unlock only
            // once allowFaceRetry is false.
            if (oldState == AUTH_STATE_FAIL_FINGER && !this.allowFaceRetry) {
                controller.onFaceFail(isTimeout);
                return;
            }
            // Other pairs only log, e.g. start to face failure without a timeout, while the
            // fingerprint side is still open.
            log("unhandled state..............");
        } else if (keyguardHolder != null) {
            keyguardHolder.sendMessageToKeyguard2(0, "no_face");
        }
    }

    public boolean canStartFaceAuth(int userId) {
        // Returns false when both features are present, when neither switch is enabled, without a
        // face service, or with no enrolled face for the user; otherwise true.
        if (settings.hasFaceFingerCombine() && settings.hasFaceAssistant()) {
            AppLog.debug("FaceDetectHandle", "fingerprint face combine auth disable");
            return false;
        }
        if (!settings.isFaceFingerCombineEnabled() && !settings.isIxtaBexAssistantEnabled()) {
            AppLog.debug("FaceDetectHandle", "fingerprint face combine auth switch off");
            return false;
        }
        if (faceManager == null) {
            log("no face service");
            return false;
        }
        if (!faceManager.hasEnrolledTemplates(userId)) {
            log("no face enrolled!");
            return false;
        }
        return true;
    }

    /** Face unlock is locked out for the user after too many failed attempts. */
    public boolean isLockedOut(int userId) {
        if (faceManager == null) {
            return false;
        }
        List<FaceSensorPropertiesInternal> sensors = faceManager.getSensorPropertiesInternal();
        // Only the first sensor is asked; a non-zero lockout mode counts as locked out, and an
        // empty sensor list means not locked out.
        return !sensors.isEmpty() && faceManager.getLockoutModeForUser(sensors.get(0).sensorId, userId) != 0;
    }

    public boolean startIxtaBex(int userId) {
        boolean allow = canStartFaceAuth(userId);
        log("startIxtaBex:allow=" + allow + ", userId=" + userId);
        if (allow) {
            // Attempt state is reset before authenticating, so the callbacks of this attempt see
            // fresh codes.
            started = true;
            faceCode = 100;
            authState = AUTH_STATE_START;
            faceErrorCode = 3000;
            cancelSignal = new CancellationSignal();
            FingerprintManagerWrapper.authenticateExt(faceManager, null, cancelSignal, authCallback, handler, userId, false);
            // Any earlier timeout is removed first, so one timeout is pending and it fires 2200 ms
            // after this start.
            handler.removeMessages(MSG_FACE_AUTH_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_FACE_AUTH_TIMEOUT, 2200L);
        }
        return allow;
    }

    public void stopFaceAuth() {
        log("stop face running=%b", started);
        // A repeated call only logs, because started is already false.
        if (started) {
            started = false;
            cancelSignal.cancel();
            if (keyguardHolder != null) {
                UiServiceBinder connection = ((KeyguardService) keyguardHolder.target).uiConnection;
                if (connection != null) {
                    FingerprintUiService2 uiService = connection.service;
                    if (uiService == null) {
                        KeyguardService.logDebug("UiService not connected");
                        // Without a connected UI service only the pause is skipped; the cancel
                        // above has already run.
                        return;
                    }
                    try {
                        uiService.pause();
                    } catch (RemoteException e) {
                        // ignored
                    }
                }
            }
        }
    }

    public static void log(String format, Object... args) {
        // Format arguments pass through to AppLog under this class's tag.
        AppLog.info("FaceDetectHandle", format, args);
    }

}
