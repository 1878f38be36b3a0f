package physics;

import androidx.collection.SimpleArrayMap;

import app.widget.ChildViewManager;

import frame.FrameClock;

import java.util.ArrayList;

/**
 * One per thread: the springs that run, stepped together on each frame (FrameCallbackTask kind 1).
 * choreographer is the frame clock that hands this scheduler to the frame callback, frameHelper
 * the Choreographer and callback that post the next frame.
 */
public final class AnimationScheduler {
    public static final ThreadLocal threadInstance = new ThreadLocal();
    public final ArrayList springs = new ArrayList();
    // spring -> uptime before which it is not stepped
    public final SimpleArrayMap delayedUntil = new SimpleArrayMap();
    public boolean needsCompaction;
    public final FrameClock choreographer = new FrameClock(8, this);
    public ChildViewManager frameHelper;
}
