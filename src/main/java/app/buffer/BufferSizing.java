/*
 * Bounded queue subclass that passes its capacity straight to the base class and exposes a minimum
 * buffer size.
 */
package app.buffer;

import app.color.BoundedQueueBase;
import app.color.CpuCountHolder;

public final class BufferSizing extends BoundedQueueBase {
    /**
     * Never below 5: with cpuCount 8 this gives 8, with cpuCount 2 it gives 5.
     */
    public final static int minBufferSize = Math.max(5, CpuCountHolder.cpuCount);
    public BufferSizing(int capacity) {
        super(capacity);
    }
}
