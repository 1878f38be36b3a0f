/*
 * Checks two static helpers of FingerprintUtils under Robolectric: reading system settings with a
 * fallback default, and parsing a resource-centre JSON list into a ResItemList whose items keep
 * their order and fields.
 */
package app.fingerprint.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme.ResItemList;

@RunWith(RobolectricTestRunner.class)
public class FingerprintUtilsTest {

    @Test
    public void systemSettingsAreReadForTheUserWithTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // The values are written through the plain Settings.System calls, so the helper's read for
        // user 0 has to reach the same store these writes fill.
        Settings.System.putInt(resolver, "fingerprint_unlock_test", 5);
        Settings.System.putString(resolver, "fingerprint_icon_style_resource", "style_2");

        assertEquals(5, FingerprintUtils.getSystemIntSetting(context, "fingerprint_unlock_test", 1, 0));
        // A key that was never written returns the supplied default, here 7, and not 0.
        assertEquals(7, FingerprintUtils.getSystemIntSetting(context, "missing_setting", 7, 0));
        assertEquals("style_2", FingerprintUtils.getSystemStringSetting(0, context, "fingerprint_icon_style_resource"));
    }

    @Test
    public void resourceListKeepsTheParsedResources() {
        ResItemList list = FingerprintUtils.parseResourceList(
                "{\"resourceCenterList\":[{\"resId\":\"r1\",\"category\":3},{\"resId\":\"r2\"}]}");

        // The second entry carries no category, so only its resId is checked and nothing is
        // asserted about an absent category.
        assertEquals(2, list.items.size());
        assertEquals("r1", list.items.get(0).resId);
        assertEquals(3, list.items.get(0).category);
        assertEquals("r2", list.items.get(1).resId);
    }
}
