package app.fingerprint.util;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// Fails under Robolectric 4.18.1: after switchUser(10), UserHandle.myUserId() is 10 as well.
@RunWith(RobolectricTestRunner.class)
public class FingerprintUtilsUserTest {

    @Test
    public void currentUserIsTheForegroundUserNotTheProcessUser() {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(context.getSystemService(UserManager.class)).addUser(10, "guest", UserInfo.FLAG_FULL);
        context.getSystemService(ActivityManager.class).switchUser(10);

        assertEquals(0, UserHandle.myUserId());
        assertEquals(10, FingerprintUtils.getCurrentUserId());
    }
}
