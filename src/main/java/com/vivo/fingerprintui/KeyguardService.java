/*
 * Bound service that runs the keyguard side of fingerprint unlock. onCreate picks one unlock
 * controller from the sensor type and form factor, and installs it as both callback and lock
 * policy on the process-wide KeyguardUpdateMonitor. It also hands adapters for this service to the
 * HAL status tracker, the system key manager, a user-present receiver and the backlight
 * controller. Touches enter through dispatchTouchEvent: the controller may intercept first, then
 * the bound UI service gets the region, then the controller gets onAuthFailed. onCreate must run
 * before any touch arrives, since keyguardManager and its callback are set there. onDestroy
 * releases the UI binding, the receiver, the system key listener and the device-state listener.
 */
package com.vivo.fingerprintui;

import app.core.AppLog;
import app.core.ThreadHandler;

import app.color.DelegateAdapter;
import app.color.DelegatingAdapter;
import app.color.ViewBridge;

import app.fingerprint.dialog.DialogTask;
import app.fingerprint.report.UnlockSpeedAnalyzer;
import app.fingerprint.ui.FingerprintDebugFlags;

import app.keyguard.FingerprintUnlockController;
import app.keyguard.ScreenOffUnlockController;
import app.keyguard.SideCapacitiveAntennaUnlockController;
import app.keyguard.SideCapacitiveUnlockController;

import app.keyguard.bridge.FingerprintUiService2;
import app.keyguard.bridge.KeyguardCli;
import app.keyguard.bridge.KeyguardServiceStub;
import app.keyguard.bridge.MemoryCaptureReceiver;
import app.keyguard.bridge.SystemKeyForwarder;
import app.keyguard.bridge.UiCallbackStub;
import app.keyguard.bridge.UiServiceBinder;

import app.resources.CallbackAdapter;

import fingerprint.test.FingerprintTester;

import fingerprint.unlock.BaseUnlockController;
import fingerprint.unlock.SceneUnlockController;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.keyguard.IFingerprintKeyguardCallback;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateTask;
import com.vivo.fingerprintui.keyguard.UnlockController;
import com.vivo.fingerprintui.tracker.ExceptionTracker;
import com.vivo.fingerprintui.util.BacklightController;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintHal;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.LinkedHashMap;

public class KeyguardService extends Service {

    public static final int DEFAULT_FLAGS = 0;
    private static final String TAG = "FpuiKeyguardService";
    
    /**
     * Set only on devices with an under-display sensor and null otherwise, so dispatchTouchEvent
     * skips setRegion and onDestroy skips unbinding on other sensors.
     */
    public UiServiceBinder uiConnection;
    /**
     * Points at a static singleton, so each new service instance overwrites that monitor's
     * callback and lockPolicy with its own controller.
     */
    public KeyguardUpdateMonitor keyguardManager;
    /**
     * Exactly one concrete controller, chosen in onCreate; onDestroy also compares listener
     * targets against it.
     */
    public UnlockController fingerprintController;
    /**
     * Elapsed realtime counts from boot and includes deep sleep, so wall-clock changes do not
     * shift it.
     */
    public long startTime;
    /**
     * Runs on the background looper obtained from Dependency; it is assigned late in onCreate and
     * stays null before then.
     */
    public ThreadHandler handler;
    
    public final KeyguardServiceStub binder = new KeyguardServiceStub(this);
    public final UiCallbackStub keyguardBinder = new UiCallbackStub(this);
    public final DelegatingAdapter uiCallback = new DelegatingAdapter(this);
    public IFingerprintKeyguardCallback keyguardCallback;
    public final DelegateAdapter configListener = new DelegateAdapter(this);
    public final LinkedHashMap cache = new LinkedHashMap(6, 0.8F, false);
    public final SystemKeyForwarder systemKeyListener = new SystemKeyForwarder(this);
    public final MemoryCaptureReceiver userPresentReceiver = new MemoryCaptureReceiver(this);

    public static void logInfo(String format, Object[] args) {
        AppLog.warn(TAG, format, args);
    }

    public static void logError(String format, Object... args) {
        AppLog.error(TAG, format, args);
    }

    public static void logDebug(String format, Object... args) {
        AppLog.debug(TAG, format, args);
    }

    /**
     * The controller sees every event first; an intercepted event is logged and stops here, so it
     * never reaches the UI service or onAuthFailed (the dispatched-touch callback).
     */
    public final void dispatchTouchEvent(int x, int y, int pointerIndex) {
        KeyguardUpdateMonitor keyguard = keyguardManager;
        boolean intercepted = keyguard.callback.canRetryFingerprint(x, y, pointerIndex);
        
        if (!intercepted) {
            // The monitor update task reaches the handler before onFingerprintEvent runs; it
            // receives x and 0, not y or pointerIndex.
            keyguard.handler.sendNow(new KeyguardUpdateTask(keyguard, x, 0), 0x450);
            
            // onFingerprintEvent runs unconditionally while the keyguard is visible or sleepReason is
            // 3; otherwise it runs only if the lock settings allow touch.
            if (keyguard.keyguardVisible || keyguard.sleepReason == 3) {
                keyguard.callback.onFingerprintEvent(x, y, pointerIndex);
            } else if (keyguard.lockSettings.isMoveWakeEnabled()) {
                keyguard.callback.onFingerprintEvent(x, y, pointerIndex);
            }
        }
        
        if (intercepted) {
            AppLog.info(TAG, "intercept touch event(action: %d, %d, %d)",
                x, y, pointerIndex);
            return;
        }
        
        UiServiceBinder connection = uiConnection;
        // A null connection means the sensor is not under-display; a connection whose service is
        // still null is only logged, and onAuthFailed is still called below.
        if (connection != null) {
            FingerprintUiService2 uiService = connection.service;
            if (uiService == null) {
                logDebug("UiService not connected");
            } else {
                // A failed remote call is dropped so that the controller still receives
                // onAuthFailed.
                try {
                    uiService.setRegion(x, y, pointerIndex);
                } catch (RemoteException e) {
                    // ignore
                }
            }
        }
        
        keyguard.callback.onAuthFailed(x, y, pointerIndex);
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Runs when the service is dumped, for example through dumpsys; KeyguardCli runs args as a
        // command against the shared monitor and the UI callback and prints to writer.
        new KeyguardCli(this.getApplicationContext(), keyguardManager,
            uiCallback, fd, writer).runCommand(args);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Every bind intent gets the same stub, so all clients share one binder.
        return binder;
    }

    @Override
    public final void onCreate() {
        logDebug("onCreate");
        startTime = SystemClock.elapsedRealtime();
        
        FingerprintUiApplication app =
            (FingerprintUiApplication) this.getApplication();
        // Comes first because the rest of onCreate looks objects up through Dependency.instance.
        app.initDependencies();
        
        // Built lazily with this service as its context; later creations skip this and keep the
        // first monitor.
        if (KeyguardUpdateMonitor.instance == null) {
            KeyguardUpdateMonitor.instance = new KeyguardUpdateMonitor(this);
        }
        keyguardManager = KeyguardUpdateMonitor.instance;
        
        // Checked in order: under-display sensors (ultrasonic area, then foldable, then
        // ultrasonic, else app.ixtabex.UnlockController), then power-button sensors (flip, then
        // foldable, else side capacitive), otherwise FingerprintUnlockController. Only the
        // under-display branch creates uiConnection.
        if (DeviceUtils.isUnderDisplaySensor(app)) {
            uiConnection = new UiServiceBinder(this);
            
            if (FingerprintHelper.isUltrasonicAreaSensor(this)) {
                fingerprint.unlock.UnlockController controller =
                    new fingerprint.unlock.UnlockController(this, uiCallback);
                // This controller starts with its icon binding off, as BaseUnlockController does.
                controller.iconController.bindRunning = false;
                controller.registerPackageReceiver();
                fingerprintController = controller;
            } else if (DeviceUtils.isFoldable) {
                SceneUnlockController controller = new SceneUnlockController(this, uiCallback);
                DeviceStateMonitor2 monitor = DeviceStateMonitor2.getInstance(this);
                controller.stateMonitor = monitor;
                // The DialogTask wraps this controller; onDestroy finds it again by comparing its
                // target with fingerprintController.
                monitor.addListener(new DialogTask(4, controller));
                fingerprintController = controller;
            } else if (DeviceUtils.isUltrasonicSensor(this)) {
                fingerprintController = new BaseUnlockController(this, uiCallback);
            } else {
                fingerprintController = new app.ixtabex.UnlockController(this, uiCallback);
            }
        } else if (DeviceUtils.isPowerButtonSensor(app)) {
            if (DeviceUtils.isFlip) {
                fingerprintController = new ScreenOffUnlockController(this, uiCallback);
            } else if (DeviceUtils.isFoldable) {
                fingerprintController = new SideCapacitiveAntennaUnlockController(this, uiCallback);
            } else {
                fingerprintController = new SideCapacitiveUnlockController(this, uiCallback);
            }
        } else {
            fingerprintController = new FingerprintUnlockController(this, uiCallback);
        }
        
        FingerprintHal hal = (FingerprintHal) Dependency.instance
            .getDependency(FingerprintHal.class);
        // Each service creation replaces the HAL's status tracker with a new adapter bound to this
        // service.
        hal.statusTracker = new CallbackAdapter(this);
        
        // Create the analyzer together with the service
        Dependency.instance.getDependency(UnlockSpeedAnalyzer.class);
        
        // Assigned only after a controller exists; dispatchTouchEvent calls through callback, so
        // it depends on this step.
        keyguardManager.callback = fingerprintController;
        keyguardManager.lockPolicy = fingerprintController;
        
        if (DeviceUtils.debuggable) {
            new ExceptionTracker(this).startTrack();
        }
        
        // Registration is skipped when the manager is absent, and onDestroy applies the same null
        // check before unregistering.
        FingerprintUiManager manager = getSystemService(FingerprintUiManager.class);
        if (manager != null) {
            manager.registerSystemKeyListener(systemKeyListener);
        }
        
        // Only with the autotest flag set does the tester's motionShaderHolder become a ViewBridge
        // whose target is a new CallbackAdapter for this service.
        if (FingerprintDebugFlags.autotest) {
            FingerprintTester tester = FingerprintTester.getInstance();
            CallbackAdapter adapter = new CallbackAdapter(this);
            ViewBridge bridge = new ViewBridge(0);
            bridge.target = adapter;
            tester.motionShaderHolder = bridge;
        }
        
        handler = new ThreadHandler(
            (Looper) Dependency.instance.getDependency(Dependency.bgLooper),
            null);
        
        // Paired with unregisterReceiver in onDestroy; ACTION_USER_PRESENT is broadcast once the
        // user has unlocked the device.
        registerReceiver(userPresentReceiver,
            new IntentFilter(Intent.ACTION_USER_PRESENT), 2);
        
        ((BacklightController) Dependency.instance
            .getDependency(BacklightController.class)).callback = configListener;
    }

    @Override
    public final void onDestroy() {
        UiServiceBinder connection = uiConnection;
        if (connection != null) {
            logDebug("unbindUiService.");
            // Unbinds through the connection's own context and ServiceConnection, then clears the
            // field.
            connection.keyguard.unbindService(connection.connection);
            uiConnection = null;
        }
        unregisterReceiver(userPresentReceiver);

        FingerprintUiManager manager = getSystemService(FingerprintUiManager.class);
        if (manager != null) {
            manager.unregisterSystemKeyListener(systemKeyListener);
        }

        // The device state monitor outlives the service: drop the listener that runs this
        // service's unlock controller.
        DeviceStateMonitor2 monitor = DeviceStateMonitor2.instance;
        if (monitor != null) {
            // Only DialogTask listeners aimed at this service's controller are dropped; onCreate
            // adds such a listener only for SceneUnlockController, so for other controllers
            // nothing matches.
            monitor.listeners.removeIf(task -> ((DialogTask) task).target == fingerprintController);
        }
    }
}
