/*
 * CAPACITY is max(5, CPU count) × 7: 8 CPUs give 56, and a count of -1 or below 5 gives 35.
 */
package app.color;

public final class LargeBoundedQueue extends BoundedQueueBase {
    public static final int CAPACITY;

    static {
        int cpuCount = CpuCountHolder.cpuCount;
        CAPACITY = Math.max(5, cpuCount) * 7;
    }

    public LargeBoundedQueue(int capacity) {
        super(capacity);
    }
}
