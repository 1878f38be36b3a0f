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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The staged display requests of the screen-off icon. */
@RunWith(RobolectricTestRunner.class)
public class DisplayRequestTest {

    @Test
    public void eachModeWaitsOnlyAtItsStages() {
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

    @Test
    public void dozeRequestReachesTheDisplayAndArmsTheWatchdog() {
        Dependency.instance = new Dependency();
        Dependency.instance.providers.put(Dependency.fgLooper, (Provider) Looper::getMainLooper);
        Dependency.instance.providers.put(Dependency.bgLooper, (Provider) Looper::getMainLooper);
        Dependency.instance.providers.put(Dependency.mainHandler, (Provider) () -> new Handler(Looper.getMainLooper()));
        SettingsMonitor settings = new SettingsMonitor(RuntimeEnvironment.getApplication());
        Dependency.instance.providers.put(SettingsMonitor.class, (Provider) () -> settings);
        KeyguardService service = Robolectric.buildService(KeyguardService.class).get();
        DisplayController controller = new DisplayController(service);

        Message.obtain(controller.handler, 208, 3, 0).sendToTarget();
        ShadowLooper.idleMainLooper();

        assertEquals(3, controller.displayStateManager.displayState);
        assertEquals(3, controller.request.request);
        assertTrue(controller.handler.hasMessages(209));
    }
}
