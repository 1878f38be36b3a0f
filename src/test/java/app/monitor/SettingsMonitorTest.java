/*
 * Tests SettingsMonitor against Robolectric's settings store. A changed setting is read again in
 * its observer's onChange and posted as a SettingEvent on the default EventBus, both key switches
 * read false, and an unset unlock area size reads as 1.0. The test class subscribes itself to
 * catch the event.
 */
package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.event.SettingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsMonitorTest {
    /**
     * Holds the last event delivered while the test is registered.
     */
    private SettingEvent received;

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        received = event;
    }

    private static SettingsMonitor newMonitor(Context context) {
        // The monitor takes its loopers and handler from the static Dependency, so this must be
        // installed before the constructor runs, and all of them point at the main looper.
        Dependency dependency = new Dependency();
        dependency.instances.put(Dependency.fgLooper, Looper.getMainLooper());
        dependency.instances.put(Dependency.bgLooper, Looper.getMainLooper());
        dependency.instances.put(Dependency.mainHandler, new Handler(Looper.getMainLooper()));
        Dependency.instance = dependency;
        return new SettingsMonitor(context);
    }

    @Test
    public void changedSettingIsReadAgainAndPosted() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsMonitor monitor = newMonitor(context);
        // The setting is unset, so finger unlock starts off.
        assertFalse(monitor.isFingerUnlockOpen());

        EventBus.getDefault().register(this);
        // Written for the monitor's own userId so that its re-read finds the value.
        Settings.System.putIntForUser(context.getContentResolver(), "finger_unlock_open", 1, monitor.userId);
        // onChange is called directly; it has to refresh the cached value and post the event
        // before the unregister below.
        monitor.contentObserver.onChange(false, Settings.System.getUriFor("finger_unlock_open"));
        EventBus.getDefault().unregister(this);

        assertTrue(monitor.isFingerUnlockOpen());
        assertTrue(received.getBoolean("finger_unlock_open"));
    }

    @Test
    public void keySwitchesReadOffUnderTheDisplay() {
        SettingsMonitor monitor = newMonitor(RuntimeEnvironment.getApplication());
        // With their settings unset on this device, both switches read off.
        assertFalse(monitor.isNavigationKeysEnabled());
        assertFalse(monitor.isTakePhotoEnabled());
    }

    @Test
    public void anUnsetUnlockAreaSizeReadsAsItsDefault() {
        // The sensor kind is set before the monitor is built, and the area size then has to read
        // as exactly 1.0f with zero tolerance.
        SystemProperties.set("ro.fingerprint.sensor_kind", "ultrasonic_area");
        SettingsMonitor monitor = newMonitor(RuntimeEnvironment.getApplication());
        assertEquals(1.0f, (Float) monitor.getSetting("fp_unlock_area_size"), 0f);
    }
}
