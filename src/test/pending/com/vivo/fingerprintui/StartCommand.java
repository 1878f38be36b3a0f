package com.vivo.fingerprintui;

import static org.robolectric.Shadows.shadowOf;

import android.app.VendorServiceFetcher;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.framework.scenerecognize.SceneRecognizeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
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
 * KeyguardService's dump command. It prints what started.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartCommand {
    public FingerprintUiApplication application;
    public FingerprintUiManager uiManager;
    public FingerprintUiService uiService;
    public IBinder uiBinder;
    public KeyguardService keyguardService;
    public IBinder keyguardBinder;

    /**
     * The ROM's part: the device's properties and vendor services first, then the application (created from
     * the manifest), the services it starts, and KeyguardService bound by the keyguard.
     */
    public static StartCommand start(String kind, String device) {
        ShadowSystemProperties.override("ro.fingerprint.sensor_kind", kind);
        ShadowSystemProperties.override("ro.vivo.device.type", device);
        VendorServiceFetcher.register("fingerprint_ui", FingerprintUiManager.class,
                () -> new FingerprintUiManager(RuntimeEnvironment.getApplication()));
        VendorServiceFetcher.register("analysis", AnalysisManager.class, AnalysisManager::get);
        VendorServiceFetcher.register("vivo_scene_recognize", SceneRecognizeManager.class,
                () -> new SceneRecognizeManager(RuntimeEnvironment.getApplication()));

        StartCommand started = new StartCommand();
        started.application = (FingerprintUiApplication) RuntimeEnvironment.getApplication();
        shadowOf(started.application.getPackageManager()).setSystemFeature("android.hardware.fingerprint", true);
        started.uiManager = started.application.getSystemService(FingerprintUiManager.class);

        // The services the application started, created and bound as the system does; binding to them
        // later hands out the same binder.
        Intent intent;
        while ((intent = shadowOf(started.application).getNextStartedService()) != null) {
            if (FingerprintUiService.class.getName().equals(intent.getComponent().getClassName())) {
                started.uiService = Robolectric.buildService(FingerprintUiService.class, intent).create().get();
                started.uiBinder = started.uiService.onBind(intent);
                shadowOf(started.application).setComponentNameAndServiceForBindService(intent.getComponent(),
                        started.uiBinder);
            }
        }
        Intent keyguard = new Intent().setComponent(new ComponentName(started.application, KeyguardService.class));
        started.keyguardService = Robolectric.buildService(KeyguardService.class, keyguard).create().get();
        started.keyguardBinder = started.keyguardService.onBind(keyguard);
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
