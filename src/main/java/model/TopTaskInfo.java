package model;

import android.content.ComponentName;

/** The task in front, as TaskMonitor reports it: the component of its top activity. */
public final class TopTaskInfo {
    public final Object component;

    public TopTaskInfo(ComponentName component) {
        this.component = component;
    }
}
