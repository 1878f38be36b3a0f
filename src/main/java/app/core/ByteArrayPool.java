/*
 * Recycles byte arrays through a static list kept in ascending array length and guarded by
 * poolLock. obtain takes the first pooled array, and so the smallest, that is at least as long as
 * requested and sets size to the request. Otherwise it allocates an array of exactly that length.
 * release resets size and inserts the holder back in order, keeping at most 50.
 */
package app.core;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public final class ByteArrayPool {

    public static final Object poolLock = new Object();
    public static final LinkedList<ByteArrayPool> pool = new LinkedList<>();
    public byte[] data;
    public int size;

    public static ByteArrayPool obtain(int requireSize) {
        synchronized (poolLock) {
            ByteArrayPool result = null;
            Iterator<ByteArrayPool> iterator = pool.listIterator();
            while (iterator.hasNext()) {
                ByteArrayPool each = iterator.next();
                if (each.data.length >= requireSize) {
                    result = each;
                    // size is the logical length while data may be longer, e.g. a request for 100
                    // bytes can return a 128-byte array with size 100.
                    result.size = requireSize;
                    iterator.remove();
                    break;
                }
            }

            if(result == null && pool.size() > 0) {
                // nothing fits: drop the smallest pooled array
                pool.remove(0);
            }
            if (result != null) {
                return result;
            }
        }
        // Allocation happens outside the lock; the new holder joins the pool only once release is
        // called on it.
        final ByteArrayPool result = new ByteArrayPool();
        result.data = new byte[requireSize];
        result.size = requireSize;
        return result;
    }

    public final void release() {
        synchronized (poolLock) {
            size = 0;
            // keep the pool sorted by ascending array length
            ListIterator<ByteArrayPool> i = ByteArrayPool.pool.listIterator();
            while (i.hasNext()) {
                ByteArrayPool each = i.next();
                // Inserted before the first entry of equal or greater length; when none exists,
                // the contains check below appends it at the end.
                if (each.data.length >= this.data.length) {
                    i.previous();
                    i.add(this);
                    break;
                }
            }
            if (!ByteArrayPool.pool.contains(this)) {
                ByteArrayPool.pool.add(this);
            }
            // Past 50 entries the head, which holds the smallest array, is dropped.
            if (ByteArrayPool.pool.size() > 50) {
                ByteArrayPool.pool.remove(0);
            }
        }
    }
}
