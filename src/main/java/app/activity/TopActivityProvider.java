package app.activity;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * The task in front: its top activity and its window bounds. The app is a system app, so it sees
 * every task.
 */
public final class TopActivityProvider {
    public final ActivityManager activityManager;

    public TopActivityProvider(Context context) {
        activityManager = context.getSystemService(ActivityManager.class);
    }

    /** The front task, or null when there is none. */
    public final ActivityManager.RunningTaskInfo getTopApplication() {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0);
    }
}
