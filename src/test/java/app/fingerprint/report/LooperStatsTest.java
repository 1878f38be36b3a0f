/*
 * Checks how the sampling interval of LooperStats decides whether detailed data is collected.
 */
package app.fingerprint.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LooperStatsTest {

    @Test
    public void zeroSamplesEveryMessageAndMinusOneNone() {
        // An interval of 0 or 1 collects on this call and -1 turns collection off. Only one call
        // is checked for each setting.
        LooperStats stats = new LooperStats(0);
        assertTrue(stats.shouldCollectDetailedData());
        stats.setSamplingInterval(-1);
        assertFalse(stats.shouldCollectDetailedData());
        stats.setSamplingInterval(1);
        assertTrue(stats.shouldCollectDetailedData());
    }
}
