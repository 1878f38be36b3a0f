/*
 * Keeps a capacity and a blocking queue bounded at five times it (capacity 5 gives 25 slots), plus
 * a one-second timeout in nanoseconds.
 */
package app.color;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BoundedQueueBase {
    public final int capacity;
    public final LinkedBlockingQueue queue;
    public final long timeoutNanos = TimeUnit.MILLISECONDS.toNanos(1000);

    public BoundedQueueBase(int capacity) {
        this.capacity = capacity;
        // The product must stay positive, since LinkedBlockingQueue rejects a bound of zero or
        // less.
        this.queue = new LinkedBlockingQueue(capacity * 5);
    }
}
