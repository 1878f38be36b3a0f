/*
 * CAPACITY is the CPU count floored at 5, so a failed count of -1 gives 5 and 8 CPUs give 8.
 */
package app.color;

public final class MediumBoundedQueue extends BoundedQueueBase {
    public static final int CAPACITY;

    static {
        int cpuCount = CpuCountHolder.cpuCount;
        CAPACITY = Math.max(5, cpuCount);
    }

    public MediumBoundedQueue(int capacity) {
        super(capacity);
    }
}
