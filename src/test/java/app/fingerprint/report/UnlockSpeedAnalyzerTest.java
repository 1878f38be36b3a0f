/*
 * Tests the static helpers of UnlockSpeedAnalyzer for time deltas and speed validity. It also
 * checks that a capacitive screen-on session whose snapshot has no finger-down event writes no
 * row. The last test builds its own Dependency with the main looper as the analysis looper, and
 * installs it as Dependency.instance before creating the analyzer.
 */
package app.fingerprint.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.keyguard.bridge.Provider;

import com.vivo.fingerprint.analysis.AnalysisEvent;
import com.vivo.fingerprint.analysis.AnalysisSession;
import com.vivo.fingerprintui.Dependency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UnlockSpeedAnalyzerTest {

    @Test
    public void deltasAreMillisecondsWithTwoDecimalsAndZeroWhenMissing() {
        // The inputs are nanoseconds, 123456789 ns apart, which is 123.456789 ms. The expected
        // value 123.45 shows that the fraction is cut to two decimals, not rounded to 123.46.
        assertEquals(123.45f, UnlockSpeedAnalyzer.getdeltas(1_000_000_000L, 1_123_456_789L), 0.0001f);
        // A start of zero or null counts as missing and gives 0 instead of a huge delta.
        assertEquals(0f, UnlockSpeedAnalyzer.getdeltas(0L, 1_123_456_789L), 0f);
        assertEquals(0f, UnlockSpeedAnalyzer.getdeltas(null, 5L), 0f);
    }

    @Test
    public void onlySpeedsBetweenZeroAndFiveSecondsAreValid() {
        // A speed is a string in milliseconds that must lie above 0 and below 5000. Text that is
        // not a number, or that is empty, is rejected rather than thrown on.
        assertTrue(UnlockSpeedAnalyzer.isValidSpeed("4999.9"));
        assertFalse(UnlockSpeedAnalyzer.isValidSpeed("5000"));
        assertFalse(UnlockSpeedAnalyzer.isValidSpeed("0"));
        assertFalse(UnlockSpeedAnalyzer.isValidSpeed("fast"));
        assertFalse(UnlockSpeedAnalyzer.isValidSpeed(""));
    }

    @Test
    public void screenOnSnapshotWithoutDownIsNotReported() throws IOException {
        Dependency dependency = new Dependency();
        dependency.instances.put(Dependency.analysisLooper, Looper.getMainLooper());
        // no reporter: a session that gets as far as a report fails on it
        dependency.providers.put(FingerprintAnalysisReporter.class, (Provider) () -> null);
        Dependency.instance = dependency;
        UnlockSpeedAnalyzer analyzer = new UnlockSpeedAnalyzer(RuntimeEnvironment.getApplication());
        StringWriter rows = new StringWriter();
        // Rows go into a StringWriter through the analyzer's writer with logging switched on, so
        // any row the analyzer wrote would appear in rows after the flush.
        analyzer.writer = new BufferedWriter(rows);
        analyzer.logEnabled = true;
        ArrayList<AnalysisEvent> events = new ArrayList<>();
        // The session has a plan event naming snapshot, a success at 1 s and the snapshot shown 50
        // ms later, but no down event.
        events.add(new AnalysisEvent("plan", "snapshot", new long[]{0L, 0L}, null));
        events.add(new AnalysisEvent("authenticationSucceed", null, new long[]{1_000_000_000L, 1_000L}, null));
        events.add(new AnalysisEvent("showSnapshot", null, new long[]{1_050_000_000L, 1_050L}, null));

        analyzer.reportCapacitiveSpeed(new AnalysisSession("unlockSpeedCapacitiveScreenOn", 0, events),
                "unlockSpeedCapacitiveScreenOn");
        analyzer.writer.flush();

        assertEquals("", rows.toString());
    }
}
