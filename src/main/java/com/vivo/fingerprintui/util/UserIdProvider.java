package com.vivo.fingerprintui.util;

import android.app.ActivityManager;

public final class UserIdProvider {
    /**
     * The foreground user, which is not always the user this process runs as.
     */
    public static int getCurrentUserId() {
        return ActivityManager.getCurrentUser();
    }
}
