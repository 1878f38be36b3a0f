package app.core;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background job executor (Dependency.backgroundExecutor). Jobs wait in one FIFO queue, so with a
 * single thread they run in the order they were handed in. Idle threads above the core size end
 * after 10 seconds.
 */
public class ListenerRegistry {
    public final ThreadPoolExecutor executor;

    /**
     * One thread at background priority.
     */
    public ListenerRegistry() {
        this(1, 1, Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Four threads at the given android.os.Process priority.
     */
    public ListenerRegistry(int priority) {
        this(4, 8, priority);
    }

    public ListenerRegistry(int corePoolSize, int maxPoolSize) {
        this(corePoolSize, maxPoolSize, Process.THREAD_PRIORITY_BACKGROUND);
    }

    public ListenerRegistry(int corePoolSize, int maxPoolSize, int priority) {
        this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new PriorityThreadFactory("bg-executor", priority));
    }

    /**
     * Queues the task and returns its handle; cancelling the handle before the task starts keeps
     * it from running.
     */
    public JobContext register(TaskRunnable task) {
        JobContext job = new JobContext(task);
        this.executor.execute(job);
        return job;
    }

    public void execute(IconCallback job) {
        this.executor.execute(job::execute);
    }

    static final class PriorityThreadFactory implements ThreadFactory {
        final String name;
        final int priority;
        final AtomicInteger count = new AtomicInteger();

        PriorityThreadFactory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(() -> {
                Process.setThreadPriority(priority);
                r.run();
            }, name + "-" + count.incrementAndGet());
        }
    }
}
