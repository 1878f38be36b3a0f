package app.core;

/**
 * Handle of one submitted TaskRunnable. run() calls the task unless the job was cancelled first;
 * a running task reads cancelled to stop early.
 */
public class JobContext implements Runnable {
    public volatile boolean cancelled;
    public final TaskRunnable task;
    public Object result;

    public JobContext(TaskRunnable task) {
        this.task = task;
    }

    public TaskRunnable getTask() {
        return this.task;
    }

    public synchronized void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (this.cancelled) {
                return;
            }
        }
        this.result = this.task.call(this);
    }
}
