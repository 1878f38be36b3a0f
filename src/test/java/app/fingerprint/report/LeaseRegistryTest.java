/*
 * Checks that a Lease in LeaseRegistry adds up time only while the device runs on battery. A
 * battery broadcast reporting a power source closes the open period into totalTime and marks the
 * registry active. A later broadcast reporting no power source starts a new period at the current
 * time.
 */
package app.fingerprint.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LeaseRegistryTest {

    /**
     * Sends ACTION_BATTERY_CHANGED carrying only the plugged extra, then idles the main looper so
     * the registry's receiver runs before the assertions.
     */
    private static void battery(Context context, int plugged) {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leaseTimesOnlyTheBatteryPeriods() {
        Context context = RuntimeEnvironment.getApplication();
        LeaseRegistry registry = new LeaseRegistry(context);
        Lease lease = new Lease(registry);
        registry.leases.add(lease);
        lease.startTime = SystemClock.elapsedRealtime();
        // ShadowSystemClock moves elapsedRealtime forward without sleeping, so each span is exact.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Plugged value 2 is the platform's USB source. The 500 ms spent on battery move into
        // totalTime, and startTime drops to 0 while charging.
        battery(context, 2);
        assertTrue(registry.active);
        assertEquals(500L, lease.totalTime);
        assertEquals(0L, lease.startTime);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // The 300 ms spent charging are not added, and startTime restarts at the current time for
        // the new battery period.
        battery(context, 0);
        assertEquals(500L, lease.totalTime);
        assertEquals(SystemClock.elapsedRealtime(), lease.startTime);
    }
}
