/*
 * Dispatches one event to a VkRootView on whichever thread runs the task. Every type takes the
 * same path: index 8 runs and clears the view's pending redraw task, and any other index goes to
 * the view's event callback if one is set.
 */
package app.icon;

import app.core.AppLog;
import app.fingerprint.tasks.TaskRunner;

import com.vivo.fingerprint.vkrenderer.VkEventCallback;
import com.vivo.fingerprint.vkrenderer.VkRootView;

/**
 * Runs one queued event of a VkRootView, which needs a String payload, or the cast throws
 * ClassCastException.
 */
public final class EventTask implements Runnable {
    public final int type;
    public final Object target;
    public final int index;
    public final Object payload;

    public EventTask(Object target, int index, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            default: {
                VkRootView root = (VkRootView) target;
                int eventIndex = index;
                String eventPayload = (String) payload;
                if (eventIndex == 8) {
                    int flagNone = VkRootView.FLAG_NONE;
                    AppLog.debug("VkRootView", "onEvent: %s", eventPayload);
                    TaskRunner task;
                    // The task is taken and cleared under the view's monitor, so each stored task
                    // runs at most once even if two events race. It then runs outside the lock.
                    synchronized (root) {
                        task = root.redrawTask;
                        root.redrawTask = null;
                    }
                    if (task != null) {
                        task.run();
                    }
                } else {
                    // With no callback set, the event is dropped without any log.
                    VkEventCallback callback = root.eventCallback;
                    if (callback != null) {
                        callback.onEvent(eventIndex, eventPayload);
                    }
                }
                break;
            }
        }
    }
}
