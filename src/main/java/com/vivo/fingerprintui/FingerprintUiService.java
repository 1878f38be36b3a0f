/*
 * Builds the fingerprint UI controller when the service is created and hands out its binder.
 * onCreate first makes sure the application's dependencies exist. It then picks one presenter by
 * sensor and device type, wraps it in a FingerprintUiBinder, registers it with the system
 * FingerprintUiManager and stores the assembled FingerprintUiDumper in uiController. onBind
 * returns that binder, or null before onCreate has finished. dump passes its arguments to a shell
 * command handler that works on the same controller.
 */
package com.vivo.fingerprintui;

import app.core.AppLog;

import app.keyguard.bridge.BinderProxyLimitListener;
import app.keyguard.bridge.FingerprintShellCommand;
import app.keyguard.bridge.Label;

import app.fingerprint.ui.FingerprintUiBinder;
import app.fingerprint.ui.FingerprintUiDumper;
import app.fingerprint.ui.FingerprintUiImpl;

import app.fingerprint.dialog.DialogController2;
import app.fingerprint.dialog.DialogTask;
import app.fingerprint.dialog.FingerprintUiHbmController;
import app.fingerprint.dialog.FingerprintUnlockDialog;
import app.fingerprint.dialog.OwnerHolder;
import app.fingerprint.dialog.SmallDialogController;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.SystemProperties;

import com.android.internal.os.BinderInternal;
import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.util.BinderProxyWatermarks;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class FingerprintUiService extends Service {
    /**
     * Mode value passed to the DialogTask listener for foldable devices.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Null until onCreate finishes; onBind and dump both read it.
     */
    public FingerprintUiDumper uiController;

    @Override // android.app.Service
    public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // The dump arguments are handled as a shell command; uiController can still be null here.
        new FingerprintShellCommand(getApplicationContext(), uiController, fd, writer).runCommand(args);
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        FingerprintUiDumper fingerprintUiDumper = uiController;
        if (fingerprintUiDumper == null) {
            return null;
        }
        return fingerprintUiDumper.uiBinder;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        AppLog.debug("FpuiService", "onCreate...");
        long start = SystemClock.uptimeMillis();
        ((FingerprintUiApplication) getApplication()).initDependencies();
        // This debug crash fires only on debuggable builds.
        if (Build.IS_DEBUGGABLE && SystemProperties.getBoolean("debug.crash_fpui", false)) {
            throw new RuntimeException();
        }
        if (Build.IS_DEBUGGABLE) {
            BinderInternal.nSetBinderProxyCountEnabled(true);
            BinderProxyWatermarks.setBinderProxyWatermarks();
            Dependency dependency = Dependency.instance;
            Label mainHandler = Dependency.mainHandler;

            // The main handler is created through its provider on first lookup, so binder proxy
            // limit callbacks run on it.
            BinderInternal.setBinderProxyCountCallback(new BinderProxyLimitListener(), (Handler) dependency.getDependency(mainHandler));
        }

        FingerprintUiDumper fingerprintUiDumper = new FingerprintUiDumper();
        String str = DeviceUtils.modelName;
        // Checks are tried in order and the first match wins. For example, a foldable device with
        // an ultrasonic area sensor gets FingerprintUnlockDialog, and the HBM controller is the
        // fallback.
        if (FingerprintHelper.isUltrasonicAreaSensor(this)) {
            FingerprintUnlockDialog fingerprintUnlockDialog = new FingerprintUnlockDialog(this);
            fingerprintUiDumper.presenter = fingerprintUnlockDialog;
        } else if (DeviceUtils.isFoldable) {
            SmallDialogController smallDialogController = new SmallDialogController(this);
            // The foldable controller keeps the shared state monitor and registers both a listener
            // and an owner entry with it.
            DeviceStateMonitor2 instance = DeviceStateMonitor2.getInstance(this);
            smallDialogController.foldState = instance;
            instance.addListener(new DialogTask(DEFAULT_MODE, smallDialogController));
            OwnerHolder owner = new OwnerHolder(smallDialogController);
            instance.controllers.add(owner);
            fingerprintUiDumper.presenter = smallDialogController;
        } else if (DeviceUtils.isUltrasonicSensor(this)) {
            DialogController2 dialogController2 = new DialogController2(this);
            fingerprintUiDumper.presenter = dialogController2;
        } else {
            FingerprintUiHbmController fingerprintUiHbmController = new FingerprintUiHbmController(this);
            fingerprintUiDumper.presenter = fingerprintUiHbmController;
        }

        // The binder and the registered FingerprintUiImpl both wrap the same presenter, which then
        // gets a reference back to the dumper.
        FingerprintUiBinder fingerprintUiBinder = new FingerprintUiBinder(fingerprintUiDumper.presenter, this);
        fingerprintUiDumper.manager = getSystemService(FingerprintUiManager.class);
        fingerprintUiDumper.manager.registerFingerprintUi(new FingerprintUiImpl(fingerprintUiDumper.presenter));
        fingerprintUiDumper.presenter.setUiController(fingerprintUiDumper);
        // uiBinder is assigned before uiController is published, so onBind never sees a controller
        // without a binder.
        fingerprintUiDumper.uiBinder = fingerprintUiBinder;
        this.uiController = fingerprintUiDumper;
        // Logs the uptime in milliseconds spent in this method.
        AppLog.debug("FpuiService", "create cost %dms", SystemClock.uptimeMillis() - start);
    }
}
