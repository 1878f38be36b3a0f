/*
 * Checks BugreportCenter's trimming of report files in a temporary folder, and its event count
 * over the static REPORT_POLICIES array.
 */
package app.fingerprint.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BugreportCenterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void trimDeletesTheOldestNamesBeyondTheLimit() throws IOException {
        // The three names differ only in their trailing part, so name order is age order. With a
        // limit of 2 the call returns 2, and only the first name is deleted.
        File oldest = dir.newFile("fingerprintui_crash_2024-01-01.zip");
        File middle = dir.newFile("fingerprintui_crash_2024-01-02.zip");
        File newest = dir.newFile("fingerprintui_crash_2024-01-03.zip");
        assertEquals(2, BugreportCenter.trimOldFiles(2, dir.getRoot().getPath()));
        assertFalse(oldest.exists());
        assertTrue(middle.exists());
        assertTrue(newest.exists());
    }

    @Test
    public void eventCountSumsOneReasonOrAll() {
        // REPORT_POLICIES is static and shared across tests, so every count is reset first to keep
        // earlier runs out of the sums.
        for (ReportPolicy policy : BugreportCenter.REPORT_POLICIES) {
            policy.count = 0;
        }
        BugreportCenter.REPORT_POLICIES[0].count = 2;
        BugreportCenter.REPORT_POLICIES[1].count = 3;
        // "crash" reads policy 0 alone and null sums every policy (2 plus 3 gives 5). A reason
        // whose policy count is zero, or that matches no policy, gives 0.
        assertEquals(2, BugreportCenter.getEventCount("crash"));
        assertEquals(5, BugreportCenter.getEventCount(null));
        assertEquals(0, BugreportCenter.getEventCount("fp-miss"));
    }
}
