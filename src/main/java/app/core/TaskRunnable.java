package app.core;

/**
 * A background job. The JobContext that runs it tells it whether it was cancelled.
 */
public interface TaskRunnable {
    Object call(JobContext jobContext);
}
