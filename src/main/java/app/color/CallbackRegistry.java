/*
 * CAPACITY is max(5, CPU count) × 5, so 8 CPUs give 40 and a failed count of -1 gives 25;
 * callbacks maps ids to helpers and is read under this class's lock.
 */
package app.color;

import android.util.SparseArray;

public final class CallbackRegistry extends BoundedQueueBase {
    public static final int CAPACITY;
    public static final SparseArray callbacks;

    static {
        int cpuCount = CpuCountHolder.cpuCount;
        CAPACITY = Math.max(5, cpuCount) * 5;
        callbacks = new SparseArray();
    }

    public CallbackRegistry(int capacity) {
        super(capacity);
    }
}
