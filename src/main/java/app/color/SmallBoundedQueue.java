/*
 * CAPACITY is max(5, CPU count): 12 CPUs give 12, and -1 or any count below 5 gives 5.
 */
package app.color;

public final class SmallBoundedQueue extends BoundedQueueBase {
    public static final int CAPACITY;

    static {
        int cpuCount = CpuCountHolder.cpuCount;
        CAPACITY = Math.max(5, cpuCount);
    }

    public SmallBoundedQueue(int capacity) {
        super(capacity);
    }
}
