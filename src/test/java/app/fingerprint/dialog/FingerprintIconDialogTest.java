/*
 * Starts a simulated phone through StartCommand and reaches the icon dialog from three entry
 * points. One is a keyguard auth start through FingerprintUiServiceProxy, one is an enrolment
 * overlay request through the IFingerprintUi binder, and one is a dump command sent to the UI
 * service. Each test then follows the started command's uiService, uiController and presenter to
 * the dialog and inspects its state and views.
 */
package app.fingerprint.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import app.keyguard.bridge.FingerprintUiServiceProxy;
import app.resources.ResourcesManager;
import com.vivo.fingerprint.ui.IFingerprintUi;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.StartCommand;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The Vulkan icon dialog as the keyguard and the enrolment screen ask for it. Each test is a fresh phone, so
 * each runs in a sandbox of its own, as StartTest does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = StartCommand.PHONE_SCREEN)
public class FingerprintIconDialogTest {

    /**
     * Returns null while the presenter has no dialog yet, because casting null succeeds. The dump
     * test relies on this.
     */
    static FingerprintIconDialog dialog(StartCommand started) {
        return (FingerprintIconDialog) started.uiService.uiController.presenter.dialog;
    }

    @Test
    @Config(instrumentedPackages = "icon.style")
    public void theKeyguardIconOfStyleOneGetsItsDrawable() throws Exception {
        StartCommand started = StartCommand.start("optical", "phone");
        // The icon style is written before the auth starts, so it is already in place when the
        // dialog is built.
        Settings.System.putInt(started.application.getContentResolver(), "udfp_fingerprint_icon_style", 1);
        // The icon's drawables come from the resource package, which loads off the main thread.
        ResourcesManager resources = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        // Polls at most 500 times with 10 ms sleeps, about five seconds, and stops as soon as
        // loaded is true. The main looper is idled in each round, so results that the loading
        // thread posts back get delivered.
        for (int i = 0; i < 500 && !resources.loaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        FingerprintUiServiceProxy keyguard = new FingerprintUiServiceProxy();
        // Pointing the proxy's remote at the started binder sends the call through the same
        // transaction path the keyguard uses, without real IPC.
        keyguard.remote = started.uiBinder;
        keyguard.startAuth(started.application.getPackageName(), 1, true, false, false, -1L);
        shadowOf(Looper.getMainLooper()).idle();

        FingerprintIconDialog dialog = dialog(started);
        // The state info and the icon views must report the same icon, which shows that the view
        // has taken the state's icon.
        assertEquals(1200, dialog.stateInfo.iconState);
        assertEquals(1200, dialog.iconViews.currentIcon);
        // The drawable is drawn at the icon's own size, not at the press animation's scaled one.
        assertEquals(dialog.stateInfo.bounds.width(), dialog.iconViews.iconBounds.width());
    }

    @Test
    @Config(instrumentedPackages = "icon.enroll")
    public void aSwipeEnrolmentShowsTheLottieAnimation() throws Exception {
        // The swipe enrolment feature is switched on by a system property before the start, so the
        // started components see it from the beginning.
        ShadowSystemProperties.override("ft.feature.vivo.software.fingerprint.support_enroll_swipe", "1");
        StartCommand started = StartCommand.start("ultrasonic", "phone");
        // Going through asInterface on asBinder gives an interface the way a client would get one.
        // The overlay request is made under the settings package name.
        IFingerprintUi.Stub.asInterface(started.uiManager.fingerprintUi.asBinder())
                .showUdfpsOverlay("com.android.settings", 0, 2, 2, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(dialog(started).iconViews.lottieView);
    }

    @Test
    @Config(instrumentedPackages = "icon.dump")
    public void anAnimationCommandBeforeAnyDialogIsIgnored() {
        StartCommand started = StartCommand.start("optical", "phone");
        ShadowSystemProperties.override("service.adb.root", "1");
        // The -anim command is given while no dialog exists. The test fails if the call throws,
        // and afterwards the presenter must still have no dialog.
        started.uiService.dump(FileDescriptor.out, new PrintWriter(new StringWriter(), true), new String[]{"-anim", "2"});
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(dialog(started));
    }
}
