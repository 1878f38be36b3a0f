/*
 * A BoundedQueueBase whose DEFAULT_SIZE is the larger of 5 and CpuCountHolder.cpuCount.
 */
package app.color;

public final class ResourcePool extends BoundedQueueBase {
    public static final int DEFAULT_SIZE;

    static {
        DEFAULT_SIZE = Math.max(5, CpuCountHolder.cpuCount);
    }

    public ResourcePool(int i) {
        super(i);
    }
}
