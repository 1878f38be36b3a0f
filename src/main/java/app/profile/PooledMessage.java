/*
 * Recycled holder that links a ComponentKey to a payload. obtain takes the last instance from the
 * shared pool while holding its lock, and otherwise allocates a new one.
 */
package app.profile;

import java.util.ArrayList;

public final class PooledMessage {
    public static final ArrayList sPool = new ArrayList();
    public ComponentKey key;
    public PooledMessage next;
    public Object payload;

    public static PooledMessage obtain(ComponentKey key, Object value) {
        synchronized (sPool) {
            int size = sPool.size();
            if (size > 0) {
                PooledMessage message = (PooledMessage) sPool.remove(size - 1);
                message.payload = value;
                message.key = key;
                // Clears any link left from earlier use; a fresh instance already has a null next.
                message.next = null;
                return message;
            }
        }
        PooledMessage message = new PooledMessage();
        message.payload = value;
        message.key = key;
        return message;
    }
}
