package pool;

import app.animation.drawable.FrameInfo;

import java.util.LinkedList;

/**
 * Free decoded frames kept for reuse, at most capacity of them; beyond that the oldest one's
 * texture is released.
 */
public final class ConfigCallback {
    public final int capacity;
    public final Object poolLock = new Object();
    public final LinkedList<FrameInfo> freeFrames = new LinkedList<>();

    public ConfigCallback(int capacity) {
        this.capacity = capacity;
    }

    public final void release(FrameInfo frame) {
        FrameInfo dropped = null;
        synchronized (poolLock) {
            frame.drawn = false;
            freeFrames.addLast(frame);
            if (freeFrames.size() > capacity) {
                dropped = freeFrames.removeFirst();
            }
        }
        if (dropped != null && dropped.texture != null) {
            dropped.texture.release();
            dropped.texture = null;
        }
    }
}
