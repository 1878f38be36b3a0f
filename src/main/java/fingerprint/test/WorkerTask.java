/*
 * Runs a runnable repeatedly on a job thread until the job is cancelled or stopped, pausing
 * intervalMs between runs on a private lock that stopAll notifies to cut the pause short. An
 * interval of 0 or less loops with no pause.
 */
package fingerprint.test;

import app.core.JobContext;
import app.core.TaskRunnable;

import android.util.Log;

public final class WorkerTask implements TaskRunnable {

    public final Runnable task;
    public final long intervalMs;
    public final Object lock;
    public volatile boolean stopped;

    public WorkerTask(Runnable r, long interval) {
        this.lock = new Object();
        this.task = r;
        this.intervalMs = interval;
        this.stopped = false;
    }

    @Override
    public Object call(JobContext ctx) {
        // Stop is checked again after each run, so a stop set during the run skips the pause; an
        // interrupt during the wait also ends the loop.
        while (!ctx.cancelled && !this.stopped) {
            this.task.run();
            if (this.stopped) {
                break;
            }

            if (this.intervalMs > 0L) {
                Object lock = this.lock;
                synchronized (lock) {
                    try {
                        this.lock.wait(this.intervalMs);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }

        Log.d("MultiThreadTestcase", "-- worker finished!!!!!!!!");
        return this;
    }
}
