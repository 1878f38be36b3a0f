/*
 * Checks that PowerSaveMonitor.updateValue acts on the sps_action extra: entered sets the value
 * true and exited sets it false, each returning true.
 */
package app.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerSaveMonitorTest {

    private static Intent action(String value) {
        return new Intent("intent.action.super_power_save_send").putExtra("sps_action", value);
    }

    @Test
    public void onlyEnteredAndExitedChangeTheState() {
        PowerSaveMonitor monitor = new PowerSaveMonitor(null);
        assertTrue(monitor.updateValue(action("entered")));
        assertTrue((Boolean) monitor.value);
        // Any other action is ignored: it returns false and the true state stays.
        assertFalse(monitor.updateValue(action("other")));
        assertTrue((Boolean) monitor.value);
        assertTrue(monitor.updateValue(action("exited")));
        assertFalse((Boolean) monitor.value);
    }
}
