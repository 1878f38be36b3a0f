/*
 * Sends real broadcasts to the two receivers the application registers at start-up and checks
 * their effects: the log switch action moves AppLog's sink between VERBOSE and DEBUG, and boot
 * completed sets the application's flag and removes its own receiver.
 */
package app.keyguard.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import app.core.AppLog;
import com.vivo.fingerprintui.FingerprintUiApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two receivers that FingerprintUiApplication.onCreate registers, reached by real broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest {
    /** Logging on moves the log to the phone's shared dir, /data/bbklog; a host that lacks /data gets it removed. */
    private final boolean hostHasData = new File("/data").exists();

    @After
    public void removeTheSharedLogDir() throws IOException {
        // /data is deleted only when it was absent before the test, so a host that already has it
        // keeps it.
        if (!hostHasData && new File("/data").exists()) {
            try (Stream<Path> paths = Files.walk(Path.of("/data"))) {
                // Reverse order visits children before their parent, so each directory is already
                // empty when File.delete reaches it.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Receivers run on the main looper, and idling it delivers the broadcast before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLogSwitchBroadcastRaisesAndLowersTheLogLevel() {
        send(new Intent("android.vivo.bbklog.action.CHANGED").putExtra("adblog_status", "on"));
        assertEquals(Log.VERBOSE, AppLog.sink.getMinLevel());

        // With adblog_status off, the minimum level goes back to DEBUG.
        send(new Intent("android.vivo.bbklog.action.CHANGED").putExtra("adblog_status", "off"));
        assertEquals(Log.DEBUG, AppLog.sink.getMinLevel());
    }

    @Test
    public void bootCompletedSetsTheFlagAndUnregistersTheReceiver() {
        FingerprintUiApplication app = (FingerprintUiApplication) RuntimeEnvironment.getApplication();
        // The flag starts false because the application is created anew for each test.
        assertFalse(app.bootCompleted);

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertTrue(app.bootCompleted);
        // No receiver is left for the boot action, so a second boot broadcast would reach nothing.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)).isEmpty());
    }
}
