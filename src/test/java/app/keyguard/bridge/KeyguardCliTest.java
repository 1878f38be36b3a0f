/*
 * Checks KeyguardCli's printed output for disabled test commands and for unknown flush or record
 * targets.
 */
package app.keyguard.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyguardCliTest {

    private final StringWriter text = new StringWriter();

    private String run(String... args) {
        // Cleared before each run, so the returned string holds only that run's output.
        text.getBuffer().setLength(0);
        new KeyguardCli(RuntimeEnvironment.getApplication(), null, null, null, new PrintWriter(text, true))
                .runCommand(args);
        return text.toString();
    }

    @Test
    public void autoTestStaysOffWithoutTestControl() {
        // persist.sys.fingerprint.autotest is unset, so the test commands are not provided.
        assertEquals("Error: test control is not enabled", run("-at", "forbidden_state"));
        // The -at form above and -t auto meet the same refusal, and the exact match means nothing
        // else may be printed.
        assertEquals("Error: test control is not enabled", run("-t", "auto", "forbidden_state"));
    }

    @Test
    public void unknownTargetsAreReportedAndTheOptionEchoed() {
        String out = run("-f", "cache");
        assertTrue(out.contains("Unknown flush target: cache"));
        // After the error the option name is echoed as well.
        assertTrue(out.contains("flush"));
        assertTrue(run("-r", "latency").contains("Unknown record target: latency"));
    }
}
