/*
 * Runs FingerprintShellCommand with sample arguments and watches the default EventBus through
 * Receiver, which collects each posted DumpCommand. Accepted input must post exactly one command
 * carrying its data; rejected input must print a message to the captured writer and post nothing.
 */
package app.keyguard.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import dump.DumpCommand;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class FingerprintShellCommandTest {

    public static final class Receiver {
        public final List<DumpCommand> commands = new ArrayList<>();

        @Subscribe
        public void onDumpCommand(DumpCommand command) {
            commands.add(command);
        }
    }

    private final Receiver receiver = new Receiver();
    private final StringWriter text = new StringWriter();

    @Before
    public void setUp() {
        // An adb-root device passes the shell command's own root check.
        ShadowSystemProperties.override("service.adb.root", "1");
        // Registered for each test and removed after it, because the default bus outlives this
        // test instance.
        EventBus.getDefault().register(receiver);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
    }

    private void run(String... args) {
        // Each run gets a new command object, while output from every run builds up in text.
        new FingerprintShellCommand(RuntimeEnvironment.getApplication(), null, null, new PrintWriter(text, true))
                .runCommand(args);
    }

    @Test
    public void dialogPositionIsPostedAsOneCommandWithItsRect() {
        // The four numbers become the Rect with left 0, top 10, right 100 and bottom 110, posted
        // under command code 6.
        run("-ui", "position", "0", "10", "100", "110");
        assertEquals(1, receiver.commands.size());
        DumpCommand command = receiver.commands.get(0);
        assertEquals(6, command.command);
        assertEquals(new Rect(0, 10, 100, 110), command.extras);
    }

    @Test
    public void rejectedArgumentsPostNothing() {
        // A log level of 9 and a style named blue are both refused, and both messages land in the
        // same buffer.
        run("-lv", "9");
        run("-s", "style", "blue");
        assertTrue(text.toString().contains("Invalid log level 9"));
        assertTrue(text.toString().contains("blue not a valid style"));
        assertEquals(0, receiver.commands.size());
    }
}
