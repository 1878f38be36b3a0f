/*
 * Checks that FingerprintTestCommands takes the command name from the second word of the
 * arguments. The single-word call therefore prints nothing. The two expected lines come from the
 * report, which prints the preset reason "hal-died" with sub-reason 2, and from the clear, which
 * leaves reason null and sub-reason 0.
 */
package fingerprint.test;

import static org.junit.Assert.assertEquals;

import com.vivo.fingerprintui.FingerprintUiApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTestCommandsTest {

    @Test
    public void theWordAfterTheFirstNamesTheCommand() {
        // As the services' onCreate does before anything asks the graph for its parts.
        FingerprintUiApplication app = (FingerprintUiApplication) RuntimeEnvironment.getApplication();
        app.initDependencies();
        FingerprintTestCommands commands = new FingerprintTestCommands(app);
        commands.reportBugReason = "hal-died";
        commands.reportBugSubReason = 2;
        StringWriter text = new StringWriter();
        // Autoflush makes each println reach the StringWriter at once. The replace on the captured
        // text normalises line endings, since println uses the platform line separator.
        PrintWriter out = new PrintWriter(text, true);

        commands.dispatch(out, new String[] {"report_bug_reason"});
        commands.dispatch(out, new String[] {"auto", "report_bug_reason"});
        commands.dispatch(out, new String[] {"auto", "clear_report_bug_reason"});

        assertEquals("report_bug_reason:hal-died; subReason:2\n"
                + "report_bug_reason:null; subReason:0\n", text.toString().replace("\r\n", "\n"));
    }
}
