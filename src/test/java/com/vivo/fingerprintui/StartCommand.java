package com.vivo.fingerprintui;

import static org.robolectric.Shadows.shadowOf;

import android.app.VendorServices;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.Display;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.framework.scenerecognize.SceneRecognizeManager;
import com.vivo.fingerprintui.export.MessengerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The app's start as the phone's ROM runs it (the host's part only), under Robolectric. Not a test: Surefire
 * runs it only when named:
 * <pre>
 * mvn -B -q test -Dtest=StartCommand -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dfpui.kind=optical -Dfpui.device=phone -Dfpui.ui.dump="-d" -Dfpui.keyguard.dump="-v"
 * </pre>
 * {@code fpui.kind} is the sensor ({@code ro.fingerprint.sensor_kind}: optical, ultrasonic, ultrasonic_area,
 * side, rear), {@code fpui.device} the device type ({@code ro.vivo.device.type}: phone, foldable, flip);
 * {@code fpui.ui.dump} and {@code fpui.keyguard.dump} are passed to FingerprintUiService's and
 * KeyguardService's dump command. It prints what started. The phone's fingerprint feature, a fresh event
 * bus and the phone's system ({@link PhoneSystem}) come from {@link PhoneProcess}, as for every test.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = StartCommand.PHONE_SCREEN)
public class StartCommand {
    /** A phone's screen, 1080 x 2400 px, on which the sensor stand-in's default location lies. */
    public static final String PHONE_SCREEN = "w360dp-h800dp-xxhdpi";

    public FingerprintUiApplication application;
    public FingerprintUiManager uiManager;
    public FingerprintUiService uiService;
    public IBinder uiBinder;
    /** Held as the system holds a created service: its handler keeps only a weak reference. */
    public MessengerService messengerService;
    public IBinder messengerBinder;
    public KeyguardService keyguardService;
    public IBinder keyguardBinder;

    /**
     * The ROM's part: the device's properties and vendor services first, then the application (created from
     * the manifest), the services it starts, and KeyguardService bound by the keyguard.
     */
    public static StartCommand start(String kind, String device) {
        ShadowSystemProperties.override("ro.fingerprint.sensor_kind", kind);
        ShadowSystemProperties.override("ro.vivo.device.type", device);
        VendorServices.register("fingerprint_ui", FingerprintUiManager.class,
                () -> new FingerprintUiManager(RuntimeEnvironment.getApplication()));
        VendorServices.register("analysis", AnalysisManager.class, AnalysisManager::get);
        VendorServices.register("vivo_scene_recognize", SceneRecognizeManager.class,
                () -> new SceneRecognizeManager(RuntimeEnvironment.getApplication()));

        StartCommand started = new StartCommand();
        started.application = (FingerprintUiApplication) RuntimeEnvironment.getApplication();
        started.uiManager = started.application.getSystemService(FingerprintUiManager.class);
        // A phone's display lists its current mode among the supported ones; Robolectric's lists none.
        DisplayManager displays = started.application.getSystemService(DisplayManager.class);
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                displays.getDisplay(Display.DEFAULT_DISPLAY).getMode());

        // The system creates the app's own services in this process when they are bound; here each enabled one
        // that others bind is made up front, and a bind to it gets its binder (PhoneSystem.runningServices).
        ComponentName messenger = new ComponentName(started.application, MessengerService.class);
        if (started.application.getPackageManager().getComponentEnabledSetting(messenger)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            Intent bind = new Intent().setComponent(messenger);
            started.messengerService = Robolectric.buildService(MessengerService.class, bind).create().get();
            started.messengerBinder = started.messengerService.onBind(bind);
            PhoneSystem.runningServices.put(messenger, started.messengerBinder);
        }
        // The services the application started, created and bound as the system does; binding to them
        // later hands out the same binder.
        Intent intent;
        while ((intent = shadowOf(started.application).getNextStartedService()) != null) {
            if (FingerprintUiService.class.getName().equals(intent.getComponent().getClassName())) {
                started.uiService = Robolectric.buildService(FingerprintUiService.class, intent).create().get();
                started.uiBinder = started.uiService.onBind(intent);
                PhoneSystem.runningServices.put(intent.getComponent(), started.uiBinder);
            }
        }
        Intent keyguard = new Intent().setComponent(new ComponentName(started.application, KeyguardService.class));
        started.keyguardService = Robolectric.buildService(KeyguardService.class, keyguard).create().get();
        started.keyguardBinder = started.keyguardService.onBind(keyguard);
        PhoneSystem.runningServices.put(keyguard.getComponent(), started.keyguardBinder);
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void run() {
        String kind = System.getProperty("fpui.kind", "optical");
        String device = System.getProperty("fpui.device", "phone");
        StartCommand started = start(kind, device);
        PrintWriter out = new PrintWriter(System.out, true);
        out.println("device: " + kind + " sensor, " + device);
        out.println("application: " + started.application.getClass().getName());
        if (started.uiService == null) {
            out.println("FingerprintUiService: not started");
        } else {
            out.println("FingerprintUiService: presenter " + name(started.uiService.uiController.presenter)
                    + ", binder " + name(started.uiBinder) + ", registered with FingerprintUiManager: "
                    + name(started.uiManager.fingerprintUi));
        }
        if (started.messengerBinder != null) {
            out.println("MessengerService: binder " + name(started.messengerBinder));
        }
        out.println("KeyguardService: unlock controller " + name(started.keyguardService.fingerprintController)
                + ", binder " + name(started.keyguardBinder));
        String uiDump = System.getProperty("fpui.ui.dump");
        if (uiDump != null && started.uiService != null) {
            out.println("== FingerprintUiService dump " + uiDump);
            started.uiService.dump(FileDescriptor.out, out, uiDump.trim().split("\\s+"));
        }
        String keyguardDump = System.getProperty("fpui.keyguard.dump");
        if (keyguardDump != null) {
            out.println("== KeyguardService dump " + keyguardDump);
            started.keyguardService.dump(FileDescriptor.out, out, keyguardDump.trim().split("\\s+"));
        }
        out.flush();
    }

    private static String name(Object object) {
        return object == null ? "none" : object.getClass().getName();
    }
}
