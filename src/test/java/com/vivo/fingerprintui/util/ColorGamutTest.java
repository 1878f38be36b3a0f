/*
 * Checks the presenter's colour manager and the accessibility inversion setting across one show
 * and one hide of the fingerprint icon on an optical phone setup. StartCommand.start builds the
 * service graph. Calls made through the UI binder take effect only after idle drains first the
 * binder's handler looper and then the main looper. Inversion is set to 1 beforehand, so the test
 * can see it go to 0 while the icon shows and come back to the same 1 afterwards. The colour mode
 * is expected to read 4096 while the icon shows and 8192 after it hides.
 */
package com.vivo.fingerprintui.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import app.fingerprint.dialog.DialogController;
import app.keyguard.bridge.FingerprintUiService2;
import com.vivo.fingerprintui.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** While the fingerprint icon shows, ColorManager keeps the screen's colour gamut standard and inversion off. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = StartCommand.PHONE_SCREEN, instrumentedPackages = "jobs.gamut")
public class ColorGamutTest {

    /** The UI binder's own thread first, then the main thread that the presenter runs on. */
    private static void idle(StartCommand started) {
        // The binder thread's handling is what queues the presenter's work on the main looper.
        // Idling main first would find that work not yet queued.
        shadowOf(started.uiService.uiController.uiBinder.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showingTheIconTurnsTheGamutAndInversionOffAndHidingItRestoresThem() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The non-default starting value is what makes the later restore observable.
        Settings.Secure.putInt(resolver, "accessibility_display_inversion_enabled", 1);
        StartCommand started = StartCommand.start("optical", "phone");
        DialogController presenter = started.uiService.uiController.presenter;
        FingerprintUiService2 ui = (FingerprintUiService2) started.uiBinder;

        // Calling startAuth as the settings package is the step that shows the icon. Neither
        // assertion can pass before idle, because the call only queues work.
        ui.startAuth("com.android.settings", 2, true, true, true, 0L);
        idle(started);
        assertEquals(4096, presenter.colorManager.wrapper.colorMode);
        assertEquals(0, Settings.Secure.getInt(resolver, "accessibility_display_inversion_enabled"));

        // In this sequence, the registerCallback call from the same package is what hides the
        // icon, and it must bring back both earlier values.
        ui.registerCallback("com.android.settings", 0, false, false, null);
        idle(started);
        assertEquals(8192, presenter.colorManager.wrapper.colorMode);
        assertEquals(1, Settings.Secure.getInt(resolver, "accessibility_display_inversion_enabled"));
    }
}
