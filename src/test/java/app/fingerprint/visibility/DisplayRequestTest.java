/*
 * Tests the staged display requests that DisplayController makes for the screen-off icon: the wait
 * for each mode and stage, RequestState equality, and two message flows run on Robolectric's main
 * looper. Message 208 carries a requested mode in arg1, and message 210 carries a reported display
 * state in arg1 with a float. The test treats message 209 as the watchdog the controller posts
 * after a request. The controller helper maps every looper and handler in Dependency to the main
 * looper, so posted work runs only when the test idles it.
 */
package app.fingerprint.visibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.keyguard.bridge.Provider;
import app.monitor.SettingsMonitor;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.PowerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The staged display requests of the screen-off icon. */
@RunWith(RobolectricTestRunner.class)
public class DisplayRequestTest {

    @Test
    public void eachModeWaitsOnlyAtItsStages() {
        // Reading the table: mode 3 waits 1500ms at stage 0 only; mode 2 waits 1500ms, then
        // 3000ms, then nothing at stage 2; mode 1 waits 300ms at stage 0; mode 0 does not wait.
        assertEquals(1500L, DisplayController.delayFor(3, 0));
        assertEquals(0L, DisplayController.delayFor(3, 1));
        assertEquals(1500L, DisplayController.delayFor(2, 0));
        assertEquals(3000L, DisplayController.delayFor(2, 1));
        assertEquals(0L, DisplayController.delayFor(2, 2));
        assertEquals(300L, DisplayController.delayFor(1, 0));
        assertEquals(0L, DisplayController.delayFor(0, 0));
    }

    @Test
    public void requestsMatchOnStateAndModeWhateverTheStage() {
        // Stage is left out of equality, so requests at stages 0 and 1 are equal while state and
        // request match, and changing request to 1 makes them unequal.
        RequestState a = new RequestState();
        a.state = 3;
        a.request = 2;
        a.stage = 0;
        RequestState b = new RequestState();
        b.state = 3;
        b.request = 2;
        b.stage = 1;
        assertEquals(a, b);
        b.request = 1;
        assertNotEquals(a, b);
    }

    private static DisplayController controller() {
        // A fresh Dependency replaces the static instance, so providers from an earlier test
        // cannot reach this controller.
        Dependency.instance = new Dependency();
        Dependency.instance.providers.put(Dependency.fgLooper, (Provider) Looper::getMainLooper);
        Dependency.instance.providers.put(Dependency.bgLooper, (Provider) Looper::getMainLooper);
        Dependency.instance.providers.put(Dependency.mainHandler, (Provider) () -> new Handler(Looper.getMainLooper()));
        // SettingsMonitor is created only after the looper and handler providers exist; it and
        // PowerUtils are then served by providers that hand back the same object on every call.
        SettingsMonitor settings = new SettingsMonitor(RuntimeEnvironment.getApplication());
        Dependency.instance.providers.put(SettingsMonitor.class, (Provider) () -> settings);
        PowerUtils power = new PowerUtils(RuntimeEnvironment.getApplication());
        Dependency.instance.providers.put(PowerUtils.class, (Provider) () -> power);
        // buildService(...).get() returns the service object without running its onCreate.
        KeyguardService service = Robolectric.buildService(KeyguardService.class).get();
        return new DisplayController(service);
    }

    @Test
    public void dozeRequestReachesTheDisplayAndArmsTheWatchdog() {
        DisplayController controller = controller();

        // arg1 3 asks for mode 3; idling runs the handler so the display state, the stored request
        // and the pending 209 can be checked.
        Message.obtain(controller.handler, 208, 3, 0).sendToTarget();
        ShadowLooper.idleMainLooper();

        assertEquals(3, controller.displayStateManager.displayState);
        assertEquals(3, controller.request.request);
        assertTrue(controller.handler.hasMessages(209));
    }

    @Test
    public void lowModeAfterItsDozeWaitRequestsTheDisplayOff() {
        DisplayController controller = controller();

        Message.obtain(controller.handler, 208, 1, 0).sendToTarget();
        // The display reports doze, and low's 300ms wait in it passes.
        Message.obtain(controller.handler, 210, 3, 0, 1.0f).sendToTarget();
        // The 300ms idle matches delayFor(1, 0); once it passes, the request moves to stage 1 and
        // the display is asked for state 1.
        ShadowLooper.idleMainLooper(300L, TimeUnit.MILLISECONDS);

        assertEquals(1, controller.request.stage);
        assertEquals(1, controller.displayStateManager.displayState);
    }
}
