/*
 * Base for test components that run repeating jobs. postTask wraps each runnable in a WorkerTask,
 * registers it and remembers the returned job. stopAll cancels every remembered job, wakes its
 * worker from any wait so the loop ends promptly, then forgets them all. Subclasses supply an id,
 * an intent filter and a dispatch step.
 */
package fingerprint.test;

import app.core.JobContext;
import app.core.ListenerRegistry;
import app.fingerprint.util.FingerprintUtils;

import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * A test component: handle is its job registry and tasks the list of jobs it has posted.
 */
public abstract class TestComponentBase {

    public Object handle;
    public Object tasks;

    /**
     * The registry receives ms and twice ms, for example 8 and 16 for LogConfigComponent.
     */
    public TestComponentBase(int ms) {
        this.handle = new ListenerRegistry(ms, ms * 2);
        this.tasks = new ArrayList();
    }

    public void postTask(Runnable task, long delay) {
        ((ArrayList) this.tasks).add(((ListenerRegistry) this.handle).register(new WorkerTask(task, delay)));
    }

    public abstract IntentFilter getIntentFilter();

    public abstract int getId();

    public abstract void dispatch();

    public void stopAll() {
        for (Object o : (ArrayList) this.tasks) {
            JobContext task = (JobContext) o;
            task.cancel();
            WorkerTask runnable = (WorkerTask) task.getTask();
            Object lock = runnable.lock;
            // Setting stopped under the lock and then notifying ends a wait early, instead of
            // letting the worker sleep out its interval.
            synchronized (lock) {
                runnable.stopped = true;
                runnable.lock.notify();
            }

            task.getTask();
        }

        ((ArrayList) this.tasks).clear();
        FingerprintUtils.forceGc();
    }
}
