package app.core;

/**
 * Handle of one submitted TaskRunnable. run() calls the task once, unless the job was cancelled
 * first: a handle that the loader's thread runs is skipped by its executor, and the reverse; a
 * running task reads cancelled to stop early.
 */
public class JobContext implements Runnable {
    public volatile boolean cancelled;
    public boolean started;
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
            if (this.cancelled || this.started) {
                return;
            }
            this.started = true;
        }
        this.result = this.task.call(this);
    }
}
