package app.fingerprint.util;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.os.UserHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FingerprintUtilsUserTest.SystemServerUsers.class)
public class FingerprintUtilsUserTest {

    @Test
    public void currentUserIsTheForegroundUserNotTheProcessUser() {
        RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class).switchUser(10);

        assertEquals(0, UserHandle.myUserId());
        assertEquals(10, FingerprintUtils.getCurrentUserId());
    }

    /**
     * The foreground user as the system server keeps it. Robolectric's own switchUser moves the
     * process to the new user too; this app runs as the system uid, whose process stays user 0.
     */
    @Implements(ActivityManager.class)
    public static class SystemServerUsers extends ShadowActivityManager {
        private static int foregroundUser;

        @Implementation
        protected static int getCurrentUser() {
            return foregroundUser;
        }

        @Implementation
        @Override
        protected boolean switchUser(int userId) {
            foregroundUser = userId;
            return true;
        }
    }
}
