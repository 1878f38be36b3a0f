/*
 * Exercises BaseCli's argument handling through Recorder, a subclass with one extra option whose
 * handler records every call and returns a fixed result. Output goes to a StringWriter, so each
 * test reads what runCommand printed: parse errors, the notice for bare words, full or
 * single-option help, and the echo of an unhandled option.
 */
package app.keyguard.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.cli.Option;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseCliTest {

    /** One option "-x/--extra" with any number of values; records what reaches the handler. */
    static final class Recorder extends BaseCli {
        /**
         * Each entry is the option's short name, '=', and Arrays.toString of its values, so an
         * option with no values shows as null.
         */
        final List<String> calls = new ArrayList<>();
        final boolean handled;

        Recorder(PrintWriter out, boolean handled) {
            super(RuntimeEnvironment.getApplication(), null, out);
            this.handled = handled;
            // hasArgs together with optionalArg lets -x take any number of values, none included.
            options.addOption(Option.builder("x").longOpt("extra").hasArgs().optionalArg(true)
                    .desc("Extra option.").build());
        }

        @Override
        public String getCommandName() {
            return "test-cli";
        }

        @Override
        public boolean handleCommand(String cmdName, String[] args) {
            calls.add(cmdName + "=" + Arrays.toString(args));
            // Returning false makes runCommand echo the option, which the last test checks.
            return handled;
        }
    }

    private final StringWriter text = new StringWriter();
    /**
     * Auto-flush on println keeps the buffer current after each runCommand.
     */
    private final PrintWriter out = new PrintWriter(text, true);

    @Test
    public void optionValuesReachTheHandlerAndNoValuesPassNull() {
        Recorder cli = new Recorder(out, true);
        cli.runCommand(new String[] {"-x", "a", "b"});
        cli.runCommand(new String[] {"--extra"});
        // Two values arrive as [a, b]; the bare --extra reaches the handler as x with a null
        // array.
        assertEquals(Arrays.asList("x=[a, b]", "x=null"), cli.calls);
    }

    @Test
    public void parseErrorPrintsOnlyTheMessage() {
        Recorder cli = new Recorder(out, true);
        cli.runCommand(new String[] {"-q"});
        // An unknown option prints the parser's message naming it, leaves out the help text and
        // makes no handler call.
        assertTrue(text.toString().contains("-q"));
        assertFalse(text.toString().contains("Extra option."));
        assertEquals(Collections.emptyList(), cli.calls);
    }

    @Test
    public void wordsWithoutAnOptionPrintTheNoticeAndFullHelp() {
        Recorder cli = new Recorder(out, true);
        cli.runCommand(new String[] {"foo"});
        assertTrue(text.toString().contains("arg 'foo' is not a valid option!"));
        assertTrue(text.toString().contains("Extra option."));
        assertTrue(text.toString().contains("Print help message."));
    }

    @Test
    public void helpNamesOneOptionOrFallsBackToFullHelp() {
        Recorder cli = new Recorder(out, true);
        // -h followed by an option's short name prints only that option's help, so full-help lines
        // such as the -h description stay out.
        cli.runCommand(new String[] {"-h", "x"});
        assertTrue(text.toString().contains("Extra option."));
        assertFalse(text.toString().contains("Print help message."));

        // Clearing the buffer keeps the second run's output apart from the first.
        text.getBuffer().setLength(0);
        // An unknown name prints Unknown option and falls back to the full help; neither help run
        // reaches the handler.
        cli.runCommand(new String[] {"-h", "zz"});
        assertTrue(text.toString().contains("Unknown option: zz"));
        assertTrue(text.toString().contains("Print help message."));
        assertEquals(Collections.emptyList(), cli.calls);
    }

    @Test
    public void anUnhandledOptionIsEchoed() {
        Recorder cli = new Recorder(out, false);
        cli.runCommand(new String[] {"-x"});
        assertTrue(text.toString().contains("extra"));
    }
}
