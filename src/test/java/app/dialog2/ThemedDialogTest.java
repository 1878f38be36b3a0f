/*
 * Builds a ThemedDialog through DialogBuilder with a title, a message and one button text. One
 * test checks what the shown dialog's DialogController displays and that its single button
 * dismisses it. The other checks that destroying the owning activity dismisses the dialog and
 * clears its dismiss listener. After each show and each action the tests idle the main looper, so
 * that posted messages run before the assertions.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.params.AlertParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Dialogs built with DialogBuilder, as the film tips and the crash prompts build them. */
@RunWith(RobolectricTestRunner.class)
public class ThemedDialogTest {

    /**
     * Only title, message and buttonText are set, and the tests expect that buttonText alone
     * yields a visible neutral button while the positive and negative buttons stay gone.
     */
    private static ThemedDialog build(android.content.Context context) {
        DialogBuilder builder = new DialogBuilder(context);
        AlertParams alert = builder.params.alert;
        alert.title = "Protective film";
        alert.message = "Remove the film";
        alert.buttonText = "Got it";
        return builder.create();
    }

    @Test
    public void shownDialogHasTitleMessageAndOneButtonThatDismissesIt() {
        ThemedDialog dialog = build(RuntimeEnvironment.getApplication());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        DialogController controller = dialog.controller;
        assertEquals("Protective film", controller.titleView.getText().toString());
        assertEquals("Remove the film", controller.messageView.getText().toString());
        assertEquals(View.VISIBLE, controller.neutralButton.getVisibility());
        assertEquals("Got it", controller.neutralButton.textView.getText().toString());
        assertEquals(View.GONE, controller.positiveButton.getVisibility());
        assertEquals(View.GONE, controller.negativeButton.getVisibility());

        // The test sets no click listener, so the button itself has to dismiss the dialog.
        controller.neutralButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void destroyingTheActivityReleasesItsDialogs() throws Exception {
        // setup() takes the activity through create, start and resume, so the dialog is shown over
        // a resumed activity whose context it was built on.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        ThemedDialog dialog = build(activity.get());
        boolean[] dismissed = new boolean[1];
        // A single-element array lets the lambda record the call, because a captured local
        // variable must be effectively final.
        dialog.setOnDismissListener(d -> dismissed[0] = true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        // The activity goes through pause, stop and destroy in order, and the main looper is then
        // idled so that any dismiss posted during destruction runs.
        activity.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // the released listener is not called back, not even for that dismiss
        assertFalse(dismissed[0]);
        // Dialog keeps its dismiss message in the private platform field mDismissMessage. The test
        // reads it by reflection and expects its obj to be a ListenerWrapper whose target is now
        // null, so the dialog no longer reaches the listener.
        Field field = Dialog.class.getDeclaredField("mDismissMessage");
        field.setAccessible(true);
        assertNull(((ListenerWrapper) ((Message) field.get(dialog)).obj).target);
    }
}
