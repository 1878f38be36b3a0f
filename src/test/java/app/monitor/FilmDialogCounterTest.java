/*
 * Checks FilmDialogCounter.isIntervalElapsed, which compares a stored yyyy-MM-dd date with today
 * in whole days.
 */
package app.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilmDialogCounterTest {

    /**
     * Formats the date a given number of days back from now, in the same yyyy-MM-dd form the
     * counter reads.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void tipsReturnOnlyAfterTheIntervalInWholeDays() {
        // Interval 1 with today's date has not elapsed; a date two days back has, but it falls
        // short of an interval of 3.
        assertFalse(FilmDialogCounter.isIntervalElapsed(1, FilmDialogCounter.todayDate()));
        assertTrue(FilmDialogCounter.isIntervalElapsed(1, daysAgo(2)));
        assertFalse(FilmDialogCounter.isIntervalElapsed(3, daysAgo(2)));
    }

    @Test
    public void noIntervalOrNoDateNeverElapses() {
        // Interval 0 stays false even after 30 days, and an empty or unparsable date returns false
        // rather than throwing.
        assertFalse(FilmDialogCounter.isIntervalElapsed(0, daysAgo(30)));
        assertFalse(FilmDialogCounter.isIntervalElapsed(1, ""));
        assertFalse(FilmDialogCounter.isIntervalElapsed(1, "yesterday"));
    }
}
