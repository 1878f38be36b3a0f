package task;

import android.app.ActivityManager;

import app.activity.TopActivityProvider;

import com.vivo.fingerprintui.Dependency;

import model.TopTaskInfo;

/** Reports the task in front, read from the shared TopActivityProvider. */
public final class TaskMonitor {

    /** Null when no task is in front. */
    public final TopTaskInfo getTopTask() {
        ActivityManager.RunningTaskInfo task =
                ((TopActivityProvider) Dependency.instance.getDependency(TopActivityProvider.class)).getTopApplication();
        return task == null ? null : new TopTaskInfo(task.topActivity);
    }
}
