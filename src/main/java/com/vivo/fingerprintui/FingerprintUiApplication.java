/*
 * Sets up the fingerprint UI process across Application callbacks. attachBaseContext can turn on
 * StrictMode, and it uses a "boot_state" preference as a startup marker: the marker is set before
 * setup and cleared only once setup finishes, so finding it already set causes report, log and
 * cache files to be wiped. onCreate enables or disables components according to the fingerprint
 * hardware, registers receivers and, for the system user, installs the event bus and can start
 * FingerprintUiService. initDependencies builds each Dependency class named in a resource array,
 * fills in its providers and publishes Dependency.instance. The initialized flag gates repeat
 * setup in all of these.
 */
package com.vivo.fingerprintui;

import app.core.AppLog;
import app.core.FileIoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;

import app.keyguard.bridge.ComponentFactory;
import app.keyguard.bridge.ComponentFactory2;
import app.keyguard.bridge.ConfigurationListener;
import app.keyguard.bridge.EventBusIndex;
import app.keyguard.bridge.Provider;
import app.keyguard.bridge.StartupReceiver;
import app.activity.TopActivityProvider;
import screenevents.ScreenEventRegistry;

import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.FingerprintFileData;
import app.fingerprint.report.LooperStatsMonitor;
import app.fingerprint.report.UnlockSpeedAnalyzer;

import app.fingerprint.ui.FingerprintDebugFlags;

import app.fingerprint.dialog.FingerprintDialogInfo;

import app.resources.ResourcesManager;

import app.monitor.IxtaBexBridge;
import app.monitor.FilmDialogCounter;
import app.monitor.PhoneStateMonitor;
import app.monitor.SensorMonitor;
import app.monitor.SettingsCleaner;
import app.monitor.SettingsMonitor;

import app.action.InstanceAction;
import app.predicate.InstanceFilter;
import app.component.DependencyComponent;

import ui.fingerprint.quickstart.QuickStartRepository;

import fingerprint.test.FingerprintTestCommands;

import com.vivo.fingerprintui.keyguard.TextHolder;
import com.vivo.fingerprintui.util.BackgroundLoadCallback;
import com.vivo.fingerprintui.util.ColorManager;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayHelper;
import com.vivo.fingerprintui.util.FeatureFlags;
import com.vivo.fingerprintui.util.FingerprintCapability;
import com.vivo.fingerprintui.util.FingerprintHal;
import com.vivo.fingerprintui.util.LogUtil;
import com.vivo.fingerprintui.util.PerfTimer;
import com.vivo.fingerprintui.util.PowerUtils;
import com.vivo.fingerprintui.util.BacklightController;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.ArrayMap;
import android.view.SurfaceControl;
import android.view.ThreadedRenderer;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.internal.util.SnapshotController;
import com.vivo.fingerprintui.export.MessengerService;
import com.vivo.fingerprintui.provider.FingerprintProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FingerprintUiApplication extends Application {
    private static final String TAG = "FpuiApplication";
    /**
     * One entry per name in the builtin_dependencies array; it is null until initDependencies
     * runs, and onConfigurationChanged skips it while null.
     */
    public Dependency[] dependencies;
    /**
     * Set true at the end of initDependencies, or in onCreate for non-system users; once true, it
     * stops setup, receiver registration and marker handling from running again.
     */
    public boolean initialized;
    /**
     * Registered in onCreate for the bbklog change broadcast, but only before initialization.
     */
    public final StartupReceiver bbkLogReceiver;
    /**
     * Set by initDependencies when the sys.boot_completed property reads "1".
     */
    public boolean bootCompleted;
    /**
     * Registered by the system user for BOOT_COMPLETED at priority 1000.
     */
    public final StartupReceiver bootReceiver;

    public FingerprintUiApplication() {
        new HashMap<>();
        bbkLogReceiver = new StartupReceiver(this, 0);
        bootReceiver = new StartupReceiver(this, 1);
    }

    /**
     * Disables the whole package with no extra flags. An IllegalArgumentException is logged with
     * its stack trace instead of being passed to the caller.
     */
    public static void disablePackage(PackageManager packageManager, String packageName) {
        try {
            packageManager.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        } catch (IllegalArgumentException e) {
            AppLog.warnWithTrace(TAG, "disable " + packageName + " exception, call by : ", e);
        }
    }

    @Override // android.app.Application
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Detection is switched on only by the debug flag, and both policies only log what they
        // find.
        if (FingerprintDebugFlags.strictMode) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectExplicitGc().detectNetwork().detectCustomSlowCalls().detectResourceMismatches().detectUnbufferedIo().penaltyLog().build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectIncorrectContextUse()
                    .detectLeakedRegistrationObjects()
                    .detectUntaggedSockets()
                    .penaltyLog()
                    .build());
        }
        // The marker is handled only before initialization. A true value means an earlier start
        // set it and never reached the point where it is cleared.
        if (!this.initialized) {
            SharedPreferences sp = base.getSharedPreferences("default", 0);
            if (sp.getBoolean("boot_state", false)) {
                LogUtil.logInfo(TAG, "last boot failed, clear all report and log files.");
                try {
                    File fileObj = new File(BugreportCenter.getReportDir(base));
                    // A directory is removed only when its contents were deleted successfully; the
                    // cache directory is emptied but kept.
                    if (FileIoUtils.deleteContents(fileObj)) {
                        fileObj.delete();
                    }
                    File logDir = new File(LogUtil.getDirPath(base, "log", LogUtil.isLogEnabled()));
                    if (FileIoUtils.deleteContents(logDir)) {
                        logDir.delete();
                    }
                    File data = new File(LogUtil.joinPath(base.getFilesDir().getPath(), "log", null));
                    if (FileIoUtils.deleteContents(data)) {
                        data.delete();
                    }
                    FileIoUtils.deleteContents(base.getCacheDir());
                } catch (Exception e) {
                    BugreportCenter.logError("clear log and dir failed!", e);
                }
            } else {
                LogUtil.logInfo(TAG, "setup last boot flag");
                // commit writes the value at once, so the marker is on disk before the rest of
                // startup runs, even if the process dies soon after.
                sp.edit().putBoolean("boot_state", true).commit();
            }
        }
        // A double-checked lock on LogUtil.class creates the shared LogUtil only once.
        if (LogUtil.instance == null) {
            synchronized (LogUtil.class) {
                if (LogUtil.instance == null) {
                    LogUtil.instance = new LogUtil(base);
                }
            }
        }
        AppLog.info(TAG, "Application onCreate, Version: %s, Build Time: %s", LogUtil.getAppVersion(base), "2025-10-09 16:03:01");
    }

    /**
     * Applies the enabled state to the given component for every user that UserManager reports,
     * one user id at a time.
     */
    public final void setServiceEnabledForAllUsers(Class serviceClass, boolean enabled) {
        UserManager um = getSystemService(UserManager.class);
        for (UserInfo userInfo : um.getUsers()) {
            InternalUtils.setComponentEnableAsUser(TAG, this, serviceClass, enabled, userInfo.id);
        }
    }

    /**
     * Logs the current setting before changing it. DONT_KILL_APP keeps this process running while
     * its own component changes, and an IllegalArgumentException is logged rather than passed on.
     */
    public final void setComponentEnabled(PackageManager pm, Class serviceClass, boolean enable) {
        try {
            ComponentName cn = new ComponentName(this, serviceClass);
            int pre = pm.getComponentEnabledSetting(cn);
            AppLog.info(TAG, "%s %s, current:%d", enable ? "enable" : "disable", serviceClass.getSimpleName(), pre);
            pm.setComponentEnabledSetting(cn, enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (IllegalArgumentException e) {
            AppLog.warnWithTrace(TAG, "setComponentEnabledSetting failed!", e);
        }
    }

    public final void initDependencies() {
        String[] depsArray = getResources().getStringArray(R.array.builtin_dependencies);
        // Makes repeated calls do nothing. The resource array is still read before this check.
        if (this.initialized) {
            return;
        }
        this.dependencies = new Dependency[depsArray.length];
        if (!this.bootCompleted) {
            if ("1".equals(SystemProperties.get("sys.boot_completed"))) {
                this.bootCompleted = true;
                AppLog.verbose(TAG, "BOOT_COMPLETED was already sent");
            }
            // A debug property makes this throw on purpose, but only before boot completion has
            // been seen.
            if (SystemProperties.getBoolean("debug.crash_fpui", false)) {
                throw new RuntimeException();
            }
        }
        PerfTimer startupTiming = new PerfTimer(TAG);
        startupTiming.start("StartServices");
        int n = depsArray.length;
        for (int i = 0; i < n; i++) {
            String cls = depsArray[i];
            AppLog.debug(TAG, "loading: " + cls);
            long startTime = SystemClock.elapsedRealtime();
            try {
                // Each entry must name a class with an accessible no-argument constructor that is
                // a Dependency. A missing class, or a failed instantiation or access, is rethrown
                // as a RuntimeException that ends setup.
                Class obj = Class.forName(cls);
                this.dependencies[i] = (Dependency) obj.newInstance();
                // This has to be set before the providers are registered, because the context they
                // receive is read back from it below.
                this.dependencies[i].appRef = new WeakReference(this);
                this.dependencies[i].getClass();
                AppLog.debug(TAG, "running: " + this.dependencies[i]);

                Dependency dependency = this.dependencies[i];

                // Each factory is stored under the key that getDependency will later be asked for.
                // The int passed to each factory is simply passed through, and its get() produces
                // the object on first lookup.
                ArrayMap providers = dependency.providers;
                ComponentFactory f1 = new ComponentFactory(13);
                providers.put(Dependency.mainHandler, f1);
                ComponentFactory f2 = new ComponentFactory(3);
                providers.put(Dependency.fgLooper, f2);
                ComponentFactory f3 = new ComponentFactory(6);
                providers.put(Dependency.bgLooper, f3);
                ComponentFactory f4 = new ComponentFactory(8);
                providers.put(Dependency.bgHandler, f4);
                ComponentFactory f5 = new ComponentFactory(9);
                providers.put(Dependency.analysisLooper, f5);

                Context context = (Context) dependency.appRef.get();

                // The IllegalStateException is not one of the caught types, so it goes to the
                // caller and initialized stays false.
                if (context == null) {
                    throw new IllegalStateException("App state illegal: no context!!!");
                } else {
                    ComponentFactory2 f6 = new ComponentFactory2(context, 10);
                    providers.put(FingerprintCapability.class, f6);
                    ComponentFactory f7 = new ComponentFactory(10);
                    providers.put(Dependency.backgroundExecutor, f7);
                    ComponentFactory2 f8 = new ComponentFactory2(context, 11);
                    providers.put(BugreportCenter.class, f8);
                    ComponentFactory f9 = new ComponentFactory(context, 11);
                    providers.put(FingerprintHal.class, f9);
                    ComponentFactory f10 = new ComponentFactory(12);
                    providers.put(ResourcesManager.class, f10);
                    ComponentFactory2 f11 = new ComponentFactory2(context, 12);
                    providers.put(SettingsMonitor.class, f11);
                    ComponentFactory2 f12 = new ComponentFactory2(context, 13);
                    providers.put(PowerUtils.class, f12);
                    ComponentFactory2 f13 = new ComponentFactory2(context, 14);
                    providers.put(SensorMonitor.class, f13);
                    ComponentFactory2 f14 = new ComponentFactory2(context, 15);
                    providers.put(PhoneStateMonitor.class, f14);
                    ComponentFactory2 f15 = new ComponentFactory2(context, 16);
                    providers.put(DependencyComponent.class, f15);
                    ComponentFactory f16 = new ComponentFactory(0);
                    providers.put(TextHolder.class, f16);
                    ComponentFactory2 f17 = new ComponentFactory2(context, 0);
                    providers.put(BacklightController.class, f17);

                    // Providers that are registered only under a condition make getDependency
                    // throw "Unsupported dependency" on devices where the condition is false.
                    if (DeviceUtils.isVideoAodOnly() || DeviceUtils.isLhbm120Hz()) {
                        ComponentFactory f18 = new ComponentFactory(1);
                        providers.put(BackgroundLoadCallback.class, f18);
                    }

                    // FingerprintAnalysisReporter is registered on both branches, with a different
                    // factory argument in each, so it can be looked up on every device.
                    if (DeviceUtils.isUnderDisplaySensor(context)) {
                        ComponentFactory f19 = new ComponentFactory(2);
                        providers.put(SettingsCleaner.class, f19);
                        ComponentFactory2 f20 = new ComponentFactory2(context, 1);
                        providers.put(FingerprintDialogInfo.class, f20);
                        ComponentFactory2 f21 = new ComponentFactory2(context, 2);
                        providers.put(ColorManager.class, f21);

                        ComponentFactory2 f22 = new ComponentFactory2(context, 3);
                        providers.put(FingerprintAnalysisReporter.class, f22);
                        ComponentFactory2 f23 = new ComponentFactory2(context, 4);
                        providers.put(DisplayHelper.class, f23);
                        ComponentFactory2 f24 = new ComponentFactory2(context, 5);
                        providers.put(FilmDialogCounter.class, f24);
                    } else {
                        ComponentFactory2 f25 = new ComponentFactory2(context, 6);
                        providers.put(FingerprintAnalysisReporter.class, f25);
                    }

                    // Uses the same condition that onCreate uses to enable FingerprintProvider.
                    if (DeviceUtils.isUltrasonicAreaType(context) || DeviceUtils.sideFpQuickStart) {
                        ComponentFactory2 f26 = new ComponentFactory2(context, 7);
                        providers.put(QuickStartRepository.class, f26);
                    }

                    ComponentFactory2 f27 = new ComponentFactory2(context, 8);
                    providers.put(UnlockSpeedAnalyzer.class, f27);

                    ComponentFactory f28 = new ComponentFactory(4);
                    providers.put(FingerprintFileData.class, f28);
                    ComponentFactory f29 = new ComponentFactory(5);
                    providers.put(SnapshotController.class, f29);

                    // Test command handling can be looked up only when the feature flag is on.
                    if (FeatureFlags.testCommandsEnabled) {
                        ComponentFactory2 f31 = new ComponentFactory2(context, 9);
                        providers.put(FingerprintTestCommands.class, f31);
                    }

                    ComponentFactory f30 = new ComponentFactory(context, 7);
                    providers.put(IxtaBexBridge.class, f30);

                    // The keyguard controllers' sensor-event registry and front-task lookup.
                    providers.put(ScreenEventRegistry.class, (Provider) () -> new ScreenEventRegistry(context));
                    providers.put(TopActivityProvider.class, (Provider) () -> new TopActivityProvider(context));
                    // These two are created through their no-argument constructors when first
                    // requested.
                    providers.put(task.TaskMonitor.class, (Provider) task.TaskMonitor::new);
                    providers.put(overlay.DisplayController.class, (Provider) overlay.DisplayController::new);

                    // Set on every pass of the loop, so with several array entries the last loaded
                    // Dependency ends up as the shared instance.
                    Dependency.instance = dependency;
                }

                long endTime = SystemClock.elapsedRealtime();
                long delta = endTime - startTime;
                // The time covers loading the class and registering its providers; for example,
                // 1200 ms logs a warning, while 1000 ms does not.
                if (delta > 1000L) {
                    AppLog.warn("FpuiApplication", "Initialization of " + obj.getName() + " took " + delta + " ms");
                }
                if (this.bootCompleted) {
                    dependencies[i].getClass();
                }
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                throw new RuntimeException(e);
            }
        }
        startupTiming.stop();
        // Reached only when every entry loaded. A throw earlier leaves initialized false and the
        // marker set, so the next start wipes the logs.
        this.initialized = true;
        LogUtil.logInfo(TAG, "clear boot flag");
        SharedPreferences sp2 = getSharedPreferences("default", 0);
        sp2.edit().putBoolean("boot_state", false).commit();
    }

    @Override // android.app.Application, android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        if (!this.initialized || this.dependencies == null) {
            return;
        }
        for (Dependency dependency : this.dependencies) {
            if (dependency != null) {
                // Rebuild the listener list from the current instances before notifying
                synchronized (dependency) {
                    try {
                        // Only instances that getDependency has already created are candidates, so
                        // the list is rebuilt from the current cache each time.
                        dependency.configListeners.clear();
                        dependency.instances.values().stream().filter(new InstanceFilter(2)).forEach(new InstanceAction(1, dependency));
                    } catch (UnsupportedOperationException | ClassCastException | IllegalArgumentException e) {
                        AppLog.warnWithTrace("Dependency", "onConfigurationChanged exception : ", e);
                    }
                }
                // Runs outside the lock. CopyOnWriteArrayList iterates over a snapshot, so a
                // change made at the same time does not break this loop, and null entries are
                // skipped.
                for (ConfigurationListener listener : (CopyOnWriteArrayList<ConfigurationListener>) dependency.configListeners) {
                    if (listener != null) {
                        listener.onConfigurationChanged(newConfiguration);
                    }
                }
            }
        }
    }

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        // The looper statistics monitor is created at most once, and only when the debug flag is
        // set.
        if (FingerprintDebugFlags.looperDebuggable && LooperStatsMonitor.instance == null) {
            LooperStatsMonitor.instance = new LooperStatsMonitor(this);
        }
        Looper.getMainLooper().setTraceTag(4096L);
        PerfTimer bootTiming = new PerfTimer(TAG);
        bootTiming.start("FpuiBootTiming");
        if (!this.initialized) {
            IntentFilter intentFilter = new IntentFilter("android.vivo.bbklog.action.CHANGED");
            registerReceiver(this.bbkLogReceiver, intentFilter, 2);
        }
        PackageManager pm = getPackageManager();
        // Without fingerprint hardware, the UI service and both packages are disabled instead.
        if (pm.hasSystemFeature("android.hardware.fingerprint")) {
            int sensorType = DeviceUtils.sensorType;
            // A zero sensor type means it has not been read yet, so it is queried only once per
            // process.
            if (sensorType == 0) {
                DeviceUtils.sensorType = FingerprintHelper.getFingerprintSensorType(this);
            }
            AppLog.debug(TAG, "sensor type = %d", new Object[]{Integer.valueOf(DeviceUtils.sensorType)});
            setComponentEnabled(pm, FingerprintUiService.class, true);
            setComponentEnabled(pm, KeyguardService.class, true);
            boolean enablemessenger = DeviceUtils.isUnderDisplaySensor(this);
            // MessengerService is enabled for every user only on under-display sensor devices.
            // FingerprintProvider uses the same condition that gates QuickStartRepository in
            // initDependencies.
            setServiceEnabledForAllUsers(MessengerService.class, enablemessenger);
            boolean enableprovider = DeviceUtils.isUltrasonicAreaType(this) || DeviceUtils.sideFpQuickStart;
            setServiceEnabledForAllUsers(FingerprintProvider.class, enableprovider);
            setComponentEnabled(pm, SettingsActivity.class, true);
        } else {
            setComponentEnabled(pm, FingerprintUiService.class, false);
            disablePackage(pm, "com.vivo.fingerprintui");
            disablePackage(pm, "com.vivo.fingerprintvit");
        }
        // Only the system user installs the event bus, starts the service and registers the boot
        // receiver.
        boolean isSystemUser = android.os.Process.myUserHandle().equals(UserHandle.SYSTEM);
        if (isSystemUser) {
            boolean underDisplaySensor = DeviceUtils.isUnderDisplaySensor(this);
            // The GPU context priority is lowered from realtime to high only on under-display
            // devices that currently report the realtime level.
            if (underDisplaySensor
                    && SurfaceControl.getGPUContextPriority() == ThreadedRenderer.EGL_CONTEXT_PRIORITY_REALTIME_NV) {
                AppLog.info(TAG, "Setting Fpui's GPU Context priority to: " + ThreadedRenderer.EGL_CONTEXT_PRIORITY_HIGH_IMG);
                ThreadedRenderer.setContextPriority(ThreadedRenderer.EGL_CONTEXT_PRIORITY_HIGH_IMG);
            }
            if (!this.initialized) {
                // Install the default event bus with the generated subscriber index
                // Subscribers are resolved from the generated index added here. The default bus
                // can only be set once. A second attempt in the same process throws.
                EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
                // The service's onCreate calls initDependencies, so on these devices dependency
                // setup follows from here.
                if (underDisplaySensor) {
                    AppLog.debug("FpuiApplication", "start FingerprintUiService");
                    startServiceAsUser(new Intent(this, FingerprintUiService.class), UserHandle.SYSTEM);
                }
            }
            IntentFilter intentFilter = new IntentFilter("android.intent.action.BOOT_COMPLETED");
            intentFilter.setPriority(1000);
            registerReceiver(this.bootReceiver, intentFilter, 2);
        } else {
            // Marking non-system users as initialized turns initDependencies into a no-op for
            // them.
            this.initialized = true;
        }
        bootTiming.stop();
        // initDependencies never runs its setup for non-system users, so the startup marker is
        // cleared here instead.
        if (!isSystemUser) {
            LogUtil.logInfo(TAG, "clear boot flag");
            SharedPreferences sp = getSharedPreferences("default", 0);
            sp.edit().putBoolean("boot_state", false).commit();
        }
    }
}
