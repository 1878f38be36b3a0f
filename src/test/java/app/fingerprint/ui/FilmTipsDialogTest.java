/*
 * Starts a simulated ultrasonic phone and drives the tips flow from the keyguard side. The test
 * primes the UDFPS controller's film counter, reports a cancel, and then checks the dialog that
 * appears, the stored show count, and where the link in the dialog's text leads.
 */
package app.fingerprint.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.dialog2.ThemedDialog;
import app.fingerprint.visibility.UnlockControllerUdfps;
import app.monitor.FilmDialogCounter;
import com.vivo.fingerprintui.R;
import com.vivo.fingerprintui.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The protective-film tips: the keyguard's controller counts bad captures with FilmDialogCounter and asks
 * FingerprintUiService (transaction 15), whose binder shows the tips dialog (message 23).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = StartCommand.PHONE_SCREEN, instrumentedPackages = "jobs.film")
public class FilmTipsDialogTest {

    @Test
    public void aSecondCancelAfterBadCapturesShowsTheTipsWhoseLinkOpensTheFilmPage() {
        StartCommand started = StartCommand.start("ultrasonic", "phone");
        // On this phone the started keyguard service's fingerprint controller is an
        // UnlockControllerUdfps, and its filmCounter holds both the stored counts and the
        // in-memory streak.
        UnlockControllerUdfps controller = (UnlockControllerUdfps) started.keyguardService.fingerprintController;
        FilmDialogCounter counter = controller.filmCounter;
        // one earlier cancel after a bad-capture streak was counted; now a second streak of three
        counter.preferences.edit().putInt("pwd_unlock_by_bad_count", 1).commit();
        counter.count = 3;

        controller.onFingerprintCancelled();
        // The main looper, then the binder handler's looper, then the main looper again are idled,
        // in that order, so that work posted at each hop runs before the next.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(started.uiService.uiController.uiBinder.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThemedDialog);
        assertTrue(dialog.isShowing());
        // The stored show count is now 1, so showing the tips is itself recorded in the counter's
        // preferences.
        assertEquals(1, counter.preferences.getInt("film_dialog_show_count", 0));
        TextView text = dialog.findViewById(R.id.film_tips_text);
        Spanned spanned = (Spanned) text.getText();
        // Calling onClick on the first ClickableSpan in the tips text acts as a tap on the link.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);

        // The tap must start a VIEW intent aimed at a fixed package and must also dismiss the
        // dialog.
        Intent intent = shadowOf(started.application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.vivo.space", intent.getPackage());
        assertFalse(dialog.isShowing());
    }
}
