package app.fingerprint.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnlockSpeedAnalyzerTest {

    @Test
    public void deltasAreMillisecondsWithTwoDecimalsAndZeroWhenMissing() {
        assertEquals(123.45f, UnlockSpeedAnalyzer.getdeltas(1_000_000_000L, 1_123_456_789L), 0.0001f);
        assertEquals(0f, UnlockSpeedAnalyzer.getdeltas(0L, 1_123_456_789L), 0f);
        assertEquals(0f, UnlockSpeedAnalyzer.getdeltas(null, 5L), 0f);
    }

    @Test
    public void onlySpeedsBetweenZeroAndFiveSecondsAreValid() {
        assertTrue(UnlockSpeedAnalyzer.isValidSpeed("4999.9"));
        assertFalse(UnlockSpeedAnalyzer.isValidSpeed("5000"));
        assertFalse(UnlockSpeedAnalyzer.isValidSpeed("0"));
        assertFalse(UnlockSpeedAnalyzer.isValidSpeed("fast"));
        assertFalse(UnlockSpeedAnalyzer.isValidSpeed(""));
    }
}
