/*
 * Checks how QuickStartLauncher.buildIntent turns a QuickStartInfo into Intent extras. wx_pay
 * gives card_service and carries the function as name. health_code gives quick_health even with a
 * null package. app gives quick_app_activity with the package name. is_clone is true only for
 * isClone 1. A null info yields a null intent.
 */
package ui.fingerprint.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickStartLauncherTest {

    /**
     * Only these three fields are set; every other field keeps its default.
     */
    private static QuickStartInfo info(String function, String pkg, int isClone) {
        QuickStartInfo info = new QuickStartInfo();
        info.functionName = function;
        info.packageName = pkg;
        info.isClone = isClone;
        return info;
    }

    @Test
    public void functionPicksTheQuickType() {
        Intent card = QuickStartLauncher.buildIntent(info("wx_pay", "com.tencent.mm", 0));
        assertEquals("card_service", card.getStringExtra("quick_type"));
        assertEquals("wx_pay", card.getStringExtra("name"));

        Intent health = QuickStartLauncher.buildIntent(info("health_code", null, 0));
        assertEquals("quick_health", health.getStringExtra("quick_type"));

        Intent app = QuickStartLauncher.buildIntent(info("app", "com.example.app", 2));
        assertEquals("quick_app_activity", app.getStringExtra("quick_type"));
        assertEquals("com.example.app", app.getStringExtra("package_name"));
        // The default passed is true, so a false result proves the extra was written as false for
        // isClone 2.
        assertFalse(app.getBooleanExtra("is_clone", true));
        // Here the default is false, so a true result proves isClone 1 was written as true.
        assertTrue(QuickStartLauncher.buildIntent(info("app", "com.example.app", 1)).getBooleanExtra("is_clone", false));

        assertNull(QuickStartLauncher.buildIntent(null));
    }
}
