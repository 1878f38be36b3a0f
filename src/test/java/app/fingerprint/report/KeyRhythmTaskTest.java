/*
 * Feeds key presses to a SystemKeyListener by running KeyRhythmTask directly. It checks when a
 * matched rhythm clears the listener's keyHistory, and how the listener parses its rhythm table.
 */
package app.fingerprint.report;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.KeyEvent;

import app.core.ThreadHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyRhythmTaskTest {

    /**
     * The task runs at once on the test thread instead of being posted, and the given time serves
     * as both the down time and the event time.
     */
    private static void press(SystemKeyListener listener, int keyCode, long time) {
        KeyEvent event = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0);
        new KeyRhythmTask(listener, keyCode, KeyEvent.ACTION_DOWN, event).run();
    }

    @Test
    public void matchedRhythmClearsTheHistory() {
        SystemKeyListener listener = new SystemKeyListener(new ThreadHandler(Looper.getMainLooper(), null));
        // Volume down and then volume up, 150 ms apart, match a rhythm, and the history is
        // emptied.
        press(listener, KeyEvent.KEYCODE_VOLUME_DOWN, 1000L);
        press(listener, KeyEvent.KEYCODE_VOLUME_UP, 1150L);
        assertEquals(0, listener.keyHistory.size());
    }

    @Test
    public void tooSlowPairStaysInTheHistory() {
        SystemKeyListener listener = new SystemKeyListener(new ThreadHandler(Looper.getMainLooper(), null));
        // The same pair 300 ms apart does not match, so both presses stay. Between them the two
        // tests put the allowed gap somewhere from 150 up to below 300 ms.
        press(listener, KeyEvent.KEYCODE_VOLUME_DOWN, 1000L);
        press(listener, KeyEvent.KEYCODE_VOLUME_UP, 1300L);
        assertEquals(2, listener.keyHistory.size());
    }

    @Test
    public void rhythmsAreParsedWithImplicitIntervals() {
        SystemKeyListener listener = new SystemKeyListener(new ThreadHandler(Looper.getMainLooper(), null));
        // Entry 3 of the parsed table has id 2 and eight keys, and 15 steps means one step per key
        // plus seven intervals between the keys that were not written out.
        Rhythm clicks = listener.rhythms[3];
        assertEquals(2, clicks.id);
        assertEquals(8, clicks.keyCount);
        assertEquals(15, clicks.steps.length);
    }
}
