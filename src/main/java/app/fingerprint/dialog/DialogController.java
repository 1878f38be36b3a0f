/*
 * Drives the on-screen fingerprint icon dialog: it decides when the icon window is created, shown,
 * hidden, animated and torn down, and whether a touch on the sensor area is accepted. The
 * constructor picks an IconState implementation, reads animation resources, registers on EventBus
 * and wires up the shared helpers. onEventReported creates the dialog for an owner package and
 * takes named locks on windowTracker; isDialogAllowed turns the set of held lock reasons into a
 * visible or hidden decision, and updateDialogVisible applies that decision. Callbacks from other
 * threads are moved onto mainHandler as message codes 300 to 316, which handleMessage switches on,
 * and dismissDialog clears the owner and the locks. Subclasses supply the dialog view and the
 * touch and dismiss hooks.
 */
package app.fingerprint.dialog;

import app.fingerprint.ui.FingerprintUiDumper;
import app.fingerprint.ui.FingerprintUiBinder;
import app.keyguard.bridge.Label;
import app.keyguard.bridge.UnlockCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ThreadHandler;
import dump.DumpCommand;
import filter.WindowFilter;
import app.fingerprint.util.FingerprintUtils;
import lock.KeyguardLocks;
import app.monitor.IxtaBexBridge;
import app.monitor.SensorMonitor;
import app.monitor.SettingsCleaner;
import app.monitor.SettingsMonitor;
import app.monitor.WindowRule;
import policy.ConfigCallback;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.LooperStatsMonitor;
import app.resources.Animation;
import resources.AnimationLoadListener;
import app.resources.Asset;
import app.resources.CallbackAdapter;
import app.resources.PackageXmlParser;
import app.resources.Resource;
import app.resources.ResourceIdFilter;
import app.resources.ResourceManager;
import app.resources.ResourcesManager;
import app.resources.Texture;
import fingerprint.test.FingerprintTestCommands;
import theme.ResItem;
import theme.ResItemList;
import app.dialog2.ThemedDialog;
import ui.AnimationController;
import app.widget.ChildViewManager;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.fingerprint.Fingerprint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.internal.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprint.ui.WindowStatus;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.event.IconStateEvent;
import com.vivo.fingerprintui.event.SensorEvent;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.event.UserChangeEvent;
import com.vivo.fingerprintui.util.ColorManager;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.FingerprintCapability;
import com.vivo.fingerprintui.util.FingerprintHal;
import com.vivo.fingerprintui.util.IconVisibleLock;
import com.vivo.fingerprintui.util.KeyguardMonitorLock;
import com.vivo.fingerprintui.util.LockStateHelper;
import com.vivo.fingerprintui.util.LogUtil;
import com.vivo.fingerprintui.util.LtpoLcmUtils;
import com.vivo.fingerprintui.util.PowerUtils;
import com.vivo.fingerprintui.util.ThreadDumper;
import com.vivo.fingerprintui.util.UdfpsBitmapChecker;
import com.vivo.fingerprintui.util.UserIdProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses must implement releaseDialog, onStageChanged, applyTouchState, onAnimFinished and
 * setDialogState, and may override the empty hooks such as onDialogCreate and onDialogDismissed.
 * Most members read and write the shared fields without locks. Several entry points first check
 * whether they are on mainHandler's looper and otherwise post a message, so state changes are
 * meant to happen on that one thread.
 */
public abstract class DialogController implements FingerprintListener, UiCallback, AnimationLoadListener {

    public final FingerprintUiService service;
    public final FingerprintUiManager uiManager;
    public final SettingsMonitor settings;
    public final SettingsCleaner settingsCleaner;
    public final ConfigCallback cache;
    public final PowerManager.WakeLock wakeLock;
    /**
     * Provides the touch-down haptic feedback in onFrameStep.
     */
    public final KeyguardMonitorLock vibratorHelper;
    /**
     * acceptTouch records in its touchIgnored flag whether the last touch was rejected.
     */
    public final PowerUtils uiSettings;
    public final FingerprintDialogInfo messenger;
    /**
     * The aodOpen, ready and locked flags on this object decide whether the icon's awake state or
     * the interactive flag counts as "screen on", and whether a fading keyguard dismiss is
     * accepted.
     */
    public final IxtaBexBridge keyguardState;
    public final ColorManager colorManager;
    /**
     * This is set only when FeatureFlags.testCommandsEnabled is true, and dismissDialog reads it
     * only under the same flag, so it stays null on builds without test commands.
     */
    public FingerprintTestCommands testCommands;
    public final FingerprintAnalysisReporter fpTracker;
    public final LockStateHelper lockStateHelper;
    /**
     * This is created only when LooperStatsMonitor.instance exists at construction; otherwise it
     * stays null.
     */
    public ThreadHandler workHandler;
    public final ThreadHandler mainHandler;
    /**
     * This is a set of named lock reasons. Acquiring a reason usually hides the icon and releasing
     * it allows the icon to show again, as isDialogAllowed decides from which reasons are held.
     * Its listeners point back at this controller.
     */
    public final IconVisibleLock windowTracker;

    /**
     * This is the watchdog threshold in handleWatchdogMessage: 4500 ms on debuggable builds and
     * 5500 ms otherwise.
     */
    public final long dismissTimeout = DeviceUtils.debuggable ? 4500L : 5500L;

    /**
     * This is chosen once in the constructor. Its visible, awake, forbidden and scale fields are
     * read by most visibility and touch decisions.
     */
    public final IconState animController;

    /**
     * acceptTouch sets this to 1 when it accepts a touch while the screen is not interactive.
     */
    public int touchState = 0;
    /**
     * onEventReported sets this for settings and enroll owners. Message 309 then reports the
     * cancel key a second time and clears it, and dismissDialog clears it as well.
     */
    public boolean pendingDismiss = false;
    /**
     * This is the real display height in pixels, taken in onEventReported. Message 316 uses it to
     * measure the gap below the sensor rect.
     */
    public int screenHeight;
    /**
     * This is the light level from the previous onAnimationStep. A rise from 0 or below to a
     * positive level restores the icon scale.
     */
    public int sensorLight = 0;
    public boolean waitAutoDoze;
    /**
     * Read by refreshTouchGestureState together with inSuperCard when deciding the touch state.
     */
    public boolean inputDispatcher = false;
    public boolean superCardVisible = false;
    public boolean screenShowing;
    public boolean interactive;
    public boolean screenOff;
    /**
     * This holds the last display state passed to updateDisplayState and starts at 2. acceptTouch
     * rejects touches while it is 1, and onAnimationStep dims the icon only on a state-1 step
     * while this is still 2.
     */
    public int mode = 2;
    public boolean touchDown = false;
    /**
     * This is the current icon dialog view, or null. The code here checks it for null before
     * nearly every use, so a missing view makes those steps do nothing.
     */
    public FingerprintDialogBase dialog;
    /**
     * This is the last touch-state log line. refreshTouchGestureState logs only when the new line
     * differs, which keeps frequent refreshes out of the log.
     */
    public String lastTouchState;
    /**
     * dismissDialog resets this to -1.
     */
    public int lastAnim = -1;
    /**
     * onIconChanged sets this to the sleep reason and onFingerLifted resets it to 0.
     * checkInteractive treats 4 specially on AOD devices.
     */
    public int wakeState;
    public boolean sleeping;
    public ChildViewManager filmTipsDialog;
    /**
     * This is true while onEventReported found the super card window for a non-keyguard owner. It
     * is cleared on dismiss, on sleep and when the floating panel setting turns off.
     */
    public boolean inSuperCard = false;
    public int stateFlags;

    public FingerprintUiDumper uiDumper;
    public boolean touchBlocked;
    /**
     * This is the current dialog owner; null means no dialog is created. Most visibility and touch
     * decisions start from it. In this class only onEventReported sets it and only dismissDialog
     * clears it.
     */
    public AuthAnimFlags owner;
    /**
     * This flag gates the keyguard_b_style steps in onAnimationProgress. onAnimationStep sets it
     * on states 2 and 3, and onAnimationProgress clears it on states 1 and 4.
     */
    public boolean readyFlag;
    public boolean animFinished;
    public boolean playingAnim = false;
    /**
     * The payment-dialog probe in onEventReported runs only while this is true.
     */
    public boolean nfcEnabled;
    public boolean wakeKeyguard;
    /**
     * onEventReported sets this when a blocking system dialog or a voice session window is on
     * screen. isDialogAllowed includes it in its log line.
     */
    public boolean winBlocked;

    public int dialogType = 0;
    // Written by FingerprintUiImpl.onAutoBrightness together with the level in dialogType.
    public boolean autoBrightnessEnabled;
    public boolean analysisEnabled;
    // Whether the keyguard lets the fingerprint UI run (the binder's setEnabled).
    public boolean enabled = true;
    // The keyguard's host: a keyguard owner's icon gives way to the IME only while it is in front.
    public final AppFilter packageChecker = new AppFilter("com.android.systemui");

    /**
     * The order of the steps matters. The icon state must exist before the settings are applied to
     * it, the resource manager's old buffers are released before the package zip is loaded, and
     * registration on EventBus comes after the helpers that event handlers touch are set.
     */
    public DialogController(FingerprintUiService service) {
        // Both flags start true, so the first animation-progress callback with state 1 or 4 is the
        // first one to clear readyFlag.
        animFinished = true;
        readyFlag = true;
        this.service = service;
        uiManager = service.getSystemService(FingerprintUiManager.class);
        PowerManager pm = service.getSystemService(PowerManager.class);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fpui:DialogController");
        // ultraPressMode is true only when all three device checks pass. It is used both to pick
        // NormalIconState and as that state's constructor argument.
        boolean ultraPressMode = DeviceUtils.isVosOs() && DeviceUtils.supportsSideStyle(service)
                && DeviceUtils.NIGHT_ICON_SUPPORTED;
        // Ultrasonic area sensors get the dual icon state. Otherwise the device decides between
        // the normal state and the default one, which reads the legacy variant 0 id table.
        if (FingerprintHelper.isUltrasonicAreaSensor(service)) {
            animController = new DualIconState();
        } else if (DeviceUtils.useNormalIconState(ultraPressMode)) {
            animController = new NormalIconState(ultraPressMode);
        } else {
            IconState legacy = new IconStateDefault();
            legacy.config = new IconStateLegacy(0);
            legacy.init();
            animController = legacy;
        }
        // The main looper's thread id is used below as the key under which this controller is
        // registered with the looper statistics monitor.
        Looper mainLooper = CommonUtils.getHandlerLooper();
        Dependency.instance.getDependency(FingerprintCapability.class);
        LooperStatsMonitor monitor = LooperStatsMonitor.instance;
        // When no monitor exists, workHandler is left null and nothing is registered.
        if (monitor != null) {
            Label bgLooper = Dependency.bgLooper;
            Looper background = (Looper) Dependency.instance.getDependency(bgLooper);
            MessageHandler callback = new MessageHandler(this, 0);
            workHandler = new ThreadHandler(background, callback);
            long id = mainLooper.getThread().getId();
            ControllerHolder holder = new ControllerHolder(this);
            monitor.stats.callbacks.put(id, holder);
        }
        // The message codes this class posts to mainHandler are the ones handleMessage switches
        // on.
        mainHandler = CommonUtils.createHandler(new MessageHandler(this, 1));
        uiSettings = (PowerUtils) Dependency.instance.getDependency(PowerUtils.class);
        windowTracker = new IconVisibleLock("dialog");
        windowTracker.listener = new LockListener(this);
        windowTracker.visibilityListener = new LockListener(this);
        cache = new ConfigCallback(service);
        settingsCleaner = (SettingsCleaner) Dependency.instance.getDependency(SettingsCleaner.class);
        // Registering this controller as the window status provider lets the cleaner query this
        // class.
        settingsCleaner.windowStatusProvider = this;
        settings = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        fpTracker = (FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class);
        colorManager = (ColorManager) Dependency.instance.getDependency(ColorManager.class);
        messenger = (FingerprintDialogInfo) Dependency.instance.getDependency(FingerprintDialogInfo.class);
        keyguardState = (IxtaBexBridge) Dependency.instance.getDependency(IxtaBexBridge.class);
        ResourcesManager resources = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        Object[] objArr = new Object[1];
        // The alias is uppercased with Locale.ROOT so the stored project name does not depend on
        // the device language. The prefix match below uses the original alias, not this uppercased
        // copy.
        String projectName = DeviceUtils.getModelAlias();
        String upperName = projectName.toUpperCase(Locale.ROOT);
        objArr[0] = upperName;
        ResourcesManager.logInfo("project name : %s", objArr);
        resources.projectName = upperName;
        resources.drawableAnimation = this;
        // The project animation config is optional. The inner catch logs parse errors and the
        // outer one logs open or close errors, and neither failure stops construction.
        File configFile = new File("/system/etc/fp_settings_animation_configV2_0.xml");
        if (configFile.exists()) {
            try (FileInputStream stream = new FileInputStream(configFile)) {
                XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(stream, "utf-8");
                    resources.parseProjectConfig(parser);
                } catch (XmlPullParserException | IOException e) {
                    logError("parseConfig failed: " + e);
                }
            } catch (Exception e) {
                logError("loadSettingAnimationConfig failed: " + e);
            }
        }
        String[] projects = service.getResources().getStringArray(0x7f030001);
        String project = "";
        // There is no break, so the last matching prefix in the array wins. For example, the alias
        // "AB123X" against the entries ["AB1", "AB12"] leaves project as "AB12".
        for (String prefix : projects) {
            if (projectName.startsWith(prefix)) {
                project = prefix;
            }
        }
        // The shared package.zip is the default. A file named package_<project>.zip in the same
        // folder replaces it, and the first such name in the listing is used.
        String res = "/system/res/package.zip";
        if (!TextUtils.isEmpty(project)) {
            Pattern pattern = Pattern.compile("^package_" + project + "\\.zip$");
            for (String name : new File("/system/res/").list()) {
                if (pattern.matcher(name).matches()) {
                    logDebug("matched package zip:%s", name);
                    res = "/system/res/" + name;
                    break;
                }
            }
        }
        resources.currentProject = res;
        // Before a new package is loaded, every native buffer still held by the old textures and
        // animations (image and frames) is released and nulled, and then the lists are cleared.
        // Without this the old buffers would stay allocated after the lists drop them.
        ResourceManager resourceList = resources.resourceList;
        CopyOnWriteArrayList assets = resourceList.assets;
        // The size is fixed at the start, and the bounds check treats an index beyond a list that
        // shrank meanwhile as a null entry, which matches neither branch and is skipped.
        for (int size = assets.size(), i = 0; i < size; i++) {
            Object object = null;
            if (i >= 0 && i < assets.size()) {
                object = assets.get(i);
            }
            if (object instanceof Texture) {
                Resource resource = ((Texture) object).data;
                if (resource != null && !(resource.buffer == null)) {
                    resource.toString();
                    resource.buffer.release();
                    resource.buffer = null;
                }
            } else if (object instanceof Animation) {
                Animation animation = (Animation) object;
                Resource resource3 = animation.image;
                if (resource3 != null && !(resource3.buffer == null)) {
                    resource3.toString();
                    resource3.buffer.release();
                    resource3.buffer = null;
                }
                for (int size2 = animation.frames.size(), j = 0; j < size2; j++) {
                    Resource resource2 = animation.getFrame(j);
                    if (!(resource2.buffer == null)) {
                        resource2.toString();
                        resource2.buffer.release();
                        resource2.buffer = null;
                    }
                }
            }
        }
        assets.clear();
        resourceList.resourcesByKey.clear();
        resourceList.pending.clear();
        // The callback is registered before the load starts, so a load that finishes quickly still
        // reaches this controller.
        resources.animationCallback = this;
        String absolutePath = new File(res).getAbsolutePath();
        // Parser variant 0 reads package.xml from the chosen zip. loadThemePressAnimation uses
        // variant 1 for a theme's animation.xml.
        resources.resourceLoader.load(absolutePath, "package.xml", new PackageXmlParser(resources, 0));
        // The dialog info object keeps a back reference to this controller.
        messenger.dialog = this;
        vibratorHelper = new KeyguardMonitorLock(service);
        lockStateHelper = new LockStateHelper(service);
        // This uses the same rule as the press-style branch of onSettingsChanged. Special theme
        // styles are left for onThemePressAnimationLoaded, which sets them after their package has
        // loaded.
        if (!IconState.isSpecialFlag(settings.getUnlockEffectStyle())) {
            removeUnusedThemeStyle();
            animController.setPressAnimStyle(settings.getUnlockEffectStyle());
        }
        animController.setFingerIconFlag(settings.getFingerprintIconStyle(), false);
        settings.updateIxtaBexEnabled();
        settings.updateFingerFaceCombine();
        // From here on, EventBus can deliver dump, icon, sensor and user events to the @Subscribe
        // methods.
        EventBus.getDefault().register(this);
        // The current settings are pushed once through SettingEventHandler, so state that
        // onSettingsChanged derives is set up without waiting for a change.
        settings.dispatchSettingsTo(new SettingEventHandler(this, 0));
        PowerManager powerManager = (PowerManager) service.getSystemService("power");
        // If the screen is already off at start-up, the icon state is put into its screen-off mode
        // right away instead of waiting for the next sleep callback.
        if (!powerManager.isInteractive()) {
            animController.updateScreenState(false, keyguardState.aodOpen);
        }
        if (FeatureFlags.testCommandsEnabled) {
            testCommands = (FingerprintTestCommands) Dependency.instance.getDependency(FingerprintTestCommands.class);
        }
        animController.locked = DeviceUtils.supportsSideStyle(service);
    }

    public static void logDebug(String format, Object... args) {
        AppLog.debug("DialogController", format, args);
    }

    public static void logInfo(String format, Object... args) {
        AppLog.info("DialogController", format, args);
    }

    public static void logWarn(String format, Object... args) {
        AppLog.warn("DialogController", format, args);
    }

    public static void logError(String format, Object... args) {
        AppLog.error("DialogController", format, args);
    }

    /**
     * The input is returned unchanged unless one of the two smooth-brightness flags is set. When
     * the first flag is set, the LCM mapping is used even if the second is also set, and otherwise
     * the smooth-to-real mapping applies.
     */
    public static int mapBrightness(int in) {
        return !DeviceUtils.vivoSmoothBrightness && !DeviceUtils.smoothBrightness ? in
                : (DeviceUtils.vivoSmoothBrightness ? InternalUtils.mapToLcmBrightness(in)
                        : InternalUtils.mapSmoothBrightnessToRealBrightness(in));
    }

    /**
     * The icon state's awake flag counts as "interactive" instead of the power interactive flag in
     * two cases: on AOD devices while wakeState is 4, or on devices that use the icon awake state.
     * animController must also be non-null.
     */
    public final boolean checkInteractive() {
        return (PowerUtils.supportsAod && wakeState == 4 || DeviceUtils.USE_ICON_AWAKE_STATE) && animController != null
                ? animController.awake : interactive;
    }

    /**
     * The dismiss proceeds only when the given owner equals the current owner's package name, so a
     * late dismiss from an earlier owner cannot close a newer dialog. The teardown order is: clear
     * per-owner caches, cancel the timeout, release the view, reset the touch state, report, reset
     * the locks, clear the owner, and then let the subclass finish.
     */
    public void dismissDialog(String owner, int status, UnlockCallback callback) {
        FingerprintAnalysisReporter fpTracker = this.fpTracker;
        IconVisibleLock windowTracker = this.windowTracker;
        SettingsMonitor settings = this.settings;
        if (this.owner == null || !TextUtils.equals(owner, this.owner.packageName)) {
            logInfo("reject to dismiss dialog for owner " + (this.owner == null ? "is null"
                    : "not match: " + owner + " vs current:" + this.owner.packageName));
        } else {
            logInfo("dismissDialog(%s, %d)", owner, status);
            inSuperCard = false;
            superCardVisible = false;
            logDialogState(false, false);
            // The cached config entries belong to the outgoing owner; onEventReported clears them the
            // same way for the next one.
            ConfigCallback configCallback = cache;
            synchronized (configCallback.lock) {
                configCallback.entries.clear();
            }
            // This cancels the five-minute auto cancel posted by onEventReported.
            mainHandler.removeMessages(309);
            pendingDismiss = false;
            settings.ignoreStatusBar = false;
            releaseDialog();
            // Stage 2 makes refreshTouchGestureState produce state 7 in every branch, whatever the
            // other flags are.
            refreshTouchGestureState(2, false);
            fpTracker.setDialogShowing(false);
            // This call reads this.owner.packageName, so it must run before owner is nulled below.
            fpTracker.onAuthResult(false, interactive, this.owner.packageName, "exit_work_hide");
            fpTracker.setWorking(false);
            // The keyguard_msg_2006 lock must survive a dismiss. Whether it is held is read before
            // releaseAll(), and the lock is taken again after the owner is reset.
            boolean contains = windowTracker.isLockedBy("keyguard_msg_2006");
            windowTracker.releaseAll();
            SettingsMonitor.logInfo("app encryption using fp set to %b", Boolean.FALSE);
            settings.appEncryptionUsingFp = false;
            settings.keyguardUsingFp = false;
            SettingsMonitor.logInfo("biometric prompt using fp set to %b", Boolean.FALSE);
            settings.biometricPromptUsingFp = false;
            // owner is cleared before the keyguard_msg_2006 lock is taken back, so the re-acquire
            // is not tied to the dismissed owner.
            this.owner = null;
            if (contains) {
                windowTracker.acquire(0, "keyguard_msg_2006", false);
            }
            setDialogState(true, false);
            onDialogDismissed(service);
            lastAnim = -1;
            if (FeatureFlags.testCommandsEnabled) {
                testCommands.dialogVisible = false;
            }
        }
    }

    /**
     * A status-0 dismiss for the one owner package named here is ignored while the five-minute
     * cancel (309) is still queued. Any other status or owner goes straight to dismissDialog,
     * which repeats the owner check.
     */
    public final void dismissDialogIfAllowed(String owner, int status, UnlockCallback callback) {
        if (status == 0) {
            AuthAnimFlags flags = this.owner;
            if (flags != null && "com.vivo.fingerprint".equals(flags.packageName) && mainHandler.hasMessages(309)) {
                return;
            }
        }
        dismissDialog(owner, status, callback);
    }

    public abstract void releaseDialog();

    /**
     * This returns null when there is no FingerprintUiManager or it gives no list. Otherwise the
     * entries matched by WindowFilter(4) are removed from the returned list in place.
     */
    public final List getWindowList() {
        List list = uiManager != null ? uiManager.getWindowList() : null;
        if (list != null) {
            list.removeIf(new WindowFilter(4));
        }
        return list;
    }

    /**
     * The entrance animation is decided in two steps. needAnim asks whether a keyguard owner may
     * animate at all: the icon must not be forbidden, virtual fingerprint mode must be off, and
     * either the screen is awake with fade support and no keyguard-style icon, or it is dozing
     * with AOD icon support. If needAnim is false and the requested anim is 0, 1 or 5, the result
     * is 0. Otherwise the id is mapped from the lock reason and the direction.
     */
    public final int getEntranceAnim(int anim, String who, boolean visible) {
        boolean needAnim = isKeyguardOwner() && !animController.forbidden && !settings.isVirtualFingerprintMode()
                && (animController.awake ? !settings.isKeyguardStyleIcon() && DeviceUtils.isFadeAnimSupported()
                        : DeviceUtils.AOD_ICON_SUPPORTED);
        // For example, when needAnim is false but anim is 7, the mapping below still runs.
        if ((needAnim || !(anim == 1 || anim == 5 || anim == 0))) {
            boolean equals = TextUtils.equals(who, "keyguard_msg_2006");
            int anim2 = anim;
            // For showing, keyguard_msg_2006 gives 7, a keyguard-style or two-colour icon gives 5,
            // and any other reason gives 1 unless 7 or 10 was asked for. For hiding, dialog_create
            // gives 0, keyguard_msg_2006 gives 6, and anything else gives 4 unless 6 or 9 was
            // asked for.
            if (visible) {
                if (equals) {
                    anim2 = 7;
                } else if (settings.isKeyguardStyleIcon() || settings.isDoubleColorIcon()) {
                    anim2 = 5;
                } else if (anim != 7 && anim != 10) {
                    anim2 = 1;
                }
            } else if (TextUtils.equals(who, "dialog_create")) {
                anim2 = 0;
            } else if (equals) {
                anim2 = 6;
            } else if (anim != 6 && anim != 9) {
                anim2 = 4;
            }
            return anim2;
        }
        AppLog.verbose("DialogController", "no need to play entrance anim");
        return 0;
    }

    /**
     * This runs once a theme press animation package has loaded. While the theme effect setting is
     * non-empty, the animation type that loadThemePressAnimation stored on the resource manager is
     * used instead of the plain unlock effect style.
     */
    public final void onThemePressAnimationLoaded() {
        logInfo("on itheme press animation load finished");
        removeUnusedThemeStyle();
        String resourceConfig = (String) settings.getSetting("udfp_unlock_res_effect_style");
        ResourcesManager resources = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        int animIndex = resourceConfig != null && !resourceConfig.isEmpty()
                ? resources.animationType : settings.getUnlockEffectStyle();
        animController.setPressAnimStyle(animIndex);
    }

    /**
     * Message 1000 carries the uptime at which a check was posted. If at least dismissTimeout has
     * passed, the thread is reported as blocked, stacks are dumped on debuggable builds, and 1001
     * is queued one second later to file a bug report. Any other code is ignored.
     */
    public final void handleWatchdogMessage(Message msg) {
        int what = msg.what;
        if (what != 1000) {
            if (what != 1001) {
                return;
            }
            BugreportCenter.reportBugWithSub(0, "handler-blocked");
            return;
        }
        // arg1/arg2 carry the high and low halves of the uptime when the check was posted
        long blockStartedAt = (long) msg.arg1 << 32 | msg.arg2 & 0xffffffffL;
        // For example, a check posted at uptime 10000 and handled at 16000 gives 6000, which
        // reaches the 5500 ms release threshold and triggers the report.
        if (SystemClock.uptimeMillis() - blockStartedAt >= dismissTimeout) {
            logDebug("something blocked in dialog thread..............");
            if (DeviceUtils.debuggable) {
                if (!DeviceUtils.isModelPrefix("pd2454")) {
                    ThreadDumper.dumpThreads();
                }
                // Signal 3 is SIGQUIT, which makes the Android runtime write its thread stacks to
                // the log. This happens only on debuggable builds.
                android.os.Process.sendSignalQuiet(android.os.Process.myPid(), 3);
            }
            msg.getTarget().sendEmptyMessageDelayed(1001, 1000L);
        }
    }

    /**
     * Handles the codes this class posts to mainHandler. The method returns false for every code,
     * handled or not.
     */
    public boolean handleMessage(Message message) {
        // This boxed zero is the value written to the global-auth and password settings when they
        // are reset.
        Integer num = 0;
        switch (message.what) {
            // Posted by onRefresh. The icon is refreshed for keyguard-style or two-colour icons,
            // and then the dialog is re-laid out around the sensor rect once that rect is known.
            case 300:
                if (this.settings.isKeyguardStyleIcon() || this.settings.isDoubleColorIcon()) {
                    this.animController.showIcon(this.service, this.settings.isKeyguardStyleIcon());
                }
                // A zero-sized sensor rect means the position is still unknown. The
                // position_invalid lock added in onEventReported is released only once both sides are
                // non-zero.
                Rect rect = this.messenger.getScreenRect();
                if (rect.width() != 0 && rect.height() != 0) {
                    if (this.owner != null && this.dialog != null) {
                        FingerprintDialogBase dialog = this.dialog;
                        if (dialog.layoutParams != null) {
                            dialog.iconBounds = rect;
                            dialog.computeLayoutParams(dialog.layoutParams, rect.centerX(), rect.centerY());
                            if (dialog.dialog != null) {
                                dialog.relayout();
                            }
                        } else {
                            FingerprintDialogBase.logError("dialog isn't shown!!!");
                        }
                    }
                    this.windowTracker.release(0, "position_invalid", false);
                    break;
                }
                break;
            // The slide state arrives as a Boolean. When the icon is hidden or the sensor is an
            // ultrasonic area sensor, visibility goes through the bouncer_slide lock, with the
            // value inverted so a visible slide hides the icon. Otherwise only the icon image is
            // refreshed.
            case 301:
                Boolean slideVisible = (Boolean) message.obj;
                boolean booleanValue = slideVisible;
                this.animController.setBouncerSlide(booleanValue);
                AppLog.info("DialogController", "bouncer slide visible: %s", slideVisible);
                if (!this.animController.isIconHidden() && !FingerprintHelper.isUltrasonicAreaSensor(this.service)) {
                    if (this.animController.hasBouncerIcon() && this.dialog != null) {
                        this.dialog.setIcon(this.animController.getIcon());
                    }
                    break;
                }
                // setDialogVisible maps -2147483647, which is Integer.MIN_VALUE + 1, to the
                // bouncer_slide reason.
                setDialogVisible(-2147483647, 0, !booleanValue);
                break;
            // For the keyguard password state, 1 resets global auth, hides a keyguard owner's icon
            // through keyguard_msg_2002 and stops a running press animation. 0 releases both
            // locks. Any other value is only stored in the setting.
            case 302:
                int passwordState = message.arg1;
                this.settings.setSettingValue("keyguard_global_password", passwordState);
                if (passwordState == 1) {
                    this.settings.keyguardUsingFp = false;
                    this.settings.setSettingValue("setting_keyguard_global_auth", num);
                    if (isKeyguardOwner()) {
                        this.windowTracker.acquire(0, "keyguard_msg_2002", false);
                    }
                    this.windowTracker.release(0, "keyguard_global_auth", false);
                    onPowerUnlock();
                    break;
                } else if (passwordState == 0) {
                    // The theme state is refreshed only for a keyguard owner whose keyguard lock
                    // is not held, so a hidden keyguard icon is not touched.
                    if (isKeyguardOwner() && !this.windowTracker.isLockedBy("keyguard")) {
                        this.settings.updateThemeState();
                    }
                    this.windowTracker.release(0, "keyguard_msg_2002", false);
                    this.windowTracker.release(0, "keyguard_global_auth", false);
                    break;
                }
                break;
            // Posted by onEvent. 1 marks the keyguard as dismissing and runs the subclass's finish
            // hook, 0 ends the capture state, and other types do nothing.
            case 303:
                int dismissState = message.arg1;
                Bundle bundle = (Bundle) message.obj;
                if (dismissState == 1) {
                    this.settings.keyguardDismissing = true;
                    onAnimFinished();
                    break;
                } else {
                    if (dismissState == 0) {
                        setDialogState(false, false);
                        break;
                    }
                    break;
                }
            // The global-auth setting is written first unless a biometric prompt is using the
            // sensor. State 0 then writes it again even in that case, so a reset always takes
            // effect.
            case 304:
                int authState = message.arg1;
                if (!this.settings.biometricPromptUsingFp) {
                    this.settings.setSettingValue("setting_keyguard_global_auth", authState);
                }
                if (authState == 1) {
                    this.settings.setSettingValue("keyguard_global_password", num);
                    // Only a keyguard owner takes the keyguard_global_auth lock and marks the
                    // keyguard as using the fingerprint.
                    if (isKeyguardOwner()) {
                        this.settings.keyguardUsingFp = true;
                        this.windowTracker.acquire(0, "keyguard_global_auth", false);
                    }
                    onPowerUnlock();
                    break;
                } else if (authState == 0) {
                    this.settings.setSettingValue("setting_keyguard_global_auth", authState);
                    if (isKeyguardOwner() && !this.windowTracker.isLockedBy("keyguard")) {
                        this.settings.updateThemeState();
                    }
                    this.windowTracker.release(0, "keyguard_global_auth", false);
                    break;
                }
                break;
            // The keyguard_msg_2006 lock is taken or released with 2 as its first argument, where
            // most callers pass 0.
            case 305:
                if (((Boolean) message.obj).booleanValue()) {
                    this.windowTracker.acquire(2, "keyguard_msg_2006", false);
                    break;
                } else {
                    this.windowTracker.release(2, "keyguard_msg_2006", false);
                    break;
                }
            case 306:
                onSettingsChanged((SettingEvent) message.obj);
                break;
            // Dump commands come from EventBus through onDumpCommand. Types 5, 9, 7 and 10 whose
            // preconditions fail fall out of the chain without the "unhandled" warning, which only
            // unknown types reach.
            case 307:
                DumpCommand command = (DumpCommand) message.obj;
                int commandType = command.command;
                if (commandType == 1) {
                    // High brightness mode is switched by command value 0 or non-zero, using the
                    // interactive or the OLED variant depending on the screen state.
                    if (this.interactive) {
                        PowerUtils.setHbm(command.value != 0);
                        break;
                    } else {
                        PowerUtils.setOledHbm(command.value != 0);
                        break;
                    }
                } else if (commandType == 5) {
                    if (this.owner != null && this.dialog != null) {
                        this.animController.setVisible(command.value != 0);
                        this.dialog.setDialogVisible2(0, this.animController.visible);
                        break;
                    }
                } else if (commandType == 9) {
                    ColorManager colorManager = this.colorManager;
                    int colorMode = command.value;
                    if (TextUtils.equals("gamut", "gamut")) {
                        colorManager.wrapper.setColorMode(colorMode);
                        break;
                    }
                } else if (commandType == 4) {
                    if (command.value != 1) {
                        // Any value other than 1 dismisses a "dump" dialog, and 1 creates one as
                        // an enroll-type caller. onEventReported does not post the five-minute
                        // cancel for the "dump" owner.
                        onAuthResult("dump", 0, false, false, null);
                        break;
                    } else {
                        onEventReported(2, 0, -1L, "dump", true, false, false);
                        break;
                    }
                } else if (commandType == 7) {
                    if (this.dialog != null) {
                        // The value is given in thousandths, so 500 sets the icon alpha to 0.5.
                        this.dialog.setIconAlpha2(command.value / 1000.0f);
                        break;
                    }
                } else if (commandType == 10) {
                    AnimationController animation = this.dialog;
                    if (animation != null) {
                        int subCommand = command.subCommand;
                        if (subCommand == 1) {
                            animation.relayout();
                            break;
                        } else if (subCommand == 2) {
                            animation.onSurfaceChanged();
                            break;
                        } else if (subCommand == 3) {
                            animation.redraw();
                            break;
                        }
                    }
                } else {
                    // Type 100 passes its string arguments to the dialog's native test when a
                    // dialog exists, and then always to onPackagesChanged.
                    if (commandType == 100) {
                        String[] strArr = (String[]) command.extras;
                        FingerprintDialogBase fingerprintDialogBase = this.dialog;
                        if (fingerprintDialogBase != null) {
                            fingerprintDialogBase.runNativeTest(strArr);
                        }
                        onPackagesChanged(strArr);
                        break;
                    } else if (commandType == 8) {
                        int animType = command.value;
                        if (this.dialog == null) {
                            break;
                        } else if (animType == 1) {
                            this.dialog.setDialogVisible2(animType, true);
                            break;
                        } else {
                            this.dialog.playAnimation(animType);
                            break;
                        }
                    } else {
                        AppLog.warn("DialogController", "unhandled command %d", commandType);
                        break;
                    }
                }
                break;
            // Two seconds after a lock was taken for a window-related setting, this message hands
            // that setting key to the cleaner. Sending the opposite setting value removes the
            // message before it runs.
            case 308:
                String str = (String) message.obj;
                this.settingsCleaner.cleanReleasedWindow(str);
                break;
            case 309:
                // This is the five-minute cancel from onEventReported. reportKey(4) runs once, and a
                // second time when onEventReported marked the dialog pendingDismiss.
                logInfo("startCancel");
                InternalUtils.reportKey(4);
                if (this.pendingDismiss) {
                    InternalUtils.reportKey(4);
                    this.pendingDismiss = false;
                    break;
                }
                break;
            // The resource manager passed in the message is not needed. The message only moves
            // onAnimationPackageLoaded onto this thread.
            case 310:
                ResourceManager resources = (ResourceManager) message.obj;
                onAnimationPackageLoaded();
                break;
            case 311:
                onAnimationConfigLoaded((ResourceIdFilter) message.obj);
                break;
            case 312:
                onThemePressAnimationLoaded();
                break;
            case 313:
                refreshTouchGestureState(message.arg1, false);
                break;
            // Posted by onAuthResult from another thread, carrying the owner, status and callback
            // of a dismiss request.
            case 314:
                DialogState dialogState = (DialogState) message.obj;
                dismissDialogIfAllowed(dialogState.owner, dialogState.status, dialogState.callback);
                break;
            case 315:
                playAnim();
                break;
            // While the icon is awake, the icon fades as it is dragged. bottom is the gap between
            // the sensor rect's bottom and the screen bottom, and f = (moved + bottom) / bottom.
            // With bottom 200 and moved -100, f is 0.5 and the alpha becomes half the icon scale.
            // At moved -200 or below, f <= 0, so the keyguard_quick_icon_move lock is taken. When
            // the drag ends (dragState not 1), the lock is released and the full scale is
            // restored.
            case 316:
                int moved = message.arg1;
                int dragState = message.arg2;
                Rect rectF = this.messenger.getScreenRect();
                int bottom = this.screenHeight - rectF.bottom;
                if (bottom != 0 && this.animController.awake) {
                    float distance = bottom;
                    float f = (moved + distance) / distance;
                    logDebug("percent:%f distance:%d hei:%d state:%d", f, moved, bottom, dragState);
                    if (dragState == 1) {
                        if (f <= 0.0f) {
                            if (!this.windowTracker.isLockedBy("keyguard_quick_icon_move")) {
                                this.windowTracker.acquire(0, "keyguard_quick_icon_move", false);
                                FingerprintDialogBase fingerprintDialogBase2 = this.dialog;
                                if (fingerprintDialogBase2 != null) {
                                    fingerprintDialogBase2.setIconAlpha2(this.animController.getScale());
                                    break;
                                }
                            }
                        } else {
                            FingerprintDialogBase fingerprintDialogBase3 = this.dialog;
                            if (fingerprintDialogBase3 != null) {
                                fingerprintDialogBase3.setIconAlpha2(this.animController.getScale() * f);
                            }
                            if (this.windowTracker.isLockedBy("keyguard_quick_icon_move")) {
                                this.windowTracker.release(0, "keyguard_quick_icon_move", false);
                                break;
                            }
                        }
                    } else {
                        if (this.windowTracker.isLockedBy("keyguard_quick_icon_move")) {
                            this.windowTracker.release(0, "keyguard_quick_icon_move", false);
                        }
                        FingerprintDialogBase fingerprintDialogBase4 = this.dialog;
                        if (fingerprintDialogBase4 != null) {
                            fingerprintDialogBase4.setIconAlpha2(this.animController.getScale());
                            break;
                        }
                    }
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * The face animation is looked up by the animation-style index setting, and the icon is
     * refreshed if a dialog is showing. Then the theme press animation is loaded, so that load
     * always follows the main package load.
     */
    public final void onAnimationPackageLoaded() {
        ResourcesManager resources = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        Asset animation = resources.getAnimationByIndex((Integer) settings.getSetting("ixtabex_animation_style"));
        if (animation != null) {
            animController.setFaceAnim(animation.resourceId);
        }
        if (dialog != null && owner != null) {
            dialog.setIcon(animController.getIcon());
        }
        loadThemePressAnimation();
    }

    /**
     * A new icon config is used only when the loaded XML reports a version. Its first icon id
     * becomes the default icon, and an empty or missing list falls back to 0 after a warning.
     */
    public final void onAnimationConfigLoaded(ResourceIdFilter newConfig) {
        String xmlVersion = ((ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class)).configVersion;
        logInfo("setting animation config xml version is %s", TextUtils.isEmpty(xmlVersion) ? "empty" : xmlVersion);
        if (!TextUtils.isEmpty(xmlVersion)) {
            animController.animConfig = newConfig;
            int[] iconIds = newConfig.iconIds;
            int icon = 0;
            if (iconIds != null && iconIds.length >= 1) {
                icon = iconIds[0];
            } else {
                ResourceIdFilter.logWarn("Get icon list from XML fail, can't get default");
            }

            animController.setFingerIconFlag(icon, true);
        }
    }

    /**
     * One event may carry several keys, and each block below checks its own key in a fixed order.
     * The camera-state block returns early on bouncer-finger or legacy-bouncer devices, so for
     * such an event the power-save block after it does not run.
     */
    public final void onSettingsChanged(SettingEvent event) {
        logDebug("onSettingsChanged:" + event.toString());
        if (event.contains("udfp_unlock_effect_style")) {
            int style = settings.getUnlockEffectStyle();
            if (!IconState.isSpecialFlag(style)) {
                removeUnusedThemeStyle();
                animController.setPressAnimStyle(settings.getUnlockEffectStyle());
            }
        }
        // A theme press effect can only load after the main package has loaded. Otherwise
        // onAnimationPackageLoaded picks it up later through loadThemePressAnimation.
        if (event.contains("udfp_unlock_res_effect_style")) {
            if (((ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class)).loaded) {
                loadThemePressAnimation();
            } else {
                logDebug("package isn't load finish, load itheme press animation later");
            }
        }
        boolean isKeyguard = false;
        // Any change to the theme or icon style keys re-decides between the keyguard-style icon,
        // which needs a showIcon redraw, and a plain fingerprint icon style.
        if (event.contains("lock_screen_theme_id") ||
                event.contains("udfp_fingerprint_icon_style") ||
                event.contains("fingerprint_icon_style_resource_a") ||
                event.contains("fingerprint_icon_style_resource") ||
                event.contains("fingerprint_icon_color") ||
                event.contains("fingerprint_icon_wallpaper_color") ||
                event.contains("fingerprint_icon_double_color")) {
            if (settings.isKeyguardStyleIcon() || settings.isDoubleColorIcon()) {
                isKeyguard = true;
            } else {
                isKeyguard = false;
            }
            animController.keyguardStyle = isKeyguard;
            if (isKeyguard) {
                animController.showIcon(service, settings.isKeyguardStyleIcon());
            } else {
                animController.setFingerIconFlag(settings.getFingerprintIconStyle(), false);
            }
        }
        if (event.contains("ixtabex_animation_style")) {
            ResourcesManager resourcesManager = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
            if (resourcesManager.loaded) {
                Asset animation = resourcesManager.getAnimationByIndex((Integer) settings.getSetting("ixtabex_animation_style"));
                if (animation != null) {
                    animController.setFaceAnim(animation.resourceId);
                }
            }
        }
        if (event.contains("face_unlock_keyguard_enabled")) {
            settings.updateIxtaBexEnabled();
        }
        if (event.contains("finger_face_combine")) {
            settings.updateFingerFaceCombine();
        }
        // While ignoreStatusBar is set, the status bar setting is ignored, and dismissDialog
        // clears that flag. When the setting reads true and shouldHoldForStatusBar agrees, the
        // status_bar lock hides the icon and message 308 is queued two seconds later. When it
        // reads false, the lock is dropped and the queued message is removed.
        if (event.contains("vivo.intent.action.STATUSBAR_COLLAPSED") && !settings.ignoreStatusBar) {
            if (((Boolean) settings.getSetting("vivo.intent.action.STATUSBAR_COLLAPSED")).booleanValue()) {
                if (shouldHoldForStatusBar()) {
                    windowTracker.acquire(0, "status_bar", false);
                    mainHandler.sendMessageDelayed(Message.obtain(mainHandler, 308, 0, 0,
                            "vivo.intent.action.STATUSBAR_COLLAPSED"), 2000L);
                }
            } else {
                windowTracker.release(0, "status_bar", false);
                mainHandler.removeEqualMessages(308, "vivo.intent.action.STATUSBAR_COLLAPSED");
            }
        }
        // This follows the same pattern as the status bar block, but the smartkey window lock is
        // taken without the shouldHoldForStatusBar check.
        if (event.contains("vivo.intent.action_SMARTKEY_WINDOW_STATE")) {
            boolean smartKeyShown = (Boolean) settings.getSetting("vivo.intent.action_SMARTKEY_WINDOW_STATE");
            if (smartKeyShown) {
                windowTracker.acquire(0, "smartkey_window", false);
                mainHandler.sendMessageDelayed(Message.obtain(mainHandler, 308, 0, 0,
                        "vivo.intent.action_SMARTKEY_WINDOW_STATE"), 2000L);
            } else {
                windowTracker.release(0, "smartkey_window", false);
                mainHandler.removeEqualMessages(308, "vivo.intent.action_SMARTKEY_WINDOW_STATE");
            }
        }
        if (event.contains("finger_for_bouncer_show")) {
            animController.setBouncerSlide(settings.isBouncerFingerShown());
            if (animController.hasBouncerIcon()) {
                if (owner != null) {
                    AnimationController animationController = dialog;
                    if (animationController != null) {
                        animationController.setIcon(animController.getIcon());
                    }
                }
            }
            // While the bouncer finger is shown, the status bar does not hide the icon. When it is
            // gone, the status bar lock is taken again if still due, and the slide and IME locks
            // and flag are cleared.
            if (settings.isBouncerFingerShown()) {
                windowTracker.release(0, "status_bar", false);
            } else {
                if (((Boolean) settings.getSetting("vivo.intent.action.STATUSBAR_COLLAPSED")).booleanValue()
                        && shouldHoldForStatusBar()) {
                    windowTracker.acquire(0, "status_bar", false);
                }
                windowTracker.release(0, "bouncer_slide", false);
                windowTracker.release(0, "ime_window", false);
                settings.bouncerImeShown = false;
            }
            // For an awake keyguard owner with a keyguard-style icon, keyguard_b_style is held
            // unless the bouncer finger is shown or enabled on a device that supports it.
            if (isKeyguardOwner() && DeviceUtils.isBouncerFingerSupported() && settings.isKeyguardStyleIcon()
                    && animController.awake) {
                if ((DeviceUtils.supportsBouncerFinger(service) && settings.isBouncerFingerShown())
                        || (DeviceUtils.supportsSideStyle(service) && settings.isBouncerFingerEnabled())) {
                    windowTracker.release(0, "keyguard_b_style", false);
                } else {
                    windowTracker.acquire(0, "keyguard_b_style", false);
                }
            }
        }
        if (event.contains("com.vivo.udfingerprint.message")) {
            if (((Boolean) settings.getSetting("com.vivo.udfingerprint.message")).booleanValue()) {
                windowTracker.acquire(0, "enroll_dialog", false);
            } else {
                windowTracker.release(0, "enroll_dialog", false);
            }
        }
        // The gesture lock is taken only for a non-keyguard owner on an interactive screen. It is
        // released whenever any owner exists.
        if (event.contains("vivo.intent.action.GESTURE")) {
            if (((Boolean) settings.getSetting("vivo.intent.action.GESTURE")).booleanValue()) {
                AuthAnimFlags owner = this.owner;
                if (owner != null && !AuthAnimFlags.isAnimPackage(owner.packageName) && interactive) {
                    windowTracker.acquire(0, "gesture", false);
                }
            } else if (owner != null) {
                windowTracker.release(0, "gesture", false);
            }
        }
        // Unlike the other refreshes here, this one asks for feedback (needFeedback true) when the
        // super card's visibility changes.
        if (event.contains("super_card_visibility_for_fingerprint")) {
            Boolean cardVisible = (Boolean) settings.getSetting("super_card_visibility_for_fingerprint");
            this.superCardVisible = cardVisible;
            logDebug("card state changed:%b", cardVisible);
            refreshTouchGestureState(1, true);
        }
        // When the partly shown super card appears, it hides the icon in place of a bouncer slide,
        // and message 308 follows two seconds later.
        if (event.contains("super_card_show_part_for_fingerprint")) {
            if (settings.isSuperCardPartVisible()) {
                windowTracker.acquire(0, "super_card", false);
                mainHandler.sendMessageDelayed(Message.obtain(mainHandler, 308, 0, 0,
                        "super_card_show_part_for_fingerprint"), 2000L);
                windowTracker.release(0, "bouncer_slide", false);
            } else {
                windowTracker.release(0, "super_card", false);
                mainHandler.removeEqualMessages(308, "super_card_show_part_for_fingerprint");
            }
        }
        if (DeviceUtils.supportsThemeColor(service)) {
            if ((event.contains("theme_id") || event.contains("lock_screen_theme_id")
                    || event.contains("keyguard_background_finger_color"))) {
                updateClockColor();
            }
        }
        // Two different settings can report night mode. Both recolour the icon with its current
        // colour and redraw a showing dialog.
        if (event.contains("vivo_nightmode_used")) {
            boolean nightMode = (Integer) settings.getSetting("vivo_nightmode_used") == 1;
            logDebug("night mode changed:%b", nightMode);
            animController.nightMode = nightMode;
            animController.applyColor(animController.iconColor);
            if (owner != null) {
                AnimationController animationController = dialog;
                if (animationController != null) {
                    animationController.setIcon(animController.getIcon());
                }
            }
        }
        if (event.contains("vos_nightmode_state") && ((PowerUtils.supportsAod && DeviceUtils.isVosOs())
                || (DeviceUtils.isVosOs() && DeviceUtils.supportsSideStyle(service)
                        && DeviceUtils.NIGHT_ICON_SUPPORTED))) {
            Boolean vosNightMode = (Boolean) settings.getSetting("vos_nightmode_state");
            boolean booleanValue5 = vosNightMode;
            logDebug("night mode changed:%b", vosNightMode);
            animController.nightMode = booleanValue5;
            animController.applyColor(animController.iconColor);
            if (owner != null) {
                AnimationController animationController = dialog;
                if (animationController != null) {
                    animationController.setIcon(animController.getIcon());
                }
            }
        }
        // No lock is taken for the agent window here. Only the delayed cleaner message is queued
        // or removed, and only while the owner is this UI package itself.
        if (event.contains("agent_window_status") && isFingerprintUiOwner()) {
            if (((Integer) settings.getSetting("agent_window_status")).intValue() == 1) {
                Handler handler = mainHandler;
                mainHandler.sendMessageDelayed(Message.obtain(handler, 308, 0, 0, "agent_window_status"), 2000L);
            } else {
                mainHandler.removeEqualMessages(308, "agent_window_status");
            }
        }
        if (event.contains("lock_screen_theme_id")) {
            settings.updateThemeState();
            if (!settings.isKeyguardStyleIcon() && windowTracker.isLockedBy("keyguard_b_style")) {
                windowTracker.release(0, "keyguard_b_style", false);
            }
        }
        // Only the panel closing is acted on: it leaves super-card mode and re-runs touch stage 3.
        if (event.contains("floating_ball_widget_mix_panel_show")) {
            boolean isSupperCardOpen = (Integer) settings.getSetting("floating_ball_widget_mix_panel_show") == 1;
            logDebug("is Super Card Open:%b", isSupperCardOpen);
            if (!isSupperCardOpen) {
                this.inSuperCard = false;
                refreshTouchGestureState(3, false);
            }
        }
        if (event.contains("keyguard_launch_camera_state")) {
            if (DeviceUtils.isBouncerFingerSupported() || DeviceUtils.isLegacyBouncer()) {
                return;
            }
            // A keyguard camera launch stops the fade animation (type 1) of an awake keyguard
            // icon.
            if (owner != null
                    && dialog != null
                    && animController.awake && (Integer) settings.getSetting("keyguard_launch_camera_state") == 1) {
                dialog.stopAnimation(1, false);
            }
        }
        // Entering super power save hides an interactive keyguard-style icon with
        // keyguard_b_style, unless that lock is already held.
        if (event.contains("intent.action.super_power_save_send") && settings.isKeyguardStyleIcon()
                && isFingerprintUiOwner() && interactive) {
            if (!windowTracker.isLockedBy("keyguard_b_style")) {
                windowTracker.acquire(0, "keyguard_b_style", false);
            }
        }
    }

    /**
     * For a keyguard-style icon whose owner is this UI package, any style-5 animation is stopped,
     * the keyguard is marked as using the fingerprint, and keyguard_b_style is taken.
     */
    public final void enterKeyguardBStyle() {
        if (settings.isKeyguardStyleIcon() && isFingerprintUiOwner()) {
            if (dialog != null) {
                dialog.stopAnimation(5, false);
            }
            settings.keyguardUsingFp = true;
            windowTracker.acquire(0, "keyguard_b_style", false);
        }
    }

    public void onDialogCreate() {
    }

    /**
     * Subclasses may report a suppressed dialog. The value is passed on to every
     * setBacklightForNit call made here.
     */
    public boolean isDialogSuppressed() {
        return false;
    }

    /**
     * Returns true when the current locks let the icon show. With no owner, the non-keyguard rules
     * apply. Example: for a keyguard owner on an awake screen, holding only "gesture" is allowed,
     * but also holding "status_bar" is blocked. With log true, a blocked result is logged with the
     * lock set.
     */
    public boolean isDialogAllowed(boolean log) {
        boolean blocked = true;
        // The one package name checked first is always allowed, whatever locks are held.
        if (owner != null && TextUtils.equals(owner.packageName, "com.vivo.fingerprintvit")) {
            return true;
        }
        // When AOD is open, "screen on" means the icon's awake state, not power interactivity.
        boolean screenOn = keyguardState.aodOpen ? animController.awake : interactive;
        if (isKeyguardOwner()) {
            if (screenOn) {
                String[] policy = new String[]{"enroll_dialog", "gesture", "film_tips_dialog", "app_encryption",
                        "biometric_prompt"};
                // On bouncer-finger devices with the bouncer setting non-zero, keyguard_msg_2006
                // also counts as harmless, and so do the B-style and quick-move locks when the
                // bouncer finger is shown or enabled.
                if (DeviceUtils.isBouncerFingerSupported() || DeviceUtils.isLegacyBouncer()) {
                    SettingsMonitor settings = this.settings;
                    if (((Integer) settings.getSetting("finger_for_bouncer_show")).intValue() != 0) {
                        List<String> arrayList = new ArrayList<>(Arrays.asList(policy));
                        arrayList.add("keyguard_msg_2006");
                        if ((DeviceUtils.supportsBouncerFinger(service) && settings.isBouncerFingerShown())
                                || (DeviceUtils.supportsSideStyle(service) && settings.isBouncerFingerEnabled())) {
                            arrayList.add("keyguard_b_style");
                            arrayList.add("keyguard_quick_icon_move");
                        }
                        policy = arrayList.toArray(new String[arrayList.size()]);
                    }
                }
                if (!this.windowTracker.isLocked() || this.windowTracker.isLockedOnlyBy(policy)) {
                    blocked = false;
                }
            } else if (this.windowTracker.isLockedBy("keyguard") || this.windowTracker.isLockedBy("keyguard_b_style")
                    || this.windowTracker.isLockedBy("smartkey_window") || this.windowTracker.isLockedBy("position_invalid")) {
                blocked = true;
            } else if (this.windowTracker.isLockedBy("keyguard_global_auth")
                    || this.windowTracker.isLockedBy("keyguard_msg_2002")) {
                blocked = this.animController.awake;
            } else {
                blocked = false;
            }
        } else {
            // A non-keyguard owner may show when no lock is held or when every held lock belongs
            // to the keyguard's own reasons in this list.
            String[] policy = new String[]{"keyguard", "bouncer_slide", "keyguard_b_style", "keyguard_global_auth",
                    "keyguard_msg_2002", "keyguard_msg_2006"};
            if (!this.windowTracker.isLocked() || this.windowTracker.isLockedOnlyBy(policy)) {
                blocked = false;
            }
        }
        // This value is recomputed only for the log line.
        boolean interactive = this.keyguardState.aodOpen ? this.animController.awake : this.interactive;
        if (blocked && log) {
            logInfo("interactive:%b winBlock:%b policy:%s controlLock:%s", interactive, this.winBlocked,
                    this.cache.toString(), this.windowTracker.toString());
        }
        return !blocked;
    }

    public final boolean isFingerprintUiOwner() {
        return this.owner != null && TextUtils.equals("com.vivo.fingerprintui", this.owner.packageName);
    }

    /**
     * This is true when keyguard_b_style-related locks are the only ones held and the B style is
     * not forced by settings.
     */
    public final boolean isOnlyKeyguardBUsingFp() {
        return this.windowTracker.isLockedOnlyBy(KeyguardLocks.KEYGUARD_B) && !this.settings.keyguardBForced;
    }

    public final boolean isKeyguardOwner() {
        return this.owner != null && AuthAnimFlags.isAnimPackage(this.owner.packageName);
    }

    /**
     * Decides whether an expanded status bar hides the icon. On min-screen devices, this is the
     * case for a keyguard owner or when the min-screen switch is on. Elsewhere, a keyguard owner
     * holds when isVosOs() is true, or when the control centre setting is 0 and the merged upslide
     * is supported, or when the system UI metadata flag is positive. Otherwise the method returns
     * true only for a biometric prompt on a non-bouncer device, for the min-screen switch, or on
     * isVosOs() devices with neither app encryption nor keyguard using the fingerprint.
     */
    public final boolean shouldHoldForStatusBar() {
        if (DeviceUtils.isMinScreenSupported()) {
            return isKeyguardOwner()
                    || Settings.System.getInt(this.settings.contentResolver, "minscreen_state_switch", 0) == 1;
        }
        if (isKeyguardOwner()) {
            if (DeviceUtils.isVosOs()
                    || ((Integer) this.settings.getSetting("control_center_slide_out_lockscreen")).intValue() == 0
                    && ((Boolean) this.settings.getSetting("systemui_upslide_merged_supported")).booleanValue()) {
                return true;
            }
            ApplicationInfo applicationInfo = null;
            try {
                // Flag 128 is PackageManager.GET_META_DATA, so metaData is filled in. A missing
                // package leaves the info null and the flag false.
                applicationInfo = this.service.getPackageManager().getApplicationInfo("com.android.systemui", 128);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.error("DialogController", "getApplicationInfo error :", e);
            }
            boolean oneWindow = false;
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                int support = applicationInfo.metaData.getInt("notification_qscenter_one_window_support");
                oneWindow = support > 0;
                AppLog.debug("DialogController", "notification_qscenter_one_window_support value = %d", support);
            }
            if (oneWindow) {
                return true;
            }
        }
        if ((!this.settings.biometricPromptUsingFp || DeviceUtils.isBouncerFingerSupported())
                && Settings.System.getInt(this.settings.contentResolver, "minscreen_state_switch", 0) != 1
                && (!DeviceUtils.isVosOs() || this.settings.appEncryptionUsingFp || this.settings.keyguardUsingFp)) {
            return false;
        }
        return true;
    }

    public void onModeChanged(int mode, int brightness) {
    }

    public abstract void onStageChanged(int type);

    /**
     * By default a finger touch only reports stage 0 to the subclass.
     */
    public void onFingerTouch(int type, String reason) {
        onStageChanged(0);
    }

    public final void notifyIconVisible(boolean iconVisible) {
        // The colour gamut, correction and inversion are off while the icon shows.
        colorManager.setColorGamutStatus(iconVisible);
        FingerprintDialogInfo messageService = this.messenger;
        // Without a connected messenger the service is bound and this notification is dropped, not
        // queued.
        if (messageService.serviceMessenger == null) {
            FingerprintDialogInfo.log("MessengerService is not exist.");
            messageService.bindService();
            return;
        }
        Handler handler = messageService.handler;
        if (handler != null) {
            // Message 100 carries 1 for visible and 0 for hidden.
            handler.obtainMessage(100, Integer.valueOf(iconVisible ? 1 : 0)).sendToTarget();
            return;
        }
        FingerprintDialogInfo.log("notifyIconVisible handler=null");
    }

    /**
     * This runs the going-to-sleep path: wakeState keeps the sleep reason, and the icon state
     * switches to screen-off.
     */
    @Override
    public void onIconChanged(int reason) {
        logDebug("startedGoingToSleep");
        this.sleeping = true;
        this.inSuperCard = false;
        this.wakeState = reason;
        this.animController.updateScreenState(false, this.keyguardState.aodOpen);
        this.settings.bouncerImeShown = false;
        if (this.settings.isScreenOffUnlockEnabled()) {
            if (!this.animController.isIconHidden()) {
                // The doze flag is set only when AOD icons, the screen-off dialog setting and a
                // closed external screen all line up.
                if (DeviceUtils.AOD_ICON_SUPPORTED && this.settings.isUdfpDialogScreenOffOn()
                        && !this.settings.isExternalScreenDisplayOn()) {
                    this.animController.dozePending = true;
                }
                // Without AOD the icon is hidden and redrawn right away. With AOD open it is left
                // for the doze display to handle.
                if (!(this.owner == null || this.keyguardState.aodOpen || this.dialog == null)) {
                    this.animController.setVisible(false);
                    this.dialog.setDialogVisible2(0, this.animController.visible);
                    this.dialog.setIcon(this.animController.getIcon());
                }
            } else if (this.animController.isIconHidden() && this.settings.isKeyguardStyleIcon()
                    && this.owner != null && this.dialog != null) {
                this.dialog.setIcon(this.animController.getIcon());
            }
        }
        // The trailing true is passed here and in setDialogVisible, where most release calls pass
        // false.
        this.windowTracker.release(0, "keyguard_popup_window", true);
        // With AOD open but the screen-off dialog off, touch stage 3 is re-evaluated for the
        // sleeping screen.
        if (this.keyguardState.aodOpen && !this.settings.isUdfpDialogScreenOffOn()) {
            refreshTouchGestureState(3, false);
        }
    }

    public void logDialogState(boolean visible, boolean showView) {
        if (visible) {
            AuthAnimFlags packageInfo = owner;
            String description;
            if (packageInfo != null) {
                // The logged description has the form package:major:minor, and is empty when there
                // is no owner.
                description = packageInfo.packageName + ":" + packageInfo.major + ":" + packageInfo.minor;
            } else {
                description = "";
            }
            AppLog.logEvent("DialogController", "createDialog(%s)", description);
            return;
        }
        AppLog.logEvent("DialogController", "dismissDialog()");
    }

    /**
     * Called with each display state step. States 2 and 3 re-arm readyFlag, and a light level
     * rising from 0 or below to a positive value restores the icon scale. A state-1 step while
     * mode is still 2 may dim the icon and set the backlight in nits. The state and brightness are
     * then applied through updateDisplayState and sent to the messenger as message 101.
     */
    @Override
    public void onAnimationStep(int state, float brightness, int level) {
        if ((state == 2 || state == 3) && !this.readyFlag) {
            this.readyFlag = true;
        }
        if (state == 2 && level > 0 && this.sensorLight <= 0) {
            restoreIconScale();
        }
        if (state == 1 && this.mode == 2) {
            if (PowerUtils.LTPO_SUPPORTED && PowerUtils.supportFullScreen && this.settings.isScreenOffRemindOn()) {
                boolean remindShowing = this.settings.isScreenOffRemindShowing();
                float percent = 0.8f;
                double nits = 90.0d;
                boolean dim;
                // Dimming depends on the remind display. If the remind is not showing, the values
                // are 0.8 and 90 nits. With the remind showing and AOD not always on, the remind
                // style gives 0.63 and 90 nits, and otherwise two model prefixes get 0.8 and 50
                // nits while other models skip dimming. With AOD always on, there is no dimming.
                if (remindShowing) {
                    if (!this.settings.isAodAlwaysOn()) {
                        if (((Boolean) this.settings.getSetting("screen_off_remind_style")).booleanValue()) {
                            percent = 0.63f;
                            dim = true;
                        } else {
                            if (DeviceUtils.isModelPrefix("PD2425") || DeviceUtils.isModelPrefix("PD2426")) {
                                dim = true;
                            } else {
                                percent = 1.0f;
                                dim = false;
                            }
                            nits = 50.0d;
                        }
                    } else {
                        percent = 1.0f;
                        dim = false;
                        nits = 50.0d;
                    }
                } else {
                    dim = true;
                }
                if (dim) {
                    this.animController.scaleEnabled = true;
                    this.animController.scaleFactor = percent;
                    if (this.dialog != null) {
                        this.dialog.setIconAlpha2(this.animController.getScale());
                    }
                    LtpoLcmUtils.setBacklightForNit(nits, isDialogSuppressed(), true);
                }
            }
        }
        // sensorLight is updated only after the check above, so that check compares against the
        // previous level.
        this.sensorLight = level;
        updateDisplayState(state, level, true);
        this.messenger.displayState = state;
        this.messenger.displayBrightness = brightness;
        if (this.messenger.serviceMessenger == null) {
            FingerprintDialogInfo.log("MessengerService is not exist.");
            this.messenger.bindService();
            return;
        }
        Handler handler = this.messenger.handler;
        if (handler != null) {
            handler.obtainMessage(101, state, 0, Float.valueOf(brightness)).sendToTarget();
            return;
        }
        FingerprintDialogInfo.log("notifyIconVisible handler=null");
    }

    /**
     * mode is stored before the hook runs, so onModeChanged already sees the new value. The
     * reporter and the doze flag are updated only while screen-off unlock is enabled.
     */
    public final void updateDisplayState(int newMode, int brightness, boolean notifyDisplay) {
        int oldMode = this.mode;
        this.mode = newMode;
        onModeChanged(newMode, brightness);

        if (this.settings.isScreenOffUnlockEnabled()) {
            FingerprintAnalysisReporter reporter = this.fpTracker;
            // A fast-exit trace is recorded once, on the first step from brightness 0 or below to
            // positive brightness after a screen-off touch, and then pendingFastExit is cleared.
            if (DeviceUtils.supportsBouncerFinger(reporter.context) && reporter.brightness <= 0 && brightness > 0
                    && reporter.pendingFastExit && reporter.screenOffTime != 0L) {
                AnalysisManager.trace("appLight");
                AnalysisManager.trace("intercept", "1");
                AnalysisManager.trace("offSpeedExit");
                reporter.pendingFastExit = false;
            }
            if (reporter.unlockStage == 3 && reporter.brightness <= 0 && brightness > 0) {
                reporter.reportLightTime(System.currentTimeMillis());
            }
            reporter.brightness = brightness;
            reporter.displayState = newMode;

            // Moving from state 1 to state 3 redraws the dialog when notifyDisplay is true. State
            // 3 always clears the doze flag and returns, and state 1 clears it only while the
            // proximity sensor reports near.
            if (3 == newMode) {
                if (1 == oldMode && notifyDisplay && this.dialog != null) {
                    logDebug("dozed dialogInvalidate");
                    this.dialog.invalidateDialog();
                }

                this.animController.dozePending = false;
                return;
            }
            if (1 == newMode && ((SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class))
                    .isProximityTriggered(false)) {
                this.animController.dozePending = false;
            }
        }
    }

    public void onPlayAnimNonInteractive() {
    }

    /**
     * This runs the waking-up path: wakeState resets to 0, the icon switches to screen-on, and
     * without fade support the fade animation is stopped and the icon redrawn.
     */
    @Override
    public void onFingerLifted() {
        logDebug("startedWakingUp");
        this.wakeState = 0;
        this.animController.updateScreenState(true, this.keyguardState.aodOpen);
        this.settings.bouncerImeShown = false;
        if (this.animController.dozePending) {
            this.animController.dozePending = false;
        }
        if (!DeviceUtils.isFadeAnimSupported() && this.dialog != null) {
            this.dialog.stopAnimation(1, false);
            this.dialog.setIcon(this.animController.getIcon());
        }
        if (this.settings.updateFingerFaceCombine() && this.dialog != null) {
            this.dialog.stopAnimation(3, false);
        }
        // Waking may put a keyguard-style icon back into B style.
        enterKeyguardBStyle();
        if (this.settings.isAodAlwaysOn()) {
            restoreIconScale();
        }
    }

    public void onAnimStopped() {
    }

    /**
     * readyFlag is checked before it is cleared. For example, with readyFlag true, a state 1
     * releases keyguard_b_style and then clears the flag. A later state 2 then re-enters B style,
     * until onAnimationStep sets the flag again on state 2 or 3.
     */
    @Override
    public void onAnimationProgress(int state, float fraction, int distance) {
        if (state == 1 || (this.readyFlag && state == 3)) {
            this.windowTracker.release(0, "keyguard_b_style", false);
        }
        if (!this.readyFlag && state == 2) {
            enterKeyguardBStyle();
        }
        if ((state == 1 || state == 4) && this.readyFlag) {
            this.readyFlag = false;
        }
    }

    /**
     * On mainHandler's thread the change is handled inline. Elsewhere it is posted as 306, so
     * onSettingsChanged runs only on that thread.
     */
    public void postSettingsChanged(SettingEvent event) {
        Handler handler = this.mainHandler;
        if (handler.getLooper().isCurrentThread()) {
            onSettingsChanged(event);
        } else {
            Message.obtain(handler, 306, 0, 0, event).sendToTarget();
        }
    }

    @Override
    public void onHighlightChanged(boolean forbidden) {
        // The comparison uses the hidden state from before setIconShown changes it. The alpha is
        // reapplied only when forbidden equals that earlier hidden state.
        boolean scaleChanged = forbidden == this.animController.isIconHidden();
        this.animController.setIconShown(!forbidden);
        if (this.dialog != null) {
            if (scaleChanged) {
                FingerprintDialogBase dialog = this.dialog;
                dialog.setIconAlpha2(this.animController.getScale());
            }
            if (this.owner != null) {
                FingerprintDialogBase dialog2 = this.dialog;
                dialog2.setIcon(this.animController.getIcon());
            }
        }
    }

    public void onPackagesChanged(String[] packages) {
    }

    /**
     * Action 0 is touch down: it is traced and may vibrate. Action 1 is touch up: it ends the
     * capture state. For every action, the event is forwarded to the inner dialog only when bit
     * 0x10 of the dialog's window flags is set.
     */
    @Override
    public void onFrameStep(int action, int position, int duration) {
        if (action == 0) {
            logInfo("onTouchDown");
            AnalysisManager.trace("appDown");
            // Vibration needs an owner, vibration mode "1", haptic feedback on, one of two model
            // prefixes, and an owner other than the package named last.
            if (!(this.owner == null || !"1".equals(KeyguardMonitorLock.VIBRATION_MODE)
                    || !((Boolean) this.settings.getSetting("haptic_feedback_enabled")).booleanValue()
                    || !(DeviceUtils.isModelPrefix("pd2136") || DeviceUtils.isModelPrefix("pd2171"))
                    || TextUtils.equals(this.owner.packageName, "com.vivo.fingerprint"))) {
                if (!"1".equals(KeyguardMonitorLock.VIBRATION_MODE)) {
                    vibratorHelper.vibrate();
                } else {
                    InternalUtils.vibratePro(vibratorHelper.context.getSystemService(Vibrator.class), 703);
                }
            }
        } else if (action == 1) {
            logInfo("onTouchUp capture start:%b", touchDown);
            setDialogState(false, false);
        }
        if (dialog == null || (dialog.layoutParams == null || (dialog.layoutParams.flags & 0x10) == 0)) {
        } else {
            dialog.dialog.onConfigChanged(action, position, duration);
        }
    }

    /** Whether the dialog window is up; the icon state keeps it for the presenters that read it. */
    public final void setShowing(boolean showing) {
        this.animController.showing = showing;
    }

    /** Recomputes the dialog window's params around the sensor rect, as message 300 does. */
    public final void updateLayoutParams() {
        FingerprintDialogBase dialog = this.dialog;
        if (dialog != null && dialog.layoutParams != null) {
            Rect rect = this.messenger.getScreenRect();
            dialog.computeLayoutParams(dialog.layoutParams, rect.centerX(), rect.centerY());
        }
    }

    /** Lays the dialog's window out again; nothing while no dialog is shown. */
    public final void updateWindowLayout() {
        if (this.dialog != null) {
            this.dialog.updateLayout();
        }
    }

    /** The messenger service connected: the sensor's screen rect can be read from now on. */
    public void onServiceConnected(FingerprintDialogInfo info) {
    }

    /**
     * Subclasses may clean up here. dismissDialog calls it after the owner and locks are reset.
     */
    public void onDialogDismissed(FingerprintUiService service) {
    }

    /**
     * playingAnim stays true until stopAnim. The non-interactive hook runs before the press
     * animation (type 2) starts.
     */
    public final void playAnim() {
        this.playingAnim = true;
        if (!this.interactive) {
            onPlayAnimNonInteractive();
        }
        if (this.dialog != null) {
            this.dialog.playAnimation(2);
        }
        fpTracker.incrementCounter("play_anim");
    }

    /**
     * This drops a theme press animation asset that the unlock style no longer uses. It acts only
     * when the old animation id is a special theme id that differs from the current style, and
     * then removes at most one asset with that id. Walking from the end keeps the indices still to
     * be visited valid after a removal.
     */
    public final void removeUnusedThemeStyle() {
        int oldIndex = animController.pressAnim.animId;
        int styleIndex = settings.getUnlockEffectStyle();
        if (IconState.isSpecialFlag(oldIndex) && oldIndex != styleIndex) {
            ResourcesManager resources = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
            ResourcesManager.logInfo("remove itheme style : %d", oldIndex);
            ResourceManager resourceList = resources.resourceList;
            CopyOnWriteArrayList assets = resourceList.assets;
            for (int size = assets.size() - 1; size >= 0; size--) {
                Asset asset = (Asset) assets.get(size);
                if (asset.resourceId == oldIndex) {
                    assets.remove(asset);
                    resourceList.unregister(asset);
                    return;
                }
            }
        }
    }

    /**
     * The alpha is reapplied when scaling was on or the scale was not yet ready, and for
     * keyguard-style icons it is reapplied every time.
     */
    public final void restoreIconScale() {
        boolean changed = animController.scaleEnabled;
        if (changed) {
            animController.scaleEnabled = false;
            changed = true;
        }
        if (!animController.scaleReady) {
            animController.setScaleReady(true);
            changed = true;
        }
        if ((!animController.keyguardStyle ? changed : true)) {
            if (dialog != null) {
                dialog.setIconAlpha2(animController.getScale());
            }
        }
    }

    /**
     * Type 1 tells the UI binder callback first, and a RemoteException is ignored. uiDumper is
     * read without a null check, so setUiController must have run before a type 1 arrives. Every type
     * is then posted as 303.
     */
    @Override
    public void onEvent(int type, Bundle bundle) {
        if (type == 1) {
            FingerprintUiBinder binder = uiDumper.uiBinder;
            try {
                binder.callback.onRefresh();
            } catch (RemoteException e) {
            }
        }
        Handler handler = mainHandler;
        Message.obtain(handler, 303, type, 0, bundle).sendToTarget();
    }

    /**
     * Nothing is sent while the icon is forbidden. The command code and the zero argument are
     * passed through to the HAL unchanged.
     */
    public final void sendHalCommand(long duration, String str) {
        if (!animController.forbidden) {
            ((FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class)).sendCommand(32534, duration, 0L, str);
        }
    }

    /**
     * This must be set before onEvent receives a type 1, which reads uiDumper without a null
     * check.
     */
    @Override
    public void setUiController(FingerprintUiDumper fingerprintUiDumper) {
        this.uiDumper = fingerprintUiDumper;
    }

    public void onSensorChanged(SensorEvent event) {
    }

    /**
     * Applies a screen interactivity change. Screen off releases every window lock that only makes
     * sense on a lit screen, and screen on re-decides visibility for an existing dialog.
     */
    @Override
    public void onVisibleChanged(boolean interactive) {
        logDebug("setInteractive " + interactive);
        this.interactive = interactive;
        int blockCount = LooperStatsMonitor.blockCount;
        if (!this.interactive) {
            this.superCardVisible = false;
        }
        this.screenOff = !interactive;
        // The touch state is refreshed at stage 1 only while a dialog owner exists.
        if (this.owner != null) {
            refreshTouchGestureState(1, false);
        }
        if (!interactive) {
            if (this.owner != null && this.dialog != null) {
                this.dialog.stopAnimation(4, false);
            }
            if (this.windowTracker.isLockedBy("gesture")) {
                this.windowTracker.release(0, "gesture", false);
            }
            if (this.windowTracker.isLockedBy("enroll_dialog")) {
                this.windowTracker.release(0, "enroll_dialog", false);
            }
            if (this.windowTracker.isLockedBy("super_card")) {
                this.windowTracker.release(0, "super_card", false);
            }
            if (this.windowTracker.isLockedBy("bouncer_slide")) {
                this.animController.setBouncerSlide(false);
                this.windowTracker.release(0, "bouncer_slide", false);
            }
            if (this.windowTracker.isLockedBy("status_bar")) {
                this.windowTracker.release(0, "status_bar", false);
            }
            if (this.windowTracker.isLockedBy("keyguard_global_auth")) {
                this.windowTracker.release(0, "keyguard_global_auth", false);
            }
            if (this.windowTracker.isLockedBy("ime_window")) {
                this.windowTracker.release(0, "ime_window", false);
            }
            if (this.windowTracker.isLockedBy("keyguard_msg_2006")) {
                this.windowTracker.release(0, "keyguard_msg_2006", false);
            }
            if (this.windowTracker.isLockedBy("keyguard_quick_icon_move")) {
                this.windowTracker.release(0, "keyguard_quick_icon_move", false);
            }
        } else {
            this.animController.dozePending = false;
            if (this.owner != null && this.dialog != null) {
                if (!DeviceUtils.isFadeAnimSupported() || !this.animController.visible) {
                    this.dialog.stopAnimation(1, false);
                }
                // When the screen comes on, visibility is recomputed from the current locks
                // instead of being restored from before sleep.
                this.animController.setVisible(isDialogAllowed(false));
                this.dialog.setDialogVisible2(0, this.animController.visible);
                this.dialog.setIcon(this.animController.getIcon());
                if (this.settings.updateFingerFaceCombine()) {
                    this.dialog.stopAnimation(3, false);
                }
                // On isVosOs() devices with the bouncer finger shown and a complex password, the
                // IME lock is taken because a keyboard is expected.
                if (DeviceUtils.isVosOs() && this.settings.isBouncerFingerShown()
                        && this.lockStateHelper.isPasswordQualityComplex(UserIdProvider.getCurrentUserId())) {
                    this.windowTracker.acquire(0, "ime_window", false);
                }
            }
            if (this.filmTipsDialog != null && ((ThemedDialog) filmTipsDialog.helper) != null
                    && ((ThemedDialog) this.filmTipsDialog.helper).isShowing()) {
                this.windowTracker.acquire(0, "film_tips_dialog", false);
            }
        }
        // The gesture and enroll locks are dropped on both screen-on and screen-off. The film tips
        // lock is dropped only on screen-off.
        if (this.windowTracker.isLockedBy("gesture")) {
            this.windowTracker.release(0, "gesture", false);
        }
        if (this.windowTracker.isLockedBy("enroll_dialog")) {
            this.windowTracker.release(0, "enroll_dialog", false);
        }
        if (!interactive && this.windowTracker.isLockedBy("film_tips_dialog")) {
            this.windowTracker.release(0, "film_tips_dialog", false);
        }
    }

    /**
     * Shows or hides the icon through a lock named after who: Integer.MIN_VALUE gives "keyguard",
     * MIN_VALUE + 1 gives "bouncer_slide", and other values give their hex text, so 0x2006 gives
     * "2006". Showing releases that lock and hiding acquires it. Only a keyguard owner may use the
     * first two ids. The anim value reaches the lock only for the keyguard id and is then passed
     * on to updateDialogVisible.
     */
    public final void setDialogVisible(int who, int anim, boolean visible) {
        String hex = who == Integer.MIN_VALUE ? "keyguard" : who == -2147483647 ? "bouncer_slide" : Integer.toHexString(who);
        if (this.owner == null) {
            logWarn("setDialogVisible(%b, %s) without dialog created!!!", visible, hex);
        } else if (AuthAnimFlags.isAnimPackage(this.owner.packageName)
                || (who != Integer.MIN_VALUE && who != -2147483647)) {
            IconVisibleLock windowTracker = this.windowTracker;
            if (visible) {
                windowTracker.release(who == Integer.MIN_VALUE ? anim : 0, hex, true);
            } else {
                windowTracker.acquire(who == Integer.MIN_VALUE ? anim : 0, hex, true);
            }
            logInfo("setDialogVisible(visible:%b, who:0x%x, anim:%d), %s", visible, who, anim,
                    this.windowTracker.toString());
            updateDialogVisible(anim, hex);
        } else {
            logWarn("reject (%s) to setDialogVisible for not keyguard owner!!!", hex);
        }
    }

    public abstract void applyTouchState(int stage, int state, boolean needFeedback);

    /**
     * Requests a dismiss. An empty owner is ignored. Owners with the fade animation enabled are
     * treated as this UI package without fading. A fading dismiss from a keyguard owner is
     * rejected unless the keyguard is ready and unlocked. The dismiss runs inline on mainHandler's
     * thread and is otherwise posted as 314.
     */
    @Override
    public void onAuthResult(String owner, int status, boolean hide, boolean fade, UnlockCallback callback) {
        if (TextUtils.isEmpty(owner)) {
            logWarn("owner is null");
            return;
        }
        if (AuthAnimFlags.isAnimEnabledFor(owner)) {
            owner = "com.vivo.fingerprintui";
            fade = false;
        }
        if (!AuthAnimFlags.isAnimPackage(owner) || !fade
                || (this.keyguardState.ready && !this.keyguardState.locked)) {
            Handler handler = this.mainHandler;
            if (handler.getLooper().isCurrentThread()) {
                dismissDialogIfAllowed(owner, status, callback);
                return;
            }
            DialogState dialogState = new DialogState();
            dialogState.owner = owner;
            dialogState.status = status;
            dialogState.callback = callback;
            Message.obtain(handler, 314, dialogState).sendToTarget();
            return;
        }
        logDebug("reject dismissDialog from system");
    }

    public abstract void onAnimFinished();

    /**
     * EventBus calls this on the posting thread, so the command is always queued onto mainHandler
     * as 307.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDumpCommand(DumpCommand command) {
        Handler handler = mainHandler;
        Message.obtain(handler, 307, 0, 0, command).sendToTarget();
    }

    /**
     * The two sentinel values only redraw the icon. Other values are rounded down to an even units
     * digit: 37 becomes 36 and 125 becomes 124. A new drawable is requested only when the rounded
     * value differs from maxSize and the messenger is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIconStateChanged(IconStateEvent event) {
        FingerprintDialogInfo messageService = messenger;
        if (messageService != null && dialog != null) {
            int newType = event.state;

            if (newType != 16777215 && newType != 10000) {
                newType = newType / 10 * 10 + (newType % 10 / 2) * 2;
                FingerprintDialogInfo.log("onIconTypeChanged temp:%d current:%d listen:%b", newType,
                        messageService.maxSize, messageService.visible);
                boolean changed = messageService.maxSize != newType;
                messageService.maxSize = newType;
                if (messageService.visible && changed) {
                    ResourcesManager resourcesManager = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
                    resourcesManager.requestDrawable(resourcesManager.findDrawable(messageService.maxSize),
                            new CallbackAdapter(messageService));
                    return;
                }
                return;
            }
            dialog.setIcon(animController.getIcon());
        }
    }

    /**
     * mainHandler's looper need not be the thread EventBus delivers on, so each refresh either
     * runs inline or is posted as 313 with its stage.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onSensorStateChanged(SensorEvent event) {
        boolean isMainThread = mainHandler.getLooper().isCurrentThread();
        Handler handler;
        if (event.isProximityChanged() || event.isPocketChanged()) {
            if (isMainThread) {
                refreshTouchGestureState(1, false);
            } else {
                handler = mainHandler;
                Message.obtain(handler, 313, 1, 0).sendToTarget();
            }
        }
        SensorMonitor sensor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
        // A light change while the proximity sensor reports near drops every queued 313, including
        // those posted just above. It then refreshes stage 1 at once when there is light, or after
        // three seconds when there is none.
        if (DeviceUtils.isLightSensorSupported() && sensor.isProximityTriggered(false) && event.isHasLightChanged()) {
            handler = mainHandler;
            handler.removeMessages(313);
            Message message = Message.obtain(handler, 313, 1, 0);
            if (event.isHasLight()) {
                message.sendToTarget();
            } else {
                handler.sendMessageDelayed(message, 3000L);
            }
        }
        if (event.isMotionChanged()) {
            if (isMainThread) {
                refreshTouchGestureState(3, false);
            } else {
                handler = mainHandler;
                Message.obtain(handler, 313, 3, 0).sendToTarget();
            }
        }
        if (event.isRaiseUpChanged()) {
            if (isMainThread) {
                refreshTouchGestureState(1, false);
            } else {
                handler = mainHandler;
                Message.obtain(handler, 313, 1, 0).sendToTarget();
            }
        }
        onSensorChanged(event);
    }

    /**
     * On a user switch, message 1006 is sent, the old service connection is dropped, and the
     * service is bound again. ready is cleared until the new binding reports.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(UserChangeEvent event) {
        FingerprintDialogInfo messageService = messenger;
        if (messageService != null) {
            FingerprintDialogInfo.log("onUserChanged to " + event.currentUser);

            messageService.sendMessage(Message.obtain((Handler) null, 1006));
            if (messageService.serviceMessenger != null) {
                messageService.context.unbindService(messageService.serviceConnection);
                messageService.serviceMessenger = null;
            }

            messageService.ready = false;
            messageService.bindService();
        }
    }

    /**
     * Decides whether a touch on the sensor is handled. Example: with an interactive screen, a
     * hidden icon, no super card, no app or keyguard or prompt use, and AOD not in play, the touch
     * is rejected and touchIgnored is set. On unlock-without-dialog devices with a non-interactive
     * screen, both checks are skipped.
     */
    public final boolean acceptTouch(String reason) {
        if (owner == null) {
            logWarn("dialog not show");
            return false;
        }
        boolean supported = DeviceUtils.supportUnlockNoDialog;
        PowerUtils power = uiSettings;
        if (!supported || interactive) {
            if (!animController.visible && !superCardVisible) {
                if (!settings.appEncryptionUsingFp && !settings.keyguardUsingFp && !settings.biometricPromptUsingFp
                        && (!keyguardState.aodOpen || settings.isUdfpDialogScreenOffOn() || animController.awake)
                        && !windowTracker.isLockedBy("vivo_pay_dialog")) {
                    logWarn("ignore touch for dialog invisible");
                    power.touchIgnored = true;
                    return false;
                }
            }
            if (mode == 1) {
                logWarn("ignore touch for state is OFF");
                power.touchIgnored = true;
                return false;
            }
        }
        // An accepted touch clears touchIgnored, reports stage 0 through onFingerTouch, and marks
        // touchState 1 when the screen is off.
        touchDown = true;
        power.touchIgnored = false;
        onFingerTouch(0, reason);
        if (!interactive) {
            touchState = 1;
        }
        return true;
    }

    /**
     * On a successful match for a keyguard owner with the icon not forbidden, the binder's dismiss
     * callback is called. A virtual-type fingerprint (type 4) in virtual mode is excluded, and
     * RemoteException is ignored.
     */
    @Override
    public void onFingerprintMatched(Fingerprint fingerprint, boolean success) {
        int fingerprintType = fingerprint != null ? FingerprintManagerWrapper.getFingerprintType(fingerprint) : 0;
        boolean virtual = fingerprintType == 4 && this.settings.isVirtualFingerprintMode();
        if (success && !this.animController.forbidden && isKeyguardOwner()) {
            FingerprintUiDumper dumper = this.uiDumper;
            if (dumper != null && !virtual) {
                FingerprintUiBinder binder = dumper.uiBinder;
                try {
                    binder.callback.onDismiss();
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * The theme press effect setting holds JSON. Its path plus content/animation.zip is the
     * package to load. An empty animType falls back to the unlock effect style, and otherwise it
     * is parsed with -1 as the default. The resource manager's path, callback and type are set
     * before the load starts. An empty setting or a parse failure loads nothing.
     */
    public final void loadThemePressAnimation() {
        String styleConfig = (String) settings.getSetting("udfp_unlock_res_effect_style");
        if (styleConfig != null && !styleConfig.isEmpty()) {
            String config = (String) settings.getSetting("udfp_unlock_res_effect_style");
            Object parsed;
            try {
                if (ResItemList.class.equals(ResItem.class)) {
                    parsed = ResItem.class.cast(FingerprintUtils.parseResourceList(config));
                } else if (ResItem.class.equals(ResItem.class)) {
                    parsed = ResItem.class.cast(FingerprintUtils.parseObject(new JSONObject(config)));
                } else {
                    parsed = null;
                }
            } catch (JSONException e) {
                AppLog.error("JsonParseUtil", "json2Bean ex:" + e.getMessage());
                parsed = null;
            }
            ResItem itemEntity = (ResItem) parsed;
            if (itemEntity != null) {
                logDebug("itheme Json: %s, %s", itemEntity.animType, itemEntity.path);
                String saveFilePath = itemEntity.path + "content/animation.zip";
                ResourcesManager resources = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
                int newType;
                if (TextUtils.isEmpty(itemEntity.animType)) {
                    newType = settings.getUnlockEffectStyle();
                } else {
                    newType = FileIoUtils.parseIntOrDefault(-1, itemEntity.animType);
                }
                ResourcesManager.logInfo("file path : fileName = %s , iThemePressAnimType = %d", saveFilePath, newType);
                resources.loadingPath = saveFilePath;
                resources.pendingAnimation = this;
                resources.animationType = newType;
                String absolutePath = new File(saveFilePath).getAbsolutePath();
                resources.resourceLoader.load(absolutePath, "animation.xml", new PackageXmlParser(resources, 1));
            }
        }
    }

    /**
     * The lock set and the icon state are printed first, and then the dialog's own dump when one
     * exists.
     */
    @Override
    public final void dump(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        printWriter.println(windowTracker.toString());
        printWriter.println(animController.toString());
        if (dialog != null) {
            dialog.dump(fileDescriptor, printWriter, strArr);
        }
    }

    public abstract void setDialogState(boolean dismissed, boolean cancel);

    /**
     * This ends what playAnim started by stopping animation type 2. immediately is passed through
     * to the dialog.
     */
    public final void stopAnim(boolean immediately) {
        playingAnim = false;
        if (dialog != null) {
            dialog.stopAnimation(2, immediately);
        }
        onAnimStopped();
    }

    /**
     * The press animation is stopped only for a keyguard owner on an interactive screen.
     */
    public void onPowerUnlock() {
        if (isKeyguardOwner() && interactive) {
            stopAnim(false);
        }
    }

    /**
     * Posting 300 makes handleMessage re-lay out the dialog on mainHandler's thread.
     */
    @Override
    public void onRefresh() {
        logDebug("query info ready");
        Message.obtain(mainHandler, 300).sendToTarget();
    }

    /**
     * Re-applies visibility after a lock change. It needs a non-null owner, because the last line
     * reads its package name. The allowed state is compared with the icon's current visibility,
     * and only a change reaches the view, the messenger, the onDialogReady hook and the counters.
     */
    public final void updateDialogVisible(int anim, String who) {
        FingerprintAnalysisReporter analysisReporter = fpTracker;
        IconVisibleLock controlLock = windowTracker;
        SettingsMonitor settings = this.settings;
        boolean visible = R_visible();
        boolean changed = visible != animController.visible;

        // An animation is wanted either because anim is non-zero, or because an awake or
        // AOD-dozing keyguard owner is showing a plain fading icon with no keyguard lock and
        // virtual mode off.
        boolean needAnim = (visible && DeviceUtils.isFadeAnimSupported()
                && (animController.awake || (keyguardState.aodOpen && mode == 2 && settings.isUdfpDialogScreenOffOn()))
                && isKeyguardOwner() && !animController.forbidden && !settings.isKeyguardStyleIcon()
                && !controlLock.isLockedBy("keyguard") && !settings.isVirtualFingerprintMode()) || anim != 0;
        SensorMonitor sensor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);

        if (animController.dozePending && owner != null && sensor.isProximityTriggered(true)) {
            animController.dozePending = false;
        }

        if (changed) {
            logInfo("updateDialogVisible: visible changed to %b, needAnim:%b, anim:%d, who:%s", visible, needAnim, anim, who);
            refreshTouchGestureState(3, false);
            animController.setVisible(visible);

            int anim2 = 0;
            if (needAnim) {
                anim2 = getEntranceAnim(anim, who, visible);
            } else if (isKeyguardOwner() && dialog != null) {
                dialog.stopAnimation(1, false);
                if (settings.isKeyguardStyleIcon() || settings.isDoubleColorIcon()) {
                    dialog.stopAnimation(5, false);
                }
                dialog.stopAnimation(4, false);
                dialog.stopAnimation(6, false);
                dialog.stopAnimation(7, false);
            }

            if (dialog != null) {
                dialog.setDialogVisible2(anim2, visible);
            }

            notifyIconVisible(visible);
            onDialogReady(visible);

            if (anim2 != 0) {
                analysisReporter.incrementCounter("play_anim");
            }

            if (visible) {
                analysisReporter.showStartTime = SystemClock.elapsedRealtime();
                analysisReporter.incrementCounter("set_visible");

                // On a full AOD remind screen that is dark, in either of two show modes, the
                // backlight is set from ambient light.
                if (settings.isAodAlwaysOn() && settings.isScreenOffRemindOn() && !interactive && !animController.awake &&
                        (
                                (((Integer) settings.getSetting("screen_off_remind_show_mode")).intValue() == 3 && !settings.isAodEnabled())
                                        || (((Integer) settings.getSetting("screen_off_remind_show_mode")).intValue() == 0
                                        && ((Integer) settings.getSetting("udfp_show_dialog_screen_off")).intValue() != 1)
                        )
                ) {
                    SensorMonitor sensor2 = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
                    int lightValue;
                    synchronized (sensor2) {
                        lightValue = sensor2.sensorEvent.getLightValue();
                    }

                    double lightNits;
                    // Ambient light picks the nits level. For example, 500 gives 50 nits, 100
                    // gives 29, and 10 gives 2 (6 on one model). 3000 gives 120 only with AOD
                    // brightness v1 and 50 otherwise, and a negative value gives 50.
                    if (lightValue >= 10000 && DeviceUtils.supportsAodBrightnessV1()) {
                        lightNits = 150.0;
                    } else if (lightValue >= 2000 && DeviceUtils.supportsAodBrightnessV1()) {
                        lightNits = 120.0;
                    } else if (lightValue < 400) {
                        if (lightValue >= 30) {
                            lightNits = 29.0;
                        } else if (lightValue >= 0) {
                            lightNits = DeviceUtils.isModelPrefix("PD2454") ? 6.0 : 2.0;
                        } else {
                            lightNits = 50.0;
                        }
                    } else {
                        lightNits = 50.0;
                    }

                    logDebug("setBacklightForFullAodMode: %f", lightNits);
                    LtpoLcmUtils.setBacklightForNit(lightNits, isDialogSuppressed(), false);
                }
            }
        } else {
            AppLog.verbose("DialogController", "updateDialogVisible: visible not changed, current " + visible);
        }

        fpTracker.onAuthResult(animController.visible, interactive, this.owner.packageName, who);
    }

    private boolean R_visible() {
        return isDialogAllowed(false);
    }

    /**
     * Creates the dialog for an owner. The same owner only re-applies keyguard visibility, and a
     * different owner clears the previous locks and flags first. The new owner's locks are then
     * taken, blocking windows are scanned, the owner is set, and visibility is computed. Finally
     * the view is shown, the touch state refreshed, and the five-minute cancel posted for app
     * owners.
     */
    @Override
    public void onEventReported(int callerType, int pressMode, long requestId, String owner, boolean visible,
            boolean forbidden, boolean iconForbidden) {
        FingerprintAnalysisReporter analysisReporter = fpTracker;
        FingerprintUiService uiService = service;
        FingerprintDialogInfo messageService = messenger;
        Handler handler = mainHandler;
        IconState iconState = animController;
        IconVisibleLock controlLock = windowTracker;
        SettingsMonitor settings = this.settings;

        // Owners with the fade animation enabled are rewritten to this UI package as caller and
        // press type 4, with forbidden cleared.
        if (AuthAnimFlags.isAnimEnabledFor(owner)) {
            logDebug("fade keyguard owner.");
            callerType = 4;
            pressMode = 4;
            forbidden = false;
            owner = "com.vivo.fingerprintui";
        }

        boolean isFace = pressMode == 3;
        boolean fromKeyguard = AuthAnimFlags.isAnimPackage(owner);
        boolean hasLight = pressMode == 2;
        FingerprintHal hal = (FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class);

        if (fromKeyguard && forbidden) {
            logInfo("dialog in keyguard can only create from keyguard.");
            return;
        }

        // The previous owner is not nulled here. The locks and usage flags are reset, and the
        // owner is replaced further down.
        if (this.owner != null) {
            if (TextUtils.equals(owner, this.owner.packageName)) {
                logDebug("dialog for %s already created", owner);
                if (fromKeyguard) {
                    setDialogVisible(Integer.MIN_VALUE, 0, visible);
                }
                return;
            }

            logWarn("owner not match(%s vs %s), clear lock status.", owner, this.owner.packageName);
            controlLock.releaseAll();

            SettingsMonitor.logInfo("app encryption using fp set to %b", Boolean.FALSE);
            settings.appEncryptionUsingFp = false;
            settings.keyguardUsingFp = false;

            SettingsMonitor.logInfo("biometric prompt using fp set to %b", Boolean.FALSE);
            settings.biometricPromptUsingFp = false;
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        logInfo("createDialog(%s, %d, %d, visible:%b, %b, forbidden:%b), requestId:%d",
                owner, callerType, pressMode, visible, forbidden, iconForbidden, requestId);

        // The base type is 99 for keyguard, 101 for face, and otherwise the caller type. App
        // encryption may change it to 102 and the payment owners to 100.
        int dialogType = fromKeyguard ? 99 : isFace ? 101 : callerType;

        // On app-encryption devices, press is forced for enroll callers, and for any non-face
        // owner other than settings and this UI package.
        boolean forcePress = DeviceUtils.isAppEncryptionSupported()
                && (callerType == 2
                || (!isFace
                && !TextUtils.equals(owner, "com.android.settings")
                && !TextUtils.equals(owner, "com.vivo.fingerprintui")));

        iconState.tag = owner;
        iconState.keyguardOwner = fromKeyguard;
        iconState.forcePress = forcePress;
        iconState.biometric = isFace;
        iconState.paused = hasLight;

        iconState.applyColor(iconState.iconColor);

        Rect dialogRect = messageService.getScreenRect();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        messageService.display.getRealMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;

        if (callerType == 2 && iconState.forbidden) {
            logWarn("enroll icon isForbidden");
            onHighlightChanged(true);
        }

        // A zero-sized sensor rect hides the icon through position_invalid until message 300 sees
        // a real rect.
        if (dialogRect.width() == 0 || dialogRect.height() == 0) {
            controlLock.acquire("position_invalid");
            messageService.setPositionValid(false);
        }

        // For each cleaner rule, a window on screen matches it by owner, by title (an empty title
        // in the rule matches any title) and by type (-1 matches any type). Rules with no match
        // have their settings refreshed as released.
        if (uiDumper != null) {
            SettingsCleaner cleaner = settingsCleaner;
            List windows = getWindowList();

            for (Object item : cleaner.rules) {
                WindowRule rule = (WindowRule) item;
                List list = Arrays.asList(rule.titles);
                boolean keep = false;

                if (windows != null) {
                    for (WindowStatus window : (List<WindowStatus>) windows) {
                        if (window != null
                                && TextUtils.equals(rule.owner, window.owner)
                                && (list.contains(window.title) || list.contains(""))) {

                            if (rule.type == window.type || rule.type == -1) {
                                keep = true;
                                break;
                            }
                        }
                    }
                }

                if (!keep) {
                    for (String title : rule.packages) {
                        if (cleaner.settingsMonitor.refreshSetting(title)) {
                            AppLog.debug("SettingsCleaner", "While creating dialog, %s is released by fingerprint!", title);
                        }
                    }
                }
            }
        }

        if (DeviceUtils.isAppEncryptionSupported()) {
            // The settings owner, and the other package named here when it is not a face request,
            // use the app-encryption path. Every other owner goes through the keyguard or face
            // branch.
            if (!TextUtils.equals(owner, "com.android.settings")
                    && (!TextUtils.equals(owner, "com.fido.client") || isFace)) {
                if (fromKeyguard) {
                    settings.updateThemeState();

                    if (!settings.isKeyguardStyleIcon() && controlLock.isLockedBy("keyguard_global_auth")) {
                        settings.keyguardUsingFp = true;
                    }

                    // An awake keyguard owner takes B-style (unless the bouncer finger covers it),
                    // global-auth and password locks to match the current settings.
                    if (iconState.awake) {
                        if (settings.isKeyguardStyleIcon() && (!DeviceUtils.isBouncerFingerSupported()
                                || (!DeviceUtils.supportsBouncerFinger(uiService) || !settings.isBouncerFingerShown())
                                && (!DeviceUtils.supportsSideStyle(uiService) || !settings.isBouncerFingerEnabled()))) {
                            controlLock.acquire("keyguard_b_style");
                        }
                        if (settings.isKeyguardGlobalAuth()) {
                            controlLock.acquire("keyguard_global_auth");
                        }
                        if (((Integer) settings.getSetting("keyguard_global_password")).intValue() == 1) {
                            controlLock.acquire("keyguard_msg_2002");
                        }
                    }
                } else if (isFace) {
                    SettingsMonitor.logInfo("biometric prompt using fp set to %b", Boolean.TRUE);
                    settings.biometricPromptUsingFp = true;
                    controlLock.acquire("biometric_prompt");
                }
            } else if (callerType != 2) {
                SettingsMonitor.logInfo("app encryption using fp set to %b", Boolean.TRUE);
                settings.appEncryptionUsingFp = true;
                controlLock.acquire("app_encryption");
                dialogType = 102;
            }
        }

        // For the two payment owners with NFC on, the first installed of the two packages is read
        // for its metadata. The pay-dialog lock is taken when the flag is 1 or more. The type
        // becomes 100 whatever the probe finds.
        if ((TextUtils.equals(owner, "com.vivo.wallet") || TextUtils.equals(owner, "com.vivo.nfcbaseapp")) && nfcEnabled) {
            FingerprintCapability fingerprintCapability = (FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class);
            PackageManager packageManager = fingerprintCapability.packageManager;
            if (packageManager != null) {
                try {
                    ApplicationInfo walletProbe;
                    try {
                        walletProbe = packageManager.getApplicationInfo("com.vivo.wallet", 8192);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppLog.error("FeatureManager", "%s not found", "com.vivo.wallet");
                        walletProbe = null;
                    }
                    ApplicationInfo applicationInfo;
                    if (walletProbe != null) {
                        applicationInfo = packageManager.getApplicationInfo("com.vivo.wallet", 128);
                    } else {
                        PackageManager nfcManager = fingerprintCapability.packageManager;
                        boolean hasNfcApp;
                        if (nfcManager != null) {
                            ApplicationInfo nfcProbe;
                            try {
                                nfcProbe = nfcManager.getApplicationInfo("com.vivo.nfcbaseapp", 8192);
                            } catch (PackageManager.NameNotFoundException e) {
                                AppLog.error("FeatureManager", "%s not found", "com.vivo.nfcbaseapp");
                                nfcProbe = null;
                            }
                            hasNfcApp = nfcProbe != null;
                        } else {
                            hasNfcApp = false;
                        }
                        if (hasNfcApp) {
                            applicationInfo = packageManager.getApplicationInfo("com.vivo.nfcbaseapp", 128);
                        } else {
                            applicationInfo = null;
                        }
                    }
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        int walletDialogFlag = applicationInfo.metaData.getInt(
                                "com.vivo.wallet.nfc.support_wallet_nfc_finger_dialog", 0);
                        AppLog.debug("FeatureManager", "support wallet dialog: " + walletDialogFlag);
                        if (walletDialogFlag >= 1) {
                            controlLock.acquire("vivo_pay_dialog");
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    AppLog.error("FeatureManager", "support wallet dialog: error " + e);
                }
            }
            dialogType = 100;
        }

        // The owner is set only after the locks above are taken, and before isDialogAllowed, which
        // depends on it.
        this.owner = new AuthAnimFlags(owner, dialogType, pressMode);

        ConfigCallback configCallback = cache;

        // The config cache belongs to one owner, so it is emptied for the new one.
        synchronized (configCallback.lock) {
            configCallback.entries.clear();
        }

        if (((Boolean) settings.getSetting("vivo.intent.action.STATUSBAR_COLLAPSED")).booleanValue() && shouldHoldForStatusBar()) {
            controlLock.acquire("status_bar");
            handler.sendMessageDelayed(Message.obtain(handler, 308, 0, 0, "vivo.intent.action.STATUSBAR_COLLAPSED"), 2000L);
        }

        winBlocked = false;

        List windowStatusList = getWindowList();
        if (windowStatusList != null) {
            boolean bouncerFingerShown = settings.isBouncerFingerShown();

            // The scan stops at the first blocking window: one of two named system UI dialogs with
            // its window type, or the voice interaction session window of the package named here
            // while the bouncer finger is not shown.
            for (WindowStatus windowStatus : (List<WindowStatus>) windowStatusList) {
                String owner2 = windowStatus.owner;
                String title = windowStatus.title;
                int type = windowStatus.type;

                if (TextUtils.equals(owner2, "com.android.systemui")) {
                    if ((TextUtils.equals(title, "VivoActionsDialog") && type == 2009)
                            || (TextUtils.equals(title, "VivoLowBatteryDialog") && type == 2026)) {
                        AppLog.info("SystemWindows", "has block dialog window !! : %s, %s, %d", owner2, title, type);
                        winBlocked = true;
                        break;
                    }
                } else if (!TextUtils.equals(owner2, "com.google.android.googlequicksearchbox")
                        || bouncerFingerShown
                        || !TextUtils.equals(title, "VoiceInteractionSession")
                        || type != 2031) {
                } else {
                    winBlocked = true;
                    break;
                }
            }
        }

        // A keyguard owner that asked to start hidden holds the keyguard lock until
        // setDialogVisible releases it.
        if (fromKeyguard) {
            if (!visible) {
                controlLock.acquire("keyguard");
            }
            iconState.setIconShown(!iconForbidden);
        }

        if (filmTipsDialog != null && (ThemedDialog) filmTipsDialog.helper != null
                && ((ThemedDialog) filmTipsDialog.helper).isShowing()) {
            controlLock.acquire("film_tips_dialog");
        }

        if (fromKeyguard && settings.isSuperCardPartVisible()) {
            controlLock.acquire("super_card");
        }

        // Passing true logs the lock set if the icon starts blocked.
        boolean iconVisible = isDialogAllowed(true);
        iconState.setVisible(iconVisible);

        // The view is shown only if dialog is non-null after this hook, which subclasses may
        // override.
        onDialogCreate();

        if (dialog != null) {
            // With who "dialog_create", a visible start maps to entrance animation 1 or 5 and a
            // hidden start maps to 0, or 0 when no animation is needed.
            dialog.showDialog(this.owner, dialogRect, iconState, getEntranceAnim(0, "dialog_create", iconVisible));
            setShowing(true);
        }

        notifyIconVisible(iconVisible);

        boolean superCardVisible = false;
        // Only a non-keyguard owner looks for the super card window. The result feeds inSuperCard
        // before touch stage 1 is refreshed.
        if (!fromKeyguard) {
            List superCardList = getWindowList();
            if (superCardList != null) {
                for (WindowStatus windowStatus : (List<WindowStatus>) superCardList) {
                    if (TextUtils.equals(windowStatus.owner, "com.vivo.upslide")
                            && TextUtils.equals(windowStatus.title, "Sprite_SuperCard")
                            && windowStatus.type == 2009) {
                        superCardVisible = true;
                        break;
                    }
                }
            }
        }
        inSuperCard = superCardVisible;
        refreshTouchGestureState(1, false);

        logDialogState(true, forcePress);
        hal.halImpl.setTouchEnabled(true);

        // Keyguard owners and the "dump" owner get no timeout. For other owners any queued cancel
        // is replaced by a new one five minutes out. An enroll caller of the two enroll owners, or
        // the settings owner, also gets pendingDismiss so message 309 cancels twice.
        if (!fromKeyguard && !TextUtils.equals("dump", owner)) {
            if (!TextUtils.isEmpty(owner)
                    && callerType == 2
                    && ("com.vivo.fingerprint".equals(owner)
                    || owner.equals("com.vivo.fingerprint-enroll"))
                    || "com.android.settings".equals(owner)) {
                pendingDismiss = true;
            }

            // cancel the dialog if it is still shown after five minutes
            handler.removeMessages(309);
            handler.sendEmptyMessageDelayed(309, 300000L);
        }

        analysisReporter.setWorking(true);

        if (iconVisible) {
            analysisReporter.showStartTime = SystemClock.elapsedRealtime();
            analysisReporter.incrementCounter("set_visible");
        }

        fpTracker.onAuthResult(iconState.visible, interactive, this.owner.packageName, "enter_work");
    }

    public void onDialogReady(boolean visible) {
    }

    @Override
    public void onAnimConfigChanged(ResourceManager resourceManager) {
        // On mainHandler's thread the package is applied inline. Elsewhere it is posted as 310.
        Handler handler = mainHandler;
        if (handler.getLooper().isCurrentThread()) {
            onAnimationPackageLoaded();
            return;
        }
        Message.obtain(handler, 310, resourceManager).sendToTarget();
    }

    /**
     * A negative lock screen theme id means no theme, so the preview picture is checked under the
     * sensor area. Otherwise the theme's own flag decides. The icon tint is set to the inverse of
     * that result, and a showing icon is redrawn.
     */
    public final void updateClockColor() {
        Object[] objArr = new Object[2];
        objArr[0] = (String) settings.getSetting("theme_id");
        Integer lockThemeId = (Integer) settings.getSetting("lock_screen_theme_id");
        objArr[1] = lockThemeId;

        logDebug("current theme_id=%s , lock_screen_theme_id=%d", objArr);
        boolean clockColorChanged;
        if (lockThemeId < 0) {
            String preview = (String) settings.getSetting("lock_screen_current_preview");
            clockColorChanged = !UdfpsBitmapChecker.checkPictureInUdfpsArea(service, preview);
        } else {
            clockColorChanged = (Boolean) settings.getSetting("keyguard_background_finger_color");
        }

        logDebug("clock color changed:%b", clockColorChanged);
        if (owner != null && DeviceUtils.isFadeAnimSupported() && animController.awake && !interactive && dialog != null) {
            dialog.stopAnimation(1, false);
        }
        animController.setIconTint(!clockColorChanged);
        if (owner != null) {
            if (dialog != null) {
                dialog.setIcon(animController.getIcon());
            }
        }
    }

    /**
     * Computes the touch state value passed to applyTouchState: 6 or 7, or 8 and 9 for a dark
     * screen at stage 3. Stage 2, or no owner, always gives 7. On devices without
     * unlock-without-dialog, 6 requires an owner with an allowed icon or a visible super card. A
     * dark screen with the external display on gives 7.
     */
    public final void refreshTouchGestureState(int stage, boolean needFeedback) {
        SensorMonitor sensor = (SensorMonitor) Dependency.instance.getDependency(SensorMonitor.class);
        boolean checkInteractive = checkInteractive();
        int state;
        if (!DeviceUtils.supportUnlockNoDialog) {
            if (owner != null && (isDialogAllowed(false) || superCardVisible) && stage != 2) {
                state = 6;
            } else {
                state = 7;
            }
        } else if (checkInteractive || !settings.isExternalScreenDisplayOn()) {
            boolean proximityNear = sensor.isProximityTriggered(true);

            // Building this line calls isDialogAllowed and the other checks again, so they run on
            // every refresh even when the line is not logged.
            StringBuilder result = new StringBuilder("getTouchGestureState, stage:").append(stage)
                    .append(", ownerIsNull:").append(owner == null)
                    .append(", mInteractive:").append(interactive)
                    .append(", checkInteractive:").append(checkInteractive())
                    .append(", waitAutoDoze:").append(waitAutoDoze)
                    .append(", screenOffUnlock:").append(settings.isScreenOffUnlockEnabled())
                    .append(", proximityNear:").append(proximityNear)
                    .append(", inputDispatcher:").append(inputDispatcher)
                    .append(", inSuperCard:").append(inSuperCard)
                    .append(", visible:").append(isDialogAllowed(false))
                    .append(", AppEncryption:").append(settings.appEncryptionUsingFp)
                    .append(", KeyguardUsingFp:").append(settings.keyguardUsingFp)
                    .append(", OnlyKeyguardBUsingFp:").append(isOnlyKeyguardBUsingFp())
                    .append(", SuperCardUsingFp:").append(superCardVisible)
                    .append(", isVivoPayDialogShown:").append(windowTracker.isLockedBy("vivo_pay_dialog"))
                    .append(", isKeyguardGlobalAuth:").append(settings.isKeyguardGlobalAuth())
                    .append(", BiometricPromptUsingFp:").append(settings.biometricPromptUsingFp)
                    .append(", holdKeyguardLock:").append(windowTracker.isLockedBy("keyguard"))
                    .append(", showDialogWhenScreenOff:").append(settings.isUdfpDialogScreenOffOn())
                    .append(", MotionMoving:").append(sensor.isMotionActive())
                    .append(", isKeyguardAodOpen:").append(keyguardState.aodOpen);
            if (stage != 2 && owner != null) {
                // For stage 1, state 7 is the result when either the screen is off and screen-off
                // unlock does not apply (or proximity or pocket is active), or when no app,
                // keyguard, prompt, super card or pay dialog claims the touch. Otherwise the state
                // is 6.
                if (stage == 1) {
                    if ((checkInteractive || waitAutoDoze || !settings.isScreenOffUnlockEnabled() || proximityNear
                            || sensor.isPocketActive())
                            && (!checkInteractive || waitAutoDoze && !animController.awake
                            || (!inputDispatcher && !inSuperCard
                            || !isDialogAllowed(false) && !settings.appEncryptionUsingFp
                            && (!keyguardState.aodOpen || settings.isUdfpDialogScreenOffOn() || animController.awake)
                            && (!settings.biometricPromptUsingFp || windowTracker.isLockedBy("status_bar")))
                            && (!settings.keyguardUsingFp || isOnlyKeyguardBUsingFp() && !inputDispatcher
                            || windowTracker.isLockedBy("keyguard") && !settings.isKeyguardGlobalAuth()))
                            && !superCardVisible && !windowTracker.isLockedBy("vivo_pay_dialog")) {
                        state = 7;
                    } else {
                        state = 6;
                    }
                } else if (stage != 3) {
                    state = 7;
                } else if (!checkInteractive) {
                    boolean show = settings.isUdfpDialogScreenOffOn() ? isDialogAllowed(false)
                            : !(!sensor.isMotionActive() || proximityNear || sensor.isPocketActive());
                    state = show ? 8 : 9;
                } else if (waitAutoDoze && !animController.awake
                        || (!inputDispatcher && !inSuperCard
                        || !isDialogAllowed(false) && !settings.appEncryptionUsingFp
                        && (!keyguardState.aodOpen || settings.isUdfpDialogScreenOffOn() || animController.awake)
                        && (!settings.biometricPromptUsingFp || windowTracker.isLockedBy("status_bar")))
                        && (!settings.keyguardUsingFp || isOnlyKeyguardBUsingFp() && !inputDispatcher)
                        && !superCardVisible && !windowTracker.isLockedBy("vivo_pay_dialog")) {
                    state = 7;
                } else {
                    state = 6;
                }
            } else {
                state = 7;
            }

            String resultText = result.append(", result:").append(state).toString();
            // Repeated identical results are logged only once.
            if (!resultText.equals(lastTouchState)) {
                lastTouchState = resultText;
                logDebug(resultText);
            }
        } else {
            logDebug("The function of unlockWithoutDialog is not allowed in calendar mode.");
            state = 7;
        }
        applyTouchState(stage, state, needFeedback);
    }

    /**
     * Any current hold is released before a new timed hold is taken. The timeout is the given
     * milliseconds, clamped to at least 0, plus 100: 400 gives 500 and -5 gives 100.
     */
    public final void acquirePartialWakeLock(int ms) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (wakeLock != null) {
            int num = (ms > 0 ? ms : 0) + 100;
            wakeLock.acquire((long) num);
            logInfo("acquirePartialWakeLock " + num);
        }
    }
}
