/*
 * Pools direct ByteBuffers in a static list ordered by ascending capacity and guarded by poolLock.
 * obtain takes the first pooled buffer with enough capacity or allocates a new one. It then copies
 * the given bytes in and flips the buffer so it is ready to read. release clears the buffer and
 * re-inserts it in order, keeping at most 50.
 */
package app.core;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public final class DirectBufferPool {

    public static final Object poolLock = new Object();
    public static final LinkedList<DirectBufferPool> pool = new LinkedList<>();
    public ByteBuffer buffer;

    public static DirectBufferPool obtain(byte[] bytes, int offset, int size) {
        DirectBufferPool result = null;
        synchronized (poolLock) {
            Iterator<DirectBufferPool> iterator = pool.listIterator();
            while (iterator.hasNext()) {
                DirectBufferPool each = iterator.next();
                if (each.buffer.capacity() >= size) {
                    result = each;
                    result.buffer.clear();
                    iterator.remove();
                    break;
                }
            }
        }

        if (result == null) {
            result = new DirectBufferPool();
            // New buffers get 20% headroom for slightly larger later requests: a 1000-byte request
            // allocates capacity 1200.
            result.buffer = ByteBuffer.allocateDirect((int) (size * 1.2f));
        }
        ByteBuffer javaBuffer = result.buffer;
        javaBuffer.put(bytes, offset, size);
        // After flip, position is 0 and limit equals size, so readers see exactly the copied bytes
        // even when capacity is larger.
        javaBuffer.flip();

        return result;
    }

    public final void release() {
        synchronized (poolLock) {
            buffer.clear();
            // keep the pool sorted by ascending capacity
            ListIterator<DirectBufferPool> i = pool.listIterator();
            while (i.hasNext()) {
                DirectBufferPool each = i.next();
                if (each.buffer.capacity() >= buffer.capacity()) {
                    i.previous();
                    i.add(this);
                    break;
                }
            }
            if (!pool.contains(this)) {
                pool.add(this);
            }
            // Past 50 entries the head, which holds the smallest capacity, is dropped.
            if (pool.size() > 50) {
                pool.remove(0);
            }
        }
    }
}
