package com.vivo.fingerprintui.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import app.animation.drawable.FrameAnimationDrawable;
import app.fingerprint.dialog.DialogController;
import app.fingerprint.dialog.FingerDialog;
import app.fingerprint.dialog.FingerprintDialog;
import app.fingerprint.dialog.FingerprintDialogInfo;
import app.resources.ResourcesManager;
import app.view.ViewNode;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.PhoneSystem;
import com.vivo.fingerprintui.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import touchhal.TouchEvent;
import touchhal.TouchHalService;
import ui.layer.ButtonView;

/**
 * The keyguard's fingerprint icon as the ROM's packages draw it: the press animation of a finger down and the
 * quick-start buttons of the ultrasonic-area dashboard. A locked phone as KeyguardUnlockTest starts it, touched
 * through the touch HAL.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = StartCommand.PHONE_SCREEN)
public class KeyguardPackageTest {
    final KeyguardUnlockTest phone = new KeyguardUnlockTest();

    /** A finger down (0) or up (1) at x, y on the screen, as the touch HAL reports it. */
    static void report(int type, int x, int y) throws Exception {
        TouchEvent event = new TouchEvent();
        event.type = type;
        event.x = x;
        event.y = y;
        ((TouchHalService.Recorder) TouchHalService.getService()).dispatchTouch(0, event);
    }

    /** The same, with the main thread then idled. */
    static void touch(int type, int x, int y) throws Exception {
        report(type, x, y);
        KeyguardUnlockTest.idle();
    }

    /**
     * Waits until the phone's background work is through: the panel's uevents handed to the app, and the resource
     * loader's thread and its jobs (the packages' scans, the frames' decoding) idle.
     */
    static void settle() throws InterruptedException {
        PhoneSystem.UEvents.await();
        ResourcesManager resources = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        ThreadPoolExecutor jobs = resources.resourceLoader.executor.executor;
        do {
            shadowOf(resources.handler.getLooper()).idle();
            for (int i = 0; i < 500 && jobs.getCompletedTaskCount() < jobs.getTaskCount(); i++) {
                Thread.sleep(10);
            }
        } while (!shadowOf(resources.handler.getLooper()).isIdle());
    }

    @Test
    @Config(instrumentedPackages = "package.press")
    public void aFingerDownPlaysThePressAnimationOfThePackageToItsEnd() throws Exception {
        // The GL renderer, whose frames the app steps itself (the Vulkan renderer's are the native library's).
        ShadowSystemProperties.override("persist.sys.fingerprint.use_vulkan", "false");
        phone.lockedPhone("optical");
        settle();
        phone.showKeyguard();
        DialogController presenter =
                ((FingerprintDialogInfo) Dependency.instance.getDependency(FingerprintDialogInfo.class)).dialog;
        FrameAnimationDrawable press = ((FingerDialog) presenter.dialog).dialogView.pressAnimator;

        assertEquals(List.of(0, 1, 2), pressAt(540, 2000, press));
        assertFalse(press.running);
        assertEquals("/system/res/package.zip", press.adapter.frames.getFrame(0).path);
    }

    @Test
    @Config(instrumentedPackages = "package.shown")
    public void theKeyguardsDialogShowsTheIconWhileFingerprintIsAllowed() throws Exception {
        phone.lockedPhone("optical");
        phone.showKeyguard();
        DialogController presenter =
                ((FingerprintDialogInfo) Dependency.instance.getDependency(FingerprintDialogInfo.class)).dialog;

        assertEquals("com.vivo.fingerprintui", presenter.owner.packageName);
        assertFalse(presenter.animController.isIconHidden());
    }

    /**
     * A finger down at x, y, then the main thread one task (a display frame at most) at a time, each once the
     * background work is through; the frames that the press animation shows, in order.
     */
    static List<Integer> pressAt(int x, int y, FrameAnimationDrawable press) throws Exception {
        report(0, x, y);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        List<Integer> frames = new ArrayList<>();
        for (int task = 0; task < 200 && (frames.isEmpty() || press.running); task++) {
            settle();
            main.runOneTask();
            if (press.running && press.frameIndex >= 0
                    && (frames.isEmpty() || frames.get(frames.size() - 1) != press.frameIndex)) {
                frames.add(press.frameIndex);
            }
        }
        return frames;
    }

    @Test
    @Config(instrumentedPackages = "package.areapress")
    public void aFingerDownOnTheUltrasonicAreaSensorPlaysItsButtonsPressFrames() throws Exception {
        phone.lockedPhone("ultrasonic_area");
        settle();
        phone.showKeyguard();
        DialogController presenter =
                ((FingerprintDialogInfo) Dependency.instance.getDependency(FingerprintDialogInfo.class)).dialog;
        // The sensor's button, at the sensor's centre (540, 2000), in the dashboard's pane.
        ViewNode pane = ((FingerprintDialog) presenter.dialog).dialogView.contentPane;
        ButtonView major = null;
        for (int i = 0; i < pane.getChildCount(); i++) {
            ButtonView button = (ButtonView) pane.getChild(i);
            if ("major".equals(button.buttonInfo.name)) {
                major = button;
            }
        }
        FrameAnimationDrawable press = major.buttonNode;

        assertEquals(List.of(0, 1, 2), pressAt(540, 2000, press));
        assertFalse(press.running);
        assertEquals("/system/res/package.zip", press.adapter.frames.getFrame(0).path);
    }

    @Test
    @Config(instrumentedPackages = "package.quickstart")
    public void aMatchOnAQuickStartButtonLaunchesItsApp() throws Exception {
        phone.lockedPhone("ultrasonic_area");
        Application application = RuntimeEnvironment.getApplication();
        // The app of the quick-start row, installed; quick start switched on; the row in the provider.
        ComponentName app = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(app, launcher);
        Settings.System.putInt(application.getContentResolver(), "finger_quick_start_switch", 1);
        ContentValues row = new ContentValues();
        row.put("layout_name", "layout_left_two");
        row.put("position_id", 0);
        row.put("function_name", "notes");
        row.put("package_name", app.getPackageName());
        row.put("class_name", app.getClassName());
        row.put("is_clone", 0);
        application.getContentResolver()
                .insert(Uri.parse("content://fingerprintui.fpprovider/quick_start_apps"), row);
        settle();
        phone.showKeyguard();

        // Button 0 of layout_left_two: 16 mm left of and 8 mm above the sensor's centre (540, 2000), at 480 dpi.
        touch(0, 540 - 302, 2000 - 151);
        KeyguardUnlockTest.fingerprint().authenticationSucceeds();
        KeyguardUnlockTest.idle();

        Intent launched = shadowOf(application).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals(app, launched.getComponent());
    }
}
