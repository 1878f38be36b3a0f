/*
 * Implements the fingerprint UI binder interface. Most incoming calls are packed into small holder
 * objects or message arguments and posted to a handler under codes 450 to 457, so handleMessage
 * does the real work off the binder thread. handleMessage passes overlay, acquire and match events
 * to the FingerprintListener, releases settings through the SettingsCleaner rules when a window is
 * hidden, toggles an IME icon lock, and tells the messenger service about sensor property changes.
 * onAutoBrightness is the one call that skips the handler and writes controller fields directly on
 * the binder thread.
 */
package app.fingerprint.ui;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.fingerprint.dialog.AppFilter;
import app.fingerprint.dialog.DialogController;
import app.fingerprint.dialog.FingerprintListener;
import app.fingerprint.dialog.FingerprintDialogInfo;
import app.monitor.SettingsCleaner;
import app.monitor.WindowRule;

import android.graphics.Rect;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.IUdfpsOverlayControllerCallback;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.ui.IFingerprintUi;
import com.vivo.fingerprint.ui.WindowStatus;
import com.vivo.fingerprintui.util.AppUtils;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.IconVisibleLock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class FingerprintUiImpl extends IFingerprintUi.Stub implements Handler.Callback {
    /**
     * Set by code 450 and read and cleared by code 451. Only the handler dispatch touches it, so
     * no lock is used.
     */
    public String currentPackage;
    public final FingerprintListener callback;
    public final ThreadHandler handler;

    public FingerprintUiImpl(FingerprintListener callback) {
        this.callback = callback;
        // handleMessage below dispatches the codes that every binder method except
        // onAutoBrightness posts to this handler.
        this.handler = CommonUtils.createHandler(this);
    }

    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void showUdfpsOverlay(String packageName, int sensorId, int reason, int overlayFlag, IUdfpsOverlayControllerCallback cb) {
        // Gives the request id -1 when the caller supplies none.
        showUdfpsOverlayAndRequestId(packageName, sensorId, reason, overlayFlag, cb, -1L);
    }

    /**
     * reason is stored in overlayX and overlayFlag in overlayY. handleMessage passes them, in that
     * order, as the first two arguments of onEventReported, together with the package and the
     * request id.
     */
    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void showUdfpsOverlayAndRequestId(String packageName, int sensorId, int reason, int overlayFlag, IUdfpsOverlayControllerCallback cb, long requestId) {
        UdfpsOverlayRequest request = new UdfpsOverlayRequest();
        request.identifier = packageName;
        request.overlayX = reason;
        request.overlayY = overlayFlag;
        request.requestId = requestId;
        Message.obtain(this.handler, 450, request).sendToTarget();
    }

    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void hideUdfpsOverlay(int reason, int overlayFlag) {
        // Code 451 reads only arg2, the overlayFlag, and takes the package from the one recorded
        // by the last code 450.
        Message.obtain(this.handler, 451, reason, overlayFlag).sendToTarget();
    }

    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void onAcquired(int reason, int curView, int resetType) {
        // resetType is boxed into obj. Code 453 passes arg2, which is curView, and that Integer to
        // the listener.
        Message.obtain(this.handler, 453, reason, curView, Integer.valueOf(resetType)).sendToTarget();
    }

    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void onEnrollmentProgress(int reason, int curView) {
        Message.obtain(this.handler, 452, reason, curView).sendToTarget();
    }

    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void onFingerprintSensorPropertiesChanged() {
        Message.obtain(this.handler, 457).sendToTarget();
    }

    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void onAuthenticated(Fingerprint fp, boolean hasError) {
        // hasError is sent as 1 or 0 in arg1 and turned back into a boolean by the arg1 != 0 test
        // in code 454.
        Message.obtain(this.handler, 454, hasError ? 1 : 0, 0, fp).sendToTarget();
    }

    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void setWindowStatus(String packageName, String ownerPackage, String activityName, int userId, int mode, Rect bounds, boolean visible, int layer, int flags, boolean fullscreen) {
        WindowStatusInfo windowStatus = new WindowStatusInfo();
        windowStatus.packageName = packageName;
        windowStatus.ownerPackage = ownerPackage;
        windowStatus.activityName = activityName;
        windowStatus.userId = userId;
        windowStatus.bounds = bounds;
        windowStatus.visible = visible;
        windowStatus.layer = layer;
        windowStatus.flags = flags;
        windowStatus.fullscreen = fullscreen;
        Message.obtain(this.handler, 455, 0, 0, windowStatus).sendToTarget();
    }

    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void setImeWindowStatus(IBinder startedToken, int remove, int mode, boolean isShowing) {
        ImeWindowStatus imeWindowStatus = new ImeWindowStatus();
        imeWindowStatus.token = startedToken;
        imeWindowStatus.flags = remove;
        imeWindowStatus.mode = mode;
        imeWindowStatus.shown = isShowing;
        Message.obtain(this.handler, 456, 0, 0, imeWindowStatus).sendToTarget();
    }

    @Override // com.vivo.fingerprint.ui.IFingerprintUi
    public void onAutoBrightness(int brightness, boolean value) {
        // Runs on the binder thread. It writes brightness into the controller's dialogType field
        // and the flag into autoBrightnessEnabled, without going through the handler and without a
        // lock.
        DialogController controller = (DialogController) this.callback;
        DialogController.logDebug("onAutoBrightness(%d) %b", Integer.valueOf(brightness), Boolean.valueOf(value));
        controller.dialogType = brightness;
        controller.autoBrightnessEnabled = value;
        if (controller.analysisEnabled) {
            AnalysisManager.trace("autoBrightness");
        }
    }

    /**
     * Every branch returns false, so this callback never marks a message as handled.
     */
    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 450:
                UdfpsOverlayRequest request = (UdfpsOverlayRequest) msg.obj;
                // The package is stored first so that this event and the later code 451 both see
                // it.
                this.currentPackage = request.identifier;
                this.callback.onEventReported(request.overlayX, request.overlayY, request.requestId, this.currentPackage, true, true, false);
                return false;
            case 451:
                // onAuthResult receives the package before it is cleared, so a hide with no show
                // before it passes null.
                this.callback.onAuthResult(this.currentPackage, msg.arg2, false, true, null);
                this.currentPackage = null;
                return false;
            case 452:
                // Nothing to do for enrollment progress.
                return false;
            case 453:
                this.callback.onAcquired(msg.arg2, (Integer) msg.obj);
                return false;
            case 454:
                this.callback.onFingerprintMatched((Fingerprint) msg.obj, msg.arg1 != 0);
                return false;
            case 455:
                WindowStatusInfo windowStatus = (WindowStatusInfo) msg.obj;
                FingerprintListener fingerprintListener = this.callback;
                String packageName = windowStatus.packageName;
                String ownerPackage = windowStatus.ownerPackage;
                String activityName = windowStatus.activityName;
                int userId = windowStatus.userId;
                Rect bounds = windowStatus.bounds;
                DialogController dialogController = (DialogController) fingerprintListener;
                // A null bounds is logged as the text "null" instead of calling toShortString.
                String boundsString = bounds != null ? bounds.toShortString() : "null";
                DialogController.logDebug("setWindowStatus(%s, %s, %s, %d, %s, %b, %d, 0x%x, %b)", packageName, ownerPackage, activityName, Integer.valueOf(userId), boundsString, Boolean.valueOf(windowStatus.visible), Integer.valueOf(windowStatus.layer), Integer.valueOf(windowStatus.flags), Boolean.valueOf(windowStatus.fullscreen));
                // The release runs only for a window that became invisible, while the
                // agent_window_status setting equals 1 and the owner is that one fixed package.
                // Otherwise nothing besides the log happens.
                if (!windowStatus.visible && ((Integer) dialogController.settings.getSetting("agent_window_status")).intValue() == 1 && TextUtils.equals(ownerPackage, "com.vivo.ai.copilot")) {
                    SettingsCleaner settingsCleaner = dialogController.settingsCleaner;
                    ArrayList rules = settingsCleaner.rules;
                    // Needs both the cleaner's rules and a current window list; if either is null,
                    // nothing is released.
                    if (rules != null) {
                        DialogController windowStatusProvider = settingsCleaner.windowStatusProvider;
                        List windowList = windowStatusProvider == null ? null : windowStatusProvider.getWindowList();
                        if (windowList != null) {
                            // Once a window of the owner is found, no later rule releases anything.
                            boolean ownerWindowAbsent = true;
                            Iterator it = rules.iterator();
                            while (it.hasNext()) {
                                WindowRule windowRule = (WindowRule) it.next();
                                // Rules are checked in list order, and the first one that passes
                                // all checks below releases its packages.
                                List titles = Arrays.asList(windowRule.titles);
                                // Only rules for this owner that carry an empty-string title
                                // trigger the scan of the window list for any window still held by
                                // the owner.
                                if (TextUtils.equals(windowRule.owner, ownerPackage) && titles.contains("")) {
                                    Iterator it2 = windowList.iterator();
                                    while (it2.hasNext()) {
                                        WindowStatus ownerWindow = (WindowStatus) it2.next();
                                        if (ownerWindow != null && TextUtils.equals(ownerWindow.owner, ownerPackage)) {
                                            ownerWindowAbsent = false;
                                            break;
                                        }
                                    }
                                }
                                // A rule matches when its owner equals the window's owner and its
                                // titles hold either the activity name or an empty string. For
                                // example, titles ["x"] with activityName "x" and type 0 for
                                // userId 0 match.
                                if (ownerWindowAbsent && TextUtils.equals(windowRule.owner, ownerPackage) && (titles.contains(activityName) || titles.contains(""))) {
                                    // A rule type of -1 matches every window. A mismatch
                                    // moves on to the next rule instead of stopping.
                                    if (windowRule.type != userId && windowRule.type != -1) {
                                        continue;
                                    }
                                    // refreshSetting runs for every package of the matching rule;
                                    // the log line appears only where it returns true.
                                    for (String str4 : windowRule.packages) {
                                        if (settingsCleaner.settingsMonitor.refreshSetting(str4)) {
                                            AppLog.debug("SettingsCleaner", "%s is released by fingerprint!", str4);
                                        }
                                    }
                                    // Ends the scan after the first matching rule, so rules later
                                    // in the list never act for this event.
                                    break;
                                }
                            }
                        }
                    }
                }
                return false;
            case 456:
                ImeWindowStatus imeWindowStatus = (ImeWindowStatus) msg.obj;
                DialogController imeController = (DialogController) this.callback;
                IconVisibleLock iconVisibleLock = imeController.windowTracker;
                DialogController.logDebug("setImeWindowStatus(" + String.valueOf(imeWindowStatus.token) + ", " + imeWindowStatus.flags + ", " + imeWindowStatus.mode + ", " + imeWindowStatus.shown + ") interactive:" + imeController.interactive);
                // Only bit 2 of the remove argument, stored in flags, decides whether the IME
                // counts as visible.
                boolean imeVisible = (imeWindowStatus.flags & 2) != 0;
                // The top package is checked on every IME update, even when the result is not
                // needed.
                boolean packageAccepted = imeController.packageChecker.check(AppUtils.getTopPackage());
                // && binds tighter than ||, so inside the brackets either the IME check is enabled
                // and the top package accepted, or the owner's package is not exempt. For example,
                // with the check disabled, a non-exempt owner still takes the lock.
                if (imeVisible && imeController.owner != null && imeController.interactive && (imeController.settings.isImeCheckEnabled() && packageAccepted || !AppFilter.isExempt(imeController.owner.packageName))) {
                    iconVisibleLock.acquire(0, "ime_window", false);
                    return false;
                }
                // Every case that does not meet the test above releases the same "ime_window"
                // lock, including a null owner or a non-interactive state.
                iconVisibleLock.release(0, "ime_window", false);
                return false;
            case 457:
                DialogController controller = (DialogController) this.callback;
                DialogController.logDebug("onFingerprintSensorPropertiesChanged()");
                FingerprintDialogInfo messengerClient = controller.messenger;
                // With no service messenger, binding is started and this change is not sent or
                // queued. Only a later call sends code 1005.
                if (messengerClient.serviceMessenger == null) {
                    FingerprintDialogInfo.log("MessengerService is not exist.");
                    messengerClient.bindService();
                    return false;
                }
                messengerClient.sendMessage(Message.obtain(null, 1005));
                return false;
            default:
                return false;
        }
    }
}
