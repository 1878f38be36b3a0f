/*
 * Adapts a keyguard unlock controller to an in-display fingerprint sensor by turning callbacks
 * into icon, dialog and sensor updates. Callbacks come from the base UnlockController and, after
 * construction, from EventBus phone and sensor events. They acquire or release reason strings on
 * the icon controller's lockOn and lockOff locks and then ask it to recompute visibility. They
 * also show, hide or enable the fingerprint dialog through the bridge, register sensors through
 * SensorMonitor, and push state to the connected UI service. Fields such as mScreenState,
 * mWaitingTouch, mDialogShown and mSleepForbidden carry state between callbacks. Most UI work is
 * posted to mainHandler as small task objects.
 */
package app.fingerprint.visibility;

import app.keyguard.bridge.ActionRunnable;
import app.keyguard.bridge.DialogTask;
import app.keyguard.bridge.FingerprintUiService2;
import app.keyguard.bridge.Label;
import app.keyguard.bridge.UiServiceBinder;
import app.keyguard.bridge.UiTask;
import app.color.DelegatingAdapter;
import app.core.AppLog;
import app.fingerprint.dialog.FingerprintDialogInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.monitor.IxtaBexBridge;
import app.monitor.FilmDialogCounter;
import app.monitor.PhoneStateMonitor;
import app.monitor.SensorMonitor;
import app.monitor.SettingsMonitor;
import app.fingerprint.report.DispatchingReceiver;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.ScreenStateReport;
import app.resources.CallbackAdapter;
import app.activity.TopActivityProvider;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.internal.wrapper.VivoSceneRecognizeManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.PhoneCallingEvent;
import com.vivo.fingerprintui.event.SensorEvent;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.export.MessengerService;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.keyguard.WakeUpController;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintCapability;
import com.vivo.fingerprintui.util.IconVisibleLock;
import com.vivo.fingerprintui.util.KeyguardMonitorLock;
import com.vivo.fingerprintui.util.LockStateHelper;
import com.vivo.fingerprintui.util.PowerUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public abstract class UnlockControllerUdfps extends UnlockController {

    /** Top activities over which the fingerprint stays usable while the keyguard is occluded. */
    public static final String[] occludedWhiteList = {
        "com.tencent.mobileqq/.activity.QQLSActivity",
        "com.tencent.mobileqq/.activity.SplashActivity",
        "com.vivo.magazine/.pager.view.WebviewTranslucentActivity",
        "com.vivo.magazine/.pager.view.WebviewActivity",
        "com.vivo.magazine/.activity.SpecialTopicActivity",
        "com.vivo.magazine/.activity.SpecialTopicDetailActivity",
    };

    /** Top activities that temporarily hide the fingerprint icon while the keyguard is occluded. */
    public static final String[] occludedHideList = {
        "com.android.camera/.SecureCameraActivity",
        "com.android.camera/.view.SecureCameraActivity",

        "com.vivo.magazine/.pager.view.PreviewActivity",

        "com.vivo.gallery/com.android.gallery3d.app.Gallery",
        "com.vivo.gallery/com.android.gallery3d.app.CameraViewActivity",

        "com.android.dialer/.TwelveKeyDialer",
        "com.android.contacts/com.android.dialer.TwelveKeyDialer",
        "com.android.incallui/.InCallActivity",
        "com.google.android.dialer/com.android.incallui.InCallActivity",
        "com.truecaller/.calling.after_call.AfterCallActivity",

        "com.vivo.car.networking/com.vivo.car.incall.activitys.CarInCallActivity",
    };

    /**
     * Owns the lockOn and lockOff reason locks and the visible flag. Methods here acquire or
     * release a reason and then call updateIconVisible so the change takes effect.
     */
    public final IconVisibleController iconController;
    /**
     * Used for in-call checks in updateForegroundState, updateFingerprintListening,
     * isFingerprintDisabled and the sensor event handler.
     */
    public final PhoneStateMonitor phoneState;
    /**
     * Its active flag changes screen-off decisions in isForegroundShowing,
     * updateFingerprintListening and onKeyguardGoingAway.
     */
    public final IxtaBexBridge ixtaBexBridge;
    /**
     * One reusable KeyguardTask with code 0. scheduleStateRefresh sends it under what 1123 with a
     * 300 ms delay.
     */
    public final KeyguardTask mDelayedTask = new KeyguardTask(this, 0);

    /**
     * Starts at 2. isForegroundShowing compares it with 2, isFingerprintUnlockEnabled treats 1 as
     * disabled, and onScaleChanged passes it on as the old state.
     */
    public int mScreenState = 2;
    /**
     * Set true by onFingerprintEvent for state 0 when finger unlock is open. Cleared on
     * authentication, a down-type auth failure, a dialog hide in onRunningStateChanged and
     * keyguard exit.
     */
    public boolean mWaitingTouch = false;//按压采集中
    /**
     * Last dialog visibility pushed through the bridge. onRunningStateChanged only hides or
     * re-shows when the new value differs, and updateForbiddenState refreshes the icon only while
     * it is true.
     */
    public boolean mDialogShown = false;
    /**
     * Taken from the setting event; while true and the screen is on, isFingerprintDisabled returns
     * false before any occlusion check. Cleared on keyguard exit and screen turned off.
     */
    public boolean mSuperCardUsingFingerprint = false;

    /**
     * Captured from isFingerprintForbidden when the screen turns off and cleared on screen on or
     * keyguard going away. canWakeUpByFingerprint reads it.
     */
    public boolean mSleepForbidden;//亮灭屏解锁禁用
    /**
     * Reset to 0 on user removal, enrollment change, and when the icon becomes visible while no
     * press is being captured.
     */
    public int touchCount;
    /**
     * When true, onFingerprintCancelled sets keepInKeyguard, which makes isFingerprintDisabled
     * return true while the screen is on.
     */
    public boolean keepKeyguardPending;
    /**
     * Last value passed to setPerfInLowPowerMode, so updateFingerprintState only calls it on a
     * change.
     */
    public boolean performanceMode;

    /**
     * Builds the icon controller before EventBus registration and before the posted start-up tasks
     * run. The wake-up timeout of the inherited wakeController is overridden to 4000 ms.
     */
    public UnlockControllerUdfps(KeyguardService service, DelegatingAdapter target) {
        super(service, target);
        DispatchingReceiver mDispatchingReceiver = new DispatchingReceiver(4, this);
        iconController = new IconVisibleController(service, UnlockControllerUdfps.this, new CallbackAdapter(UnlockControllerUdfps.this));
        phoneState = (PhoneStateMonitor) Dependency.instance.getDependency(PhoneStateMonitor.class);
        wakeController.wakeUpTimeout = 4000L;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.USER_ADDED");
        // Receives USER_ADDED broadcasts for every user, not only the current one.
        keyguardService.registerReceiverAsUser(mDispatchingReceiver, UserHandle.ALL, intentFilter, null, null, 2);
        EventBus.getDefault().register(this);
        ixtaBexBridge = (IxtaBexBridge) Dependency.instance.getDependency(IxtaBexBridge.class);
        Label mainHandlerKey = Dependency.mainHandler;
        Handler handler = (Handler) Dependency.instance.getDependency(mainHandlerKey);
        // Posts start-up task 1 to the main handler, so it runs after the constructor returns
        // instead of inline.
        handler.post(new KeyguardTask(this, 1));
        // Task 2 is posted only when the CommonUtils looper differs from the main looper. It goes
        // to a handler created by CommonUtils.createHandler(null).
        if (CommonUtils.getHandlerLooper() != handler.getLooper()) {
            CommonUtils.createHandler(null).post(new KeyguardTask(this, 2));
        }
    }

    @Override
    public void onFingerprintErrorStart(int errMsgId) {
        // Only error ids 1 and 2 stop the theme and hide the icon under the face_unlock reason,
        // and only 2 also sets faceHideIcon. Face_unlock is later released by user switch,
        // strong-auth changes and screen turned off.
        if (errMsgId == 1 || errMsgId == 2) {
            SettingsMonitor settingsMonitor = this.settingsMonitor;
            settingsMonitor.themeRunning = false;
            settingsMonitor.themeDisabled = true;
            IconVisibleController iconVisibleController = iconController;
            if (errMsgId == 2) {
                iconVisibleController.faceHideIcon = true;
            }
            iconVisibleController.lockOn.acquire(0, "face_unlock", false);
            // The follow-up task 3 runs on the main handler after the lock is acquired.
            mainHandler.post(new KeyguardTask(this, 3));
        }
        // Set for every error id, including ones that skip the block above.
        analyzer.ready = true;
    }

    @Override
    public void onFingerprintAcquired2(int status) {
        super.onFingerprintAcquired2(status);
        // Statuses 5 and 1025 only refresh state; 1011 also schedules the stop of the wake-up.
        if (status != 5) {
            if (status == 1011) {
                stopWakeUp();
                scheduleStateRefresh();
            } else if (status == 1025) {
                scheduleStateRefresh();
            }
        } else {
            scheduleStateRefresh();
        }

        // The film-counter bookkeeping below is skipped entirely when no counter exists.
        FilmDialogCounter filmDialogCounter = this.filmCounter;
        if (filmDialogCounter != null) {
            // Status 1040 marks a film on the sensor and returns before the flag can be cleared
            // below.
            if (status == 1040) {
                filmDialogCounter.isShown = true;
                return;
            }
            // Statuses 1, 2 and 3 mark the film prompt dismissed. Status 5 leaves the flag as it
            // was, and any other status clears it.
            if (status == 1 || status == 2 || status == 3) {
                filmDialogCounter.isDismissed = true;
            } else if (status != 5) {
                filmDialogCounter.isDismissed = false;
            }
            filmDialogCounter.isShown = false;
        }
    }

    @Override
    public void onFingerprintStopped() {
        super.onFingerprintStopped();
        snapshotController.setUnlockWay(false);
        // Reports state 1 with enterScreenForbid true, which turns performance mode off if it was
        // on and posts a UiTask.
        updateFingerprintState(1, true);
        if ((Boolean) settingsMonitor.getSetting("haptic_feedback_enabled")) {
            // The haptic helper is stopped only when haptic feedback is enabled.
            keyguardMonitorLock.stop();
        }
        scheduleStateRefresh();
    }

    @Override
    public boolean onFingerprintAuthenticated2(int authResult, boolean keepRunning, int groupId, int fingerId, boolean isFchkSuccess) {
        // Cleared before delegating, whatever the authentication result is.
        mWaitingTouch = false;
        return super.onFingerprintAuthenticated2(authResult, keepRunning, groupId, fingerId, isFchkSuccess);
    }

    @Override
    public final void onFingerprintHelp(int msgId, String errString, boolean wasCancelling) {
        super.onFingerprintHelp(msgId, errString, wasCancelling);
        // The dialog is hidden for msgId 5 only when the keyguard was not cancelling its own
        // authentication, so another client cancelled it.
        if (msgId == 5 && !wasCancelling) {
            UnlockController.logDebug("handleFingerprintError isCanceledByOther, hide dialog");
            // Keeps mDialogShown in step with the hidden dialog, so the next running-state change
            // compares against the real state.
            mDialogShown = false;
            this.bridge.hideFingerprintDialog2(false, null);
        }
    }

    @Override
    public final void onUnlockedBy(int method, boolean byFingerprint) {
        super.onUnlockedBy(method, byFingerprint);
        // An unlock can change isFingerprintForbidden, so dialog enablement and the icon are
        // recomputed.
        updateForbiddenState();
    }

    @Override
    public void onUnlockWayReset() {
        super.onUnlockWayReset();
        snapshotController.setUnlockWay(false);
    }

    @Override
    public final void onRunningStateChanged(boolean stopByLockout) {
        boolean needShow;
        // Derives needShow: true while running. When stopped, it stays true only if the keyguard
        // is visible and the stop came from lockout; then the dialog stays shown but disabled.
        if (this.monitor.isFingerprintRunning()) {
            iconController.setRunning(true);
            needShow = true;
        } else {
            boolean keyguardVisible = this.monitor.keyguardVisible;
            UnlockController.logDebug("running stop, keyguardVisible(%b) stopByLockout(%b)", keyguardVisible, stopByLockout);
            if (!keyguardVisible || !stopByLockout) {
                iconController.setRunning(false);
                needShow = false;
            } else {
                UnlockController.logInfo("keep show dialog when forbid");
                iconController.setRunning(true);
                this.bridge.setDialogEnable2(false);
                needShow = true;
            }
        }
        // Acts only on a change. Hiding also drops press tracking. Showing refreshes the
        // foreground lock and icon, then sends icon visibility and the forbidden flag to the UI
        // service.
        if (mDialogShown != needShow) {
            UnlockController.logInfo("dialog shown changed to %b ~~~~~~~~~~~~~~~~~~~~~~~~~~~~", needShow);
            mDialogShown = needShow;
            if (!needShow) {
                this.bridge.hideFingerprintDialog2(false, null);
                mWaitingTouch = false;
                return;
            }
            updateForegroundState();
            IconVisibleController iconVisibleController = iconController;
            iconVisibleController.updateIconVisible(0, false);
            boolean visible = iconVisibleController.visible;
            boolean forbidden = isFingerprintForbidden();
            // With no UI connection object the new state is not sent anywhere.
            UiServiceBinder connection = ((KeyguardService) this.bridge.target).uiConnection;
            if (connection != null) {
                Integer taskKey = 3;
                ActionRunnable task = new ActionRunnable(connection, visible, forbidden, 0);
                if (connection.service == null) {
                    // Keep the latest state until the UI service connects.
                    KeyguardService.logDebug("UiService not connected");
                    // Swapping under the cache lock keeps only the newest state for key 3
                    // until the service connects.
                    synchronized (connection.keyguard.cache) {
                        connection.keyguard.cache.remove(taskKey);
                        connection.keyguard.cache.put(taskKey, task);
                        return;
                    }
                }
                // Connected: the task runs at once on the calling thread.
                task.run();
                return;
            }
        } else if (needShow) {
            this.bridge.setDialogEnable2(!isFingerprintForbidden());
        }
    }

    @Override
    public final void onKeyguardGoingAway() {
        super.onKeyguardGoingAway();
        mSleepForbidden = false;
        boolean active = ixtaBexBridge.active;
        IconVisibleController iconVisibleController = iconController;
        // The interactive-change handler runs only while the bridge is inactive.
        if (!active) {
            iconVisibleController.onInteractiveChanged2();
        }
        // Re-evaluated after mSleepForbidden is cleared; going away unregisters the listening
        // sensors.
        updateFingerprintListening();
        updateForegroundState();
        iconVisibleController.faceHideIcon = false;
        iconVisibleController.updateIconVisible(0, false);
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        // Value 1 makes isFingerprintDisabled return true with the screen on, so it is reset to 0
        // as the keyguard leaves.
        if (((Integer) settingsMonitor.getSetting("agent_window_status")).intValue() == 1) {
            Settings.System.putInt(settingsMonitor.contentResolver, "agent_window_status", 0);
        }
    }

    @Override
    public final void stopWakeUp() {
        // Nothing to stop once the screen is already on.
        if (this.monitor.screenOn) return;
        // The wake lock outlasts message 91 by 100 ms; for example, a 150 ms delay holds the lock
        // for 250 ms and a 2300 ms delay holds it for 2400 ms.
        long interval = settingsMonitor.isIxtaBexKeyguardEnabled() ? 2300L : 150L;
        WakeUpController controller = this.wakeController;
        WakeUpController.logWakeUp("stopWakeUp(delay:%s)", interval);
        controller.screenHelper.acquireWakeLock(100L + interval);
        Handler handler = controller.handler;
        // Removing first leaves at most one pending 91 message, so repeated calls restart the
        // delay.
        handler.removeMessages(91);
        handler.sendEmptyMessageDelayed(91, interval);
    }

    @Override
    public final void onFaceStateChanged() {
        // Drops the screen_turning_off reason that onScreenOff may acquire.
        iconController.lockOn.release(0, "screen_turning_off", false);
    }

    @Override
    public void onKeyguardExit() {
        // One boxed zero is reused for both setSettingValue calls.
        Integer zero = 0;
        UnlockController.logDebug("onKeyguardExit");
        super.onKeyguardExit();
        mWaitingTouch = false;
        mSuperCardUsingFingerprint = false;
        IconVisibleController iconVisibleController = iconController;
        iconVisibleController.faceHideIcon = false;
        // Every reason on both locks is cleared, not just the ones this class acquires.
        iconVisibleController.lockOn.releaseAll();
        iconVisibleController.lockOff.releaseAll();
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        if (settingsMonitor.isKeyguardGlobalAuth()) {
            // The two global auth flags are written back only when set, but agent_window_status is
            // reset to 0 unconditionally.
            settingsMonitor.setSettingValue("setting_keyguard_global_auth", zero);
        }
        if (((Integer) settingsMonitor.getSetting("keyguard_global_password")).intValue() == 1) {
            settingsMonitor.setSettingValue("keyguard_global_password", zero);
        }
        Settings.System.putInt(settingsMonitor.contentResolver, "agent_window_status", 0);
    }

    /**
     * Returns true when the sensor lies outside the top activity's bounds, when the activity is in
     * either list, or when either bouncer-fingerprint setting is on; otherwise false.
     */
    public final boolean canUseWhenOccluded(ActivityManager.RunningTaskInfo topActivity) {
        FingerprintDialogInfo dialogInfo = (FingerprintDialogInfo) Dependency.instance.getDependency(FingerprintDialogInfo.class);
        Display display = dialogInfo.display;
        Point point = dialogInfo.realSize;
        // Fills the shared realSize Point with the current rotated display size used by the
        // mapping below.
        display.getRealSize(point);
        int rotation = display.getRotation();
        // A copy, so the rotation mapping and intersect do not change dialogInfo.screenRect.
        Rect rect = new Rect(dialogInfo.screenRect);
        int left = rect.left;
        int top = rect.top;
        int width = rect.width();
        int height = rect.height();
        // Map the sensor rect into the current display rotation.
        if (rotation == 1) {
            left = point.y - rect.bottom;
            top = rect.left;
            width = rect.height();
            height = rect.width();
        } else if (rotation == 2) {
            left = point.x - rect.right;
            top = point.y - rect.bottom;
        } else if (rotation == 3) {
            left = rect.top;
            top = point.x - rect.right;
            width = rect.height();
            height = rect.width();
        }
        rect.set(left, top, left + width, top + height);
        // Rect.intersect returns false when there is no overlap, and in that case the sensor is
        // usable. When they overlap, rect becomes the intersection; only the log on the false path
        // reads it.
        if (!rect.intersect(topActivity.configuration.windowConfiguration.getBounds())) {
            UnlockController.logDebug("sensor rect(%s) not intersect with top activity(%s)", rect, topActivity.configuration.windowConfiguration.getBounds());
            return true;
        }
        String activity = topActivity.topActivity.flattenToShortString();
        for (int i = 0; i < occludedWhiteList.length; i++) {
            if (TextUtils.equals(occludedWhiteList[i], activity)) {
                UnlockController.logDebug("top activity list in show occluded white list");
                return true;
            }
        }
        // Hide-list activities also return true here. updateForegroundState filters them out
        // before calling, but isFingerprintDisabled does not, so they keep the fingerprint
        // enabled.
        for (int i = 0; i < occludedHideList.length; i++) {
            if (TextUtils.equals(occludedHideList[i], activity)) {
                UnlockController.logDebug("temporarily hide icon when occluded");
                return true;
            }
        }
        // Fallback for overlapping, unlisted activities: usable only if either bouncer fingerprint
        // setting is on.
        boolean isBouncerFpFirst = settingsMonitor.isBouncerFingerprintFirst();
        boolean isBouncerFpAlways = settingsMonitor.isBouncerFingerprintAlways();
        boolean canShow = isBouncerFpFirst || isBouncerFpAlways;
        if (!canShow) {
            UnlockController.logDebug("can't show fingerprint icon occluded");
        } else {
            UnlockController.logDebug("show fingerprint, bouncer:%b, bouncer_fp:%b", isBouncerFpFirst, isBouncerFpAlways);
        }
        return canShow;
    }

    @Override
    public final void onBouncerHide() {
        super.onBouncerHide();
        // The bouncer closing can change whether the foreground icon lock should be held.
        updateForegroundState();
    }

    public void onIconVisibleChanged2(int reason, boolean visible) {
        // The touch count restarts only when the icon appears while no press is being captured, so
        // a press that is in progress keeps its count.
        if (visible && !mWaitingTouch) {
            touchCount = 0;
        }
        UnlockController.logVerbose("onIconVisibleChanged(%b), touch count:%d", visible, touchCount);
        // Visibility handling continues on the main handler through a DialogTask with code 2.
        mainHandler.post(new DialogTask(this, visible, reason, 2));
    }

    public final void updateFingerprintState(int fingerprintState, boolean enterScreenForbid) {
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        boolean isUdfpDialogScreenOffOn = settingsMonitor.isUdfpDialogScreenOffOn();
        Handler handler = mainHandler;
        // With the screen-off dialog setting on and single tap supported, state 3 only posts task
        // 4 when the dialog may show. It then returns, skipping the performance and UiTask steps.
        if (isUdfpDialogScreenOffOn && ((FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class)).isSingleTapSupported()) {
            if (fingerprintState == 3) {
                boolean shouldShowUdfpDialog = settingsMonitor.shouldShowUdfpDialog();
                if (!shouldShowUdfpDialog) {
                    UnlockController.logDebug("single tap, but show dialog disabled !");
                } else {
                    handler.post(new KeyguardTask(this, 4));
                }
                return;
            }
        }
        boolean isDefaultState = fingerprintState == 0;
        // Performance mode is wanted only for state 0 while fingerprint is running. Example: state
        // 0 while running and performanceMode false calls setPerfInLowPowerMode(18, 1); a later
        // state 1 calls it with 0.
        boolean shouldPerforMance = isDefaultState && this.monitor.isFingerprintRunning();
        // When power_save_type is false the field is left unchanged, so the comparison is redone
        // on the next call.
        if (performanceMode != shouldPerforMance && (Boolean) settingsMonitor.getSetting("power_save_type")) {
            UnlockController.logInfo("enablePerformance enter " + shouldPerforMance);
            if (shouldPerforMance) {
                InternalUtils.setPerfInLowPowerMode(18, 1);
            } else {
                InternalUtils.setPerfInLowPowerMode(18, 0);
            }
            performanceMode = shouldPerforMance;
        }
        // Posted for every state outside the single-tap return above, with state 0 reported as the
        // default.
        handler.post(new UiTask(this, isDefaultState, enterScreenForbid));
    }

    /**
     * Returns true whenever the screen is on. With the screen off and the animation setting on, it
     * is true only when dozing and either the bridge is inactive or mScreenState is 2. With the
     * setting off, it is true only when dozing, the bridge is active and mScreenState is 2.
     */
    public final boolean isForegroundShowing() {
        boolean isSystemAnimation = (Boolean) settingsMonitor.getSetting("global_animation_color_fade_style");
        IxtaBexBridge bridge = ixtaBexBridge;
        KeyguardUpdateMonitor monitor = this.monitor;
        if (isSystemAnimation
                ? !monitor.screenOn && (!monitor.isDozing() || bridge.active && mScreenState != 2)
                : !monitor.screenOn && (!bridge.active || !monitor.isDozing() || mScreenState != 2)) {
            return false;
        }
        return true;
    }

    @Override
    public final void onMagazineStateChanged() {
        super.onMagazineStateChanged();
        // Refreshes the foreground lock, then drops the magazine_state reason.
        updateForegroundState();
        iconController.lockOn.release(0, "magazine_state", false);
    }

    @Override
    public final void onScreenStateChanged(boolean wakeUpState) {
        IconVisibleController iconVisibleController = iconController;
        // Records whether a wake is pending; only a false value does more work.
        iconVisibleController.hasPendingWake = wakeUpState;
        if (!wakeUpState) {
            if (iconVisibleController.keyguardLocked) {
                iconVisibleController.keyguardLocked = false;
                // If the camera reason still holds the icon lock, a KeyguardCameraTask runs 2 s
                // later. The Message carries it as its callback, and what 1122 with the setting
                // name in obj identify it on the icon handler.
                if (iconVisibleController.lockOn.isLockedBy("camera")) {
                    Handler iconHandler = iconVisibleController.handler;
                    KeyguardCameraTask listenerWrapper = new KeyguardCameraTask(iconVisibleController, 0);
                    Message obtain = Message.obtain(iconHandler, listenerWrapper);
                    obtain.what = 1122;
                    obtain.obj = "keyguard_launch_camera_state";
                    iconHandler.sendMessageDelayed(obtain, 2000L);
                }
            }
        }
    }

    public void setComponentEnabled(int userId) {
        // Enables the service component for the given user. onUserSwitched does the same for the
        // current user.
        InternalUtils.setComponentEnableAsUser("UnlockController", keyguardService, MessengerService.class, true, userId);
    }

    @Override
    public void onFingerprintCancelled() {
        // Promotes a pending keep-in-keyguard request, which makes isFingerprintDisabled return
        // true while the screen is on.
        if (keepKeyguardPending) {
            keepInKeyguard = true;
        }
        int userId = this.monitor.currentUser;
        DelegatingAdapter delegate = this.bridge;
        FilmDialogCounter filmDialogCounter = this.filmCounter;
        // The film prompt logic runs only with a counter and either an ultrasonic sensor or a
        // nonzero lockout mode for the current user.
        if (filmDialogCounter != null
                && (DeviceUtils.isUltrasonicSensor(keyguardService) || lockStateHelper.getLockoutMode(userId) != 0)) {
            SharedPreferences prefs = filmDialogCounter.preferences;
            Context counterContext = filmDialogCounter.context;
            boolean showFilmDialog;
            // Rechecked on the counter's context. A device that entered through lockout alone
            // takes the enrollment-date branch.
            if (DeviceUtils.isUltrasonicSensor(counterContext)) {
                int showCount = prefs.getInt("film_dialog_show_count", 0);
                int totalCount = prefs.getInt("film_dialog_show_total_count", 0);
                String firstShowTime = prefs.getString("show_film_prompt_first_time", "");
                String lastShowTime = prefs.getString("show_film_prompt_last_time", "");
                // Stored data with only a show count is treated as if that count were the total
                // and the first-show time were the last.
                if (totalCount == 0 && showCount > 0) {
                    totalCount = showCount;
                    lastShowTime = firstShowTime;
                }
                // After every third prompt wait 30 days before prompting again.
                if (!TextUtils.isEmpty(lastShowTime) && totalCount >= 3 && totalCount % 3 == 0
                        && !FilmDialogCounter.isIntervalElapsed(30, lastShowTime)) {
                    showFilmDialog = false;
                } else {
                    String badCountTime = prefs.getString("last_quality_bad_count3_time", "");
                    int pwdUnlockCount = prefs.getInt("pwd_unlock_by_bad_count", 0);
                    // Three or more bad-quality readings count one password-unlock episode. The
                    // episode count restarts at 1 when the previous stamp is 7 days old, otherwise
                    // it increments, and today is stamped.
                    if (filmDialogCounter.count >= 3) {
                        if (!TextUtils.isEmpty(badCountTime) && FilmDialogCounter.isIntervalElapsed(7, badCountTime)) {
                            pwdUnlockCount = 1;
                        } else {
                            pwdUnlockCount++;
                        }
                        badCountTime = FilmDialogCounter.todayDate();
                    }
                    // At least two episodes are needed. A show count of 0 shows, stamping the
                    // first-show time if missing; 1 shows; 2 shows only after 3 days, else the
                    // episode count drops to 1; 3 or more never shows.
                    if (pwdUnlockCount >= 2) {
                        if (showCount != 0) {
                            if (showCount == 1) {
                                showFilmDialog = true;
                            } else if (showCount == 2) {
                                if (FilmDialogCounter.isIntervalElapsed(3, lastShowTime)) {
                                    showFilmDialog = true;
                                } else {
                                    pwdUnlockCount = 1;
                                    showFilmDialog = false;
                                }
                            } else {
                                showFilmDialog = false;
                            }
                        } else {
                            if (TextUtils.isEmpty(firstShowTime)) {
                                firstShowTime = FilmDialogCounter.todayDate();
                            }
                            showFilmDialog = true;
                        }
                        // A shown prompt bumps both counters, stamps the last-show date, and
                        // resets episodes and the bad-quality stamp.
                        if (showFilmDialog) {
                            showCount++;
                            totalCount++;
                            lastShowTime = FilmDialogCounter.todayDate();
                            pwdUnlockCount = 0;
                            badCountTime = null;
                        }
                    } else {
                        showFilmDialog = false;
                    }
                    // Writes back only when bad readings were counted or a prompt is shown.
                    if (filmDialogCounter.count >= 3 || showFilmDialog) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("last_quality_bad_count3_time", badCountTime);
                        editor.putInt("pwd_unlock_by_bad_count", pwdUnlockCount);
                        // A show count of 3 is stored as 0, restarting the cycle. Example: the
                        // third show makes the total 3, so the next call hits the 30-day wait
                        // because 3 % 3 == 0.
                        editor.putInt("film_dialog_show_count", showCount >= 3 ? 0 : showCount);
                        editor.putInt("film_dialog_show_total_count", totalCount);
                        editor.putString("show_film_prompt_first_time", firstShowTime);
                        editor.putString("show_film_prompt_last_time", lastShowTime);
                        editor.apply();
                        AppLog.debug("PromptMonitor",
                                "filmDialogShowCount:%d, totalCount:%d, firstShowPromptTime:%s, lastShowPromptTime:%s",
                                showCount, totalCount, firstShowTime, lastShowTime);
                    }
                    // Reset only on this path; during the 30-day wait the bad-quality count keeps
                    // accumulating.
                    filmDialogCounter.count = 0;
                }
            } else {
                // Reads a yyyy-MM-dd start date from system settings. A missing or unparsable
                // value means no prompt.
                String startTime = Settings.System.getString(counterContext.getContentResolver(), "fp_film_dialog_start_time");
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date enrollDate;
                if (startTime != null) {
                    try {
                        enrollDate = format.parse(startTime);
                    } catch (ParseException e) {
                        AppLog.error("PromptMonitor", "parse film tips time failed!", e);
                        enrollDate = null;
                    }
                } else {
                    enrollDate = null;
                }
                if (enrollDate != null) {
                    Date now = new Date(System.currentTimeMillis());
                    // Whole days by integer division of milliseconds. For example, 90 days and 23
                    // hours gives 90, which is enough to show.
                    long diffDays = (now.getTime() - enrollDate.getTime()) / 86400000L;
                    if (diffDays >= 90) {
                        // The literal text "null" replaces the date, so later parses throw
                        // ParseException and the prompt is not repeated.
                        Settings.System.putString(counterContext.getContentResolver(), "fp_film_dialog_start_time", "null");
                        showFilmDialog = true;
                    } else {
                        showFilmDialog = false;
                    }
                    AppLog.debug("PromptMonitor",
                            "firstEnrollTime: " + format.format(enrollDate) + ", currentTime: " + format.format(now)
                            + ", tipsInterval: 90, diffDays: " + diffDays);
                } else {
                    AppLog.warn("PromptMonitor", "firstEnrollTime: " + startTime);
                    showFilmDialog = false;
                }
            }
            // Showing the prompt here means calling stop on the UI service. Nothing is sent when
            // it is not connected, and a RemoteException is ignored.
            if (showFilmDialog) {
                UiServiceBinder connection = ((KeyguardService) delegate.target).uiConnection;
                if (connection != null) {
                    FingerprintUiService2 service = connection.service;
                    if (service == null) {
                        KeyguardService.logDebug("UiService not connected");
                    } else {
                        try {
                            service.stop();
                        } catch (RemoteException ignored) {
                        }
                    }
                }
            }
        }
        // The dialog is marked hidden and hidden on every cancel, whether or not the film logic
        // ran.
        mDialogShown = false;
        delegate.hideFingerprintDialog2(false, null);
    }

    /**
     * Marks whether a press is being captured; the delayed state refresh clears it.
     */
    public final void setTouchTracking(boolean waiting) {
        mWaitingTouch = waiting;
    }

    public final void scheduleStateRefresh() {
        // Scheduled only while finger unlock is open, so the delayed task cannot run otherwise.
        if (settingsMonitor.isFingerUnlockOpen()) {
            mainHandler.sendDelayed(mDelayedTask, 1123, 300L);
        }
    }

    @Override
    public void onUserRemoved() {
        touchCount = 0;
        // Resets fingerprint state before listening and icon visibility are recomputed for the
        // remaining user.
        resetFingerprintState();
        updateFingerprintListening();
        IconVisibleController iconVisibleController = iconController;
        iconVisibleController.faceHideIcon = false;
        iconVisibleController.updateIconVisible(0, false);
    }

    public void updateForegroundState() {
        boolean foregroundShowing = isForegroundShowing();
        boolean inCall = phoneState.isInCall();
        KeyguardUpdateMonitor monitor = this.monitor;
        boolean hasShow = true;
        // An in-call occluded keyguard is checked even when isForegroundShowing is false.
        boolean occludedInCall = inCall && monitor.occluded;
        if (foregroundShowing || occludedInCall) {
            boolean hide = monitor.occluded;
            // Occlusion hides the icon unless a top activity exists, is not in the hide list, and
            // passes canUseWhenOccluded. A null top activity keeps it hidden.
            if (hide) {
                ActivityManager.RunningTaskInfo topConfig =
                        ((TopActivityProvider) Dependency.instance.getDependency(TopActivityProvider.class)).getTopApplication();
                if (topConfig != null) {
                    String activity = topConfig.topActivity.flattenToShortString();
                    boolean inBlackList = false;
                    for (int i = 0; i < occludedHideList.length; i++) {
                        if (TextUtils.equals(activity, occludedHideList[i])) {
                            inBlackList = true;
                            break;
                        }
                    }
                    if (!inBlackList && canUseWhenOccluded(topConfig)) {
                        hide = false;
                    }
                }
            }
            if (hide) {
                hasShow = false;
            }
        }
        UnlockController.logInfo("foreground show: %b", hasShow);
        IconVisibleController iconVisibleController = iconController;
        IconVisibleLock fingerImageLockOn = iconVisibleController.lockOn;
        if (hasShow) {
            fingerImageLockOn.release(0, "foreground_app", false);
        } else {
            // The foreground_app reason is acquired only when the icon controller's
            // keyguardController reports foreground showing; releasing it needs no such check.
            if (iconVisibleController.keyguardController.isForegroundShowing()) {
                fingerImageLockOn.acquire(0, "foreground_app", false);
            }
        }
    }

    @Override
    public final void onFingerprintEnrollChanged() {
        touchCount = 0;
        // Sends HAL command 32517 with argument 1 after the touch count is reset.
        UnlockController.sendHalCommand(32517, 1);
    }

    public final void updateForbiddenState() {
        boolean forbidden = isFingerprintForbidden();
        UnlockController.logDebug("updateForbiddenState forbidden:" + forbidden);
        // Enablement is pushed every time, but the icon is refreshed only while the dialog is
        // marked shown.
        this.bridge.setDialogEnable2(!forbidden);
        if (mDialogShown) {
            iconController.updateIconVisible(0, true);
        }
    }

    @Override
    public final void onScreenOff() {
        super.onScreenOff();
        IconVisibleController icon = iconController;
        // While the bridge is active and the policy does not show the dialog on screen off, the
        // icon is held hidden under screen_turning_off until screen on or a face state change.
        if (icon.aodState.active) {
            IconVisibleController.logInfo("onScreenTurningOff");
            if (!icon.policy.shouldShowUdfpDialog()) {
                icon.lockOn.acquire(0, "screen_turning_off", false);
            }
        }
        // faceHideIcon is cleared and the icon recomputed whether or not the lock was taken.
        icon.faceHideIcon = false;
        icon.updateIconVisible(0, false);
    }

    public void updateFingerprintListening() {
        IconVisibleController icon = iconController;
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        // Does nothing unless move-wake is enabled, so sensors registered earlier stay as they
        // were.
        if (settingsMonitor.isMoveWakeEnabled()) {
            SensorMonitor sensorMonitor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
            KeyguardUpdateMonitor monitor = this.monitor;
            boolean screenOn = monitor.screenOn;
            boolean canOnKeyguard = !screenOn;
            // canOnKeyguard means the screen is off. With the bridge active, the doze must also
            // not be suspended.
            if (!screenOn && ixtaBexBridge.active) {
                canOnKeyguard = !monitor.isDozeSuspended();
            }
            boolean goingAway = monitor.goingAway;
            // Pocket and proximity are unregistered when going away, or when keyguard use is not
            // possible and no call is active. An active call with the screen on keeps them
            // registered.
            if (!canOnKeyguard && !phoneState.isInCall() || goingAway) {
                sensorMonitor.unregisterPocket();
                sensorMonitor.unregisterProximity();
            } else {
                sensorMonitor.registerPocket();
                // Registration is done under the sensor monitor's own lock, as in every
                // registerSensor and scene-manager call here.
                synchronized (sensorMonitor) {
                    sensorMonitor.registerSensor(sensorMonitor.proximitySensorType);
                }
            }
            // The screen-off dialog setting picks the raise-up listener, registered only when
            // single tap is supported. Otherwise the motion sensor is used, but only outside a
            // pocket and without a proximity trigger unless proximity is ignored on this device.
            if (settingsMonitor.isUdfpDialogScreenOffOn()) {
                if (canOnKeyguard && !goingAway
                        && ((FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class)).isSingleTapSupported()) {
                    synchronized (sensorMonitor) {
                        VivoSceneRecognizeManager manager = sensorMonitor.getSceneManager();
                        if (manager != null) {
                            manager.registerRaiseUpListener();
                        }
                    }
                } else {
                    sensorMonitor.unregisterRaiseUp();
                }
            } else if (canOnKeyguard && !goingAway && !sensorMonitor.isPocketActive()
                    && (!sensorMonitor.isProximityTriggered(false) || DeviceUtils.isProximityIgnored())) {
                synchronized (sensorMonitor) {
                    sensorMonitor.registerSensor(sensorMonitor.motionSensorType);
                }
            } else {
                sensorMonitor.unregisterMotion();
            }
            // The light sensor follows the same screen-off, not-going-away rule.
            if (canOnKeyguard && !goingAway) {
                synchronized (sensorMonitor) {
                    sensorMonitor.registerSensor(sensorMonitor.lightSensorType);
                }
                return;
            }
            sensorMonitor.unregisterLight();//指纹高亮
            // Leaving that state also clears every lockOff reason.
            icon.lockOff.releaseAll();
        }
    }

    public final void sendUiState(boolean showIcon) {
        UiServiceBinder connection = ((KeyguardService) this.bridge.target).uiConnection;
        if (connection != null) {
            FingerprintUiService2 service = connection.service;
            // Nothing is sent until the UI service connects, and a RemoteException is dropped.
            if (service == null) {
                KeyguardService.logDebug("UiService not connected");
                return;
            }
            try {
                service.setAlwaysOn(showIcon);
            } catch (RemoteException ignored) {
            }
        }
    }

    @Override
    public boolean onSettingEvent(SettingEvent event) {
        // The base result is not used; the return value comes only from the checks below.
        super.onSettingEvent(event);
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        if (event.contains("finger_face_combine")
                || event.contains("finger_unlock_open")
                || event.contains("face_unlock_keyguard_enabled")) {
            settingsMonitor.updateTouchGesture();
        }
        // Switching the screen-off dialog mode unregisters the sensor of the mode no longer used:
        // motion when turned on, raise-up when turned off.
        if (event.contains("udfp_show_dialog_screen_off")) {
            SensorMonitor mSensorMonitor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
            if (settingsMonitor.isUdfpDialogScreenOffOn()) {
                mSensorMonitor.unregisterMotion();
            } else {
                mSensorMonitor.unregisterRaiseUp();
            }
        }
        boolean handle;
        if (event.contains("super_card_visibility_for_fingerprint")) {
            mSuperCardUsingFingerprint = event.getBoolean("super_card_visibility_for_fingerprint");
            handle = true;
        } else {
            handle = false;
        }
        // The listed keys also count as handled: true is returned even though nothing further is
        // done here.
        if (!handle &&
            (event.contains("intent.action.super_power_save_send")
                || event.contains("vivo_children_mode_enable")
                || event.contains("no_screen_locker")
                || event.contains("keyguard_launch_emergency_dialer_state")
                || event.contains("keyguard_launch_camera_state")
                || event.contains("agent_window_status"))) {
            return true;
        }
        return handle;
    }

    @Override
    public final void onDeviceLockStateChanged(boolean keyboardShown) {
        IconVisibleController iconVisibleController = iconController;
        IconVisibleLock lockOn = iconVisibleController.lockOn;
        if (keyboardShown) {
            // The keyboard reason is acquired only while the foreground is showing, but it is
            // released whenever the keyboard hides.
            if (iconVisibleController.keyguardController.isForegroundShowing()) {
                lockOn.acquire(0, "keyboard", false);
            }
        } else {
            lockOn.release(0, "keyboard", false);
        }
    }

    @Override
    public void onScreenTurnedOff() {
        super.onScreenTurnedOff();
        // Captured before listening is recomputed, for canWakeUpByFingerprint to use until the
        // screen comes back on.
        mSleepForbidden = isFingerprintForbidden();
        snapshotController.setUnlockWay(false);
        mSuperCardUsingFingerprint = false;
        analyzer.onAuthResult(false, true, "com.vivo.fingerprintui", "screen_off");
        updateFingerprintListening();
        IconVisibleController ctr = iconController;
        // Both locals refer to the same lockOn object.
        IconVisibleLock mLock = ctr.lockOn;
        IconVisibleLock mLock2 = ctr.lockOn;
        SettingsMonitor policy = ctr.policy;
        IxtaBexBridge aodState = ctr.aodState;
        // With the bridge inactive, always-on is sent when finger unlock is open, and the icon is
        // held hidden for 200 ms under going_sleep_temp.
        if (!aodState.active) {
            if (policy.isFingerUnlockOpen()) {
                ctr.keyguardController.sendUiState(true);
            }
            mLock.acquireTimed(200L, "going_sleep_temp");
        }
        ctr.sleepState = 0;
        // Clears the per-screen reasons. With the bridge active, hide_dialog_keyguard_aod is
        // acquired again unless the policy shows the dialog.
        mLock2.release(0, "keyboard", false);
        mLock2.release(0, "face_unlock", false);
        mLock2.release(0, "screen_turning_off", false);
        mLock2.release(0, "hide_dialog_keyguard_aod", false);
        if (aodState.active) {
            ctr.faceHideIcon = false;
            mLock2.release(0, "face_unlock", false);
            if (!policy.shouldShowUdfpDialog()) {
                mLock.acquire(0, "hide_dialog_keyguard_aod", false);
            }
        }
        ctr.updateIconVisible(0, false);
    }

    @Override
    public void onScaleChanged(int newState, float timeSinceLastState, int timeoutMs) {
        int oldState = mScreenState;
        // mScreenState is read on the calling thread, so the task gets the state from before this
        // change.
        mainHandler.post(new DisplayStateTask(this, newState, oldState, timeSinceLastState, timeoutMs));
    }

    @Override
    public final void onScreenOn() {
        super.onScreenOn();
        analyzer.onAuthResult(false, false, "com.vivo.fingerprintui", "screen_on");
        mSleepForbidden = false;
        updateFingerprintListening();
        updateForegroundState();
        IconVisibleController ctr = iconController;
        IconVisibleLock mLock = ctr.lockOn;
        // Drops the two screen-off reasons before the icon controller handles the interactive
        // change.
        mLock.release(0, "screen_turning_off", false);
        mLock.release(0, "hide_dialog_keyguard_aod", false);
        ctr.onInteractiveChanged2();
    }

    @Override
    public void onPasswordAttempt() {
        super.onPasswordAttempt();
        settingsMonitor.updateTouchGesture();
    }

    @Override
    public final void onAuthFailed(int type, int event, int touchMajor) {
        super.onAuthFailed(type, event, touchMajor);
        // Only type 0 is traced, with the screen state name, and ends press tracking.
        if (type == 0) { // down
            AnalysisManager.trace("downMode", PowerUtils.getScreenStateName(mScreenState));
            setTouchTracking(false);
        }
    }

    @Override
    public void onUserSwitched() {
        // Takes the user from ActivityManager rather than from the monitor's currentUser.
        int currentUser = ActivityManager.getCurrentUser();
        InternalUtils.setComponentEnableAsUser("UnlockController", keyguardService, MessengerService.class, true, currentUser);
        IconVisibleController ctr = iconController;
        ctr.faceHideIcon = false;
        // The new user starts without the face-hide flag or the face_unlock reason.
        ctr.lockOn.release(0, "face_unlock", false);
    }

    @Override
    public void onFingerprintEvent(int fingerprintState, int fingerId, int groupId) {
        // State 0 is reported before super only when no press is being tracked. Tracking starts
        // after super, so a repeated state 0 is not reported again until tracking is cleared.
        if (fingerprintState == 0 && !mWaitingTouch) {
            this.monitor.reportFingerprintState(true);
        }
        super.onFingerprintEvent(fingerprintState, fingerId, groupId);
        if (settingsMonitor.isFingerUnlockOpen() && fingerprintState == 0) {
            setTouchTracking(true);
        }
        // Every event also runs updateFingerprintState with enterScreenForbid false.
        updateFingerprintState(fingerprintState, false);
    }

    @Override
    public final boolean canWakeUpByFingerprint() {
        boolean isSystemAnimation = (Boolean) settingsMonitor.getSetting("global_animation_color_fade_style");
        KeyguardUpdateMonitor monitor = this.monitor;
        // The ternary binds last. Example: animation setting off and mSleepForbidden false give
        // true when the screen is off or dozing. mSleepForbidden true with the keyguard hidden
        // gives true only when the screen is off and not dozing.
        if (!isSystemAnimation && (!mSleepForbidden || monitor.keyguardVisible)
                ? !monitor.screenOn || monitor.isDozing()
                : !monitor.screenOn && !monitor.isDozing()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isFingerprintUnlockEnabled() {
        boolean limitedModel = DeviceUtils.isLimitedModel();
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        // Limited models ignore mScreenState; other devices treat mScreenState 1 as disabled.
        if (limitedModel) {
            return settingsMonitor.isFingerUnlockOpen();
        }
        return mScreenState != 1 && settingsMonitor.isFingerUnlockOpen();
    }

    @Override
    public final boolean isTrustManaged() {
        return this.monitor.trustManaged;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneStateChanged(PhoneCallingEvent phoneCallingEvent) {
        updateFingerprintListening();
        this.monitor.scheduleFingerprintRestart();
    }

    /**
     * Priority 2 puts this handler ahead of lower-priority main-thread subscribers to SensorEvent.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onSensorStateChanged(SensorEvent sensorEvent) {
        boolean screenOn = this.monitor.screenOn;
        // With the screen off, a light change pushes the light sensor state to the UI service
        // through setDebug.
        if (!screenOn && sensorEvent.isLightChanged()) {
            boolean isLightActive = ((SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class)).isLightActive();
            UiServiceBinder connection = ((KeyguardService) this.bridge.target).uiConnection;
            if (connection != null) {
                if (connection.service == null) {
                    KeyguardService.logDebug("UiService not connected");
                } else {
                    try {
                        KeyguardService.logDebug("setHighLightLevel(%b)", isLightActive);
                        connection.service.setDebug(isLightActive);
                    } catch (RemoteException ignored) {
                    }
                }
            }
        }
        if (sensorEvent.isProximityChanged() || sensorEvent.isPocketChanged()) {
            if (!screenOn) {
                SettingsMonitor settingsMonitor = this.settingsMonitor;
                if (!settingsMonitor.isSuperPowerSaveOn()) {
                    SensorMonitor sensorMonitor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
                    // Outside super power save, gesture state 3 is applied when neither proximity
                    // nor pocket is triggered, otherwise 2.
                    settingsMonitor.applyTouchGestureState(
                            !sensorMonitor.isProximityTriggered(true) && !sensorMonitor.isPocketActive() ? 3 : 2);
                }
            }
            updateFingerprintListening();
        }
        // During a call with the screen on, proximity or motion changes re-evaluate the foreground
        // icon lock.
        if (screenOn && phoneState.isInCall()
                && (sensorEvent.isProximityChanged() || sensorEvent.isMotionChanged())) {
            UnlockController.logDebug("Sensor state changed, update application foreground, proximityChange = %b, motionChange = %b",
                    sensorEvent.isProximityChanged(), sensorEvent.isMotionChanged());
            updateForegroundState();
        }
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter pw, String[] strings) {
        pw.println();
        pw.println("UnlockControllerUdfps");
        pw.println("    screenState: " + PowerUtils.getScreenStateName(mScreenState));
        // Icon controller state is dumped after this controller's screen state.
        iconController.dump(fd, pw, strings);
    }

    @Override
    public final void onServiceRestarted() {
    }

    @Override
    public final void onAgentSmartLockChanged() {
        IconVisibleController ctr = iconController;
        UnlockControllerUdfps controller = ctr.keyguardController;
        boolean smartUnlocked = controller.isInTrustState();
        // Acts only on a change. The icon is refreshed only while running and the foreground is
        // showing.
        if (ctr.suppressedBySmart != smartUnlocked) {
            AppLog.info("IconVisibleController", "smart unlock changed to %s", smartUnlocked);
            ctr.suppressedBySmart = smartUnlocked;
            if (ctr.running && controller.isForegroundShowing()) {
                ctr.updateIconVisible(0, true);
            }
        }
    }

    @Override
    public final void onStrongAuthRequiredChanged(int userId) {
        LockStateHelper helper = lockStateHelper;
        boolean allowed = helper.isFingerprintAllowed(userId);
        boolean faceTimeout = helper.isAfterLockoutRequired(userId);
        UnlockController.logInfo("onStrongAuthRequiredChanged fingerprintAuthAllowed: %b, face timeout: %b", allowed, faceTimeout);
        // face_unlock is released only when fingerprint is allowed or the keyguard is visible, and
        // fingerprint is not allowed or the face timeout applies. Example: allowed with no timeout
        // releases nothing.
        if (allowed || this.monitor.keyguardVisible) {
            if (!allowed || faceTimeout) {
                IconVisibleController ctr = iconController;
                ctr.faceHideIcon = false;
                ctr.lockOn.release(0, "face_unlock", false);
            }
        }
        // Dialog enablement is recomputed after every strong-auth change.
        updateForbiddenState();
    }

    @Override
    public boolean isFingerprintDisabled() {
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        // Super power save, or children mode while the keyguard is hidden, makes this return true.
        if (!settingsMonitor.isSuperPowerSaveOn()) {
            boolean keyguardOnly = settingsMonitor.isChildrenModeEnabled();
            KeyguardUpdateMonitor monitor = this.monitor;
            if (!keyguardOnly || monitor.keyguardVisible) {
                boolean occluded = monitor.occluded;
                boolean keyguardVisible = monitor.keyguardVisible;
                boolean screenOn = monitor.screenOn;
                boolean sleepByProximity = monitor.sleepReason == 4;
                PhoneStateMonitor phoneStateMonitor = phoneState;
                if (!screenOn) {
                    // The proximity reading is only logged here; the decision uses sleepReason 4
                    // instead.
                    boolean near = ((SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class)).isProximityTriggered(true);
                    boolean phoneCalling = phoneStateMonitor.isInCall();
                    UnlockController.logDebug("isFingerprintDisabled proximity=%s, keyguardVisible:%b, occluded:%b, phoneCalling:%b, sleepByProximity:%b",
                            near ? "near" : "far", keyguardVisible, occluded, phoneCalling, sleepByProximity);
                    // With the screen off it is enabled only when finger unlock is open and either
                    // the keyguard is visible or there is neither a call nor sleepReason 4.
                    if (settingsMonitor.isFingerUnlockOpen() && (!phoneCalling && !sleepByProximity || keyguardVisible)) {
                        return false;
                    }
                } else {
                    // With the screen on, keep-in-keyguard and trust state disable it first, then
                    // super card and global auth enable it.
                    if (keepInKeyguard) {
                        UnlockController.logDebug("unlock keep in keyguard");
                        return true;
                    }
                    if (isInTrustState()) {
                        UnlockController.logDebug("in trust state and screen on.");
                        return true;
                    }
                    UnlockController.logDebug("isFingerprintDisabled keyguardVisible:%b, occluded=%b", keyguardVisible, occluded);
                    if (mSuperCardUsingFingerprint) {
                        UnlockController.logDebug("mSuperCardUsingFingerprint:true");
                        return false;
                    }
                    if (settingsMonitor.isKeyguardGlobalAuth()) {
                        return false;
                    }
                    // Agent window status 1, or a call while the keyguard is hidden, falls through
                    // to true. Otherwise a missing top activity enables it, occlusion defers to
                    // canUseWhenOccluded, and any other case enables it.
                    if (((Integer) settingsMonitor.getSetting("agent_window_status")).intValue() != 1
                            && (keyguardVisible || !phoneStateMonitor.isInCall())) {
                        ActivityManager.RunningTaskInfo topActivity =
                                ((TopActivityProvider) Dependency.instance.getDependency(TopActivityProvider.class)).getTopApplication();
                        if (topActivity == null) {
                            return false;
                        }
                        if (occluded) {
                            return !canUseWhenOccluded(topActivity);
                        }
                        UnlockController.logVerbose("enable fingerprint when screen on");
                        return false;
                    }
                }
                return true;
            }
        }
        UnlockController.logDebug("isFingerprintDisabled not allowed.");
        return true;
    }

    @Override
    public final void onTopActivityChanged() {
        // A new top activity can change the occlusion result, so the foreground lock is
        // recomputed.
        updateForegroundState();
    }

    @Override
    public void onAuthStateChanged(int keyAction, int keyCode, boolean longPress) {
        super.onAuthStateChanged(keyAction, keyCode, longPress);
        // Long presses skip the listening update.
        if (!longPress) {
            updateFingerprintListening();
        }
        SettingsMonitor settingsMonitor = this.settingsMonitor;
        if (settingsMonitor.isIxtaBexKeyguardEnabled()) {
            boolean dozeSuspended = this.monitor.isDozeSuspended();
            FingerprintAnalysisReporter reporter = analyzer;
            // Screen-state report sent at once with the doze-suspended and long-press flags when
            // that keyguard setting is on.
            reporter.handler.sendNow(new ScreenStateReport(reporter, true, false, dozeSuspended, longPress, 0), 1212);
        }
        // Vibrates only when the vibration mode is "1" and haptic feedback is enabled.
        if ("1".equals(KeyguardMonitorLock.VIBRATION_MODE) && (Boolean) settingsMonitor.getSetting("haptic_feedback_enabled")) {
            keyguardMonitorLock.vibrate();
        }
    }

    @Override
    public final void onBootMessageChanged(boolean showing) {
        IconVisibleLock iconVisibleLock = iconController.lockOn;
        // The icon stays hidden under boot_message while the boot message shows.
        if (showing) {
            iconVisibleLock.acquire(0, "boot_message", false);
            return;
        }
        iconVisibleLock.release(0, "boot_message", false);
    }

}
