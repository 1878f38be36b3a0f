package com.vivo.fingerprintui.util;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;

import java.util.List;

public final class AppUtils {
    /**
     * The package of the top task's top activity, or null when there is none.
     */
    public static String getTopPackage() {
        List<ActivityManager.RunningTaskInfo> tasks = ActivityTaskManager.getInstance().getTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getPackageName();
    }
}
