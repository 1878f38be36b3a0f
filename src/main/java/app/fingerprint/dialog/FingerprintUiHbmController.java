/*
 * Coordinates a fingerprint dialog with high brightness mode (HBM), backlight, overlay alpha and
 * refresh-rate locks across touch down and up, animation frame steps, match results and dismissal.
 * Callbacks from the base class (onFrameStep, onAnimationProgress, onFingerprintMatched,
 * setDialogState, logDialogState) set shared flags such as touchState, touchPending,
 * hbmCheckPending and pendingDialogRestore, which later callbacks and mainHandler messages 330 to
 * 338 consume. The illuminator and its ShooterController helper receive display state and overlay
 * configuration. A Choreographer frame callback re-invalidates the dialog for a few frames while
 * dialogInvalidateCount counts up. Nearly every path branches on PowerUtils.hbmSupport and on
 * whether the screen is interactive.
 */
package app.fingerprint.dialog;

import android.content.ComponentName;
import android.graphics.Rect;
import android.hardware.fingerprint.Fingerprint;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Choreographer;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.SurfaceFlingerChannel;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.internal.util.SnapshotController;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.display.FingerprintOverlayController;
import com.vivo.fingerprintui.display.OverlayController;
import com.vivo.fingerprintui.display.RefreshRateController;
import com.vivo.fingerprintui.display.ShooterController;
import com.vivo.fingerprintui.util.BacklightController;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.BackgroundLoadCallback;
import com.vivo.fingerprintui.util.PowerUtils;

import ui.AnimationController;
import app.keyguard.bridge.UnlockCallback;
import dump.DumpCommand;
import app.core.AppLog;
import model.TopTaskInfo;
import app.monitor.IxtaBexBridge;
import app.monitor.SettingsMonitor;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.tasks.TaskRunner;
import app.fingerprint.ui.FingerprintUiBinder;
import task.TaskMonitor;
import app.widget.ChildViewManager;
import app.view.DialogContentView;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FingerprintUiHbmController extends BaseDialogController {
    /**
     * Set to true by onReset and, on keyguard matches without a custom icon, to the match result;
     * logDialogState uses it to restore brightness when z is false and always clears it.
     */
    public boolean pendingDialogRestore;
    /**
     * Set in setDialogState under doze-state sync; consumed once at frame step 2 in modes 3 or 4
     * by a backlight node write.
     */
    public boolean pendingDialogRestoreFlag;
    /**
     * Set when restoreBrightness defers the iris-state change on non-HBM devices;
     * restoreBacklightOnScreenOff applies it and clears it.
     */
    public boolean brightnessRestorePending;
    /**
     * True from a successful match until the end of the non-HBM logDialogState path; while false,
     * the locked refresh rate may close HBM.
     */
    public boolean authenticatedFlag;
    /**
     * Read at finger up; when true the HBM node is written and the flag cleared.
     */
    public boolean hbmOnForTouch = false;
    /**
     * Marks a rapid touch: a down within 600 ms of the previous down or after a release, or an up
     * within 300 ms of the down. Message 338 clears it 1000 ms later, and a successful match
     * clears it at once.
     */
    public boolean touchPending = false;
    /**
     * Backlight from the previous onAnimationStep; 0 arms the one-time overlay alpha update on the
     * next positive value.
     */
    public int lastBacklight = 0;
    public final Choreographer choreographer;
    /**
     * 1 starts the frame-callback chain and each message 333 raises it; 6 stops it.
     */
    public int dialogInvalidateCount;
    public final FrameCallbackTask frameCallback;
    /**
     * -1 means no refresh-rate handle is held; onIconChanged sets it and releaseLockedFps returns
     * it to -1.
     */
    public long fpsRateHandle;
    /**
     * Defers turning on OLED HBM until the next frame step 2 or 3 in onAnimationProgress; cleared
     * whenever OLED HBM is switched off directly.
     */
    public boolean hbmCheckPending;
    public final ChildViewManager illuminator;
    /**
     * elapsedRealtime of the latest touch down, compared against previousTouchTime and against the
     * finger-up time.
     */
    public long lastTouchDownTime;
    public long previousTouchTime;
    /**
     * Non-null only on devices where isVideoAodOnly or isLhbm120Hz held at construction; every
     * refresh-rate path checks it for null.
     */
    public BackgroundLoadCallback refreshRateController;
    /**
     * Set by acquired code 1011 and cleared 1500 ms later by message 334 or on any match result.
     */
    public boolean touchByMistake;
    /**
     * Set by animation step 1 and cleared by progress step 1; a touch down while it is true counts
     * as rapid.
     */
    public boolean touchReleased = false;
    // The capture stage from onStageChanged, and the flags the stage and brightness paths read.
    public int stage;
    /**
     * One-shot: in mode 1 at progress step 3 under doze-state sync, the icon is reapplied once and
     * the flag cleared.
     */
    public boolean stage_flag;
    /**
     * One-shot for releaseDialog: when set, the dialog fades out with animations and is dismissed
     * 1100 ms later instead of at once.
     */
    public boolean releasePending;
    public int pendingAuthCount;
    public boolean useSystemBrightness;
    // Enabled while the dialog is up on devices without HBM support.
    public final overlay.DisplayController displayController =
            (overlay.DisplayController) Dependency.instance.getDependency(overlay.DisplayController.class);
    // Set when the illuminator reports the shooter drawn, cleared when the shooter state drops to 0.
    public boolean shooterReady;
    // Smart AOD state as SurfaceFlinger last reported it through OverlayController (message 5).
    public boolean smartAod;

    public final void onSmartAodState(boolean on) {
        logDebug("onSmartAodState %b", on);
        smartAod = on;
    }

    public final void setShooterVisible(boolean visible) {
        this.shooterReady = visible;
    }

    @Override
    public final void onAcquired(int i, int i2) {
        // Acquire type 6 shifts the code by 1000 so its values do not collide with other types;
        // for example i = 6 and i2 = 11 gives 1011, the touch-by-mistake case below.
        if (i == 6) {
            i2 += 1000;
        }
        int displayMode = this.messenger.displayState;
        ChildViewManager childViewManager = this.illuminator;
        // Codes 1029 and 1028 change the illuminator only while the display state is 3 and no
        // capture stage has started.
        if (displayMode == 3 && this.stage == 0) {
            if (i2 == 1029) {
                childViewManager.setDisplayState(1);
            } else if (i2 == 1028) {
                childViewManager.notifyDisplayChanged(1);
            }
        }
        if (i2 == 1011) {
            DialogController.logDebug("handle ACQUIRED_TOUCH_BY_MISTAKE, acquiredInfo =  " + i);
            this.touchByMistake = true;
            Handler handler = this.mainHandler;
            // Removing the pending 334 before posting keeps a single timer, so the flag clears
            // 1500 ms after the latest report rather than the first.
            handler.removeMessages(334);
            handler.sendEmptyMessageDelayed(334, 1500L);
            childViewManager.setDisplayState(0);
            childViewManager.notifyDisplayChanged(0);
            stopAnim(true);
            // With the screen off, a deferred HBM turn-on is cancelled so it cannot fire after the
            // mistaken touch.
            if (!this.interactive) {
                this.hbmCheckPending = false;
                PowerUtils.setOledHbm(false);
            }
        }
        // A rapid touch or a mistaken touch suppresses the timeout report for code 1010, since HBM
        // is not expected to be ready in those cases.
        if (!this.touchByMistake && i2 == 1010 && !this.settings.hbmReady && !this.touchPending) {
            DialogController.logDebug("wait hbm timeout !!!");
            BugreportCenter.reportBugWithSub(0, "wait-hbm-timeout");
        }
    }

    @Override
    public final void onAnimationStep(int i, float f, int i2) {
        super.onAnimationStep(i, f, i2);
        // Step 1 marks the finger as released; the next touch down in onFrameStep then counts as
        // rapid.
        if (i == 1) {
            this.touchReleased = true;
        }
        // Only the first positive backlight after a 0 updates the overlay alpha. For example, the
        // values 0, 0, 120, 150 set the alpha once, at 120, because the later 150 sees
        // lastBacklight = 120.
        if (2 == i && this.lastBacklight == 0 && i2 > 0) {
            DialogController.logDebug("first setbl : " + this.lastBacklight + "-->" + i2);
            ShooterController shooterController = (ShooterController) this.illuminator.helper;
            if (shooterController instanceof FingerprintOverlayController) {
                FingerprintOverlayController fingerprintOverlayController = (FingerprintOverlayController) shooterController;
                OverlayController overlayController = fingerprintOverlayController.brightnessHandler;
                if (fingerprintOverlayController.updatesEnabled && overlayController.overlayState == 1) {
                    overlayController.setAlpha(FingerprintOverlayController.alphaForBrightness(i2));
                }
            }
        }
        // Stored on every step, including 0, so a drop back to 0 re-arms the alpha update.
        this.lastBacklight = i2;
    }

    @Override
    public final void onAnimFinished() {
        boolean hbmSupport = PowerUtils.hbmSupport;
        // When acceptTouch returns false, the only effect is the HBM node write on HBM
        // devices; none of the state below is touched.
        if (!acceptTouch(null)) {
            if (hbmSupport) {
                PowerUtils.writeHbmValue("/sys/lcm/oled_hbm", "11");
                return;
            }
            return;
        }
        // Runs on every touch down from onFrameStep. The animation is skipped when the window is
        // locked (unless isSupportedModelA) or the icon is forbidden, but the display and sensor
        // steps below still run.
        boolean f = this.windowTracker.isLocked();
        IconState iconState = this.animController;
        if ((f && !DeviceUtils.isSupportedModelA()) || iconState.isForbiddenIcon()) {
            DialogController.logDebug("dialog disabled!!!");
        } else if (hbmSupport && isDialogActive()) {
            playAnim();
        } else {
            // When the animation cannot be played, the dialog is marked for dismissal instead.
            this.pendingDismiss = true;
        }
        ChildViewManager childViewManager = this.illuminator;
        if (hbmSupport) {
            if (iconState != null) {
                // On HBM devices, the display state goes to 1 only when the icon is exclusive, or
                // the keyguard bridge is enabled and the screen is interactive. The sensor then
                // gets message 3 or 4 with value 1 for the same condition.
                boolean z = iconState.exclusive;
                IxtaBexBridge ixtaBexBridge = this.keyguardState;
                if (z || (ixtaBexBridge.enabled && this.interactive)) {
                    childViewManager.setDisplayState(1);
                }
                int i = (!iconState.exclusive && (!ixtaBexBridge.enabled || !this.interactive)) ? 0 : 1;
                if (hbmSupport) {
                    this.uiManager.sendMessageForSensor(i != 0 ? 3 : 4, 1);
                }
            }
        } else {
            // Non-HBM devices always switch the display state on.
            childViewManager.setDisplayState(1);
        }
        if (!this.interactive && !hbmSupport) {
            // Screen off without HBM support: when the super card part is visible, modes 2 and 3
            // turn OLED HBM on at once and other modes defer it through hbmCheckPending. Otherwise
            // plain HBM is set.
            if (this.settings.isSuperCardPartVisible()) {
                int i2 = this.mode;
                if (i2 == 3 || i2 == 2) {
                    PowerUtils.setOledHbm(true);
                } else {
                    this.hbmCheckPending = true;
                }
            } else {
                PowerUtils.setHbm(true);
            }
            sendSensorMessage(true, false);
        }
        this.fpTracker.setActive(true);
        if (!this.interactive) {
            // Keeps the CPU awake for 1500 ms while the screen is off so the touch can be handled.
            acquirePartialWakeLock(1500);
        }
        if (this.autoBrightnessEnabled) {
            DialogController.logDebug("UseAutoBrightness reset");
            // Resetting dialogType means a later restoreBrightness writes backlight 0 and sends no
            // sensor message 2.
            this.dialogType = 0;
        }
    }

    @Override
    public final void logDialogState(boolean z, boolean z2) {
        // When z is false, the HBM notify flag is dropped before the base class runs; when z is
        // true it is raised afterwards, and only for the keyguard owner.
        if (!z) {
            PowerUtils.setHbmNotify(false);
        }
        super.logDialogState(z, z2);
        SettingsMonitor settingsMonitor = this.settings;
        boolean z4 = true;
        if (z) {
            if (PowerUtils.hbmSupport) {
                if (isKeyguardOwner()) {
                    PowerUtils.setHbmNotify(true);
                }
            } else {
                if (isKeyguardOwner() && !settingsMonitor.isSuperCardPartVisible()) {
                    PowerUtils.setHbmNotify(true);
                }
                // Non-HBM devices enable the display controller while z is true;
                // restoreBacklightOnScreenOff disables it once no owner remains.
                this.displayController.setEnabled(true);
            }
        }
        if (DeviceUtils.smoothBrightness || DeviceUtils.vivoSmoothBrightness) {
            // Iris states are disabled when z is true. They are re-enabled when z is false unless
            // the screen is off with a restore pending, because restoreBrightness then sets them
            // with the real backlight.
            if (z) {
                setIrisStates(-1, false);
            } else if (this.interactive || !this.pendingDialogRestore) {
                setIrisStates(-1, true);
            }
        }
        boolean hbmSupport = PowerUtils.hbmSupport;
        if (hbmSupport) {
            // The HBM path restores brightness only when a restore is pending and the keyguard is
            // showing, then falls through to clear the flag at the end.
            if (!z && this.pendingDialogRestore && settingsMonitor.keyguardShowing) {
                restoreBrightness();
            }
        } else {
            int i;
            if (!z && this.pendingDialogRestore) {
                // The flag word passed to setShooterConfig is 0 unless a restore is pending; it
                // then depends on whether the keyguard is showing and whether the screen is
                // interactive.
                if (settingsMonitor.keyguardShowing) {
                    i = 0;
                } else if (this.interactive) {
                    i = 536870912;
                } else {
                    i = 268435456;
                }
                restoreBrightness();
            } else {
                i = 0;
            }
            // Cleared before the shooter is configured, so a second call with z false does not
            // restore brightness again.
            this.pendingDialogRestore = false;
            BackgroundLoadCallback fpsHelper = this.refreshRateController;
            boolean z3 = fpsHelper != null && DeviceUtils.isVideoAodOnly();
            // The locked refresh rate closes HBM unless the top activity is on an exclusion list
            if (z3 && !z && (!this.authenticatedFlag || (this.pendingAuthCount > 0 && this.mode == 2))) {
                TopTaskInfo topTaskInfo;
                // Example: z false and no match yet gives z4 true unless the top activity's
                // flattened component is listed. The extended list is checked first only when
                // isExtendedExclusion holds; otherwise, or when the component is not in it, the
                // regular list is checked.
                if (DeviceUtils.isExtendedExclusion()
                        && (topTaskInfo = ((TaskMonitor) Dependency.instance.getDependency(TaskMonitor.class)).getTopTask()) != null
                        && (ComponentName) topTaskInfo.component != null
                        && Arrays.asList(HbmExclusionList.extendedComponents).contains(((ComponentName) topTaskInfo.component).flattenToString())) {
                    z4 = false;
                } else {
                    TopTaskInfo topTaskInfo2 = ((TaskMonitor) Dependency.instance.getDependency(TaskMonitor.class)).getTopTask();
                    if (topTaskInfo2 != null && (ComponentName) topTaskInfo2.component != null
                            && Arrays.asList(HbmExclusionList.components).contains(((ComponentName) topTaskInfo2.component).flattenToString())) {
                        z4 = false;
                    }
                }
            } else {
                z4 = false;
            }
            ChildViewManager childViewManager = this.illuminator;
            if (!hbmSupport && !z) {
                AnalysisManager.trace("removeAlpha");
            }
            AppLog.info("OpticalIlluminator", "clear overlay(%b, %x), isExclusiveIcon = %b, isLockRateCloseHbm = %b", Boolean.valueOf(z), Integer.valueOf(i), Boolean.valueOf(z2), Boolean.valueOf(z4));
            ((ShooterController) childViewManager.helper).setShooterConfig(z, i, z2, z4);
            // When z is true and the owner is not an animation package, the first reported refresh
            // rate is locked for 500 ms.
            if (z3) {
                AuthAnimFlags authAnimFlags = this.owner;
                if (authAnimFlags != null && !AuthAnimFlags.isAnimPackage(authAnimFlags.packageName) && z) {
                    DialogController.logDebug("need lock fps when no keyguard");
                    fpsHelper.lockFps(500L, fpsHelper.refreshRateSource.getRefreshRates()[0]);
                }
            }
            // Reset on every non-HBM call, so each dialog cycle needs its own match to keep HBM
            // open under a locked refresh rate.
            this.authenticatedFlag = false;
            return;
        }
        this.pendingDialogRestore = false;
    }

    @Override
    public final boolean handleMessage(Message message) {
        FingerprintUiHbmController fingerprintUiHbmController;
        // Every message is also passed to super.handleMessage, and false is always returned.
        switch (message.what) {
            case 330:
                // Message 330 is the delayed dismissal posted by releaseDialog; onEventReported
                // removes it when a new event arrives.
                AnimationController animationController = this.dialog;
                if (animationController != null) {
                    animationController.dismiss();
                    this.dialog = null;
                }
                setShowing(false);
                break;
            case 331:
                fingerprintUiHbmController = this;
                // Message 331 is the next poll of the HBM node, posted 20 ms apart by
                // checkHbmAndInvalidate.
                fingerprintUiHbmController.checkHbmAndInvalidate(true);
                break;
            case 332:
                FingerprintDialogBase fingerprintDialogBase = this.dialog;
                if (fingerprintDialogBase != null) {
                    fingerprintDialogBase.invalidateDialog();
                }
                break;
            case 333:
                int i = this.dialogInvalidateCount;
                // Each 333 re-arms the frame callback while the count is 1 to 4. Starting from 1,
                // that is at most four re-arms; the value 6 set in onAnimationProgress stops the chain.
                if (i > 0 && i < 5) {
                    this.dialogInvalidateCount = i + 1;
                    setFrameCallbackEnabled(true);
                    break;
                }
                break;
            case 334:
                DialogController.logInfo("isTouchByMistakeChanged");
                this.touchByMistake = false;
                break;
            case 335:
                // message.obj must be a Boolean here; any other value makes the cast fail.
                restoreBacklightOnScreenOff(((Boolean) message.obj).booleanValue());
                break;
            case 336:
                // Message 336 is the 17 ms deferred backlight write from onAnimationProgress. It
                // is skipped when a match has set touchState to 2, and touchState is always reset
                // to 0.
                if (this.touchState != 2) {
                    ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(2, 1, false);
                }
                this.touchState = 0;
                break;
            case 337:
                fingerprintUiHbmController = this;
                // Message 337 is posted by onServiceConnected to start with the illuminator
                // display state off.
                ChildViewManager childViewManager = fingerprintUiHbmController.illuminator;
                childViewManager.setDisplayState(0);
                childViewManager.notifyDisplayChanged(0);
                break;
            case 338:
                fingerprintUiHbmController = this;
                // Message 338 ends the rapid-touch window armed in onFrameStep.
                fingerprintUiHbmController.touchPending = false;
                break;
            default:
                break;
        }
        super.handleMessage(message);
        return false;
    }

    @Override
    public final void onAuthResult(final String str, final int i, boolean z, boolean z2, final UnlockCallback unlockCallback) {
        // With the screen off, a successful result on a non-HBM device from a thread other than
        // the main looper is handed to the main thread through runWithScissors with a 60 ms
        // timeout, blocking the caller. This path then returns without calling the base class or
        // sending a sensor message.
        if (!this.interactive && z) {
            Handler handler = this.mainHandler;
            if (!handler.getLooper().isCurrentThread() && !PowerUtils.hbmSupport) {
                handler.runWithScissors(new Runnable() {
                    @Override
                    public final void run() {
                        FingerprintUiHbmController.this.dismissDialogIfAllowed(str, i, unlockCallback);
                    }
                }, 60L);
                return;
            }
        }
        // Otherwise the base class handles the result, and non-HBM devices get sensor message 3
        // with value 0.
        super.onAuthResult(str, i, z, z2, unlockCallback);
        sendSensorMessage(false, true);
    }

    @Override
    public final void onPlayAnimNonInteractive() {
        this.illuminator.sendDisplayMessage(true);
    }

    @Override
    public final void onDialogReady(boolean z) {
        // owner is dereferenced without a null check, so it must be set whenever this
        // runs.
        if (!z && this.owner.packageName.equals("com.android.settings")) {
            ChildViewManager childViewManager = this.illuminator;
            childViewManager.setDisplayState(0);
            childViewManager.notifyDisplayChanged(0);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDumpCommand(DumpCommand dumpCommand) {
        // EventBus POSTING delivers on the posting thread, so the work is moved to the main
        // handler through runOrSend.
        super.onDumpCommand(dumpCommand);
        this.mainHandler.runOrSend(new TaskRunner(this, 7, dumpCommand), 1099);
    }

    @Override
    public final void onEventReported(int i, int i2, long j, String str, boolean z, boolean z2, boolean z3) {
        // A new event cancels the pending delayed dismissal, so the dialog stays up.
        this.mainHandler.removeMessages(330);
        stopAnim(false);
        super.onEventReported(i, i2, j, str, z, z2, z3);
        // Non-HBM devices get sensor message 3 with value 1.
        sendSensorMessage(true, true);
        if (FeatureFlags.resetAnimationProgress) {
            this.animController.frames.scale = 0.0f;
        }
    }

    @Override
    public final void onFingerLifted() {
        BackgroundLoadCallback fpsHelper = this.refreshRateController;
        // The first reported refresh rate is locked for 500 ms before the base class handles the
        // lift.
        if (fpsHelper != null && DeviceUtils.isVideoAodOnly() && this.settings.isFingerUnlockOpen() && this.owner != null) {
            DialogController.logDebug("need lock fps when startedWakingUp");
            fpsHelper.lockFps(500L, fpsHelper.refreshRateSource.getRefreshRates()[0]);
        }
        super.onFingerLifted();
        // Message 1312 with arg1 0 goes to the overlay handler here; onIconChanged sends the same
        // message with arg1 1.
        if (isKeyguardOwner() && this.keyguardState.enabled) {
            ShooterController shooterController = (ShooterController) this.illuminator.helper;
            if (shooterController instanceof FingerprintOverlayController) {
                ((FingerprintOverlayController) shooterController).handler.obtainMessage(1312, 0, 1).sendToTarget();
            }
        }
    }

    @Override
    public final void onFingerprintMatched(Fingerprint fingerprint, boolean z) {
        DialogController.logInfo("onFingerprintAuthenticated:" + z);
        if (z) {
            // Success cancels the rapid-touch window. touchState 1 becomes 2, which makes message
            // 336 skip its backlight write and the post-VOS7 branch in onAnimationProgress ignore the
            // touch.
            this.touchPending = false;
            this.mainHandler.removeMessages(338);
            int i = this.touchState;
            if (i == 1) {
                i = 2;
            }
            this.touchState = i;
            this.authenticatedFlag = true;
        }
        IconState iconState = this.animController;
        // On success without a custom icon for the keyguard, sensor message 1 is sent with value
        // 900.
        if (z && !iconState.customIcon && isKeyguardOwner()) {
            this.uiManager.sendMessageForSensor(1, 900);
        }
        this.touchByMistake = false;
        super.onFingerprintMatched(fingerprint, z);
        // On HBM devices with the keyguard not showing, a success restores brightness at once and
        // may send the unlock transaction.
        if (PowerUtils.hbmSupport && z && !iconState.customIcon && ((this.owner == null || isKeyguardOwner()) && !this.settings.keyguardShowing)) {
            sendUnlockTransaction();
        }
        // For the keyguard owner, a failure resets the dialog state, while a success only restores
        // brightness when the icon is forbidden. Other owners always reset the dialog state.
        if (isKeyguardOwner()) {
            if (!iconState.customIcon) {
                this.pendingDialogRestore = z;
            }
            if (!z) {
                setDialogState(true, z);
            } else if (iconState.isForbiddenIcon()) {
                restoreBrightness();
            }
        } else {
            setDialogState(true, z);
        }
    }

    @Override
    public final void onAnimationProgress(int i, float f, int i2) {
        // i is the frame step: 1 clears touchReleased here, and steps 2 and 3 drive the HBM and
        // invalidation logic below.
        if (i == 1) {
            this.touchReleased = false;
        }
        boolean z = DeviceUtils.dozeStateSync;
        IconState iconState = this.animController;
        if (z) {
            if (3 == i) {
                // One-shot icon refresh: stage_flag is cleared only when a dialog exists.
                if (1 == this.mode && this.stage_flag) {
                    AnimationController animationController = this.dialog;
                    if (animationController != null) {
                        this.stage_flag = false;
                        animationController.setIcon(iconState.getIcon());
                    }
                }
                int mode = this.mode;
                if (1 == mode || 2 == mode) {
                    FingerprintDialogBase fingerprintDialogBase = this.dialog;
                    if (fingerprintDialogBase != null) {
                        fingerprintDialogBase.invalidateDialog();
                    }
                    DialogController.logDebug("dozed dialogInvalidate, %s", DeviceUtils.isQcom() ? "but reject set state DOZE" : " 1");
                    if (DeviceUtils.isQcom()) {
                        // On Qualcomm devices in mode 1 or 2 this returns before the rest of the
                        // method, so the HBM check, frame-callback handling and super.onAnimationProgress
                        // are all skipped for frame step 3.
                        return;
                    }
                }
            }
            if (2 == i) {
                int mode = this.mode;
                if (3 == mode || 4 == mode) {
                    FingerprintDialogBase fingerprintDialogBase = this.dialog;
                    if (fingerprintDialogBase != null) {
                        fingerprintDialogBase.invalidateDialog();
                    }
                    DialogController.logDebug("ON dialogInvalidate " + this.pendingDialogRestoreFlag);
                    // Consumes the flag set in setDialogState; the write happens at most once per
                    // flag set.
                    if (this.pendingDialogRestoreFlag) {
                        this.pendingDialogRestoreFlag = false;
                        ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(1, 366, false);
                    }
                }
            }
            // Applies the gesture state stored by applyTouchState on the first non-1 step: 6 when
            // touch was blocked, 7 otherwise. screenShowing is then cleared so it applies once.
            if (1 != i && this.screenShowing) {
                boolean z3 = this.touchBlocked;
                this.screenShowing = false;
                this.settings.applyTouchGestureState(z3 ? 6 : 7);
            }
        }
        if (DeviceUtils.isPostVos7() && PowerUtils.hbmSupport) {
            boolean z4 = i == 2 && this.mode != 2;
            // At step 2 outside mode 2 with the screen off after a touch (touchState 1), the
            // backlight node is written at once. It is deferred 17 ms through message 336 when the
            // super card part is visible outside mode 1. Full-screen devices only reset
            // touchState.
            if (this.touchState == 1 && z4 && !this.interactive) {
                if (!PowerUtils.supportFullScreen) {
                    SettingsMonitor settingsMonitor = this.settings;
                    if (!settingsMonitor.isSuperCardPartVisible() || this.mode == 1) {
                        ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(2, 1, false);
                        this.touchState = 0;
                    } else {
                        this.mainHandler.sendEmptyMessageDelayed(336, 17L);
                    }
                } else {
                    this.touchState = 0;
                }
            }
        }
        if (DeviceUtils.videoAod) {
            FingerprintDialogBase fingerprintDialogBase = this.dialog;
            if (fingerprintDialogBase != null && 2 == i) {
                int mode = this.mode;
                if (3 == mode || 4 == mode) {
                    fingerprintDialogBase.invalidateDialog();
                }
            }
        }
        // Consumes the deferral from onAnimFinished on the first step 2 or 3.
        if ((3 == i || 2 == i) && this.hbmCheckPending) {
            this.hbmCheckPending = false;
            PowerUtils.setOledHbm(true);
        }
        // Starts the invalidation chain at step 3 while the icon is showing and the mode is not 3.
        // For example, count 1 is raised by each message 333 up to 5, giving four re-arms. Any
        // other case sets 6 and removes the callback, invalidating once at step 3 when there is an
        // owner.
        if (this.mode != 3 && 3 == i && iconState != null && iconState.showing) {
            this.dialogInvalidateCount = 1;
            setFrameCallbackEnabled(true);
        } else {
            if (i == 3 && this.owner != null) {
                FingerprintDialogBase fingerprintDialogBase = this.dialog;
                if (fingerprintDialogBase != null) {
                    fingerprintDialogBase.invalidateDialog();
                }
            }
            this.dialogInvalidateCount = 6;
            setFrameCallbackEnabled(false);
        }
        super.onAnimationProgress(i, f, i2);
    }

    @Override
    public final void onIconChanged(int i) {
        super.onIconChanged(i);
        if (isKeyguardOwner() && this.keyguardState.enabled) {
            ShooterController shooterController = (ShooterController) this.illuminator.helper;
            if (shooterController instanceof FingerprintOverlayController) {
                ((FingerprintOverlayController) shooterController).handler.obtainMessage(1312, 1, 1).sendToTarget();
            }
        }
        if (this.refreshRateController == null || !DeviceUtils.isLhbm120Hz() || !this.settings.isFingerUnlockOpen()) {
            return;
        }
        // Any handle already held is released first, so at most one 120 Hz handle is kept in
        // fpsRateHandle.
        releaseLockedFps();
        DialogController.logDebug("need lock fps when startedGoingToSleep");
        int i2 = 120;
        long acquireRefreshRate = RefreshRateController.acquireRefreshRate(120, android.os.Process.myPid());
        Object[] objArr = new Object[2];
        objArr[0] = Integer.valueOf(i2);
        objArr[1] = Long.valueOf(acquireRefreshRate);
        BackgroundLoadCallback.log("mAcquireFps : %d , acquireRateHandle : %d ", objArr);
        this.fpsRateHandle = acquireRefreshRate;
    }

    @Override
    public final void onModeChanged(int i, int i2) {
        // Forwards both mode values to the overlay handler as message 1305 when the helper is a
        // FingerprintOverlayController.
        ShooterController shooterController = (ShooterController) this.illuminator.helper;
        if (shooterController instanceof FingerprintOverlayController) {
            ((FingerprintOverlayController) shooterController).handler.obtainMessage(1305, i, i2).sendToTarget();
        }
    }

    @Override
    public final void onReset() {
        // Marks a brightness restore for the next logDialogState call with z false. On HBM devices
        // with the keyguard not showing, the restore happens immediately.
        this.pendingDialogRestore = true;
        if (PowerUtils.hbmSupport && !this.settings.keyguardShowing) {
            sendUnlockTransaction();
        }
    }

    @Override
    public final void onDialogDismissed(FingerprintUiService fingerprintUiService) {
        // For the two module names, a dismissal while no stage has started forces stage 1, which
        // runs onFingerTouch through onStageChanged.
        if ((TextUtils.equals(FingerprintHelper.getModuleName(fingerprintUiService), "gsl7001") || TextUtils.equals(FingerprintHelper.getModuleName(fingerprintUiService), "gsl7002")) && this.stage == 0) {
            onStageChanged(1);
        }
    }

    @Override
    public final void onServiceConnected(FingerprintDialogInfo info) {
        // The icon bounds follow the current screen rectangle and a new screenshot is pushed
        // before the display state is cleared on the main thread.
        Rect rect = this.messenger.getScreenRect();
        this.animController.bounds = rect;
        this.illuminator.pushScreenshot();
        this.mainHandler.sendEmptyMessage(337);
    }

    @Override
    public final void onRefresh() {
        Rect rect = this.messenger.getScreenRect();
        this.animController.bounds = rect;
        this.illuminator.pushScreenshot();
        AnimationController animationController = this.dialog;
        if (animationController != null) {
            animationController.updateLayout();
        }
        super.onRefresh();
    }

    @Override
    public final void onAnimStopped() {
        this.illuminator.sendDisplayMessage(false);
    }

    @Override
    public final void onStageChanged(int i) {
        // Repeated reports of the same stage are ignored, so onFingerTouch runs once per change.
        if (this.stage == i) {
            return;
        }
        this.stage = i;
        onFingerTouch(i, null);
    }

    @Override
    public final void onVisibleChanged(boolean z) {
        super.onVisibleChanged(z);
        if (this.refreshRateController != null && DeviceUtils.isLhbm120Hz()) {
            // Becoming visible returns the 120 Hz handle taken in onIconChanged.
            if (z) {
                releaseLockedFps();
            }
        }
    }

    @Override
    public final void setDialogState(boolean z, boolean z2) {
        // Without an owner only touchDown is cleared and no display state is changed.
        if (this.owner == null) {
            DialogController.logError("dialog not show");
            if (this.touchDown) {
                this.touchDown = false;
                return;
            }
            return;
        }
        this.pendingDismiss = false;
        // After a touch down the illuminator is switched off. On HBM devices the display state is
        // cleared only when interactive, but notifyDisplayChanged(0) and the inactive tracker
        // apply to both paths.
        if (this.touchDown) {
            boolean hbmSupport = PowerUtils.hbmSupport;
            ChildViewManager childViewManager = this.illuminator;
            if (hbmSupport) {
                if (this.interactive) {
                    childViewManager.setDisplayState(0);
                }
                boolean z3 = this.interactive;
                if (hbmSupport) {
                    this.uiManager.sendMessageForSensor(z3 ? 3 : 4, 0);
                }
            } else {
                childViewManager.setDisplayState(0);
            }
            childViewManager.notifyDisplayChanged(0);
            this.fpTracker.setActive(false);
        }
        boolean isKeyguardOwner = isKeyguardOwner();
        if (this.touchDown && isKeyguardOwner) {
            FingerprintDialogBase fingerprintDialogBase = this.dialog;
            if (fingerprintDialogBase != null) {
                DialogContentView contentView = fingerprintDialogBase.dialog instanceof FingerprintDialogView ? ((FingerprintDialogView) fingerprintDialogBase.dialog).contentView : null;
                if (contentView != null) {
                    contentView.restoreView();
                } else {
                    FingerprintDialogBase.logError("restoreView dialog not create!");
                }
            }
        }
        // The animation is stopped for the keyguard owner when the finger animation has not
        // finished, or on a failure with z true.
        if (isKeyguardOwner && (!this.settings.isFingerPlayAnimComplete() || (!z2 && z))) {
            stopAnim(z);
        }
        // Guarantees that the stage is at least 1 after a dialog state change.
        int i = this.stage;
        if (i == 0) {
            onStageChanged(1);
        }
        // The HBM shutdown below applies only to a touch down with the screen off; every other
        // case just clears touchDown.
        if (!this.touchDown || this.interactive) {
            this.touchDown = false;
            return;
        }
        // z2 true (a success) turns plain HBM off. Otherwise OLED HBM goes off and any deferred
        // turn-on is cancelled.
        if (z2) {
            PowerUtils.setHbm(false);
        } else {
            // In mode 2, the deferred backlight write is requested only if OLED HBM is already
            // off. It is consumed in onAnimationProgress on step 2.
            if (DeviceUtils.dozeStateSync && !z) {
                boolean z4 = true;
                if (2 == this.mode) {
                    boolean isOledHbmOn = PowerUtils.isOledHbmOn();
                    if (isOledHbmOn) {
                        z4 = false;
                    }
                    DialogController.logDebug("hbm state :" + isOledHbmOn);
                }
                this.pendingDialogRestoreFlag = z4;
            }
            this.hbmCheckPending = false;
            PowerUtils.setOledHbm(false);
        }
        // A 3000 ms wake lock keeps the device awake while the screen-off result is handled;
        // non-HBM devices get sensor message 4 with value 0.
        acquirePartialWakeLock(3000);
        sendSensorMessage(false, false);
        this.touchDown = false;
    }

    @Override
    public final void applyTouchState(int i, int i2, boolean z) {
        // With doze-state sync in mode 1, the gesture state is not applied here. The blocked state
        // is stored and applied in onAnimationProgress.
        if (DeviceUtils.dozeStateSync && 1 == this.mode && (this.interactive || !DeviceUtils.isSupportedModelA())) {
            this.screenShowing = true;
            this.touchBlocked = isDialogAllowed(false);
        } else {
            // The state is applied only when it differs from stateFlags, except that it is skipped
            // entirely for a screen-off touch with i = 3 on isSupportedModelA when the dialog is
            // allowed.
            if ((this.touchDown && !this.interactive && i == 3 && isDialogAllowed(false) && DeviceUtils.isSupportedModelA()) || this.stateFlags == i2) {
                return;
            }
            this.stateFlags = i2;
            SettingsMonitor settingsMonitor = this.settings;
            settingsMonitor.applyTouchGestureState(i2);
            // With the screen off, i = 1 and state 6 become state 9 on isSupportedModelA when the
            // dialog is not allowed; stateFlags records 9 so the next 6 is applied again.
            if (!this.interactive && i == 1 && this.stateFlags == 6 && !isDialogAllowed(false) && DeviceUtils.isSupportedModelA()) {
                this.stateFlags = 9;
                settingsMonitor.applyTouchGestureState(9);
            }
        }
    }

    /**
     * True only when a dialog exists for the keyguard owner with a non-forbidden icon, super power
     * save is off and the window is not locked by keyguard_global_auth.
     */
    public final boolean isDialogActive() {
        IconState iconState = this.animController;
        return (this.dialog == null || !isKeyguardOwner() || iconState == null || iconState.isForbiddenIcon() || this.settings.isSuperPowerSaveOn() || this.windowTracker.isLockedBy("keyguard_global_auth")) ? false : true;
    }

    @Override
    public final void releaseDialog() {
        IconState iconState = this.animController;
        iconState.setVisible(false);
        notifyIconVisible(false);
        boolean z = PowerUtils.hbmSupport;
        // HBM devices write the HBM node and send value 0 for both sensor messages 3 and 4.
        if (z) {
            PowerUtils.writeHbmValue("/sys/lcm/oled_hbm", "11");
            FingerprintUiManager fingerprintUiManager = this.uiManager;
            if (z) {
                fingerprintUiManager.sendMessageForSensor(3, 0);
            }
            if (z) {
                fingerprintUiManager.sendMessageForSensor(4, 0);
            }
        }
        SettingsMonitor settingsMonitor = this.settings;
        // When releasePending is set after the finger animation completes for the keyguard owner,
        // the dialog fades out and message 330 dismisses it 1100 ms later. The flag is cleared so
        // the next release dismisses at once.
        if (settingsMonitor.isFingerPlayAnimComplete() && isKeyguardOwner() && this.releasePending) {
            FingerprintDialogBase fingerprintDialogBase = this.dialog;
            if (fingerprintDialogBase != null) {
                fingerprintDialogBase.setDialogVisible2(0, iconState.showing);
                // Stop animation 5 is used with a lock screen theme or the default icon, and 1
                // otherwise; stop animation 3 is added when face and finger are combined.
                if (settingsMonitor.isLockScreenThemeActive() || settingsMonitor.isUdfpIconDefault()) {
                    this.dialog.stopAnimation(5, false);
                } else {
                    this.dialog.stopAnimation(1, false);
                }
                if (settingsMonitor.isFaceFingerCombineEnabled()) {
                    this.dialog.stopAnimation(3, false);
                }
                this.mainHandler.sendEmptyMessageDelayed(330, 1100L);
                this.releasePending = false;
                return;
            }
        }
        AnimationController animationController = this.dialog;
        if (animationController != null) {
            animationController.dismiss();
            this.dialog = null;
        }
        setShowing(false);
    }

    public final void restoreBacklightOnScreenOff(boolean z) {
        // Applies the iris state deferred by restoreBrightness when z is false. Example:
        // dialogType 80 with the screen off calls setIrisStates(80, true); an interactive screen
        // or dialogType of 0 or less passes -1.
        if (DeviceUtils.vivoSmoothBrightness && !z && this.brightnessRestorePending) {
            int i = this.dialogType;
            setIrisStates((this.interactive || i <= 0) ? -1 : i, true);
            this.dialogType = 0;
            this.brightnessRestorePending = false;
        }
        // Undoes the enable from logDialogState once z is false and no owner remains.
        if (!z && this.owner == null) {
            this.displayController.setEnabled(false);
        }
    }

    /**
     * Returns true only when a positive backlight was written, which sendUnlockTransaction uses to
     * decide on the SurfaceFlinger transaction.
     */
    public final boolean restoreBrightness() {
        if (this.settings.isSuperPowerSaveOn()) {
            return false;
        }
        // With the screen on, nothing is restored on HBM devices, nor on non-HBM devices unless
        // DeviceUtils.solution matches the compared string or isQcom() holds.
        if (this.interactive && (PowerUtils.hbmSupport || (!TextUtils.equals(DeviceUtils.solution, "mtk") && !DeviceUtils.isQcom()))) {
            return false;
        }
        int i = this.dialogType;
        DialogController.logInfo("restore bl(%d),interactive(%b)", i, this.interactive);
        // With the screen off, the UI service callback is told to show before the backlight is
        // written; a RemoteException is ignored.
        if (!this.interactive) {
            AnalysisManager.trace("hbm8");
            FingerprintUiBinder uiServiceClient = this.uiDumper.uiBinder;
            try {
                uiServiceClient.callback.onShow();
            } catch (RemoteException e) {
                // ignored, the display is restored on the next update
            }
            sendSensorMessage(false, false);
        }
        boolean restored;
        // Without smooth brightness, dialogType is written to backlight node 4 unchanged; for
        // example 80 writes 80 and returns true.
        if (!DeviceUtils.smoothBrightness && !DeviceUtils.vivoSmoothBrightness) {
            ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(4, i, false);
            this.dialogType = 0;
            restored = i > 0;
        } else {
            boolean hbmSupport = PowerUtils.hbmSupport;
            boolean useSystemBrightness = hbmSupport && this.keyguardState.enabled && this.useSystemBrightness;
            int lcmBrightness = DialogController.mapBrightness(i);
            DialogController.logDebug("changeToLcmBrightness %d to %d, useSystemBrightnessWhenScreenOff :%b", i, lcmBrightness, useSystemBrightness);
            // On non-HBM devices with the second smooth-brightness flag, the iris change is
            // deferred and dialogType is kept for restoreBacklightOnScreenOff.
            if (!hbmSupport && DeviceUtils.vivoSmoothBrightness) {
                this.brightnessRestorePending = true;
            } else {
                setIrisStates(!this.interactive && !useSystemBrightness && i > 0 ? i : -1, true);
                this.dialogType = 0;
            }
            ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(4, useSystemBrightness ? 0 : lcmBrightness, false);
            restored = lcmBrightness > 0;
        }
        // With auto brightness on an HBM device, the screen off and no stored backlight, the AOD
        // backlight is reset to 0 unless the device skips backlight resets.
        if (!DeviceUtils.skipBacklightReset() && this.autoBrightnessEnabled && !this.interactive && PowerUtils.hbmSupport && i <= 0) {
            PowerUtils.setAodBacklight(0, true);
        }
        if (i > 0) {
            this.uiManager.sendMessageForSensor(2, i);
        }
        return restored;
    }

    public final void sendSensorMessage(boolean z, boolean z2) {
        // HBM devices send nothing here. Otherwise z2 picks message 3 or 4 and z the value 1 or 0;
        // for example (true, false) sends 4 with 1.
        if (PowerUtils.hbmSupport) {
            return;
        }
        this.uiManager.sendMessageForSensor(z2 ? 3 : 4, z ? 1 : 0);
    }

    public final void sendUnlockTransaction() {
        // Brightness is always restored. The SurfaceFlinger transaction needs HBM, the screen off
        // and a positive backlight, and is skipped only when the unlock animator is used and
        // either strongIxtaBex or both sideFpQuickStart and isSupportedModelB hold.
        boolean restoreBrightness = restoreBrightness();
        if (PowerUtils.hbmSupport && !this.interactive && restoreBrightness) {
            SnapshotController snapshotController = (SnapshotController) Dependency.instance.getDependency(SnapshotController.class);
            if ((!DeviceUtils.strongIxtaBex && (!DeviceUtils.sideFpQuickStart || !DeviceUtils.isSupportedModelB()))
                    || !snapshotController.useUnlockAnimator()) {
                SurfaceFlingerChannel.sendTransaction(30003, 1);
            }
        }
    }

    public FingerprintUiHbmController(FingerprintUiService fingerprintUiService) {
        super(fingerprintUiService);
        // -1 marks that no refresh-rate handle is held yet.
        this.fpsRateHandle = -1L;
        this.frameCallback = new FrameCallbackTask(0, this);
        this.illuminator = new ChildViewManager(this.service, this.messenger);
        // Links the illuminator back to this controller.
        this.illuminator.extra = this;
        this.choreographer = Choreographer.getInstance();
        if (DeviceUtils.isVideoAodOnly() || DeviceUtils.isLhbm120Hz()) {
            this.refreshRateController = (BackgroundLoadCallback) Dependency.instance.getDependency(BackgroundLoadCallback.class);
        }
    }

    /**
     * Polls the HBM node until high brightness mode is active, then invalidates the dialog.
     */
    public final void checkHbmAndInvalidate(boolean z) {
        Handler handler = this.mainHandler;
        // Removing pending polls first keeps a single chain. A call with z false, or with the
        // screen on, only cancels polling.
        handler.removeMessages(331);
        if (z && !this.interactive) {
            File file = new File("/sys/lcm/oled_hbm");
            boolean hbmOn = false;
            try {
                String s = PowerUtils.readFile(file);
                // The node counts as on when the text after its first character is exactly 4 or 6;
                // empty text counts as off.
                if (!TextUtils.isEmpty(s) && ("4".equals(s.substring(1)) || "6".equals(s.substring(1)))) {
                    hbmOn = true;
                }
            } catch (StringIndexOutOfBoundsException e) {
                AppLog.warn("PowerUtils", "StringIndexOutOfBoundsException");
            }
            if (hbmOn) {
                DialogController.logDebug("hbm is on, call dialogInvalidate");
                handler.sendEmptyMessage(332);
                return;
            }
            DialogController.logDebug("hbm isn't on yet, check 20ms later");
            // Polling repeats every 20 ms until the node reports on, the screen becomes
            // interactive, or a call with z false cancels it.
            handler.sendEmptyMessageDelayed(331, 20L);
        }
    }

    public final void releaseLockedFps() {
        long j = this.fpsRateHandle;
        // Only positive handles are released; either way the field returns to -1.
        if (j > 0) {
            if (j >= 0) {
                BackgroundLoadCallback.log("release locked fps rateHandle: %d", j);
                RefreshRateController.releaseRefreshRate(j);
            }
            this.fpsRateHandle = -1L;
        }
    }

    @Override
    public final void onFrameStep(int i, int i2, int i3) {
        // Captured before super.onFrameStep so it reflects the state before the base class handles
        // the step.
        boolean z = !this.touchDown && this.owner != null && !this.interactive;
        super.onFrameStep(i, i2, i3);
        Handler handler = this.mainHandler;
        if (i == 0) {
            this.lastTouchDownTime = SystemClock.elapsedRealtime();
            // Example: a previous down at 1000 ms and this one at 1400 ms gives 400 < 600, so the
            // touch is rapid and message 338 clears the flag 1000 ms later.
            if (this.lastTouchDownTime - this.previousTouchTime < 600L || this.touchReleased) {
                this.touchPending = true;
                handler.removeMessages(338);
                handler.sendEmptyMessageDelayed(338, 1000L);
            }
            this.previousTouchTime = this.lastTouchDownTime;
            BackgroundLoadCallback fpsHelper = this.refreshRateController;
            if (fpsHelper != null) {
                DialogController.logDebug("need lock fps when touch down");
                boolean isVideoAodOnly = DeviceUtils.isVideoAodOnly();
                IconState iconState = this.animController;
                AuthAnimFlags authAnimFlags;
                // The first reported refresh rate is locked for 700 ms for an animation package
                // with the screen off and no custom icon; otherwise, on isLhbm120Hz devices with
                // the screen on, 120 Hz is locked for 700 ms.
                if (isVideoAodOnly && (authAnimFlags = this.owner) != null && AuthAnimFlags.isAnimPackage(authAnimFlags.packageName) && !this.interactive && !iconState.customIcon) {
                    fpsHelper.lockFps(700L, fpsHelper.refreshRateSource.getRefreshRates()[0]);
                } else if (DeviceUtils.isLhbm120Hz() && this.interactive && !iconState.customIcon) {
                    fpsHelper.lockFps(700L, 120);
                }
            }
            // Screen-off HBM touches start the frame callback so the dialog redraws each frame.
            if (PowerUtils.hbmSupport && !this.interactive) {
                setFrameCallbackEnabled(true);
            }
            this.settings.touchBlocked = false;
            // Every touch down runs onAnimFinished to start the animation and turn on display and
            // HBM state.
            onAnimFinished();
            return;
        }
        if (i == 1) {
            // An up within 300 ms of the down also opens the rapid-touch window.
            if (SystemClock.elapsedRealtime() - this.lastTouchDownTime < 300L) {
                this.touchPending = true;
                handler.removeMessages(338);
                handler.sendEmptyMessageDelayed(338, 1000L);
            }
            boolean interactive = this.interactive;
            PowerUtils powerUtils = this.uiSettings;
            if (!interactive) {
                powerUtils.closeHbm();
                if (PowerUtils.hbmSupport) {
                    setFrameCallbackEnabled(false);
                }
            }
            powerUtils.hbmOn = false;
            // The node write happens when a screen-off owner had no touch down before the base
            // class ran, or when hbmOnForTouch is set.
            if (PowerUtils.hbmSupport && (z || this.hbmOnForTouch)) {
                PowerUtils.writeHbmValue("/sys/lcm/oled_hbm", "11");
                this.hbmOnForTouch = false;
            }
        }
    }

    public final void setFrameCallbackEnabled(boolean z) {
        Choreographer choreographer = this.choreographer;
        // Enabling needs both an owner and a dialog: the dialog is invalidated once and a one-shot
        // frame callback posted, which message 333 re-arms while the count allows. Disabling
        // removes any posted callback.
        if (choreographer == null) {
            return;
        }
        FrameCallbackTask frameCallbackTask = this.frameCallback;
        if (!z) {
            choreographer.removeFrameCallback(frameCallbackTask);
            return;
        }
        if (this.owner != null) {
            FingerprintDialogBase fingerprintDialogBase = this.dialog;
            if (fingerprintDialogBase != null) {
                fingerprintDialogBase.invalidateDialog();
                choreographer.postFrameCallback(frameCallbackTask);
            }
        }
    }

    /**
     * Callers pass -1 when there is no specific backlight. smoothBrightness devices use the iris
     * call, and all others use the smooth-brightness enable call.
     */
    public static void setIrisStates(int i, boolean z) {
        DialogController.logDebug("Iris states:" + z + ", backlight : " + i);
        if (DeviceUtils.smoothBrightness) {
            InternalUtils.enableIrisStates(z, i);
        } else {
            InternalUtils.setSmoothBrightnessEnable(z, i);
        }
    }
}
